/*
 * Shows a consent screen that the user must accept to continue. Cancelling only shows a toast, and
 * the text links to the policy web page. The first confirm tap stores the agreement in SP and
 * closes the hosting activity. It then either opens a full-screen, non-cancelable red packet
 * screen, or tells the policy listener registered with YXNotifier. On a BaseFragmentActivity host,
 * initData also sets that activity's isInterceptDown flag.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class PolicyFragment extends BaseFragment{

    /**
     * Set on the first confirm tap, so repeated taps cannot run onAgree twice.
     */
    private Boolean isAgree = false;

    public static BaseFragment createFragment() {
        return new PolicyFragment();
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_policy_dialog";
    }

    @Override
    protected void initData() {
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    @Override
    protected void initView() {
        String content = getResources().getString(RUtil.string("sdk7477_policy_content"));
        TextView tv = findViewById(RUtil.id("sdk7477_policy_content_tv"));
        // 服务及隐私政策协议
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? requireActivity().getColor(RUtil.color("sdk7477_policy_btn_color"))
                : requireActivity().getResources().getColor(RUtil.color("sdk7477_policy_btn_color"));
        // The content text is built around the keyword with the given color and a click action
        // that opens the policy URL from the cached app info in a WebFragment.
        tv.setText(DialogUtils.checkKeyWordWithoutWithClick(color, content, "《服务及隐私政策协议》", () -> {
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            requireActivity().startActivity(intent);
        }));
        // Without LinkMovementMethod, the TextView does not deliver taps to clickable spans, so
        // the policy link would not open.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(RUtil.id("sdk7477_policy_cancel_tv")).setOnClickListener(v -> {
            // Declining leaves the screen open. There is no path past it except confirm.
            Toast.makeText(getContext(), "需要同意协议才能继续游戏", Toast.LENGTH_SHORT).show();
        });
        findViewById(RUtil.id("sdk7477_policy_confirm_tv")).setOnClickListener(v -> {
            if (isAgree) return;
            this.isAgree = true;
            onAgree();
        });
    }

    private void onAgree() {
        SPUtil.save(requireContext(), Constant.SP_IS_AGREE_POLICY, true);
        // finish() only schedules the close, so the requireActivity() and requireContext() calls
        // after it still reach the same activity.
        requireActivity().finish();
        // The red packet screen opens only when the welfare_red_alert switch is on and
        // SP_IS_SHOW_RED_PACKET is still false. In every other case the policy listener is
        // notified directly.
        if (CacheHelper.getCache().getSwitchBean().isWelfare_red_alert()
            && !SPUtil.get(requireContext(),Constant.SP_IS_SHOW_RED_PACKET, false)) {
            // 启动弹窗
            final Intent intent = new Intent(requireContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", RedPacketFragment.class.getSimpleName());
            intent.putExtra("cancelable", false);
            intent.putExtra("is_fullscreen", true);
            requireActivity().startActivity(intent);
        } else {
            YXNotifier.getInstance().getPolicyListener().onAgree();
        }
    }

}
