/*
 * Shows each coin package's name in a grid row and, the first time a bound row's money reaches a
 * threshold, reports that row once to a listener so the caller can preselect it.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.content.Context;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListAdapter;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;

import java.util.List;

public class CreateCoinOrderMoneyAdapter extends BaseListAdapter<CoinBean> {

    private OnDefaultCheckListener onDefaultCheckListener;
    /**
     * Set to true after the listener fires, so only one default selection is reported even though
     * convert runs again whenever rows are rebound.
     */
    private boolean isCheck = false;
    private final int defaultCheckMoney;

    public CreateCoinOrderMoneyAdapter(Context context, List<CoinBean> data, int defaultCheckMoney) {
        super(context, "sdk7477_create_coin_order_money_item", data);
        this.defaultCheckMoney = defaultCheckMoney;
    }

    @Override
    protected void convert(BaseListHolder holder, CoinBean item) {
        holder.setText("sdk7477_create_coin_order_money_item_money_tv", item.getName());
        if (!isCheck) {
            // With a threshold of 0 the first bound row fires; with 50, the first bound row whose
            // money is at least 50. If no listener is set yet, the flag stays false and later
            // binds can still fire.
            if (onDefaultCheckListener != null && item.getMoney() >= defaultCheckMoney) {
                isCheck = true;
                onDefaultCheckListener.OnDefaultCheck((TextView) holder.getView("sdk7477_create_coin_order_money_item_money_tv"), item, holder.getPosition());
            }
        }
    }

    public void setOnDefaultCheckListener(OnDefaultCheckListener onDefaultCheckListener) {
        this.onDefaultCheckListener = onDefaultCheckListener;
    }

    public interface OnDefaultCheckListener{
        void OnDefaultCheck(TextView view, CoinBean coinBean, int pos);
    }
}
