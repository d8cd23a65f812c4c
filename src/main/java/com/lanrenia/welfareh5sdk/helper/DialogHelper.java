/*
 * Keeps one app-wide instance that opens and closes the SDK's dialogs: a loading indicator, the
 * center web dialog, pay-result dialogs, a settings dialog, and message dialogs that are not
 * tracked. Each tracked kind has one field holding its most recent dialog, so a show call
 * overwrites that reference and the matching hide call dismisses whatever it holds. The pay-result
 * methods first dismiss a visible result dialog, then show a new one whose button sets activity
 * result 1001 and clears the field; the close variants also finish the activity. The settings
 * field is cleared both by hideSettingDialog and by the dialog's own dismiss listener.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.helper.dialog.ProgressDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;

public class DialogHelper {

    /**
     * volatile, so a thread that sees a non-null INSTANCE outside the lock also sees a fully
     * constructed object.
     */
    private static volatile DialogHelper INSTANCE;

    private DialogHelper() {
    }

    /**
     * Checks once without locking, then again under the class lock, so two threads racing on first
     * use still create only one instance.
     */
    public static DialogHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DialogHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DialogHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * There is one slot per dialog kind, and each show call overwrites its slot, so only the
     * latest dialog of a kind can be dismissed through this helper.
     */
    private ProgressDialog progressDialog;
    private CenterDialog centerDialog;
    private Dialog payResultDialog;
    private SettingDialog settingDialog;

    //退出中心窗口
    public void hideCenterDialog() {
        // Leaves centerDialog set after dismissing; only the next showCenterDialog replaces it.
        if (centerDialog != null) {
            centerDialog.dismiss();
        }
    }

    public void hidePayDialog() {
        if (payResultDialog != null) {
            payResultDialog.dismiss();
            // Cleared so the pay methods find no stale dialog and a second hidePayDialog does
            // nothing.
            payResultDialog = null;
        }
    }

    /**
     * 隐藏加载窗口
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //退出设置窗口
    public void hideSettingDialog() {
        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }
    }

    /**
     * 支付失败
     */
    public void payFail(final Activity activity) {
        // Only a visible dialog is dismissed; one that is not showing is simply dropped when the
        // field is overwritten below.
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, false, new PayResultDialog.PayResultListener() {
            @Override
            public void onResult(boolean isShowRecharge) {
                // Result code 1001 is set whether the payment failed or succeeded; the four pay
                // methods differ only in the flag passed to PayResultDialog and in whether the
                // activity is finished.
                activity.setResult(1001);
                hidePayDialog();
            }
        });
        payResultDialog.show();
    }

    /**
     * 支付失败并且关闭当前activity
     */
    public void payFailedAndCloseActivity(final Activity activity) {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, false, new PayResultDialog.PayResultListener() {
            @Override
            public void onResult(boolean isShowRecharge) {
                activity.setResult(1001);
                hidePayDialog();
                // Finishing comes after hidePayDialog, so the dialog is dismissed while its
                // activity still exists.
                activity.finish();
            }
        });
        payResultDialog.show();
    }

    /**
     * Same flow as payFail, but with the success flag true; the activity stays open.
     */
    public void paySuccess(final Activity activity) {

        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, true, new PayResultDialog.PayResultListener() {
            @Override
            public void onResult(boolean isShowRecharge) {
                activity.setResult(1001);
                hidePayDialog();
            }
        });
        payResultDialog.show();
    }

    /**
     * Same as paySuccess, plus finishing the activity once the result button is used.
     */
    public void paySuccessAndCloseActivity(final Activity activity) {

        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        payResultDialog = new PayResultDialog(activity, true, new PayResultDialog.PayResultListener() {
            @Override
            public void onResult(boolean isShowRecharge) {
                activity.setResult(1001);
                hidePayDialog();
                activity.finish();
            }
        });
        payResultDialog.show();
    }

    public void showCenterDialog(Activity activity, String centerUrl) {
        centerDialog = new CenterDialog(activity, APIs.CENTER_URL);
        centerDialog.show();
    }

    /**
     * Hands the order and role to CenterDialog; the reference is kept so hideCenterDialog can
     * close it.
     */
    public void showCenterDialog(Activity activity, String centerUrl, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        centerDialog = new CenterDialog(activity, APIs.CENTER_URL, orderInfo, gameRoleInfo);
        centerDialog.show();
    }

    /*
     * 消息弹窗，对两个按钮的功能封装
     */
    public void showMessageDialog(Context activity,
                                  String title,
                                  String msg,
                                  boolean isShowCancelBtn,
                                  boolean isFillet,
                                  String leftBtnText,
                                  String rightBtnText,
                                  MessageDialog.OnDialogClickListener onDialogClickListener) {
        // Message dialogs are not stored, so this helper cannot dismiss them; closing them is left
        // to the dialog and its listener.
        new MessageDialog(activity,
                title,
                msg,
                isShowCancelBtn,
                isFillet,
                leftBtnText,
                rightBtnText,
                onDialogClickListener).show();
    }

    /**
     * 显示加载窗口
     */
    public void showProgress(final Context activity, String message) {
        // A second call first closes the earlier dialog, so hideProgress leaves none behind.
        hideProgress();
        progressDialog = new ProgressDialog(activity, message);
        progressDialog.show();
    }

    /**
     * 设置窗口
     */
    public void showSettingDialog(Activity activity) {
        settingDialog = new SettingDialog(activity);
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener runs on any dismissal, including back presses, so the field never
                // points at a closed settings dialog.
                settingDialog = null;
            }
        });
        settingDialog.show();
    }
}
