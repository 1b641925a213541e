/*
 * Base for pages hosted by xkTabView, which calls Init when a tab is opened, SetTitle with its
 * title area, and ResetBackground after resizing.
 */
package com.zenrarex.xk.main.ui.viewgroup.tab;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class xkTabBody extends LinearLayout {

    public xkTabBody(Context context) { super(context); }

    public abstract void Init();
    public abstract void ResetBackground();
    public abstract void SetTitle(ViewGroup titleLayout);

}
