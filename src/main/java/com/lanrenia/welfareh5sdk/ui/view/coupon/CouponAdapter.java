/*
 * Binds each CouponBean to one row of the coupon item layout, filling in its money, minimum-spend,
 * name and expiry text, and forwards taps on the row's use view to a listener the owner sets.
 */
package com.lanrenia.welfareh5sdk.ui.view.coupon;

import android.content.Context;
import android.view.View;

import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;

import java.util.List;

public class CouponAdapter extends BaseListAdapter<CouponBean> {

    public CouponAdapter(Context context, List<CouponBean> datas) {
        super(context, "sdk7477_pay_coupon_item", datas);
    }

    @Override
    protected void convert(final BaseListHolder holder, final CouponBean bean) {

        holder.setText("sdk7477_pay_coupon_item_money", bean.getMoney());
        // The lambda captures this row's bean and holder, so the position is read from the holder
        // when the tap happens, and a tap does nothing until a listener is set.
        holder.getView("sdk7477_pay_coupon_item_use").setOnClickListener(v-> {
            if (useClickListener != null) {
                useClickListener.onClick(v, bean, holder.getPosition());
            }
        });
        // Builds the minimum-spend label, so a minpaymoney of 50 reads 满50元可用.
        holder.setText("sdk7477_pay_coupon_item_min_pay", "满"+bean.getMinpaymoney()+"元可用");
        holder.setText("sdk7477_pay_coupon_item_name", bean.getName());
        holder.setText("sdk7477_pay_coupon_item_expire", bean.getExpireTitle());
    }

    private OnUseItemClickListener useClickListener;

    public void setUseClickListener(OnUseItemClickListener useClickListener) {
        this.useClickListener = useClickListener;
    }

    public interface OnUseItemClickListener {
        void onClick(View v, CouponBean bean, int position);
    }
}
