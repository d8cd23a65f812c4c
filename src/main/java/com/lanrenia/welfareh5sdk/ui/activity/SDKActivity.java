/*
 * Hosts SDK pages in a single container. onCreate reads the intent extras and builds the first
 * fragment from its tag string; later pages are stacked on top by loadFragment. A back press,
 * including an outside tap routed here by the base class, is dropped when cancelable is false.
 * Otherwise it is first offered to the top BaseFragment, which can veto it, and then it pops the
 * back stack or closes the activity once the stack is empty.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PhoneLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RedPacketFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.ViewUtils;

/**
 * SDK 页面容器：extra fragment_tag 决定首个页面，cancelable 决定能否用返回键或外部点击关闭，
 * is_fullscreen 决定是否全屏；页面间跳转通过 loadFragment 入栈，返回键先交给当前页面的 onActivityBackPressed
 */
public class SDKActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When these extras are absent, the page can be closed and is not fullscreen.
        cancelable = getIntent().getBooleanExtra("cancelable", true);
        if (getIntent().getBooleanExtra("is_fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewUtils.hideBottomUIMenu(this, getWindow());
        }
        setContentView(RUtil.layout("sdk7477_activity_sdk"));
        // After recreation the fragment manager restores the existing fragments, so adding the
        // first one again would duplicate it.
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("fragment_tag");
            BaseFragment fragment = createFragment(tag);
            // A missing or unknown fragment_tag matches no branch in createFragment, so the
            // activity closes at once.
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, tag)
                    .commit();
        }
    }

    /**
     * Tags are compared with simple class names, and a null tag fails every equals check and
     * returns null. The order_info and role_info extras are read only for the order page.
     */
    private BaseFragment createFragment(String tag) {
        if (CreateOrderFragment.class.getSimpleName().equals(tag)) {
            return CreateOrderFragment.createFragment(getIntent().getStringExtra("order_info"),
                    getIntent().getStringExtra("role_info"));
        } else if (WebFragment.class.getSimpleName().equals(tag)) {
            return new WebFragment();
        } else if (RedPacketFragment.class.getSimpleName().equals(tag)) {
            return RedPacketFragment.createFragment();
        } else if (PolicyFragment.class.getSimpleName().equals(tag)) {
            return PolicyFragment.createFragment();
        } else if (AutoLoginFragment.class.getSimpleName().equals(tag)) {
            return AutoLoginFragment.createFragment();
        } else if (LoginFragment.class.getSimpleName().equals(tag)) {
            return LoginFragment.createFragment();
        } else if (RegisterFragment.class.getSimpleName().equals(tag)) {
            return RegisterFragment.createFragment();
        } else if (PhoneLoginFragment.class.getSimpleName().equals(tag)) {
            return new PhoneLoginFragment();
        }
        return null;
    }

    private int getContainerId() {
        return RUtil.id("sdk7477_fragment_container");
    }

    /**
     * 打开新页面：隐藏当前页面（保留其状态）并入栈，返回时回到当前页面
     */
    public void loadFragment(String tagName, BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // findFragmentById returns the fragment added to the container most recently, which is the
        // visible page.
        Fragment current = getSupportFragmentManager().findFragmentById(getContainerId());
        if (current != null) {
            // Hiding instead of replacing keeps the previous page's view and state. Popping the
            // back stack undoes both the add and the hide.
            transaction.hide(current);
        }
        // commitAllowingStateLoss does not throw when called after the state was saved, but such a
        // transaction can be lost on recreation.
        transaction.add(getContainerId(), fragment, tagName)
                .addToBackStack(tagName)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (!cancelable) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(getContainerId());
        // A BaseFragment that returns false has handled the back press itself. Any other fragment
        // falls through to the default pop or finish.
        if (current instanceof BaseFragment && !((BaseFragment) current).onActivityBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
