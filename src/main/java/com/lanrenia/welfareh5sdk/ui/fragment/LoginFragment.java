/*
 * Drives an account-and-password login screen inside the SDK's hosting activity. initView wires
 * the views, fills the fields from saved credentials or the login history, and sets up the history
 * popup, the clear and eye buttons and the policy checkbox. A tap on the login button checks the
 * input, asks for policy consent if needed, then calls controller.login. The login callback stores
 * the token and then fetches the user info, which either opens ID verification or goes straight to
 * loginSuccess. The account and password fields are set at the tap and read again after both
 * network calls finish.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.ui.dialog.PolicyAgreeDialog;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.List;

/**
 * Hosts the account login form. Every click on the main controls goes through the single onClick
 * below.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText accountEt;
    private EditText passwordEt;
    private TextView forgetTv;
    private Button loginBtn;
    private LinearLayout switchPhoneLl;
    private LinearLayout switchRegisterLl;
    private ImageView accountClearIv;
    private ImageView pwdClearIv;
    private ImageView pwdEye;
    /**
     * True while the password is masked. initEyeBtn sets it to true, and each tap on the eye flips
     * it.
     */
    private boolean isHidden;
    /**
     * Trimmed input captured when login is tapped. The async callbacks read these copies later, in
     * loginSuccess, instead of re-reading the EditTexts.
     */
    private String account, password;

    private TextView policyTv;
    private CheckBox isAgreeCb;
    private ImageView accountMoreIv;
    /**
     * Modal drop-down anchored under the account field. It lists at most three history accounts.
     */
    private ListPopupWindow mListPopupWindow;

    public static BaseFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected String getLayoutName() {
        return "login_account_frag";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        policyTv = findViewByIdStr("tv_login_user_protocol");
        forgetTv = findViewByIdStr("tv_account_login_forget");
        loginBtn = findViewByIdStr("btn_account_login");
        accountEt = findViewByIdStr("et_account_login_account");
        passwordEt = findViewByIdStr("et_account_login_password");
        accountMoreIv = findViewByIdStr("sdk7477_login_account_more");
        switchRegisterLl = findViewByIdStr("ll_switch_register");
        switchPhoneLl = findViewByIdStr("ll_switch_phone_login");
        loginBtn.setOnClickListener(this);
        switchRegisterLl.setOnClickListener(this);
        switchPhoneLl.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        accountMoreIv.setOnClickListener(this);

        findViewByIdStr("login_frag_bg").setOnClickListener(v -> {
            KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
        });

        // Order matters here. initListPopupWindow assigns list, which the prefill below reads.
        // initEyeBtn assigns pwdEye, which initClearBtn uses in its watcher and in its first
        // visibility pass.
        initListPopupWindow();
        initEyeBtn();
        initClearBtn();
        initUserProtocol();
        // When both SP_ACCOUNT and SP_PWD hold text, the form is filled from the newest history
        // entry and that account's stored password. Otherwise it falls back to the raw SP values.
        if (!TextUtils.isEmpty(SPUtil.get(requireActivity(), Constant.SP_ACCOUNT, ""))
            && !TextUtils.isEmpty(SPUtil.get(requireActivity(), Constant.SP_PWD, ""))) {
            // An empty history leaves both fields blank, even though the SP values exist.
            if (list != null && list.size() > 0) {
                accountEt.setText(list.get(0));
                passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(0)));
            }
        } else {
            // Runs before the two SP reads below, so those reads see whatever it has done to SP.
            RemeberAccountUtil.readAccount(requireActivity());
            accountEt.setText(SPUtil.get(requireActivity(), Constant.SP_ACCOUNT, ""));
            passwordEt.setText(SPUtil.get(requireActivity(), Constant.SP_PWD, ""));
        }
    }

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The box starts ticked exactly when the user_ticked switch is off, and unticked when it
        // is on.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    /**
     * Each field's clear button shows only while that field's trimmed text is non-empty. The
     * password field also shows or hides the eye button the same way.
     */
    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");
        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });

        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses trimmed text, so a field of spaces still hides its clear button.
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watchers fire only on later edits. This pass sets the first state for text already
        // placed in the fields.
        if (TextUtils.isEmpty(getAccount())) {
            accountClearIv.setVisibility(View.GONE);
        } else {
            accountClearIv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getPassword())) {
            pwdClearIv.setVisibility(View.GONE);
            pwdEye.setVisibility(View.GONE);
        } else {
            pwdClearIv.setVisibility(View.VISIBLE);
            pwdEye.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Always starts masked. PasswordTransformationMethod.getInstance() returns a shared instance,
     * so the check below matches and picks sdk7477_eye_open.
     */
    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }
        pwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the text is masked, a tap unmasks it and shows eye_close. While it is
                // plain, a tap masks it again and shows eye_open. The flag flips after the icon
                // and method have changed.
                if (isHidden) {
                    //密码隐藏状态  点击显示明文
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                //文本选中到最后
                passwordEt.setSelection(passwordEt.getText().length());
                isHidden = !isHidden;
            }
        });
    }

    /**
     * Both getters trim, so leading and trailing spaces never count toward emptiness or length
     * checks.
     */
    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Holds the first up to three entries of AutoLoginUtil's history. The prefill, the popup
     * adapter and the item clicks all share it.
     */
    private List<String> list;
    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(requireActivity());
        List<String> historyList = AutoLoginUtil.getHistoryList(requireActivity());
        // 最多显示3条
        list = historyList.subList(0, (historyList.size() >= 3) ? 3: historyList.size());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), RUtil.layout("sdk7477_item_text"), list);
        mListPopupWindow.setAdapter(arrayAdapter);
        mListPopupWindow.setAnchorView(accountEt);
        mListPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Shifts the popup 20 pixels right of the account field's left edge.
        mListPopupWindow.setHorizontalOffset(20);
        mListPopupWindow.setVerticalOffset(0);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireActivity(),RUtil.color("bg_color"))));
        mListPopupWindow.setModal(true);
        // Picking an entry fills the account and that account's stored password. It then puts the
        // cursor at the end of the account and closes the popup.
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            accountEt.setText(list.get(position));
            passwordEt.setText(AutoLoginUtil.getLastLoginPwd(requireActivity(), list.get(position)));
            accountEt.setSelection(accountEt.length());
            mListPopupWindow.dismiss();
        });
    }

    /**
     * View ids are looked up by resource name through getViewId, so each branch compares against a
     * name-resolved id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_login_user_protocol")) {
            // Opens the policy URL from the cached app info in a full-screen, cancelable
            // WebFragment inside a new SDKActivity.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);

        } else if (id == getViewId("tv_account_login_forget")) {
            // Same WebFragment launch as the policy link, but with a fixed password-change
            // address.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", "https://api.gamesdk.example/Openapi/ModifyPwd/index");
            getContext().startActivity(intent);

        } else if (id == getViewId("ll_switch_register")) {
            loadOtherFragment(RegisterFragment.class.getSimpleName(), new RegisterFragment());

        } else if (id == getViewId("ll_switch_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());

        } else if (id == getViewId("btn_account_login")) {
            // Captured before validation so the checks below and the later login calls all use the
            // same trimmed values.
            account = accountEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();

            if (!Util.isFastDoubleClick()) {
                return;
            }
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(account)) {
                showToast("账号名不能为空");
                return;
            }

            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
                return;
            }

            // Both lengths must be 6 to 32 inclusive. A 5-character account, or a 33-character
            // password, stops here with a toast.
            if (account.length() < 6 || account.length() > 32
                    || password.length() < 6 || password.length() > 32) {
                showToast("账号、密码的长度需要在6-32位之间，请修改再登录!");
                return;
            }

            // Without a ticked box, the consent dialog's confirm action ticks the box and then
            // logs in. Closing the dialog any other way leaves the user on this screen.
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                //协议弹窗，  确认之后直接登陆
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    login();
                }).show();
            } else {
                //直接登陆
                login();
            }
        } else if (id == getViewId("sdk7477_login_account_more")) {
            // The popup has nothing to show when there is no history.
            if (list.size() == 0) return;
            mListPopupWindow.show();
        }
    }

    /**
     * Shows a loading dialog that both callbacks dismiss, then logs in with the captured account
     * and password.
     */
    private void login() {

        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();

        controller.login(getContext(), account,
                password, new WelfareController.ResultCallback<LoginResult>() {
                    @Override
                    public void onFailed(int code, String message) {
                        loading.dismiss();
                        // Failure is reported to the game through GameHelper as well as shown as a
                        // toast. The form stays as typed.
                        GameHelper.getGameHelper().loginFailed(message);
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        loading.dismiss();
                        // The token, uid and username are written to SP for later sessions and to
                        // the in-memory cache for this one. The status becomes LOGIN before the
                        // user info is fetched.
                        SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY, result.token);
                        SPUtil.save(getContext(), Constant.SP_UID_KEY, result.uid);
                        SPUtil.save(getContext(), Constant.SP_USERNAME_KEY, result.username);

                        CacheHelper.getCache().setToken(result.token);
                        CacheHelper.getCache().setUid(result.uid);
                        CacheHelper.getCache().setUserName(result.username);
                        CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);

                        getUserInfo(result);
                    }
                });
    }

    /**
     * Fetches the profile using the activity held in the cache. Only after it returns does the
     * game hear of the login.
     */
    private void getUserInfo(LoginResult loginResult) {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String message) {
                // On failure, only a toast is shown. The status set to LOGIN earlier stays, and
                // this screen stays open.
                showToast("message:" + message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                // With the login_fcm switch on and no ID card on the profile (null or empty), the
                // user goes to IDVerifyFragment first. Its success callback then completes the
                // login.
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()
                    && (result.id_card == null || result.id_card.equals("") || result.id_card.length() < 1)) {
                    //实名认证弹窗
                    IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
                    idVerifyFragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                        @Override
                        public void onSuccess() {
                            loginSuccess(loginResult);
                        }
                    });
                    loadOtherFragment(IDVerifyFragment.class.getSimpleName(), idVerifyFragment);
                } else {
                    //关闭页面 登陆成功
                    loginSuccess(loginResult);
                }
            }
        });
    }

    /**
     * Ends the login. It saves the credentials to both history stores, hands the game a LoginBean
     * and closes the hosting activity.
     */
    private void loginSuccess(LoginResult loginResult) {

        AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);
        RemeberAccountUtil.saveAccount(CacheHelper.getCache().getCurrentActivity(), account, password);

        LoginBean loginBean = new LoginBean();
        loginBean.setAuth(loginResult.token);
        loginBean.setUsername(loginResult.username);
        // Prefers cp_uid. With cp_uid empty and uid present, the bean carries uid instead.
        loginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
        CacheHelper.getCache().setCpLoginBean(loginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), loginBean);
        requireActivity().finish();
    }

    /**
     * When the given field gains focus, forces the soft keyboard open for it with SHOW_FORCED.
     * Every focus change is logged.
     */
    private void setFocusChangeListener(final EditText et) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("onFocusChange", "onFocusChange() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]");
                if (hasFocus) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }
}
