/*
 * Lets the user set a coin password by entering it twice. Each field has an eye icon that switches
 * between masked and plain text. On submit the two entries are checked for length and equality
 * before controller.setCoinPwd is called. On success the user info is refreshed and the screen is
 * popped with onBackPressed, and the close icon pops it the same way.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class SetCoinPwdFragment extends BaseFragment implements View.OnClickListener {
    private EditText etPwd, etRePwd;
    private ImageView ivEye, ivReEye,ivClose;
    private Button btn;
    /**
     * Both flags start false, so the setSee and setReSee calls in initView begin with masked
     * fields and the open-eye icon.
     */
    private boolean isSee = false;
    private boolean isReSee = false;

    public static BaseFragment createFragment() {
        return new SetCoinPwdFragment();
    }

    /**
     * The icon shows the action a tap will take: closed eye while the text is visible, open eye
     * while it is masked.
     */
    private void setReSee() {
        if (isReSee) {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivReEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    private void setSee() {
        if (isSee) {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_close"));
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(RUtil.drawable("sdk7477_eye_open"));
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_pay_set_coin_pwd";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        etPwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_et");
        ivEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_eye_iv");
        etRePwd = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_et");
        ivReEye = findViewByIdStr("sdk7477_pay_set_coin_pwd_re_eye_iv");
        ivClose = findViewByIdStr("sdk7477_pay_set_coin_pwd_close_iv");
        btn = findViewByIdStr("sdk7477_pay_set_coin_pwd_btn");

        ivEye.setOnClickListener(this);
        ivReEye.setOnClickListener(this);
        btn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // These must run after the views are bound, because they dereference the eye icons and the
        // edit texts.
        setSee();
        setReSee();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by comparing their ids with the ids of the bound fields.
        if (v.getId() == ivEye.getId()) {
            isSee = !isSee;
            setSee();
        } else if (v.getId() == ivReEye.getId()) {
            isReSee = !isReSee;
            setReSee();
        } else if (v.getId() == btn.getId()) {
            // This is a minimum-length check. "12345" is rejected, while "1234567" passes on to
            // the equality check.
            if (etPwd.getText().toString().length() < 6 || etRePwd.getText().toString().length() < 6) {
                showToast("密码需为6位");
                return;
            }
            if (!etPwd.getText().toString().equals(etRePwd.getText().toString())) {
                showToast("两次密码不一致");
                return;
            }

            // The password from the first field is sent. Both fields are already known to be
            // equal, so either would give the same value.
            controller.setCoinPwd(requireActivity(), etPwd.getText().toString(), new WelfareController.ResultCallback<Object>() {
                @Override
                public void onFailed(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(Object data) {
                    // The user info is refreshed before leaving the screen, so other screens can
                    // pick up the newly set coin password.
                    WelfateApi.getApi().updateUserInfo();
                    showToast("设置成功");
                    requireActivity().onBackPressed();
                }
            });

        }else if(v.getId() == ivClose.getId()){
            requireActivity().onBackPressed();
        }
    }
}
