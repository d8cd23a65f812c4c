/*
 * Backs an Android list view with an optional list of items and a row layout named by string,
 * which RUtil resolves when a row is inflated. getView inflates a row once and wraps it in a
 * BaseListHolder that tags itself onto that row. On recycled rows it fetches the holder back from
 * the tag, and subclasses then fill the row in convert. setData and setLayoutRes both call
 * notifyDataSetChanged so the list redraws with the new items or layout.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {
    protected Context context;
    private List<D> data;
    private String layoutName;

    public BaseListAdapter(Context context, String layoutName) {
        this.layoutName = layoutName;
        this.context = context;
    }

    public BaseListAdapter(Context context, String layoutName, List<D> data) {
        this.layoutName = layoutName;
        this.data = data;
        this.context = context;
    }

    protected abstract void convert(BaseListHolder holder, D item);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear until setData supplies one.
        return data == null ? 0 : data.size();
    }

    public List<D> getData() {
        return data;
    }

    @Override
    public D getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (data == null) {
            return convertView;
        }
        // With no layout name, convert is skipped and the incoming convertView, possibly null, is
        // returned untouched.
        if (!TextUtils.isEmpty(layoutName)) {
            BaseListHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, RUtil.layout(layoutName), null);
                holder = new BaseListHolder(convertView);
            } else {
                // Works because the BaseListHolder constructor stored itself as the tag of every
                // row this adapter inflated.
                holder = (BaseListHolder) convertView.getTag();
            }

            holder.setPosition(position);
            convert(holder, getItem(position));
        }

        return convertView;
    }

    public void setData(List<D> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setLayoutRes(String layoutName) {
        this.layoutName = layoutName;
        notifyDataSetChanged();
    }
}
