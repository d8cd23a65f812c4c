/*
 * Shows a welcome-back screen and, after three seconds, logs in with stored credentials unless the
 * user taps "switch account" first. A main-thread handler triggers autoLogin. autoLogin returns
 * early if a login already happened, if the user is switching accounts, or if another auto-login
 * is in flight, which the static isRunningLogin tracks. On success it saves the token, uid and
 * username to preferences and CacheHelper, marks the status LOGIN, hands a LoginBean to the game,
 * and fetches user info to decide between ID verification and closing. On failure it clears the
 * auto-login flag and opens the normal login flow.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 自动登录页面
 */
public class AutoLoginFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Static, so it spans fragment instances: a second screen created while a request is in flight
     * closes instead of sending another.
     */
    public static  boolean isRunningLogin = false;

    private Button switchBtn;
    private TextView switchTv;
    /**
     * Set by the switch button; both login callbacks check it so that a reply arriving after the
     * switch is dropped.
     */
    private boolean isSwitchingAccount=false;

    public static BaseFragment createFragment() {
        return new AutoLoginFragment();
    }

    @Override
    protected String getLayoutName() {
        return "login_auto_frag";
    }

    /**
     * Message 1 is the delayed auto-login trigger; it runs on the main looper, holding a lock on
     * the handler's anonymous class.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what ==1){
                synchronized (this.getClass()){
                    autoLogin();
                }
            }
        }
    };

    @Override
    protected void initData() {
        // Flags isInterceptDown on the host when it is a BaseFragmentActivity; BaseFragment runs
        // this before initView.
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;
        }
    }

    @Override
    protected void initView() {
        switchBtn = findViewByIdStr("btn_switch_account");
        switchTv = findViewByIdStr("tv_switch_account");
        switchBtn.setOnClickListener(this);
        // The stored username is embedded as HTML and shown in orange inside the welcome text;
        // without one, the layout's default text stays.
        if (!TextUtils.isEmpty(SPUtil.get(getContext(), Constant.SP_USERNAME_KEY))){
            String nick = "欢迎回来，<font color=\"#FF7D1F\">" + SPUtil.get(getContext(), Constant.SP_USERNAME_KEY)+"</font>，登录中...";
            switchTv.setText(Html.fromHtml(nick));
        }
        // The delay leaves the user time to press "switch account" before the request goes out.
        mHandler.sendEmptyMessageDelayed(1,3000);
    }

    // 界面销毁时取消还未开始的自动登录
    @Override
    public void onDestroy() {
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tap only counts when Util.isFastDoubleClick returns true; it then drops the pending
        // trigger, opens the normal login flow and closes this screen.
        if (v.getId() == getViewId("btn_switch_account") && Util.isFastDoubleClick()){
            isSwitchingAccount=true;
            mHandler.removeMessages(1);
            WelfateApi.getApi().login(CacheHelper.getCache().getCurrentActivity(),true);
            getActivity().finish();
        }
    }

    /**
     * Called only after a successful auto-login; with the login anti-addiction switch on, an empty
     * id_card loads IDVerifyFragment, and otherwise the activity finishes.
     */
    private void getUserInfo() {
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onFailed(int code, String msg) {
                showToast("message:"+msg);
            }

            @Override
            public void onSuccess(UserInfo result) {
                CacheHelper.getCache().setmUserInfo(result);
                if (CacheHelper.getCache().getSwitchBean().isLogin_fcm()){
                    // 判断是否需要实名
                    if (result.id_card == null || result.id_card.equals("") || result.id_card.length()<1){
                        loadOtherFragment(IDVerifyFragment.class.getSimpleName(),new IDVerifyFragment());
                    }else {
                        requireActivity().finish();
                    }
                }else {
                    // 防沉迷关闭直接关闭界面
                    requireActivity().finish();
                }
            }
        });
    }

    public void autoLogin() {
        // Any status other than NONE means a login already happened, so the screen just closes.
        if (CacheHelper.getCache().getLoginStatus() != CacheHelper.LoginStatus.NONE) {
            getActivity().finish();
            return;
        }
        if (isSwitchingAccount){
            return;
        }
        if (isRunningLogin) {
            getActivity().finish();
            return;
        }
        isRunningLogin = true;
        // Every callback branch resets isRunningLogin, so a later screen can try again.
        controller.autoLogin(getContext(), new WelfareController.ResultCallback<LoginResult>() {
            @Override
            public void onFailed(int code, String message) {
                //更新自动登录标志为false
                SPUtil.save(getContext(), Constant.IS_AUTO_LOGIN,false);
                //验证成功前点击重新登录
                if (isSwitchingAccount){
                    isRunningLogin = false;
                    return;
                }
                // On a failed auto-login, shows the server message, falls back to the full login
                // screen and closes this one.
                showToast(message);
                WelfateApi.getApi().login(CacheHelper.getCache().getCurrentActivity(), true);
                isRunningLogin = false;
                getActivity().finish();
            }

            @Override
            public void onSuccess(LoginResult result) {
                if (isSwitchingAccount){
                    isRunningLogin = false;
                    SPUtil.save(getContext(), Constant.IS_AUTO_LOGIN,false);
                    return;
                }
                //缓存数据
                SPUtil.save(getContext(), Constant.SP_TOKAEN_KEY,result.token);
                SPUtil.save(getContext(), Constant.SP_UID_KEY,result.uid);
                SPUtil.save(getContext(), Constant.SP_USERNAME_KEY,result.username);

                // The memory cache mirrors the saved preferences, so the rest of the SDK sees the
                // session before user info arrives.
                CacheHelper.getCache().setToken(result.token);
                CacheHelper.getCache().setUid(result.uid);
                CacheHelper.getCache().setUserName(result.username);
                CacheHelper.getCache().setLoginStatus(CacheHelper.LoginStatus.LOGIN);
                getUserInfo();
                LoginBean loginBean = new LoginBean();
                loginBean.setAuth(result.token);
                loginBean.setUsername(result.username);
                // The game gets cp_uid when it is present, otherwise the SDK uid; for example, an
                // empty cp_uid with uid "42" gives "42".
                loginBean.setUid(TextUtils.isEmpty(result.cp_uid)?result.uid:result.cp_uid);
                CacheHelper.getCache().setCpLoginBean(loginBean);
                // The game is notified right away, while the getUserInfo request started above is
                // still pending.
                GameHelper.getGameHelper().loginSuccess(CacheHelper.getCache().getCurrentActivity(),loginBean);
                isRunningLogin = false;
            }
        });
    }
}
