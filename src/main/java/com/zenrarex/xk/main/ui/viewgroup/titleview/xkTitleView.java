/*
 * Single-page container with a title area above a main area, inflated from the xktitle layout.
 * SetMainView stores and initialises a body, and SetView attaches it to the main area, so both
 * calls are needed before the body appears. onMeasure tracks the tallest height seen. After a 100
 * ms delay it either fixes both areas in pixels from that height or only asks the body to reset
 * its background.
 */
package com.zenrarex.xk.main.ui.viewgroup.titleview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarex.xk.main.ResourceManager;

public class xkTitleView extends LinearLayout
{

    private Context context = null;
    private LinearLayout titleLayout = null;
    private LinearLayout mainViewLayout = null;
    private xkTitleBody mainView = null;
    private int maxHeight = -1;
    private int titleHeight = -1;
    private int mainViewHeight = -1;
    /**
     * When true, resizes give the two areas fixed pixel heights; when false, the layout's own
     * sizes are kept and the body only gets ResetBackground.
     */
    private boolean absoluteHeight = true;

    public xkTitleView(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "xktitle"), this, false);
        addView(view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_Title");
        mainViewLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_MainView");
    }

    /**
     * Calls into mainView directly, so the posted callbacks rely on SetMainView having run before
     * they fire.
     */
    private void resetBackground()
    {
        mainView.ResetBackground();
    }

    private void resizeLayouts()
    {
        // The two fractions add up to the whole of maxHeight; for 940 px they come to about 90 and
        // 850 before truncation to int.
        titleHeight = (int) (maxHeight * 0.09574468085106391);
        mainViewHeight = (int) (maxHeight * 0.9042553191489361);

        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
        mainViewLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mainViewHeight));

        resetBackground();
    }

    public xkTitleBody GetView() { return mainView; }

    public void SetAbsoluteHeight(boolean absoluteHeight) { this.absoluteHeight = absoluteHeight; }

    /**
     * Only stores and prepares the body; it is not attached to the main area until SetView is
     * called.
     */
    public void SetMainView(xkTitleBody view)
    {
        mainView = view;
        mainView.Init();
        mainView.SetTitle(titleLayout);
        mainView.setFocusableInTouchMode(true);
        mainView.requestFocus();
    }

    public void SetView()
    {
        if (mainView == null) return;
        mainViewLayout.removeAllViews();
        mainViewLayout.addView(mainView);
        mainView.SetTitle(titleLayout);
        mainView.setFocusableInTouchMode(true);
        mainView.requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int newHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        int currentHeight = this.getHeight();

        // A new tallest height schedules a resize or a reset, including on the first measure while
        // maxHeight is still -1. Heights only grow, so a shrink keeps the old maximum.
        if (android.view.View.MeasureSpec.getSize(heightMeasureSpec) > maxHeight)
        {
            maxHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
            // 가상 키보드 down
            if (absoluteHeight)
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        resizeLayouts();
                    }
                }, 100);
            }
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        resetBackground();
                    }
                }, 100);
            }
        }

        // A measure shorter than the last layout, such as when a soft keyboard opens, schedules
        // the same work, sized from the unchanged maximum.
        if (currentHeight > newHeight)
        {
            // 가상 키보드 up
            if (absoluteHeight)
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        resizeLayouts();
                    }
                }, 100);
            }
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        resetBackground();
                    }
                }, 100);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
