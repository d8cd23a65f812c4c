/*
 * Runs a real-name verification screen that takes a name and an 18-character ID number, checks
 * them as the user types, when a field loses focus, and on submit. The fromTag argument picks what
 * submit does: REGISTER creates a new account through doRegister, and any other value binds the ID
 * to the current account through bindIdCard. Both successful paths end in getUserInfo, which
 * caches the fetched profile and then either finishes the host activity or calls the optional
 * BindIdCardCallback. Errors are shown through setVerifyErrorTip and by giving a field the
 * red-edged background.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.DialogUtils;
import com.lanrenia.welfareh5sdk.utils.AutoLoginUtil;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.KeyBoardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

public class IDVerifyFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String FROM_TAG = "FORMTAG";
    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";
    /**
     * From-tag handed to RegisterFragment when the close button returns to it.
     */
    private static final String IDVERIFY = "IDVERIFY";
    /**
     * The fromTag value that selects the registration path and shows the close button instead of
     * the exit-login button.
     */
    private final String REGISTER = "REGISTER";

    private ImageView closeBtn;
    private LinearLayout exitLoginBtn;
    private EditText realName;
    private EditText idNum;
    private TextView verifyErrorTipTv;

    private String fromTag = "";
    private String account;
    private String password;

    /**
     * Becomes true the first time the ID field gains focus, and stays true. The format check on
     * focus loss runs only after that.
     */
    private boolean hasFocused = false;

    private Drawable edgeRedBg;
    private Drawable noEdgeBg;
    private BindIdCardCallback bindIdCardCallback;
    /**
     * Set in getLayoutName to record which layout variant was inflated.
     */
    private boolean isRed = false;

    /**
     * fromTag must not be null, because initView calls equals on it. The password travels in the
     * arguments Bundle so doRegister and the close button can use it.
     */
    public static IDVerifyFragment newInstance(String account, String password, String fromTag) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT, account);
        bundle.putString(PASSWORD, password);
        bundle.putString(FROM_TAG, fromTag);
        IDVerifyFragment idVerifyFragment = new IDVerifyFragment();
        idVerifyFragment.setArguments(bundle);
        return idVerifyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, fromTag stays "" and the screen takes the bind-ID path.
        if (getArguments() != null) {
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
            fromTag = getArguments().getString(FROM_TAG);
        }
    }

    /**
     * A null or empty message hides the tip with INVISIBLE rather than GONE. The tip keeps its
     * space, so the form does not shift when it appears.
     */
    private void setVerifyErrorTip(String msg) {
        if (TextUtils.isEmpty(msg)) {
            verifyErrorTipTv.setVisibility(View.INVISIBLE);
        } else {
            verifyErrorTipTv.setText(msg);
            verifyErrorTipTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getLayoutName() {
        // The switch is read from the cache each time the layout name is requested, and the choice
        // is kept in isRed.
        isRed = CacheHelper.getCache().getSwitchBean().isCertification_red_alert();
        if (isRed) {
            return "sdk7477_display_verify_id_red";
        } else {
            return "sdk7477_display_verify_id";
        }
    }

    @Override
    protected void initView() {
        realName = findViewById(RUtil.id("ed_verify_name"));
        idNum = findViewById(RUtil.id("ed_verify_id_num"));
        closeBtn = findViewById(RUtil.id("btn_close"));
        exitLoginBtn = findViewById(RUtil.id("btn_exit_login"));
        verifyErrorTipTv = findViewById(RUtil.id("ed_verify_id_error_tip"));
        // Both drawables are loaded once and shared by the name and ID fields. Backgrounds are
        // toggled by swapping these two instances.
        edgeRedBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_edge_red_5"));
        noEdgeBg = requireActivity().getResources().getDrawable(RUtil.drawable("sdk7477_round_grad_5"));

        // Registration offers a way back to RegisterFragment. Other flows offer only leaving the
        // login through switchAccount.
        if (fromTag.equals(REGISTER)) {
            closeBtn.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.GONE);
            exitLoginBtn.setVisibility(View.VISIBLE);
        }

        realName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    realName.setBackground(noEdgeBg);
                } else {
                    // The empty-name check runs only on focus loss. Gaining focus clears the red
                    // border but leaves any tip text in place.
                    if (TextUtils.isEmpty(realName.getText().toString().trim())){
                        setVerifyErrorTip("实名信息为空！");
                        realName.setBackground(edgeRedBg);
                    }
                }
            }
        });

        idNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the ID field resets the tip and both red borders, so an earlier
                    // name error is cleared here too.
                    setVerifyErrorTip("");
                    idNum.setBackground(noEdgeBg);
                    realName.setBackground(noEdgeBg);
                    hasFocused = true;
                } else {
                    if (hasFocused) {
                        // Rejects a length other than exactly 18, measured on the untrimmed text,
                        // or a value that fails IDVerifyUtil.judgeId after upper-casing.
                        if (TextUtils.isEmpty(idNum.getText().toString().trim()) || idNum.getText().toString().length() != 18 ||
                                !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                            setVerifyErrorTip("身份证号格式不正确");
                            idNum.setBackground(edgeRedBg);
                        }
                    }
                }
            }
        });

        idNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The live check starts only at 16 characters. Below that, any tip is cleared. At
                // 16 or 17 characters the length test fails and the error shows, and it clears
                // once an 18th character makes a value that judgeId accepts.
                if (getIdNum().length() >= 16) {
                    if (TextUtils.isEmpty(idNum.getText().toString().trim()) || idNum.getText().toString().length() != 18 ||
                            !IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                        setVerifyErrorTip("身份证号格式不正确");
                        idNum.setBackground(edgeRedBg);
                    } else {
                        setVerifyErrorTip("");
                        idNum.setBackground(noEdgeBg);
                    }
                } else {
                    setVerifyErrorTip("");
                    idNum.setBackground(noEdgeBg);
                }
            }
        });

        // The ID is validated before the name. If the ID is bad and the name is empty, only the
        // ID-format tip appears.
        findViewById(RUtil.id("btn_certification")).setOnClickListener(v -> {
            //身份证验证不通过，显示提示
            if (!TextUtils.isEmpty(idNum.getText().toString().trim()) && idNum.getText().toString().length() == 18 &&
                    IDVerifyUtil.judgeId(getIdNum().toUpperCase())) {
                if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                    setVerifyErrorTip("实名信息为空！");
                    realName.setBackground(edgeRedBg);
                    return;
                }
                if (fromTag.equals(REGISTER)) {
                    doRegister(account, password, getIdNum(), getRealName());
                } else {
                    bindIdCard(getIdNum(), getRealName());
                }
                // This return keeps a successful submit from falling through to the ID-format
                // error below.
                return;
            }
            setVerifyErrorTip("身份证号格式不正确");
            idNum.setBackground(edgeRedBg);
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to registration with the same account and password, tagged with
                // IDVERIFY.
                RegisterFragment registerFragment = RegisterFragment.newInstance(account, password, IDVERIFY);
                loadOtherFragment(RegisterFragment.class.getSimpleName(), registerFragment);
            }
        });

        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches account first and then closes the host activity, leaving the
                // verification screen entirely.
                WelfareH5SDK.getSDK().switchAccount(requireActivity());
                requireActivity().finish();
            }
        });

        // Tapping the background hides the soft keyboard for the tapped view.
        findViewByIdStr("id_verify_bg").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSystemKeyBoard(getActivity(), v);
            }
        });
    }

    @Override
    protected void initData() {
        // Only a BaseFragmentActivity host gets isInterceptDown set. Other hosts are left as they
        // are.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    /**
     * Returns the raw, untrimmed text, which is what both submit paths send to the server.
     */
    public String getIdNum() {
        return idNum.getText().toString();
    }

    public String getRealName() {
        return realName.getText().toString();
    }

    /**
     * On success, shows a toast and refreshes the profile through getUserInfo. On failure, shows
     * the server message under the form and marks the ID field red.
     */
    private void bindIdCard(String idCard, String realName) {
        LogUtils.d("bindIdCard() idCard: " + idCard + " realName: " + realName);
        WelfareController controller = new WelfareController();
        controller.bindIdCard(getContext(), idCard, realName, new WelfareController.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i("实名认证成功 " + object.toString());
                // showToast posts to the main looper instead of showing the toast directly.
                showToast(getContext(), "实名认证成功！");
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.e("实名认证失败 code " + code + " msg " + message);
                setVerifyErrorTip(message);
                idNum.setBackground(edgeRedBg);
            }
        });
    }

    /**
     * Uses the cached current activity as the context. On success it caches the profile, then
     * finishes the host activity if no callback is set, or else leaves the screen open and calls
     * the callback. On failure it only shows a toast, so the user stays on this screen.
     */
    private void getUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                CacheHelper.getCache().setmUserInfo(userInfo);
                if (bindIdCardCallback == null) {
                    requireActivity().finish();
                } else {
                    bindIdCardCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showToast(getContext(), "message:" + message);
            }
        });
    }

    private void doRegister(String account, String password, String idNum, String realName) {
        LogUtils.d("doRegister() : account = [" + account + "], password = [***], idCard = [" + idNum + "], realName = [" + realName + "]");
        // The loading dialog is dismissed in both onSuccess and onFailed.
        Dialog dialog = DialogUtils.createLoadingDialog(getContext());
        dialog.show();
        WelfareController controller = new WelfareController();
        controller.accountRegister(getContext(), account, password, idNum, realName, new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.i("注册成功！ " + result.toString());
                dialog.dismiss();
                // The token, uid and username go both to persistent storage and to the in-memory
                // cache. The login status is marked REGISTER.
                SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY, result.token);
                SPUtil.save(getContext(), Constant.SP_UID_KEY, result.uid);
                SPUtil.save(getContext(), Constant.SP_USERNAME_KEY, result.username);
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.REGISTER);

                AutoLoginUtil.saveAccountInfo(requireActivity(), account, password);
                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(result.token);
                loginBean.setUsername(result.username);
                // The game-facing uid prefers cp_uid. For example, an empty cp_uid with uid "42"
                // gives "42".
                loginBean.setUid(TextUtils.isEmpty(result.cp_uid) ? result.uid : result.cp_uid);
                CacheHelper.getCache().setCpLoginBean(loginBean);
                // The game is told about the login before the profile fetch, so loginSuccess fires
                // even if getUserInfo later fails.
                GameHelper.getGameHelper().loginSuccess(getActivity(), loginBean);
                getUserInfo();
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.i("注册失败 code " + code + " msg " + message);
                dialog.dismiss();
                // A failed registration is reported to the game as a login failure, and the server
                // message is shown on the form.
                GameHelper.getGameHelper().loginFailed(message);
                setVerifyErrorTip(message);
                // The qualified name is needed because the String parameter idNum shadows the
                // EditText field.
                IDVerifyFragment.this.idNum.setBackground(edgeRedBg);
            }
        });
    }

    /**
     * A null context skips the toast and only logs. Each call creates a Handler on the main
     * looper, and its handleMessage shows the toast whatever message code is sent.
     */
    private void showToast(Context context, String text) {
        if (context == null) {
            LogUtils.d("context 为空，此次toast不执行");
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * If this is never set, a successful verification finishes the host activity instead.
     */
    public void setBindIdCardCallback(BindIdCardCallback bindIdCardCallback) {
        this.bindIdCardCallback = bindIdCardCallback;
    }

    /**
     * Called once the refreshed profile is stored in the cache after a successful bind or
     * registration.
     */
    public interface BindIdCardCallback {
        void onSuccess();
    }
}
