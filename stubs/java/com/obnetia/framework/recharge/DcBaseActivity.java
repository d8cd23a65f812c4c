/*
 * Plain stand-in for the host framework that loads the channel plug-in: the base of its pay dialogs
 * (a Dialog, despite the name).
 */
package com.obnetia.framework.recharge;

import android.app.Dialog;
import android.content.Context;

public class DcBaseActivity extends Dialog {

    protected Context mContext;

    public DcBaseActivity(Context context) {
        super(context);
        mContext = context;
    }

    public DcBaseActivity(Context context, int style) {
        super(context, style);
        mContext = context;
    }
}
