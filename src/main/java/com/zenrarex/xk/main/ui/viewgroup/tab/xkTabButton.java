/*
 * One tab-bar button showing an icon and a label from the xktab_button layout; xkTabView gives
 * each button an equal share of the tab list and marks the active tab through its selected state.
 */
package com.zenrarex.xk.main.ui.viewgroup.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

public class xkTabButton extends LinearLayout
{

    private Context context = null;
    private ImageView iconImage = null;
    private TextView itemName = null;

    /**
     * The icon and label stay as the layout defines them until the setters are called.
     */
    public xkTabButton(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    public xkTabButton(Context context, int iconResId, String name) {
        super(context);
        this.context = context;
        inflateLayout();
        iconImage.setImageResource(iconResId);
        itemName.setText(name);
    }

    /**
     * Inflates without attaching and then adds the view itself, so the inflated root keeps its own
     * layout params; the two child views are looked up by name afterwards, and the setters depend
     * on them.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(context, "xktab_button"), this, false);
        addView(view);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        iconImage = (ImageView) ResourceManager.getInstance().findViewById(context, view, "iv_Icon");
        itemName = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_ItemName");
    }

    public void setIconImage(int resId)
    {
        iconImage.setImageResource(resId);
    }

    public void setItemName(String name)
    {
        itemName.setText(name);
    }

}
