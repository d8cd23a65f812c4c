/*
 * Shows a newly registered account and password, then tries to keep a record of them before the
 * player enters the game. The two values arrive through the arguments bundle and are put into the
 * text views. initData asks for storage permission, and every result of that request leads to
 * saveUserPicture, which stores a bitmap of the fragment's content view. Only when that image is
 * saved does a one-second timer start counting down and then finish the host activity. The button
 * finishes the activity at once, and onDestroy stops the timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.PermissionUtil;
import com.lanrenia.welfareh5sdk.utils.RemeberAccountUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.permission.PermissionCallback;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView accountTv;
    private TextView passwordTv;
    private Button entryGameBtn;
    private final String TAG = "RegisterSuccessFragment";

    private static final String ACCOUNT = "ACCOUNT";
    private static final String PASSWORD = "PASSWORD";

    private String account;
    private String password;

    /**
     * Packing both values into the arguments bundle lets onCreate read them back, because Android
     * keeps fragment arguments when it recreates the fragment.
     */
    public static RegisterSuccessFragment newInstance(String account,String password){
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT,account);
        bundle.putString(PASSWORD,password);
        RegisterSuccessFragment registerSuccessFragment = new RegisterSuccessFragment();
        registerSuccessFragment.setArguments(bundle);
        return registerSuccessFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, both fields stay null, and initView then shows empty text.
        if(getArguments() != null){
            account = getArguments().getString(ACCOUNT);
            password = getArguments().getString(PASSWORD);
        }
    }

    /**
     * The picture is saved whether permission is granted, rejected or needs a rationale. Only the
     * granted branch also stores the account and password through RemeberAccountUtil.
     */
    private void requestPermission(final Context context) {
        PermissionUtil.request(
                context,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                "存储权限使用说明",
                "用于储存帐号信息，保存活动进度等功能",
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        Log.d(TAG, "图片存储权限请求成功！");
                        saveUserPicture();
                        RemeberAccountUtil.saveAccount(context, account,password);
                    }
                    @Override
                    public void onPermissonReject(String[] permissionIds) {
                        Log.d(TAG, "权限请求失败:" + permissionIds.toString());
                        saveUserPicture();
                    }
                    @Override
                    public void shouldShowRational(String[] permissionIds, boolean isCancel) {
                        saveUserPicture();
                    }
                }
        );
    }

    Timer timer = new Timer();
    /**
     * Shared with timerTask and decremented only on the UI thread. It is both the seconds shown on
     * the button and the stop condition.
     */
    private int countdown = 5;

    /**
     * Each tick posts the button update through runOnUiThread. The ticks come at 0, 1, 2, 3 and 4
     * seconds and show 5s, 4s, 3s, 2s and 1s. After the last one countdown reaches 0, so the timer
     * is cancelled and the activity finishes.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entryGameBtn.setText("进入游戏(" + countdown + "s)");
                    countdown--;
                    if (countdown == 0) {
                        timer.cancel();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    };

    /**
     * The countdown starts only when saveImage2AppPictures reports success. On failure the user is
     * told to write the account down. Any exception, including one from scheduling the timer, is
     * only logged.
     */
    private void saveUserPicture() {
        try {
            if (StorageUtil.saveImage2AppPictures(getContext(), ScreenShotUtil.getViewBitmap(getContentView()))) {
                showToast("图片保存成功!");
                timer.schedule(timerTask, 0, 1000);
            }else{
                showToast("权限获取失败，图片无法保存，请手动记录账号后进入游戏");
            }
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected String getLayoutName() {
        return "register_success_frag";
    }

    @Override
    protected void initData() {
        requestPermission(getContext());
    }

    @Override
    protected void initView() {
        accountTv   = findViewByIdStr("tv_account");
        passwordTv  = findViewByIdStr("tv_password");
        entryGameBtn = findViewByIdStr("btn_entry_game");

        accountTv.setText(account);
        passwordTv.setText(password);

        entryGameBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further ticks from touching the button or the activity after the
        // fragment is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The button's id is looked up by its resource name, matching how initView finds the view.
        if(v.getId() == getViewId("btn_entry_game")){
            getActivity().finish();
        }
    }

}
