/*
 * Shows a modal loading dialog whose logo animation loops, started when the window gains focus and
 * stopped on dismiss; it cannot be cancelled and it takes every touch.
 */
package com.zenrarex.xk.main.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenrarex.xk.main.ResourceManager;

/**
 * 로딩 애니메이션을 표시하는 Progress Dialog
 */
public class xkProgress extends ProgressDialog
{
	/**
	 * Member Variable
	 */
	private AnimationDrawable animation = null;
	private ImageView loadingLogo = null;
	
	public xkProgress(Context context)
	{
		super(context, ResourceManager.getInstance().getStyleId(context, "xkChildDialog"));
	}
	
	@Override 
	public void dismiss()
	{
		// The animation is stopped even when the dialog is already hidden; only the superclass
		// dismiss is skipped.
		if(animation != null)
		{
			animation.stop();
			animation = null;
		}
		
		if(!isShowing())
		{
			return;
		}
		
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ResourceManager.getInstance().setContentView(this, "dialog_progress");
		
		setCancelable(false);
		
		loadingLogo = (ImageView) ResourceManager.getInstance().findViewById(this, "iv_loading_logo");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(hasFocus)
		{
			loadingLogo.setBackgroundResource(ResourceManager.getInstance().getAnimationId(getContext(), "intro_logo_anim"));
			// The background is set again on every focus gain, and the cast and start run in a
			// later post.
			loadingLogo.post(new Runnable()
			{
				@Override
				public void run()
				{
					animation = (AnimationDrawable)loadingLogo.getBackground();
					animation.setOneShot(false);
					animation.start();
				}
			});
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override 
	public void show()
	{
		if(isShowing())
		{
			return;
		}
		
		super.show();
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true consumes every touch, so nothing in or behind the dialog reacts.
		return true;
	}
}
