/*
 * Adapter for the carrier picker that shows each TelecomData's name. It reuses the same row layout
 * as the year list and caches its text view in a tag holder. The resource ID 0 passed to
 * ArrayAdapter is never used, because getView inflates the row itself.
 */
package com.zenrarex.xk.main.ui.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkstruct.TelecomData;

import java.util.List;

public class ListItem_Telecom extends ArrayAdapter<TelecomData> {

    private Context context = null;

    private class PointerView {
        private View view = null;
        private TextView textView = null;

        public PointerView(View view){
            this.view = view;
        }

        /**
         * Looks the text view up on first call only, and keeps it for later binds of a recycled
         * row.
         */
        public TextView GetTextView() {
            if(textView == null) {
                textView = (TextView) ResourceManager.getInstance().findViewById(context, view, "tv_Items");
            }

            return textView;
        }
    }


    public ListItem_Telecom(Context context, List<TelecomData> objects) {
        super(context, 0, objects);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TelecomData data = getItem(position);

        PointerView pointer = null;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context,"listitem_childinfo"), parent, false);
            pointer = new PointerView(convertView);
            convertView.setTag(pointer);
        } else {
            pointer = (PointerView) convertView.getTag();
        }

        // Shows only the name from GetTelecom; the carrier code is read later by the activity from
        // the chosen item.
        pointer.GetTextView().setText(data.GetTelecom());

        return convertView;
    }
}
