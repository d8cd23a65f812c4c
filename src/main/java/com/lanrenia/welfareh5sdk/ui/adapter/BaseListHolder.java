/*
 * Wraps one inflated list row and caches its child views by resource id, so repeated lookups by
 * name skip findViewById. The constructor stores the holder as the row's tag, which is how
 * BaseListAdapter gets it back when a row is recycled. The setter helpers all resolve their target
 * through getView.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseListHolder {
    private final View mRootView;
    private final Map<Integer, View> views = new HashMap<>();
    private int position;

    public BaseListHolder(View view) {
        mRootView = view;
        mRootView.setTag(this);
    }

    public View getItemView() {
        return mRootView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(String resName) {
        // The name is turned into an id on every call; a null lookup result is stored but still
        // reads as absent, so a missing view is searched for again each time.
        int id = RUtil.id(resName);
        if (views.get(id) == null) {
            T view = mRootView.findViewById(id);
            views.put(id, view);
            return view;
        } else {
            // The cast is unchecked: asking for the wrong view type fails with a
            // ClassCastException where the caller assigns the result.
            return (T) views.get(id);
        }

    }

    public void setImageRes(String viewResName, String drawableRes) {
        ImageView imageView = getView(viewResName);
        imageView.setImageResource(RUtil.drawable(drawableRes));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String viewResName, String text) {
        TextView textView = getView(viewResName);
        textView.setText(text);
    }

    public void setTextColor(String viewResName, int color) {
        TextView textView = getView(viewResName);
        textView.setTextColor(color);
    }

    public void setViewVisibility(String viewResName, int visibility) {
        getView(viewResName).setVisibility(visibility);
    }
}
