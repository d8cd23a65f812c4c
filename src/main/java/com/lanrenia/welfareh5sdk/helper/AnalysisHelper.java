/*
 * Fans SDK lifecycle callbacks and account, role and payment events out to a set of analytics
 * observers, all held by one IAnalysisSubject inside a lazily created singleton. A YXKJ observer
 * is subscribed at construction. GDT is added in onApplicationCreate, and TT, KS and QiLin are
 * added in onLauncherCreate, each only when its ThirdSupportUtil check passes, so those two setup
 * calls must run before events are meant to reach those observers. Lifecycle callbacks are
 * forwarded on the caller's thread, while account, role, payment, logout and exit events are
 * logged and then handed to the CPS thread pool. A payment may first pass a server check that can
 * leave out single observers for that one report.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.analysis.AnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.GDTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.IAnalysisSubject;
import com.lanrenia.welfareh5sdk.helper.analysis.IBaseAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.KSAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.QiLinAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.TTAnalysisObserver;
import com.lanrenia.welfareh5sdk.helper.analysis.YXKJAnalysisObserver;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.utils.ChannelUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.threadTool.ThreadPoolProxyFactory;

import java.util.List;

public class AnalysisHelper {
    /**
     * Together with the double-checked lock in getInstance, volatile lets other threads see only a
     * fully built instance, and only one instance is ever created.
     */
    private static volatile AnalysisHelper INSTANCE;
    public final static String EVENT_LOGIN = "account_login";
    public final static String EVENT_LOGIN_PHONE = "phone_login";
    public final static String EVENT_REGISTER = "account_register";
    public final static String EVENT_GAMEROLE = "game_role_info";
    public final static String EVENT_LOGOUT = "logout";
    public final static String EVENT_EXIT = "exit";
    private final static String TAG = "AnalysisHelper";
    /**
     * Set once in the constructor and never reassigned; every forwarded call goes through it, and
     * reportPayDataWithoutChannel casts it back to AnalysisSubject to reach the observer list.
     */
    private final IAnalysisSubject analysisSubject;

    /**
     * Observer instances are cached on first use, so a repeated setup call passes the same object
     * to subscribeAnalysis again instead of a new one.
     */
    private GDTAnalysisObserver gdtAnalysisObserver;
    private QiLinAnalysisObserver qiLinAnalysisObserver;
    private KSAnalysisObserver ksAnalysisObserver;
    private TTAnalysisObserver ttAnalysisObserver;

    /**
     * The YXKJ observer is subscribed here with no channel check, unlike the four optional
     * observers.
     */
    private AnalysisHelper() {
        analysisSubject = new AnalysisSubject();
        analysisSubject.subscribeAnalysis(new YXKJAnalysisObserver());
    }

    public static AnalysisHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AnalysisHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnalysisHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The four support flags in CacheHelper are set from the channel strings first; then GDT is
     * subscribed if its report check passes, and the GDT key and action set id from SDKConfig are
     * handed to analysisSubject.onApplicationCreate.
     */
    public void onApplicationCreate(Application application) {
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ks))
            CacheHelper.getCache().setIfKSSupport(true);

        // TT support needs the extended channel ID to contain the jrtt marker and not contain
        // "api_"; an ID that contains both is left unsupported.
        if (getInstance().getChannelID(application).contains(ThirdSupportUtil.jrtt)
                && !getInstance().getChannelID(application).contains("api_"))
            CacheHelper.getCache().setIfTTSupport(true);

        // Either of the two GDT markers in the base channel is enough to turn GDT support on.
        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt)
                || ChannelUtil.getChannel(application).contains(ThirdSupportUtil.gdt_new))
            CacheHelper.getCache().setIfGDTSupport(true);

        if (ChannelUtil.getChannel(application).contains(ThirdSupportUtil.ql))
            CacheHelper.getCache().setIfQLSupport(true);

        // 判断是否上报广点通
        if (ThirdSupportUtil.ifGDTReport()) {
            if (gdtAnalysisObserver == null)
                gdtAnalysisObserver = new GDTAnalysisObserver();
            analysisSubject.subscribeAnalysis(gdtAnalysisObserver);
        } else {
            LogUtils.i("不初始化广点通，当前渠道-->" + ChannelUtil.getChannel(application));
        }
        // The params are built and delivered only after the GDT decision, so a GDT observer
        // subscribed just above is already in the subject when onApplicationCreate reaches it.
        AppInitParams params = new AppInitParams();
        params.setGDTAppKey(SDKConfig.getConfig().getGdtAppKey());
        params.setGDTUserActionSetID(SDKConfig.getConfig().getGdtUserActionSetId());
        analysisSubject.onApplicationCreate(application, params);
    }

    /**
     * Each optional observer is gated by its own ThirdSupportUtil check. The launcher call goes to
     * the subject only after all three decisions, so newly subscribed observers are included.
     */
    public void onLauncherCreate(Context context) {
        // 判断是否上报头条
        if (ThirdSupportUtil.ifTTReport()) {
            if (ttAnalysisObserver == null)
                ttAnalysisObserver = new TTAnalysisObserver();
            analysisSubject.subscribeAnalysis(ttAnalysisObserver);
        } else {
            LogUtils.i("不初始化头条，当前渠道-->" + ChannelUtil.getChannel(context));
        }

        // 判断是否上报快手
        if (ThirdSupportUtil.ifKSReport()) {
            if (ksAnalysisObserver == null)
                ksAnalysisObserver = new KSAnalysisObserver();
            analysisSubject.subscribeAnalysis(ksAnalysisObserver);
        } else {
            LogUtils.i("不初始化快手，当前渠道-->" + ChannelUtil.getChannel(context));
        }

        // 判断是否上报爱奇艺
        if (ThirdSupportUtil.ifQLReport()) {
            if (qiLinAnalysisObserver == null)
                qiLinAnalysisObserver = new QiLinAnalysisObserver();
            analysisSubject.subscribeAnalysis(qiLinAnalysisObserver);
        } else {
            LogUtils.i("不初始化爱奇艺，当前渠道-->" + ChannelUtil.getChannel(context));
        }
        analysisSubject.onLauncherCreate(context);
    }

    /**
     * This and the following callbacks run synchronously on the caller's thread, unlike the event
     * methods below that post to the thread pool.
     */
    public void onResume(Context context) {
        analysisSubject.onResume(context);
    }

    public void onPause(Context context) {
        analysisSubject.onPause(context);
    }

    public void onDestroy(Context context) {
        analysisSubject.onDestroy(context);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        analysisSubject.onActivityResult(context, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        analysisSubject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts from the base channel and appends "_" plus each SDK's own channel, in GDT, TT, KS
     * order, only when that SDK's reporting is on and its channel is non-empty. Example: base
     * "c1", GDT on with channel "v", TT off, KS on with channel "k" gives "c1_v_k"; with all three
     * off it stays "c1".
     */
    public String getChannelID(Context context) {
        String channelId = ChannelUtil.getChannel(context);
        if (ThirdSupportUtil.ifGDTReport() && !TextUtils.isEmpty(ChannelReaderUtil.getChannel(context))) {
            channelId = channelId + "_" + ChannelReaderUtil.getChannel(context);
        }
        if (ThirdSupportUtil.ifTTReport() && !TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            channelId = channelId + "_" + HumeSDK.getChannel(context);
        }
        if (ThirdSupportUtil.ifKSReport() && !TextUtils.isEmpty(TurboHelper.getChannel(context))) {
            channelId = channelId + "_" + TurboHelper.getChannel(context);
        }
        LogUtils.i("channelID:" + channelId);
        return channelId;
    }

    /**
     * Logs on the caller's thread, then posts the dispatch to the CPS pool so the caller does not
     * wait on observers; phone login, register, role change, logout and exit follow the same
     * pattern.
     */
    public void onAccountLogin(final Context context, final String uid, final String uname) {
        LogUtils.i("onAccountLogin-->uid--" + uid);
        LogUtils.i("onAccountLogin-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onAccountLogin(context, uid, uname);
            }
        });
    }

    public void onLoginByPhone(final Context context, final String uid, final String uname) {
        LogUtils.i("onLoginByPhone-->uid--" + uid);
        LogUtils.i("onLoginByPhone-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onLoginByPhone(context, uid, uname);
            }
        });
    }

    public void onRegister(final Context context, final String uid, final String uname) {
        LogUtils.i("onRegister-->uid--" + uid);
        LogUtils.i("onRegister-->uname--" + uname);
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onRegister(context, uid, uname);
            }
        });
    }

    /**
     * When the app info asks for a pay check, the server is asked whether to report this amount. A
     * report value of "0" sends the payment through the per-observer filter, while any other value
     * or a failed request uses the normal path; without the check the normal path runs at once.
     */
    public void onPaymentSuccess(final Context context, final String uid, final String uname,
                                 final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean onlyThird) {
        if (CacheHelper.getCache().getAppInfo().ifPayCheck()) {
            // The amount is sent in its string form, so an amount of 30 is sent as "30", together
            // with the event type "pay".
            WelfateApi.api.getReportCheck(context, "pay", "" + orderInfo.getAmount(), new WelfareController.ResultCallback<ReportJudgeBean>() {
                @Override
                public void onSuccess(ReportJudgeBean result) {
                    // Only the exact string "0" selects the filtered path; result.report must be
                    // non-null for this comparison.
                    if (result.report.equals("0")) {
                        reportPayDataWithoutChannel(context, uid, uname, orderInfo, gameRoleInfo, onlyThird, result);
                    } else
                        reportPayData(context,uid,uname,orderInfo,gameRoleInfo,onlyThird);
                }

                @Override
                public void onFailed(int code, String msg) {
                    reportPayData(context,uid,uname,orderInfo,gameRoleInfo,onlyThird);

                }
            });
        }else
            reportPayData(context,uid,uname,orderInfo,gameRoleInfo,onlyThird);
    }

    /**
     * Normal path: orderInfo and gameRoleInfo must be non-null for the toString logging, and the
     * payment then goes to the subject on the CPS pool.
     */
    public void reportPayData(final Context context, final String uid, final String uname,
                              final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean onlyThird){
        LogUtils.i("onPaymentSuccess-->uid--" + uid);
        LogUtils.i("onPaymentSuccess-->uname--" + uname);
        LogUtils.i("onPaymentSuccess-->orderInfo--" + orderInfo.toString());
        LogUtils.i("onPaymentSuccess-->gameRoleInfo--" + gameRoleInfo.toString());
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onPaymentSuccess(context, uid, uname, orderInfo, gameRoleInfo, onlyThird);
            }
        });
    }
    /**
     * Filtered path: it skips the subject's own onPaymentSuccess and calls each observer directly,
     * so the server's per-channel flags in ifReportBean decide which observers receive this one
     * payment.
     */
    public void reportPayDataWithoutChannel(final Context context, final String uid, final String uname,
                              final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo, final boolean onlyThird,final ReportJudgeBean ifReportBean) {
        LogUtils.i("onPaymentSuccess WithoutChannel-->uid--" + uid);
        LogUtils.i("onPaymentSuccess WithoutChannel-->uname--" + uname);
        LogUtils.i("onPaymentSuccess WithoutChannel-->orderInfo--" + orderInfo.toString());
        LogUtils.i("onPaymentSuccess WithoutChannel-->gameRoleInfo--" + gameRoleInfo.toString());

        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Each subscribed observer is tested against the server check; an observer whose
                // channel the check turns off is only logged, every other one gets the payment.
                // The cast assumes analysisSubject is an AnalysisSubject. The constructor
                // guarantees that, and no other assignment exists.
                List<IBaseAnalysisObserver> list = ((AnalysisSubject) analysisSubject).getList();
                for (IBaseAnalysisObserver observer : list) {
                    // The type checks run in TT, GDT, KS, QiLin order. An observer of none of
                    // these four types always reaches the final else and gets the payment.
                    if (!ifReportBean.ifTTReport() && observer instanceof TTAnalysisObserver) {
                        LogUtils.i("不上报头条");
                    }else if(!ifReportBean.ifGDTReport()&& observer instanceof GDTAnalysisObserver){
                        LogUtils.i("不上报广点通");
                    }else if(!ifReportBean.ifKSReport()&& observer instanceof KSAnalysisObserver){
                        LogUtils.i("不上报快手");
                    }else if(!ifReportBean.ifQLReport()&& observer instanceof QiLinAnalysisObserver){
                        LogUtils.i("不上报爱奇艺");
                    }else
                        observer.onPaymentSuccess(context, uid, uname, orderInfo, gameRoleInfo, onlyThird);
                }
            }
        });
    }

    public void onPlayerInfoChange(final Context context,final String uid,final String uname, final String sid, final String roleID,
                                   final String roleName, final int level, final String balance,
                                   final int vip, final GameRoleInfo gameRoleInfo) {
        // Only gameRoleInfo is logged; the separate role fields are passed through unchanged.
        LogUtils.i("onPlayerInfoChange-->gameRoleInfo--" + gameRoleInfo.toString());
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onPlayerInfoChange(context,uid,uname,sid, roleID, roleName, level,
                        balance, vip, gameRoleInfo);
            }
        });
    }

    /**
     * No Context is passed, so observers receive only the user identity on logout.
     */
    public void onLogout( final String uid, final String uname) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onLogout( uid, uname);
            }
        });
    }

    public void onExitApp(final Context context, final String uid, final String uname) {
        ThreadPoolProxyFactory.getCPSThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                analysisSubject.onExitApp(context, uid, uname);
            }
        });
    }

}
