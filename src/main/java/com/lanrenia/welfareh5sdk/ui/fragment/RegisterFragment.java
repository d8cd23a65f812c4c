/*
 * Runs the account registration screen and turns a name that already exists into a login. initView
 * binds the fields and prefills the credentials: values passed in the arguments after ID
 * verification, random values on the first registration, or saved values otherwise. Tapping
 * register checks for empty fields and the agreement box, then idVerify asks the server about the
 * name. From there it either logs in, registers or sends the user to IDVerifyFragment first.
 * doRegister and doLogin store the token, uid and username in SPUtil and CacheHelper and set the
 * type field. getUserInfo reads type to choose between the register-success screen and the login
 * finish in loginSuccess.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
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
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.security.SecureRandom;
import java.util.Random;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText accountEt, passwordEt;
    private ImageView accountClearIv, pwdClearIv, pwdEye;
    private Button registerBtn;
    private LinearLayout switchLoginLl, switchPhoneLl;
    private CheckBox isAgreeCb;

    /**
     * Filled from the arguments in onCreate; setInitialAccount uses them only when fromTag equals
     * IDVERIFY.
     */
    private String account, password, fromTag;
    /**
     * True while the password is masked; the eye click flips it after swapping the icon and
     * transformation.
     */
    private boolean isHidden;
    private TextView policyTv;

    /**
     * Argument keys shared by newInstance and onCreate, so both must use the same constants.
     */
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    private static final String FROM_TAG = "FORMTAG";
    private static final String IDVERIFY = "IDVERIFY";
    private final String REGISTER = "REGISTER";
    private final String LOGIN = "LOGIN";
    /**
     * Stays "NONE" until a register or login success sets it. getUserInfo compares it with
     * REGISTER to pick the next screen.
     */
    private String type = "NONE";//登录类型

    public static BaseFragment createFragment() {
        return new RegisterFragment();
    }

    @Override
    protected String getLayoutName() {
        return "login_register_frag";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        policyTv = findViewById(RUtil.id("tv_register_user_protocol"));
        registerBtn = findViewById(RUtil.id("btn_account_register"));
        accountEt = findViewById(RUtil.id("et_register_account"));
        passwordEt = findViewById(RUtil.id("et_register_password"));
        switchLoginLl = findViewById(RUtil.id("ll_switch_account_login"));
        switchPhoneLl = findViewById(RUtil.id("ll_switch_phone_login"));
        registerBtn.setOnClickListener(this);
        policyTv.setOnClickListener(this);
        switchLoginLl.setOnClickListener(this);
        switchPhoneLl.setOnClickListener(this);

        findViewByIdStr("login_bg").setOnClickListener(v -> KeyBoardUtil.hideSystemKeyBoard(getActivity(), v));//收回键盘
        initEyeBtn();
        initClearBtn();
        // Runs after initClearBtn, so the text watchers installed there fire when the prefilled
        // text is set and update the clear and eye icons.
        setInitialAccount();
        initUserProtocol();
    }

    private void initEyeBtn() {
        pwdEye = findViewByIdStr("iv_login_account_eye");
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码隐藏
        isHidden = true;//初始化为小眼睛闭上，密码隐藏
        // The masking method was set just above, so this branch picks the open-eye icon.
        if (passwordEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
        } else {
            pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
        }
        pwdEye.setOnClickListener(new View.OnClickListener() {
            //小眼睛点击事件
            @Override
            public void onClick(View view) {
                //如果现在眼睛闭上
                if (isHidden) {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码显示
                } else {
                    pwdEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码隐藏
                }
                // Moves the cursor back to the end of the text after the transformation changes.
                passwordEt.setSelection(passwordEt.getText().length());
                isHidden = !isHidden;
            }
        });

    }

    private void initClearBtn() {
        accountClearIv = findViewByIdStr("iv_login_account_clear");
        pwdClearIv = findViewByIdStr("iv_login_pwd_clear");
        accountClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountEt.setText("");
            }
        });
        pwdClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEt.setText("");
            }
        });
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the trimmed text, so a field holding only spaces still hides the clear
                // icon.
                if (TextUtils.isEmpty(getAccount())) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The eye toggle and the clear icon are shown and hidden together with the
                // password text.
                if (TextUtils.isEmpty(getPassword())) {
                    pwdClearIv.setVisibility(View.GONE);
                    pwdEye.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                    pwdEye.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Syncs the icons with the fields' current text, because the watchers react only to later
        // edits.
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

    private void initUserProtocol() {
        isAgreeCb = findViewByIdStr("cb_protocol");
        // The switch inverts the box: it starts unchecked when isUser_ticked_switch is true and
        // checked when it is false.
        isAgreeCb.setChecked(!CacheHelper.getCache().getSwitchBean().isUser_ticked_switch());
    }

    private void setInitialAccount() {
        // After ID verification the passed-in credentials are restored. Without arguments fromTag
        // is null, and this test fails.
        if (IDVERIFY.equals(fromTag)) {
            accountEt.setText(account);
            passwordEt.setText(password);
        } else {
            // Before the first registration both fields get random values in the getRandomAccount
            // form, such as four letters followed by five digits.
            if (!SPUtil.get(getContext(), Constant.IS_ALREADY_REGISTER, false)) {
                accountEt.setText(getRandomAccount());
                accountEt.setSelection(accountEt.length());
                passwordEt.setText(getRandomAccount());
            } else {
                RemeberAccountUtil.readAccount(getContext());
                accountEt.setText(SPUtil.get(getContext(), Constant.SP_ACCOUNT, ""));
                accountEt.setSelection(accountEt.length());
                passwordEt.setText(SPUtil.get(getContext(), Constant.SP_PWD, ""));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("tv_register_user_protocol")) {
            // Opens the policy page in SDKActivity, hosting a WebFragment that is fullscreen and
            // cancelable and loads the URL from the cached app info.
            Intent intent = new Intent(getContext(), SDKActivity.class);
            intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
            intent.putExtra("cancelable", true);
            intent.putExtra("is_fullscreen", true);
            intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
            getContext().startActivity(intent);
        } else if (id == getViewId("btn_account_register")) {
            if (!Util.isFastDoubleClick()) {
                return;
            }
            // The checks run in order, account then password then agreement, and each shows its
            // own toast and stops.
            if (accountEt == null || accountEt.getText() == null || TextUtils.isEmpty(getAccount())) {
                showToast("账号名不能为空");
                return;
            }
            if (passwordEt == null || passwordEt.getText() == null || TextUtils.isEmpty(getPassword())) {
                showToast("密码不能为空");
                return;
            }
            if (isAgreeCb == null || !isAgreeCb.isChecked()) {
                // Confirming the dialog ticks the box and continues straight into idVerify, so the
                // user does not need to tap register again.
                new PolicyAgreeDialog(requireActivity(), () -> {
                    isAgreeCb.setChecked(true);
                    idVerify();
                }).show();
                return;
            }

            idVerify();
        } else if (id == getViewId("ll_switch_account_login")) {
            loadOtherFragment(LoginFragment.class.getSimpleName(), new LoginFragment());
        } else if (id == getViewId("ll_switch_phone_login")) {
            loadOtherFragment(PhoneLoginFragment.class.getSimpleName(), new PhoneLoginFragment());
        }
    }

    /**
     * All validation and requests use the trimmed values, so leading and trailing spaces never
     * reach the server.
     */
    private String getAccount() {
        return accountEt.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Builds nine characters: four picked from the letter string, then five digits, each drawn
     * with SecureRandom.
     */
    private String getRandomAccount() {
        Random random = new SecureRandom();
        StringBuffer accountBuffer = new StringBuffer();
        String str = "abcdefghigklmnopqrstuvwxyz";
        for (int i = 0; i < 4; i++) {
            char ch = str.charAt(random.nextInt(str.length()));
            accountBuffer.append(ch);
        }
        String strNumber = "0123456789";
        for (int i = 0; i < 5; i++) {
            char ch = strNumber.charAt(random.nextInt(strNumber.length()));
            accountBuffer.append(ch);
        }
        return accountBuffer.toString();
    }

    private String getRandomPassword() {
        Random random = new SecureRandom();
        StringBuffer passwordBuffer = new StringBuffer();
        String str = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 4; i++) {
            char ch = str.charAt(random.nextInt(str.length()));
            passwordBuffer.append(ch);
        }
        // nextInt(9000) gives 0 to 8999, so the suffix always has four digits from 1000 to 9999;
        // for example 0 gives 1000 and 8999 gives 9999.
        return passwordBuffer.toString() + (random.nextInt(9000) + 1000);
    }

    /**
     * Same four-letters-then-five-digits shape as getRandomAccount, but with uppercase letters and
     * a plain Random.
     */
    private String getRandomUsername() {
        Random random = new Random();
        StringBuffer usernameBuffer = new StringBuffer();
        String str = "ABCDEFGHIGKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 4; i++) {
            char ch = str.charAt(random.nextInt(str.length()));
            usernameBuffer.append(ch);
        }
        String strNumber = "0123456789";
        for (int i = 0; i < 5; i++) {
            char ch = strNumber.charAt(random.nextInt(strNumber.length()));
            usernameBuffer.append(ch);
        }
        return usernameBuffer.toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments made by createFragment have no arguments, so all three fields stay null.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FROM_TAG);
        }
    }

    /**
     * Packs the values into the arguments that onCreate unpacks when the fragment is recreated.
     */
    public static RegisterFragment newInstance(String account, String password, String tag) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putString(PASSWORD, password);
        args.putString(FROM_TAG, tag);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void idVerify() {
        // The server checks the account name first; registration continues only from the success
        // callback.
        WelfateApi.getApi().checkAccount(getContext(), getAccount(), new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // Both trimmed values must pass Util.stringFilter; otherwise only the format toast
                // is shown and nothing is sent.
                if ((Util.stringFilter(getAccount())) && (Util.stringFilter(getPassword()))) {
                    // When isRegster_fcm is on, ID verification comes before the success screen.
                    // Otherwise doRegister gets a null callback, which selects its full success
                    // path.
                    if (CacheHelper.getCache().getSwitchBean().isRegster_fcm()) {
                        IDVerifyFragment fragment = IDVerifyFragment.newInstance(getAccount(), getPassword(), REGISTER);
                        fragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                            @Override
                            public void onSuccess() {
                                loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(getAccount(), getPassword()));
                            }
                        });
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(), fragment);
                    } else {
                        doRegister(null);
                    }

                } else {
                    showToast("账号、密码需要是6-20位的数字+字母，请修改再注册!");
                }
            }

            @Override
            public void onFailed(int code, final String message) {
                // Code 2 means the name already exists, so the same credentials are tried as a
                // login.
                if (code == 2) {//账号存在，改变成登录
                    doLogin();
                } else {
                    GameHelper.getGameHelper().loginFailed(message);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void doLogin() {
        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.login(getContext(), getAccount(), getPassword(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Setting LOGIN before getUserInfo makes that method take the login branch.
                type = LOGIN;
                loading.dismiss();
                SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY, loginResult.token);
                SPUtil.save(getContext(), Constant.SP_UID_KEY, loginResult.uid);
                SPUtil.save(getContext(), Constant.SP_USERNAME_KEY, loginResult.username);

                CacheHelper.getCache().setToken(loginResult.token);
                CacheHelper.getCache().setUid(loginResult.uid);
                CacheHelper.getCache().setUserName(loginResult.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);

                getUserInfo(loginResult);
            }

            @Override
            public void onFailed(int code, String message) {
                loading.dismiss();
                // Reached only after code 2, so any login failure is reported as the account
                // already existing.
                GameHelper.getGameHelper().loginFailed("账号已存在！");
                showToast("账号已存在！");
            }
        });
    }

    private void doRegister(RegisterCallback callback) {
        Dialog loading = DialogUtils.createLoadingDialog(getContext());
        loading.show();
        controller.register(getContext(), getAccount(), getPassword(), new WelfareController.ResultCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // REGISTER makes getUserInfo open RegisterSuccessFragment.
                type = REGISTER;
                loading.dismiss();

                SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY, loginResult.token);
                SPUtil.save(getContext(), Constant.SP_UID_KEY, loginResult.uid);
                SPUtil.save(getContext(), Constant.SP_USERNAME_KEY, loginResult.username);


                CacheHelper.getCache().setToken(loginResult.token);
                CacheHelper.getCache().setUid(loginResult.uid);
                CacheHelper.getCache().setUserName(loginResult.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);

                AutoLoginUtil.saveAccountInfo(requireActivity(), getAccount(), getPassword());

                // With a callback, only the callback runs. With null, as idVerify passes, it
                // fetches user info and reports the login to GameHelper.
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    getUserInfo(loginResult);
                    LoginBean cpLoginBean = new LoginBean();
                    cpLoginBean.setAuth(loginResult.token);
                    cpLoginBean.setUsername(loginResult.username);
                    // Prefers cp_uid and falls back to uid when cp_uid is null or empty.
                    cpLoginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
                    CacheHelper.getCache().setCpLoginBean(cpLoginBean);
                    GameHelper.getGameHelper().loginSuccess(getActivity(), cpLoginBean);
                }

            }

            @Override
            public void onFailed(int code, final String message) {
                loading.dismiss();
                GameHelper.getGameHelper().loginFailed(message);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * 登录成功，获取用户信息，判断是否实名认证
     */
    private void getUserInfo(LoginResult loginResult) {
        // Uses the activity held by CacheHelper rather than this fragment's context.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                CacheHelper.getCache().setmUserInfo(userInfo);
                // Registration goes straight to the success screen. Login with isLogin_fcm on and
                // no id_card goes through IDVerifyFragment first, whose callback finishes the
                // login.
                if (type.equals(REGISTER)) {
                    loadOtherFragment(RegisterSuccessFragment.class.getSimpleName(), RegisterSuccessFragment.newInstance(getAccount(), getPassword()));
                } else {
                    //类型为login
                    //判断是否是开启实名认证了
                    if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()) {
                        // A null or empty id_card counts as not verified.
                        if (userInfo.id_card == null || userInfo.id_card.equals("") || userInfo.id_card.length() < 1) {
                            IDVerifyFragment fragment = new IDVerifyFragment();
                            fragment.setBindIdCardCallback(new IDVerifyFragment.BindIdCardCallback() {
                                @Override
                                public void onSuccess() {
                                    loginSuccess(loginResult);
                                }
                            });
                            loadOtherFragment(IDVerifyFragment.class.getSimpleName(), fragment);
                        } else {
                            loginSuccess(loginResult);
                        }
                    } else {
                        loginSuccess(loginResult);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only shows a toast, so loginSuccess is not called and the activity
                // stays open.
                showToast("message:" + message);
            }
        });
    }

    /**
     * Saves the credentials through both AutoLoginUtil and RemeberAccountUtil and reports a
     * LoginBean to GameHelper. Closing the activity comes last, after the report.
     */
    private void loginSuccess(LoginResult loginResult) {
        AutoLoginUtil.saveAccountInfo(requireActivity(), getAccount(), getPassword());
        RemeberAccountUtil.saveAccount(CacheHelper.getCache().getCurrentActivity(), getAccount(), getPassword());

        LoginBean cpLoginBean = new LoginBean();
        cpLoginBean.setAuth(loginResult.token);
        cpLoginBean.setUsername(loginResult.username);
        cpLoginBean.setUid(TextUtils.isEmpty(loginResult.cp_uid) ? loginResult.uid : loginResult.cp_uid);
        CacheHelper.getCache().setCpLoginBean(cpLoginBean);
        GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(), cpLoginBean);
        requireActivity().finish();
    }

    /**
     * Lets doRegister hand control to a caller instead of running its default post-registration
     * steps.
     */
    private interface RegisterCallback {
         void onSuccess();
    }
}
