/*
 * Builds the intro screen as a vertical stack of a logo area and a bottom area, with every image
 * and color looked up by name through ResourceManager, and runs the logo's frame animation.
 * initLayout takes the AnimationDrawable from the logo image and stops it. StartAnimation runs it
 * and queues a delayed message to the handler, and StopAnimation halts it and clears the image.
 * setVisibility drives both: GONE stops the animation and VISIBLE starts it. A back-key release
 * either closes xkViewManager's dialog or, after the exit check, drops the pending message and
 * finishes.
 */
package com.zenrarex.xk.main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;

/**
 *  각 App의 Intro Activity구성을 위한 UI
 *  기본 구성은 고정이며 로고 및 아이콘 이미지를 App별 리소스로 적용
 */
public class xkIntroUI extends LinearLayout
{
	/**
	 *	Member Variable
	 */
	private LinearLayout logoContainer = null;
	private LinearLayout bottomContainer = null;
	private ImageView    logoImage = null;
	private ImageView    logoTextImage = null;
	private ImageView    bottomImage = null;
	/**
	 * Kept apart from logoImage because StopAnimation sets the image to null; without this
	 * reference there would be nothing left to restart.
	 */
	private AnimationDrawable logoAnimation = null;
	
	/**
	 * Target of the delayed message 6; while it is null StartAnimation does nothing at all, not
	 * even the animation.
	 */
	private Handler handler = null;
	
	public xkIntroUI(Context context)
	{
		super(context);
		initLayout(context, false);
	}
	
	/**
	 * Intro Animation 설정 및 종료 설정을 위한 Handler 포함
	 */
	public xkIntroUI(Context context, boolean isRun, boolean useAirplanePopup,  Handler handlerMessage)
	{
		super(context);
		// Assigned before initLayout because initLayout calls StartAnimation when isRun is true,
		// and that call is skipped while handler is still null.
		handler = handlerMessage;
		initLayout(context, isRun);
	}
	
	public xkIntroUI(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context, false);
	}
	
	@SuppressLint("NewApi") 
	public xkIntroUI(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout(context, false);
	}
	
	/**
	 * The four-argument LinearLayout constructor exists only from API 21; this suppression hides
	 * that from lint's API check.
	 */
	@SuppressLint("NewApi") 
	public xkIntroUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout(context, false);
	}
	
	/**
	 *	Intro UI 생성
	 */
	private void initLayout(Context context, boolean isRun)
	{
		setOrientation(LinearLayout.VERTICAL);
		
		logoContainer = new LinearLayout(context);
		bottomContainer = new LinearLayout(context);
		LinearLayout logoMargin = new LinearLayout(context);
		LinearLayout logoTextMarginTop = new LinearLayout(context);
		LinearLayout logoTextMarginBottom = new LinearLayout(context);

		logoImage = new ImageView(context);
		logoTextImage = new ImageView(context);
		bottomImage = new ImageView(context);
		
		logoImage.setImageDrawable(context.getResources().getDrawable(ResourceManager.getInstance().getAnimationId(context, "intro_logo_anim")));
		logoTextImage.setImageResource(ResourceManager.getInstance().getDrawbleResID(context, "loading_logo_text"));
		bottomImage.setBackgroundResource(ResourceManager.getInstance().getDrawbleResID(context, "loading_bottom_bg"));
		
		logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		logoTextImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		logoContainer.setOrientation(LinearLayout.VERTICAL);
		bottomContainer.setOrientation(LinearLayout.VERTICAL);
		
		logoMargin.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "White"));
		logoTextMarginTop.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "White"));
		logoTextMarginBottom.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "White"));
		logoContainer.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "White"));
		bottomContainer.setBackgroundResource(ResourceManager.getInstance().getColorId(context, "White"));
		
		// Weights split each container's height: the root gives logoContainer 11 of 23 parts, and
		// inside it the margin takes 7 of 13.5 parts. On a 2300 px screen logoContainer gets 1100
		// px, of which the logo image gets about 530 px.
		logoContainer.addView(logoMargin, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 7));
		logoContainer.addView(logoImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 6.5f));
		// bottomContainer's four children share 10.5 parts (0.5, 1, 6.5 and 2.5), so the logo text
		// sits near the top and the bottom image fills the last quarter.
		bottomContainer.addView(logoTextMarginTop, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 0.5f));
		bottomContainer.addView(logoTextImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 1f));

		bottomContainer.addView(logoTextMarginBottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 6.5f));
		bottomContainer.addView(bottomImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  0, 2.5f));
		
		addView(logoContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 11));
		addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 12));
	
		// The animation resource must be an animation-list, or this cast throws
		// ClassCastException; stop keeps it still until StartAnimation runs.
		logoAnimation = (AnimationDrawable) logoImage.getDrawable();
		logoAnimation.stop();
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	
		// Intro Animation Start
		if(isRun) StartAnimation();
	
	}
	
	/**
	 *	Intro Animation을 위한 Handler 설정  
	 */
	public void SetHandler(Handler handlerMessage)
	{
		handler = handlerMessage;
	}
	
	/**
	 * Animation Start
	 */
	public void StartAnimation()
	{
		if(handler != null)
		{
			// Posting to logoImage runs the start on the UI thread after pending work; each call
			// queues another delayed message, so repeated starts send message 6 more than once.
			logoImage.post(new Runnable()
			{
				@Override
				public void run()
				{
					// StopAnimation takes the drawable off the image, so it is put back first.
					logoImage.setImageDrawable(logoAnimation);
					logoAnimation.start();
					// message 6 after 1800 ms: intro finished
					handler.sendEmptyMessageDelayed(6, 1800L);
				}
			});
		}
	}
	
	/**
	 * Animation Stop
	 */
	public void StopAnimation()
	{
		logoAnimation.stop();
		
		if(logoImage != null)
		{
			// Clearing the image after stopping leaves the logo blank until StartAnimation
			// restores the drawable.
			logoImage.setImageDrawable(null);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the back key's release is handled here; presses and other keys go straight to the
		// superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			// An open dialog takes the back key first: it is hidden and the exit check is skipped.
			if(xkViewManager.getInstance().IsDialog())
			{
				xkViewManager.getInstance().HideDialog();
				return super.dispatchKeyEvent(event);
			}
			
			if(xkUtil.IsFinish(ResourceManager.getInstance().getString(getContext(), "Message_Exit")))
			{
				if(handler != null)
				{
					// Removing message 6 before Finish keeps the pending intro message from
					// arriving after the screen is closed.
					handler.removeMessages(6);
				}
				
				xkViewManager.getInstance().Finish();
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		
		// INVISIBLE leaves the animation as it is; only GONE and VISIBLE change it.
		if(visibility == View.GONE)
		{
			StopAnimation();
		}
		else if(visibility == View.VISIBLE)
		{
			StartAnimation();
		}
	}
}
