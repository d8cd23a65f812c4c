/*
 * A phone-number login page. Tapping send validates the number and requests a login SMS code; on
 * success the send control stays disabled through a 60-second countdown. Tapping login validates
 * the number, the code and policy consent, then calls phoneLogin. A successful login stores the
 * session and fetches user info, then either adds an ID-verification page or reports success to
 * the game and closes the host activity. A failed login is both reported to the game and shown as
 * a toast.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 手机号 + 短信验证码登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String AREA_CODE = "86";

    private EditText phoneEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    private Button loginBtn;
    private LinearLayout switchAccountLl;
    private CheckBox isAgreeCb;
    private CountDownTimer countDownTimer;

    @Override
    protected String getLayoutName() {
        return "login_phone_frag";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        phoneEt = findViewByIdStr("et_phone_login_phone");
        codeEt = findViewByIdStr("et_phone_login_code");
        sendCodeTv = findViewByIdStr("tv_phone_login_send_code");
        loginBtn = findViewByIdStr("btn_phone_login");
        switchAccountLl = findViewByIdStr("ll_switch_account_login");
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts unchecked when the user_ticked switch is on and checked when it is off.
        // With the switch on, the user must tick the box or confirm the policy dialog before
        // logging in.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
        sendCodeTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        switchAccountLl.setOnClickListener(this);
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    private String getCode() {
        return codeEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_phone_login_send_code")) {
            sendCode();
        } else if (id == getViewId("btn_phone_login")) {
            if (!Util.isFastDoubleClick()) {
                return;
            }
            // Accepts exactly 11 digits starting with 1, such as 12345678901. A +86 prefix or
            // inner spaces fail; leading and trailing spaces are trimmed by getPhone.
            if (!getPhone().matches("1\\d{10}")) {
                showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(getCode())) {
                showToast("验证码不能为空");
                return;
            }
            if (!isAgreeCb.isChecked()) {
                // The dialog's confirm action ticks the box and then logs in.
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    login();
                }).show();
            } else {
                login();
            }
        } else if (id == getViewId("ll_switch_account_login")) {
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
        }
    }

    private void sendCode() {
        if (!getPhone().matches("1\\d{10}")) {
            showToast("请输入正确的手机号");
            return;
        }
        // The control is disabled before the request so that repeated taps cannot send several
        // codes. A failure re-enables it, and a success keeps it disabled until the countdown
        // ends.
        sendCodeTv.setEnabled(false);
        controller.sendSMS(getContext(), getPhone(), String.valueOf(Constant.SMS_TYPE_LOGIN), AREA_CODE,
                new WelfareController.ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        showToast("验证码已发送");
                        startCountDown();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        sendCodeTv.setEnabled(true);
                        showToast(message);
                    }
                });
    }

    private void startCountDown() {
        // Counts 60 seconds in 1-second steps, and the label shows whole seconds left: 59400 ms
        // remaining shows "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("获取验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    private void login() {
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        // The loading dialog is dismissed first in both callbacks.
        controller.phoneLogin(getContext(), getPhone(), getCode(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                GameHelper.getGameHelper().loginFailed(message);
                showToast(message);
            }

            @Override
            public void onSuccess(LoginResult result) {
                loading.dismiss();
                // The session is written to preferences and to CacheHelper before getUserInfo is
                // called, so that request runs with the new login already stored.
                SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY, result.token);
                SPUtil.save(getContext(), Constant.SP_UID_KEY, result.uid);
                SPUtil.save(getContext(), Constant.SP_USERNAME_KEY, result.username);

                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.PHONE);

                getUserInfo(result);
            }
        });
    }

    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String message) {
                // A failure here only shows a toast. The game is not notified, and the page stays
                // open with the loading dialog already gone.
                showToast("message:" + message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                // With the login_fcm switch on, a null or empty id_card postpones completion, and
                // the verification page's bind callback calls loginSuccess later.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()
                        && (result.id_card == null || result.id_card.length() < 1)) {
                    //实名认证弹窗
                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    idVerifyFragment.setBindIdCardCallback(() -> loginSuccess(loginResult));
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                } else {
                    loginSuccess(loginResult);
                }
            }
        });
    }

    private void loginSuccess(LoginResult loginResult) {
        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(loginResult.token);
        loginBean.setUsername(loginResult.username);
        // The game receives cp_uid when it is present, otherwise the account uid. Example: cp_uid
        // "" and uid "42" give "42".
        loginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
        CacheHelper.getCache().setCpLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);
        requireActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating the label after the fragment is gone. The timer is null if no
        // code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
