/*
 * Blocking dialog that explains why the app cannot continue and shows an error code, with buttons
 * to copy the code, exit the app or open ContactUsView. The hint depends on the type passed in.
 * The code is passed in or, when empty, read from DeviceUtil in initView. getTipsContent appends
 * the code in the theme color after the hint, and onCreate sets the layout before initView does
 * its lookups.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class IntercepterView extends Dialog implements View.OnClickListener {

    /**
     * Of these type values only TYPE_BANNED changes the hint; TYPE_EMULATOR or any other string
     * keeps the default text.
     */
    public static final String TYPE_EMULATOR="1";
    public static final String TYPE_BANNED="2";
    View rootView;
    private String hint = "游戏暂不支持模拟器运行。若系统检测有误,请联系客服,上报您的错误编码:";
    private String deviceNum;
    private TextView tvTips;
    private TextView tvCopy;
    private TextView tvExit;
    private TextView tvContactUs;
    /**
     * Leaves deviceNum null, so initView falls back to the device id.
     */
    public IntercepterView(@NonNull Context context) {
        super(context);
    }
    public IntercepterView(Context context, String type, String deviceNum) {
        super(context);
        if (type.equals(TYPE_BANNED)) {
            hint = "设备异常，请联系客服上报您的错误编码：";
        }
       this.deviceNum = deviceNum;
    }

    private void initView() {
        tvTips = findViewById(RUtil.id("tv_tips"));
        tvCopy = findViewById(RUtil.id("tv_copy"));
        tvExit = findViewById(RUtil.id("tv_exit"));
        tvContactUs = findViewById(RUtil.id("tv_contact_us"));
        tvCopy.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvContactUs.setOnClickListener(this);

        // Catches both a null and an empty code, for example from the one-argument constructor.
        if(TextUtils.isEmpty(deviceNum)){
            deviceNum= DeviceUtil.get7477DeviceId(getContext());
        }
        tvTips.setText(getTipsContent());
    }
    private CharSequence getTipsContent() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(hint);
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(RUtil.color("sdk7477_color_base_theme")));
        SpannableString idStr = new SpannableString(deviceNum);
        // Only the code is colored; the hint before it keeps the default text color.
        idStr.setSpan(span, 0, idStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        stringBuilder.append(idStr);
        return stringBuilder;
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == RUtil.id("tv_copy")) {
            copyDeviceNum();
        } else if (viewId == RUtil.id("tv_exit")) {
            Util.exitApp(getContext());
        } else if (viewId == RUtil.id("tv_contact_us")) { //联系客服
            // The contact dialog opens on top, and this dialog stays open beneath it.
            new ContactUsView(getContext()).show();
        }
    }
    private void copyDeviceNum() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the code alone, without the hint, then confirms with a toast on the cached
        // current activity.
        ClipData clipData = ClipData.newPlainText("Text", deviceNum);
        clipboard.setPrimaryClip(clipData);

        Toast.makeText(CacheHelper.getCache().getCurrentActivity(), "复制成功", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), RUtil.layout("intercept_dialog"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        initView();
    }
}
