/*
 * Fans each analytics callback out to every registered observer, so callers make one call and each
 * reporting backend receives it. Observers are kept in one ArrayList in subscription order.
 * subscribeAnalysis adds them, skipping null and duplicates, and unsubscribeAnalysis removes them.
 * Every dispatch method is a plain loop that forwards its arguments unchanged, so an exception
 * thrown by one observer stops delivery to the observers after it.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisSubject implements IAnalysisSubject {

    /**
     * Returns the live backing list, not a copy, so adding to or removing from it changes who
     * receives events and bypasses the null and duplicate checks in subscribeAnalysis.
     */
    public List<IBaseAnalysisObserver> getList() {
        return list;
    }

    /**
     * Not synchronized; an observer that subscribes or unsubscribes while a dispatch loop is
     * running makes the for-each iterator throw ConcurrentModificationException.
     */
    private final List<IBaseAnalysisObserver> list = new ArrayList<>();


    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        // Observers are called in the order they subscribed.
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onAccountLogin(context, userId, userName);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void onApplicationCreate(Application application, AppInitParams params) {
        // Delivered only to observers already subscribed, so an observer added after application
        // creation never receives this call.
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onApplicationCreate(application, params);
        }
    }

    @Override
    public void onCreate(Context context) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onCreate(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onDestroy(context);
        }
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onExitApp(context, userId, userName);
        }
    }

    @Override
    public void onFragmentPause(Context context, String fragmentTag) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onFragmentPause(context, fragmentTag);
        }
    }

    @Override
    public void onFragmentResume(Context context, String fragmentTag) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onFragmentResume(context, fragmentTag);
        }
    }

    @Override
    public void onLauncherCreate(Context context) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onLauncherCreate(context);
        }
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onLoginByPhone(context, userId, userName);
        }
    }

    @Override
    public void onLogout(String userId, String userName) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onLogout(userId, userName);
        }
    }

    @Override
    public void onPause(Context context) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onPause(context);
        }
    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo, boolean onlyThird) {
        // onlyThird is passed through untouched; the subject itself never reads it.
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onPaymentSuccess(context, userId, userName, orderInfo,gameRoleInfo, onlyThird);
        }
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverID, String gameRoleID, String gameRoleName, int level, String balance, int vipLevel, GameRoleInfo gameRoleInfo) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onPlayerInfoChange(context, userId, userName, serverID, gameRoleID, gameRoleName, level, balance, vipLevel,gameRoleInfo);
        }
    }

    @Override
    public void onRegister(Context context, String userId, String userName) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onRegister(context, userId, userName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            // The same permissions and grantResults arrays go to every observer, so one that
            // modifies them changes what later observers see.
            iBaseAnalysisObserver.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume(Context context) {
        for (IBaseAnalysisObserver iBaseAnalysisObserver : list) {
            iBaseAnalysisObserver.onResume(context);
        }
    }

    @Override
    public void subscribeAnalysis(IBaseAnalysisObserver iBaseAnalysisObserver) {
        // A null observer is logged at debug level and ignored rather than stored, where it would
        // make every later dispatch throw NullPointerException.
        if (iBaseAnalysisObserver == null) {
            LogUtils.d("分析观察者不能为空");
            return;
        }

        // contains compares with equals, so an observer already present is not added twice and
        // receives each event once.
        if (!list.contains(iBaseAnalysisObserver))
            list.add(iBaseAnalysisObserver);
    }

    @Override
    public void unsubscribeAnalysis(@NonNull IBaseAnalysisObserver iBaseAnalysisObserver) {
        // Removes the first equal entry; an observer that was never subscribed leaves the list
        // unchanged.
        list.remove(iBaseAnalysisObserver);
    }
}
