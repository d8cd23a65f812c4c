/*
 * Shows a red-packet screen that fetches a coin amount and counts down from 00:05:00 to zero.
 * initView records in SPUtil that the packet was shown, asks WelfareController.minTask for the
 * amount, binds the three time labels and starts a one-second Handler loop. Both buttons close the
 * host activity and call the policy listener's onAgree. onDestroy removes the pending tick so the
 * loop stops with the fragment.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    public static BaseFragment createFragment() {
        return new RedPacketFragment();
    }

    private TextView tv_hour, tv_minute, tv_second;

    /**
     * Pads single-digit values to two characters, so 7 becomes "07" while 12 stays "12".
     */
    private String getTimeText(int value) {
        return String.valueOf(value).length() == 1 ? "0" + value : String.valueOf(value);
    }

    private final int countDown = 5;

    /**
     * Remaining time, starting at 0 hours, countDown minutes and 0 seconds, so the labels first
     * read 00:05:00.
     */
    private int hour = 0;
    private int minute = countDown;
    private int second = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each tick borrows from the next larger unit when the smaller one is zero: for example
     * 00:05:00 becomes 00:04:59. At 00:00:00 it returns without reposting, which ends the loop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (second > 0) {
                second--;
                tv_second.setText(getTimeText(second));
            } else if (minute > 0) {
                minute--;
                second = 59;

                tv_minute.setText(getTimeText(minute));
                tv_second.setText(getTimeText(second));
            } else if (hour > 0) {
                hour--;
                minute = 59;
                second = 59;

                tv_hour.setText(getTimeText(hour));
                tv_minute.setText(getTimeText(minute));
                tv_second.setText(getTimeText(second));
            } else return;

            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected String getLayoutName() {
        return "sdk7477_dialog_red_packet";
    }

    @Override
    protected void initData() {
        // The intercept flag is set only when the host is a BaseFragmentActivity; other hosts are
        // left alone.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    @Override
    protected void initView() {
        SPUtil.save(requireContext(), Constant.SP_IS_SHOW_RED_PACKET, true);

        // On failure the amount label keeps its layout text.
        controller.minTask(requireContext(), new WelfareController.ResultCallback<MinTaskBean>() {
            @Override
            public void onSuccess(MinTaskBean minTaskBean) {
                TextView tv_amount = findViewById(RUtil.id("red_packet_amount"));
                tv_amount.setText(minTaskBean.coin);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });

    // The labels must be bound before the first tick is posted below, because the runnable writes
    // to them.
    tv_hour = findViewById(RUtil.id("red_packet_hour"));
        tv_hour.setText(getTimeText(hour));
        tv_minute = findViewById(RUtil.id("red_packet_minute"));
        tv_minute.setText(getTimeText(minute));
        tv_second = findViewById(RUtil.id("red_packet_second"));
        tv_second.setText(getTimeText(second));

        findViewById(RUtil.id("red_packet_btn")).setOnClickListener(this);
        findViewById(RUtil.id("red_packet_give_up")).setOnClickListener(this);

        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the runnable from updating views after the fragment is
        // gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps while the activity is already finishing return here, so onAgree is called
        // once per finish.
        if (requireActivity().isFinishing()) return;
        requireActivity().finish();

        YXNotifier.getInstance().getPolicyListener().onAgree();
    }

}
