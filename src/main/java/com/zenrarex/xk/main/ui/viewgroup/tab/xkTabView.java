/*
 * Tabbed container with a title area, a main area and a tab list, inflated from the xktab layout.
 * addTabItem stores each body and button pair at the same index and shows the first pair at once.
 * Switching tabs takes two steps: a click or GoItem initialises a body and records it as current,
 * and SetView then moves the selection and attaches that body. onMeasure hides the tab list while
 * the view is shorter, such as when a soft keyboard is open, and sizes the areas from the largest
 * height measured so far.
 */
package com.zenrarex.xk.main.ui.viewgroup.tab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.xkViewManager;

import java.util.ArrayList;

public class xkTabView extends LinearLayout
{

    private Context context = null;
    private LinearLayout viewTabLayout = null;
    private LinearLayout titleLayout = null;
    private LinearLayout mainViewLayout = null;
    private LinearLayout tabListLayout = null;
    /**
     * Stays true until the first tab is added; that first body is shown and selected without
     * waiting for SetView.
     */
    private Boolean initialItem = true;
    private ArrayList<xkTabBody> bodies = new ArrayList<xkTabBody>();
    private ArrayList<xkTabButton> buttons = new ArrayList<xkTabButton>();
    private xkTabBody currentBody = null;
    /**
     * Largest width and height measured so far; they only grow, so the area sizes come from the
     * full, unshrunk size.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;
    private int tabViewHeight = -1;
    private int mainViewHeight = -1;
    private int tabListHeight = -1;
    /**
     * When true, a height drop gives the three areas fixed pixel heights; when false, only the tab
     * list is hidden.
     */
    private boolean absoluteHeight = true;

    public xkTabView(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "xktab"), this, false);
        addView(view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewTabLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_ViewTab");
        titleLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_Title");
        mainViewLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_MainView");
        tabListLayout = (LinearLayout) ResourceManager.getInstance().findViewById(this.context, view, "ll_TabList");

		// 가상키보드 체크
        final View activityRootView = view;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();

                // The root view height minus the visible window frame approximates what covers the
                // window; for example, a root of 1920 with a frame from 0 to 1100 gives 820.
                viewTabLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = viewTabLayout.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);

                // Below 100 px the keyboard is taken as hidden, and the tab area goes back to
                // filling its parent; params already filling it are left alone, since setting
                // them lays the view out again and calls this listener once more.
                if (heightDiff < 100 && viewTabLayout.getLayoutParams().height != LayoutParams.MATCH_PARENT)
                    viewTabLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void updateLayoutSizes()
    {
        // The three fractions add up to the whole of maxHeight; for 940 px they come to about 90,
        // 750 and 100 before truncation to int.
        tabViewHeight = (int) (maxHeight * 0.09574468085106391);
        mainViewHeight = (int) (maxHeight * 0.7978723404255319);
        tabListHeight = (int) (maxHeight * 0.1063829787234043);

        titleLayout.setLayoutParams(new LayoutParams(maxWidth, tabViewHeight));
        mainViewLayout.setLayoutParams(new LayoutParams(maxWidth, mainViewHeight));
        tabListLayout.setLayoutParams(new LayoutParams(maxWidth, tabListHeight));
        // Only a current body is told, through ResetBackground, that the areas were resized.
        if (currentBody == null) return;
        currentBody.ResetBackground();
    }

    public xkTabBody GetChildAt(int index)
    {
        return bodies.get(index);
    }

    /**
     * Selection is held by the buttons, so this returns the body at the selected button's index;
     * with none selected it falls back to the first body, and with no tabs ArrayList.get throws.
     */
    public xkTabBody GetCurrentView()
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            if (buttons.get(i).isSelected()) return bodies.get(i);
        }
        return bodies.get(0);
    }

    /**
     * Does nothing if the first tab is already selected; otherwise it prepares that tab like
     * GoItem(0), but nothing is shown until SetView runs.
     */
    public void GoFirstItem()
    {
        if (buttons.get(0).isSelected()) return;
        xkTabBody body = bodies.get(0);
        currentBody = body;
        body.setTag(String.valueOf(0));
        body.Init();
    }

    public boolean GoItem(int index)
    {
        // Returns false, without calling Init, when the tab is already selected; an index outside
        // the added tabs throws from ArrayList.get.
        if (buttons.get(index).isSelected()) return false;
        xkTabBody body = bodies.get(index);
        currentBody = body;
        body.setTag(String.valueOf(index));
        body.Init();
        return true;
    }

    public void SetAbsoluteHeight(boolean absoluteHeight) { this.absoluteHeight = absoluteHeight; }

    public void SetView()
    {
        if (currentBody == null) return;
        // The tag holds the index written by GoItem, GoFirstItem or a click, as a decimal string.
        int index = Integer.parseInt(currentBody.getTag().toString());
        for(int i = 0; i < buttons.size(); i++)
        {
            if (index == i)
                buttons.get(i).setSelected(true);
            else
                buttons.get(i).setSelected(false);
        }
        mainViewLayout.removeAllViews();
        mainViewLayout.addView(currentBody);
        currentBody.SetTitle(titleLayout);
        currentBody.setFocusableInTouchMode(true);
        currentBody.requestFocus();
    }

    public void addTabItem(xkTabBody body, xkTabButton button)
    {
        // The tag is taken before the add, so it equals this pair's index in both lists; for
        // example, the third pair gets "2".
        button.setTag(String.valueOf(bodies.size()));
        button.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabListLayout.addView(button);
        bodies.add(body);
        buttons.add(button);
        if (initialItem)
        {
            initialItem = false;
            mainViewLayout.removeAllViews();
            mainViewLayout.addView(body);
            body.Init();
            body.SetTitle(titleLayout);
            body.setFocusableInTouchMode(true);
            body.requestFocus();
            button.setSelected(true);
        }

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String tag = (String)v.getTag();
                int index = Integer.parseInt(tag);
                if (buttons.get(index).isSelected()) return;
                // Whichever button is last in the list at click time opens the timeline through
                // xkViewManager instead of switching to its body.
                if (buttons.size()-1 == index)
                {
                    xkViewManager.getInstance().Timeline();
                    return;
                }
                // Unlike the first item, this body is only initialised and recorded here; SetView
                // has to run to attach it and move the selection.
                xkTabBody body = bodies.get(index);
                body.Init();
                currentBody = body;
                currentBody.setTag(tag);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The new height is compared with the height from the last layout; on the first pass
        // getHeight is 0, so the taller branch runs.
        int newHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        int currentHeight = this.getHeight();

        if (android.view.View.MeasureSpec.getSize(heightMeasureSpec) > maxHeight)
            maxHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);

        if (android.view.View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth)
            maxWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);

        // A shorter measure hides the tab list. With absoluteHeight set, it also fixes the areas
        // from maxHeight after a 100 ms delay instead of during measurement.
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
                        updateLayoutSizes();
                    }
                }, 100);
            }
            tabListLayout.setVisibility(GONE);
        }
        else if (currentHeight < newHeight)
        {
            // 가상 키보드 down
            Handler handler = new Handler();
            // When the height grows back, the tab list returns and the current body gets
            // ResetBackground after the same delay.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (currentBody != null) currentBody.ResetBackground();
                }
            }, 100);
            tabListLayout.setVisibility(VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
