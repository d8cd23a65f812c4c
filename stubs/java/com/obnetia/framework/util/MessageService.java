/*
 * Plain stand-in for the host framework that loads the channel plug-in: the host's message service,
 * connected after a verified login. The host's message protocol is not known here, so the stand-in
 * only notes the connection for the logged-in user.
 */
package com.obnetia.framework.util;

import android.app.Activity;

import com.obnetia.framework.PrileLorConfig;

public class MessageService {

    public static void getConnet(Activity activity) {
        DcLogUtil.d("MessageService", "connect for user " + PrileLorConfig.sUid);
    }
}
