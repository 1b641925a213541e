/*
 * Builds an intro screen with a centered, fixed-size animated logo above the app name as bold
 * text, and a bottom image below. Sizes, colors and the text come from resources looked up by name
 * through ResourceManager. initLayout takes the logo's AnimationDrawable and stops it.
 * StartAnimation runs it and queues a delayed message to the handler, StopAnimation halts it and
 * clears the image, and setVisibility calls one or the other. A back-key release either closes
 * xkViewManager's dialog or, when the exit check passes, drops the pending message and finishes.
 */
package com.zenrarex.xk.main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;

/**
 *  각 App의 Intro Activity구성을 위한 UI
 *  텍스트는 App별 지정 가능, 이미지 애니메이션 설정
 */
public class xkIntroUI_Ahn extends LinearLayout
{
	/**
	 *	Member Variable
	 */
	private LinearLayout logoContainer = null;
	private LinearLayout bottomContainer = null;
	private ImageView    logoImage = null;
	private TextView     titleText = null;
	private ImageView    bottomImage = null;
	/**
	 * Kept apart from logoImage because StopAnimation clears the image; StartAnimation puts this
	 * reference back.
	 */
	private AnimationDrawable logoAnimation = null;
	
	/**
	 * Target of the delayed message 6; while it is null StartAnimation has no effect, so the views
	 * built by the XML constructors stay still until SetHandler is called.
	 */
	private Handler handler = null;
	
	public xkIntroUI_Ahn(Context context)
	{
		super(context);
		initLayout(context, false);
	}
	
	/**
	 * Intro Animation 설정 및 종료 설정을 위한 Handler 포함
	 */
	public xkIntroUI_Ahn(Context context, boolean isRun, boolean useAirplanePopup,  Handler handlerMessage)
	{
		super(context);
		// Set before initLayout because initLayout may call StartAnimation, which checks handler.
		handler = handlerMessage;
		initLayout(context, isRun);
	}
	
	public xkIntroUI_Ahn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context, false);
	}
	
	@SuppressLint("NewApi") 
	public xkIntroUI_Ahn(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout(context, false);
	}
	
	/**
	 * The four-argument LinearLayout constructor exists only from API 21; this suppression hides
	 * that from lint's API check.
	 */
	@SuppressLint("NewApi") 
	public xkIntroUI_Ahn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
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
		titleText = new TextView(context);
		bottomImage = new ImageView(context);
		
		logoImage.setImageDrawable(ContextCompat.getDrawable(context, ResourceManager.getInstance().getAnimationId(context, "intro_logo_anim")));
		titleText.setText(ResourceManager.getInstance().getString(context, "app_name"));
		titleText.setTextColor(getResources().getColor(ResourceManager.getInstance().getColorId(context, "Login_SubTitle")));
		titleText.setGravity(Gravity.CENTER);
		// getDimension already returns pixels scaled for the screen, so the size is applied as PX
		// to avoid scaling it a second time.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						getResources().getDimension(ResourceManager.getInstance().getDimenId(context, "Font_Login_Subtitle")));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		bottomImage.setBackgroundResource(ResourceManager.getInstance().getDrawbleResID(context, "loading_bottom_bg"));
		
		logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// CENTER places the fixed-size logo and the title in the middle of whatever height
		// logoContainer receives.
		logoContainer.setGravity(Gravity.CENTER);
		logoContainer.setOrientation(LinearLayout.VERTICAL);
		bottomContainer.setOrientation(LinearLayout.VERTICAL);
		
		// The color id is looked up once and reused for every container background.
		int bgColor = ResourceManager.getInstance().getColorId(context, "White");
		logoMargin.setBackgroundResource(bgColor);
		logoTextMarginTop.setBackgroundResource(bgColor);
		logoTextMarginBottom.setBackgroundResource(bgColor);
		logoContainer.setBackgroundResource(bgColor);
		bottomContainer.setBackgroundResource(bgColor);
		
		// The logo has fixed pixel dimensions from the dimension resources rather than weights, so
		// its size does not depend on the screen height.
		logoContainer.addView(logoImage, 
				new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(ResourceManager.getInstance().getDimenId(context, "Intro_Logo_Width")),
						getResources().getDimensionPixelSize(ResourceManager.getInstance().getDimenId(context, "Intro_Logo_Height"))));
		logoContainer.addView(titleText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		bottomContainer.addView(bottomImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.5f));
		
		// bottomContainer wraps its content, and logoContainer's weight of 1 gives it all the
		// height that remains. With a 1920 px screen and a 300 px bottom image, logoContainer gets
		// 1620 px.
		addView(logoContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
		addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The animation resource must be an animation-list, or this cast throws
		// ClassCastException; stop holds it until StartAnimation.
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
			// The post defers the start to the UI thread's queue; every call queues another
			// message 6, so a second VISIBLE sends it twice.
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
			// Clearing the image leaves the logo area blank until StartAnimation restores the
			// drawable.
			logoImage.setImageDrawable(null);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the back key's release is handled; presses and other keys fall through to the
		// superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			// An open dialog consumes the back key first: it is hidden and the exit check is
			// skipped.
			if(xkViewManager.getInstance().IsDialog())
			{
				xkViewManager.getInstance().HideDialog();
				return super.dispatchKeyEvent(event);
			}
			
			if(xkUtil.IsFinish(ResourceManager.getInstance().getString(getContext(), "Message_Exit")))
			{
				if(handler != null)
				{
					// The pending message 6 is removed before Finish, so it cannot arrive after
					// the screen has closed.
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
		
		// INVISIBLE changes nothing; only GONE stops the animation and only VISIBLE restarts it.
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
