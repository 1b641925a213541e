package com.zenrarex.xk.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up resources by name in the app's own package instead of by generated ID.
 */
public class ResourceManager {
    private static ResourceManager instance;

    public static ResourceManager getInstance(){
        if( instance == null ){
            instance = new ResourceManager();
        }

        return instance;
    }

    public View findViewById(Activity activity, String id){
        // An unknown name gives id 0, so the result is null.
        return activity.findViewById( getViewID(activity, id) );
    }

    public int getAnimationId(Context context, String id){
        // getIdentifier returns 0 when no resource has this name; the other lookups here do the
        // same.
        return context.getResources().getIdentifier(id, "anim", context.getPackageName());
    }

    public int getArrayId(Context context, String id){
        return context.getResources().getIdentifier(id, "array", context.getPackageName());
    }

    public int getColorId(Context context, String id){
        return context.getResources().getIdentifier(id, "color", context.getPackageName());
    }

    public int getDimenId(Context context, String id){
        return context.getResources().getIdentifier(id, "dimen", context.getPackageName());
    }

    public int getDrawbleResID(Context context, String drawable) {
        return context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
    }

    public int getLayoutID(Context context, String layout) {
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    public String getString(Context context, String id){
        // An unknown name gives 0, and getString(0) throws Resources.NotFoundException.
        return context.getString( context.getResources().getIdentifier(id, "string", context.getPackageName()) );
    }

    public int getStyleId(Context context, String id){
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    public int getViewID(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public int getXmlId(Context context, String id){
        return context.getResources().getIdentifier(id, "xml", context.getPackageName());
    }

    public View inflate(Context context, String id, ViewGroup parent) {
        int resID = getLayoutID(context, id);
        // With a non-null parent, the inflated layout is attached to it, and the parent is
        // returned.
        return LayoutInflater.from(context).inflate(resID, parent);
    }

    public void setContentView(Activity activity, String id){
        activity.setContentView( getLayoutID(activity, id) );
    }

    public View findViewById(Dialog dialog, String id) {
        return dialog.findViewById( getViewID(dialog.getContext(), id) );
    }

    public String getString(Context context, String id, Object... params) {
        return String.format(context.getString( context.getResources().getIdentifier(id, "string", context.getPackageName()) ), params);
    }

    public View inflate(Context context, String id, ViewGroup parent, boolean root) {
        int resID = getLayoutID(context, id);
        return LayoutInflater.from(context).inflate(resID, parent, root);
    }

    public void setContentView(Dialog dialog, String id) {
        dialog.setContentView( getLayoutID(dialog.getContext(), id) );
    }

    public View findViewById(Context context, View parent, String id) {
        // Resources come from the parent view, but the package name comes from the passed context.
        return parent.findViewById( parent.getResources().getIdentifier(id, "id", context.getPackageName()) );
    }
}
