/*
 * Base for the single page in xkTitleView, which calls Init when the page is set, SetTitle with
 * its title area, and ResetBackground after resizing.
 */
package com.zenrarex.xk.main.ui.viewgroup.titleview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class xkTitleBody extends LinearLayout
{

    public xkTitleBody(Context context)
    {
        super(context);
    }

    public abstract void Init();
    public abstract void ResetBackground();
    public abstract void SetTitle(ViewGroup titleLayout);

}
