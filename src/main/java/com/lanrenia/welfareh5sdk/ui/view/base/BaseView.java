/*
 * Base for native pages. The constructor inflates the layout named by getLayoutName, fills in the
 * title, wires the back button to a listener that is set later, and then calls initView. Because
 * this runs inside the superclass constructor, subclass fields set by their own constructors or
 * field initializers are still unset during initView.
 */
package com.lanrenia.welfareh5sdk.ui.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * 嵌入中心弹窗的原生页面：按名称加载布局，标题栏显示 getTitleName()，返回按钮回调 OnBackClickListener；
 * 构造时调用 initView
 */
public abstract class BaseView {

    protected Context context;
    private final View rootView;
    private OnBackClickListener backClickListener;

    public BaseView(Context context) {
        this.context = context;
        // The layout must contain sdk7477_base_view_title and sdk7477_base_view_back; otherwise
        // the lines below throw a NullPointerException.
        rootView = LayoutInflater.from(context).inflate(RUtil.layout(getLayoutName()), null);
        TextView titleTv = (TextView) findViewByIdStr("sdk7477_base_view_title");
        titleTv.setText(getTitleName());
        // The listener is read at click time, so it can be set after construction. Until it is
        // set, back taps do nothing.
        findViewByIdStr("sdk7477_base_view_back").setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onClick(v);
            }
        });
        initView();
    }

    protected abstract String getLayoutName();

    protected abstract String getTitleName();

    protected abstract void initView();

    protected View findViewByIdStr(String idName) {
        return rootView.findViewById(RUtil.id(idName));
    }

    public View getView() {
        return rootView;
    }

    public void setBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public interface OnBackClickListener {
        void onClick(View view);
    }
}
