/*
 * Title bar built from the xktab_title layout, with centre text, an optional front text, an arrow
 * button, and back and right buttons in side containers. Callers fetch the buttons through the
 * getters to attach their own listeners, and switch parts on or off with the Show methods. Hiding
 * uses GONE, so a hidden part gives its space to the rest of the bar.
 */
package com.zenrarex.xk.main.ui.viewgroup.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

public class xkTabTitle extends LinearLayout
{

    private TextView titleFrontText = null;
    private TextView titleText = null;
    private View view = null;
    private LinearLayout leftLayout = null;
    private LinearLayout rightLayout = null;
    private ImageButton arrowButton = null;
    private ImageButton leftButton = null;
    private ImageButton rightButton = null;

    /**
     * Every child is found by name in the inflated view, so each name used here must match an id
     * in the xktab_title layout.
     */
    public xkTabTitle(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(ResourceManager.getInstance().getLayoutID(context, "xktab_title"), this, false);
        addView(view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        leftLayout = (LinearLayout) ResourceManager.getInstance().findViewById(context, view, "ll_left");
        rightLayout = (LinearLayout) ResourceManager.getInstance().findViewById(context, view, "ll_right");
        titleFrontText = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_TitleFront");
        titleText = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_Title");
        arrowButton = (ImageButton) ResourceManager.getInstance().findViewById(context, view, "btn_Arrow");
        leftButton = (ImageButton) ResourceManager.getInstance().findViewById(context, view, "btn_Back");
        rightButton = (ImageButton) ResourceManager.getInstance().findViewById(context, view, "btn_Right");
    }

    public void ArrowButtonShow(boolean show)
    {
        if (show)
            arrowButton.setVisibility(VISIBLE);
        else
            arrowButton.setVisibility(GONE);
    }

    public ImageButton GetArrowButton() { return arrowButton; }

    public ImageButton GetLeftButton() { return leftButton; }

    public ImageButton GetRightButton() { return rightButton; }

    public TextView GetTitleFrontText() { return titleFrontText; }

    public TextView GetTitleText() { return titleText; }

    public View GetView() { return view; }

    /**
     * The side container is toggled together with the button, so an empty container does not hold
     * space when the back button is hidden.
     */
    public void LeftButtonShow(boolean show)
    {
        if (show)
        {
            leftLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(VISIBLE);
        }
        else
        {
            leftLayout.setVisibility(View.GONE);
            leftButton.setVisibility(GONE);
        }
    }

    /**
     * Same pairing as LeftButtonShow, for the right-hand container and button.
     */
    public void RightButtonShow(boolean show)
    {
        if (show)
        {
            rightLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(VISIBLE);
        }
        else
        {
            rightLayout.setVisibility(View.GONE);
            rightButton.setVisibility(GONE);
        }
    }

    /**
     * Setting the front text also makes it visible; nothing in this class hides it again, so it
     * stays shown once set, even for an empty string.
     */
    public void SetTitleFrontText(String text)
    {
        titleFrontText.setText(text);
        titleFrontText.setVisibility(VISIBLE);
    }

    public void SetTitleText(String text)
    {
        titleText.setText(text);
    }

}
