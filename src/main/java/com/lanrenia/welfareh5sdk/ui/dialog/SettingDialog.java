/*
 * Full-width information dialog listing SDK configuration, device details and the cached user's
 * account fields. The constructor applies the style, records the owner activity, which is later
 * used for the device ID, and hides the bottom navigation UI. onCreate sizes the window, inflates
 * the layout, and then fills each TextView found by resource name through getView. The values come
 * from SDKConfig, CacheHelper, AnalysisHelper, the OAID API, Build and the screen metrics. Fields
 * written through setTextNotNull fall back to a placeholder when empty; the rest are set as they
 * are.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;
import com.lanrenia.welfareh5sdk.utils.DeviceUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.ViewUtils;

public class SettingDialog extends Dialog {

    private TextView phoneType, sdkVersion, deviceVer,resolution,appID,tgKey,uID,userName,phone,deviceNum,tvGDTUserActionSetID,tvGDTAppKey;

    private TextView tvChannel;
    private TextView TTAppName;
    private TextView TTAppId;
    private TextView KSAppId;

    private TextView KSAppName;

    private TextView deviceOAID;

    public SettingDialog(Activity activity) {
        super(activity, RUtil.style("sdk7477_setting_dialog"));
        // onCreate reads getOwnerActivity for the device ID, so this must be set before the dialog
        // is shown.
        setOwnerActivity(activity);
        ViewUtils.hideBottomUIMenu(getContext(), getWindow());
    }

    /**
     * Null and empty both count as missing under TextUtils.isEmpty, and either case shows defText.
     */
    private void setTextNotNull(TextView textView,String text,String defText){
        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        }else {
            textView.setText(defText);
        }
    }


    /**
     * 获取屏幕分辩率
     *
     * @param context
     * @return String 1024 * 720
     */
    public String getResolution(Context context) {
        // A width of 1080 and a height of 2340 give "1080 * 2340".
        int w = Util.getScreenWidth(context);
        int h = Util.getScreenHeight(context);
        return w + " * " + h;
    }

    /**
     * Looks up a view by its resource name through RUtil; T is inferred from the assignment, so a
     * mismatched target type throws ClassCastException there.
     */
    public <T extends View> T getView(String name) {
        int id = RUtil.id(name);
        return this.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The window spans the full screen width and wraps its height; the decor-view padding
        // below then insets the content by 30dp left and right and 10dp top and bottom.
        getWindow().setLayout(dm.widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPadding(Util.Dp2Px(getContext(), 30f),
                Util.Dp2Px(getContext(), 10f),
                Util.Dp2Px(getContext(), 30f),
                Util.Dp2Px(getContext(), 10f));
        // Every getView lookup below depends on this layout being inflated first.
        setContentView(RUtil.layout("sdk7477_dialog_setting"));
        sdkVersion = getView("tv_sdkversion");
        sdkVersion.setText("youxi7477 walfareH5SDK 1.2.0");

        deviceNum = getView("tv_devicenum");
        setTextNotNull(deviceNum,DeviceUtil.getAndroidUniqueID(getOwnerActivity()),"default");

        tvGDTUserActionSetID = getView("tv_gdtuseractionsetid");
        tvGDTAppKey = getView("tv_gdtappkey");

        String gdtUserActionSetId = SDKConfig.getConfig().getGdtUserActionSetId();
        String gdtAppKey = SDKConfig.getConfig().getGdtAppKey();
        setTextNotNull(tvGDTUserActionSetID,gdtUserActionSetId,"default");
        setTextNotNull(tvGDTAppKey,gdtAppKey,"default");

        appID = getView("tv_appid");
        tgKey = getView("tv_tgkey");

        TTAppName = getView("tv_ttappname");
        TTAppId = getView("tv_ttappid");

        KSAppName = getView("tv_ksappname");
        KSAppId =  getView("tv_ksappid");

        deviceOAID = getView("tv_deviceoaid");

        appID.setText(SDKConfig.getConfig().getAppId());
        tgKey.setText(SDKConfig.getConfig().getTgKey());

        TTAppName.setText(SDKConfig.getConfig().getTtAppName());
        TTAppId.setText(SDKConfig.getConfig().getTtAppID());
        KSAppName.setText(SDKConfig.getConfig().getKsAppName());
        KSAppId.setText(SDKConfig.getConfig().getKsAppID());

        deviceOAID.setText(AndroidOAIDAPI.getInstance().getOAID(getContext()));

        uID = getView("tv_uid");
        userName = getView("tv_username");
        phone = getView("tv_phone");

        tvChannel = getView("tv_channel");
        tvChannel.setText(AnalysisHelper.getInstance().getChannelID(getContext()));

        // Reads the cached user info directly; uid and username are set as they are, while an
        // empty phone shows the "not bound" message.
        uID.setText(CacheHelper.getCache().getmUserInfo().uid);
        userName.setText(CacheHelper.getCache().getmUserInfo().username);
        String phoneNumber = CacheHelper.getCache().getmUserInfo().phone;
        setTextNotNull(phone,phoneNumber,"未绑定手机号");

        deviceVer = getView("tv_devicever");
        resolution = getView("tv_resolution");
        phoneType = getView("tv_phonetype");
        // The prefix and the space make both strings non-empty, so the default branch is not
        // reached for these two fields.
        setTextNotNull(deviceVer,"Android "+ Build.VERSION.RELEASE,"default");
        setTextNotNull(phoneType,Build.BRAND+" "+Build.MODEL,"default");
        String screenResolution = getResolution(getContext());
        setTextNotNull(resolution,screenResolution,"default");
    }
}
