/*
 * Adapter that shows each integer year in the birth-year list as text built from the "formatYY"
 * string. It overrides getView with its own layout, so the resource ID 0 passed to ArrayAdapter is
 * never used for inflation.
 */
package com.zenrarex.xk.main.ui.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

import java.util.ArrayList;
import java.util.Locale;

public class ListItem_ChildInfo_Years extends ArrayAdapter<Integer> {

    private Context context = null;

    /**
     * Holder stored as the row's tag. It finds the text view on first use and reuses it when the
     * row is recycled.
     */
    private class PointerView {
        private View view = null;
        private TextView textView = null;

        public PointerView(View view){
            this.view = view;
        }

        public TextView GetTextView() {
            if(textView == null) {
                textView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_Items");
            }

            return textView;
        }
    }

    public ListItem_ChildInfo_Years(Context context, ArrayList<Integer> list) {
        super(context, 0, list);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int data = getItem(position);

        PointerView pointer = null;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context,"listitem_childinfo"), parent, false);
            pointer = new PointerView(convertView);
            convertView.setTag(pointer);
        } else {
            pointer = (PointerView) convertView.getTag();
        }

        // The format uses the device's default locale, so digits follow the user's locale
        // settings.
        String yearString = String.format(Locale.getDefault(),ResourceManager.getInstance().getString(context,"formatYY"), data);

        pointer.GetTextView().setText(yearString);

        return convertView;
    }
}
