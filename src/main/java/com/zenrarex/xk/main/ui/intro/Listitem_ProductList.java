/*
 * Binds ProductData items into rows of the "listitem_product" layout and reuses convertView when
 * the list hands back a recycled row.
 */
package com.zenrarex.xk.main.ui.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkstruct.ProductData;

import java.util.List;

/**
 * The account's products: number, child, status and days left (or expired). The blank row of
 * type 1 that ends the list shows nothing.
 */
public class Listitem_ProductList extends ArrayAdapter<ProductData> {

    private final Context context;

    public Listitem_ProductList(Context context, List<ProductData> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    private void setText(View row, String id, String text) {
        ((TextView) ResourceManager.getInstance().findViewById(context, row, id)).setText(text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(context, "listitem_product"), parent, false);
        }
        ProductData product = getItem(position);
        // Every field of a blank row is set to "", because a reused row would otherwise still show
        // the previous product's texts.
        boolean blank = product.GetType() == 1;
        ResourceManager rm = ResourceManager.getInstance();
        setText(convertView, "tv_ProductNo", blank ? "" : product.GetProduct());
        setText(convertView, "tv_ProductChild", blank ? "" : product.GetChildName());
        // Only the status "Install" counts as installed; any other status, including null, shows
        // as not installed.
        setText(convertView, "tv_ProductStatus", blank ? "" : rm.getString(context, "Install".equals(product.GetStatus()) ? "ProductInstalled" : "ProductNotInstalled"));
        // A negative day count shows as expired; 0 or more is formatted as days left, e.g. 5 gives
        // formatProductExpireDay with 5, and 0 still counts as not expired.
        setText(convertView, "tv_ProductExpire", blank ? "" : product.GetExpireDay() < 0 ? rm.getString(context, "ProductExpired")
                : rm.getString(context, "formatProductExpireDay", product.GetExpireDay()));
        return convertView;
    }
}
