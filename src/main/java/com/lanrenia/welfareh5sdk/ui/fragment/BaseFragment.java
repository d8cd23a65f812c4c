/*
 * Base for SDK fragments: onCreateView inflates the layout named by getLayoutName through RUtil,
 * then calls initData and initView in that order, so subclasses can look up views by resource name
 * in initView. Each instance creates its own WelfareController in the constructor, and showToast
 * posts to the main thread so that it can be called from network callbacks.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public abstract class BaseFragment extends Fragment {
    protected View mContentView;
    protected WelfareController controller;
    private Handler mHandler;

    public BaseFragment() {
        controller = new WelfareController();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both lookup helpers search mContentView, so they only work once onCreateView has set it.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    protected <T extends View> T findViewByIdStr(String idStr) {
        int id = RUtil.id(idStr);
        return getContentView().findViewById(id);
    }

    protected View getContentView() {
        return mContentView;
    }

    protected int getViewId(String id) {
        return RUtil.id(id);
    }

    protected abstract String getLayoutName();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(RUtil.layout(getLayoutName()), container, false);
        initData();
        initView();
        return mContentView;
    }

    protected void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the cached current activity as the toast context, not this fragment's own
                // context.
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        // The handler is created lazily on the first post and bound to the main looper, so posts
        // from any thread run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }
    /**
     * Subclasses override this to change the result; the base version returns true.
     */
    public boolean onActivityBackPressed(){
        return true;
    }

    /**
     * Casts the host to SDKActivity, so a different host activity throws ClassCastException here.
     */
    public void loadOtherFragment(String tagName,BaseFragment fragment){
        ((SDKActivity)getActivity()).loadFragment(tagName,fragment);
    }
}
