/*
 * Wraps each server call in a method that builds a map of string parameters, sends it through
 * HttpController with a callback, and passes the raw response text to parseData along with a Gson
 * type for the payload. parseData unwraps the code/msg envelope and reports to a ResultCallback,
 * or to a ResultWithOtherParamsCallback, which also receives the envelope. Most login and register
 * calls share an online_time rule built from GameHelper's day check and the stored ONLINE_TIME
 * value. Many calls read the token, uid, app info or role info from the CacheHelper singleton, so
 * those must be cached first. Results arrive only through callbacks, since every method returns
 * void.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so instances share nothing. Each call builds its own parameter map, and the
 * only shared state is what CacheHelper, SDKConfig and SPUtil hold.
 */
public class WelfareController {

    /**
     * Every response goes through here. The outer envelope is read as BaseData first, and only
     * code 1 counts as success. Any other code is passed to onFailed with the server's code and
     * msg. An empty or unparsable body leaves baseData null or makes Gson throw, and the outer
     * catch turns either case into onFailed(-1, message).
     */
    private void parseData(String result, Type type, final ResultCallback resultCallback) {
        try {
            // A new Gson is built on every response, so parsing keeps no state between calls.
            Gson gson = new Gson();
            BaseData baseData = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());
            if (baseData.code != 1) {
                LogUtils.e(Constant.HTTP_RESULT_ERR, "result:" + result + ", e:" + baseData.msg);
                resultCallback.onFailed(baseData.code, baseData.msg);

            } else {
                // The presence of a payload is decided by a substring test on the raw text, not by
                // looking up a parsed key. Any occurrence of the quoted word data anywhere in the
                // body, even inside msg, selects this branch.
                if(result.contains("\"data\"")) {
                    // A callback that wants the envelope as well as the payload gets the
                    // two-argument onSuccess, but only on this branch. When the body has no data
                    // text, it gets the one-argument onSuccess(baseData) like any other callback.
                    if(resultCallback instanceof ResultWithOtherParamsCallback) {
                        // If the substring matched but there is no top-level data key,
                        // JSONObject.get throws here. On this branch nothing catches it locally,
                        // so the outer catch reports onFailed(-1, message) instead of success.
                        Object data = new JSONObject(result).get("data");
                        Object payload = gson.fromJson(data.toString(), type);
                        ((ResultWithOtherParamsCallback)resultCallback).onSuccess(baseData, payload);

                    } else {
                        // Unlike the two-argument branch, any failure to extract or convert the
                        // payload is swallowed here and reported as onSuccess(null). For example,
                        // a data value that is a JSON object while the type asks for String ends
                        // in a null success, not a failure.
                        try {
                            Object data = new JSONObject(result).get("data");
                            // A JSON null in data becomes JSONObject.NULL, whose text is null, and
                            // Gson turns that into a null payload.
                            Object payload = gson.fromJson(data.toString(), type);
                            resultCallback.onSuccess(payload);

                        } catch (Exception ignored) {
                            resultCallback.onSuccess(null);
                        }
                    }
                } else {
                    // Without a payload, the envelope itself is delivered, whatever type was
                    // requested. A caller typed for a List or a bean can therefore receive a
                    // BaseData object here.
                    resultCallback.onSuccess(baseData);
                }
            }
        } catch (Exception e) {
            LogUtils.e(Constant.HTTP_RESULT_ERR, "data:" + result + ", e:" + e.getMessage());
            resultCallback.onFailed(-1, e.getMessage());
        }
    }

    /**
     * Logs in with a phone number and SMS code, and parses the payload as LoginResult. The caller
     * normally gets the code from sendSMS first.
     */
    public void phoneLogin(Context context, String phoneNumber, String msgCode, final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("phone", phoneNumber);
        commonParameter.put("code", msgCode);
        // On the first login of a new day, online_time is reset to 0. Otherwise the accumulated
        // seconds stored under ONLINE_TIME are sent, with 0 as the fallback. For example, a stored
        // 3600 is sent as the string 3600.
        if (GameHelper.getGameHelper().isNextDay(context))
            commonParameter.put("online_time", "0");
        else commonParameter.put("online_time", SPUtil.get(context, Constant.ONLINE_TIME, 0) + "");

        // The cast to String in onResult happens before parseData, so a non-String result would
        // throw outside parseData's try and would not reach onFailed.
        HttpController.doPost(context, APIs.PHONE_LOGIN, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<LoginResult>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Asks the server about a username. Only the envelope matters here, because the payload type
     * requested is BaseData itself.
     */
    public void checkAccount(Context context, String username, final ResultCallback<BaseData> resultCallback){
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        HttpController.doGet(context, APIs.USER_ACCOUNT_CHECK, map,  result -> {
            parseData((String)result, new TypeToken<BaseData>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * smsType and areaCode are passed through unchanged, and the outcome is read from the envelope
     * code alone.
     */
    public void sendSMS(Context context, String phoneNumber, String smsType, String areaCode, final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("phone", phoneNumber);
        commonParameter.put("type", smsType);
        commonParameter.put("area_code", areaCode);
        HttpController.doGet(context, APIs.SEND_SMS, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<BaseData>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Does a username and password login with the same online_time rule as phoneLogin, and parses
     * LoginResult.
     */
    public void login(Context context, String username, String password, final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("username", username);
        commonParameter.put("password", password);
        if (GameHelper.getGameHelper().isNextDay(context))
            commonParameter.put("online_time", "0");
        else commonParameter.put("online_time", SPUtil.get(context, Constant.ONLINE_TIME, 0) + "");

        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<LoginResult>() {
                }.getType(), resultCallback);
            }
        });
    }

     /**
      * The one password value is sent as both new_password and again_password, so any match check
      * on the server always passes for this call.
      */
     public void setCoinPwd(Context context, String coinPwd, final ResultCallback<Object> resultCallback){
        Map<String, String> map = new HashMap<>();
        map.put("new_password", coinPwd);
        map.put("again_password", coinPwd);
         HttpController.doPost(context, APIs.UPDATE_USER_PAY_PWD, map, new HttpUtil.HttpCallback() {
             @Override
             public void onResult(Object result) {
                 parseData((String)result, new TypeToken<Object>() {
                 }.getType(), resultCallback);
             }
         });
     }

     /**
      * Registers with username and password, and gets back a LoginResult as a login would, using
      * the same online_time rule.
      */
     public void register(Context context, String username, String password, final ResultCallback resultCallback) {
         HashMap<String, String> commonParameter = new HashMap<>();
         commonParameter.put("username", username);
         commonParameter.put("password", password);
         if (GameHelper.getGameHelper().isNextDay(context))
             commonParameter.put("online_time", "0");
         else commonParameter.put("online_time", SPUtil.get(context, Constant.ONLINE_TIME, 0) + "");

         HttpController.doPost(context, APIs.REGISTER, commonParameter, new HttpUtil.HttpCallback() {
             @Override
             public void onResult(Object result) {
                 String data = (String) result;
                 parseData(data, new TypeToken<LoginResult>() {
                 }.getType(), resultCallback);
             }
         });
    }

    /**
     * Like register, but also sends the real name and ID card number in the same POST, so
     * registration and identity binding happen in one request.
     */
    public void accountRegister(Context context, String username, String password, String cardNo, String realName,
                                final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("username", username);
        commonParameter.put("password", password);
        commonParameter.put("realname", realName);
        commonParameter.put("idcard", cardNo);
        if (GameHelper.getGameHelper().isNextDay(context))
            commonParameter.put("online_time", "0");
        else commonParameter.put("online_time", SPUtil.get(context, Constant.ONLINE_TIME, 0) + "");

        HttpController.doPost(context, APIs.ACCOUNTREGISTER, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<LoginResult>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Logs in again using only values saved in SharedPreferences, so it depends on an earlier
     * login having stored uid, username and token.
     */
    public void autoLogin(Context context, final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        // Missing preferences fall back to an empty string, so the request is still sent and it is
        // left to the server to reject it.
        commonParameter.put("uid", SPUtil.get(context, Constant.SP_UID_KEY, ""));
        commonParameter.put("username", SPUtil.get(context, Constant.SP_USERNAME_KEY, ""));
        commonParameter.put("token", SPUtil.get(context, Constant.SP_TOKAEN_KEY, ""));
        if (GameHelper.getGameHelper().isNextDay(context))
            commonParameter.put("online_time", "0");
        else commonParameter.put("online_time", SPUtil.get(context, Constant.ONLINE_TIME, 0) + "");

        HttpController.doPost(context, APIs.AUTO_LOGIN, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<LoginResult>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Uses the variant with no parameter map and parses the payload as AppInfoBean. Other methods
     * later read the app id from the AppInfoBean held by CacheHelper.
     */
    public void getAppInfo(Context context, final ResultCallback resultCallback) {
        HttpController.doGetWithoutDeviceId(context, APIs.APP_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<AppInfoBean>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Sends an empty parameter map and parses a list of NoticeBean. The callback type is the
     * envelope-aware one, so on success it also receives the BaseData.
     */
    public void getGameNotice(Context context, final ResultWithOtherParamsCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        HttpController.doGetWithoutDeviceId(context, APIs.GAME_NOTICE, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<List<NoticeBean>>() {
                }.getType(), resultCallback);
            }
        });
    }


    /**
     * Same parsing as getGameNotice, but the request names the user through the cached token and
     * uid.
     */
    public void getUserNotice(Context context, final ResultWithOtherParamsCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        commonParameter.put("uid", CacheHelper.getCache().getUid());
        HttpController.doGet(context, APIs.USER_NOTICE, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<List<NoticeBean>>() {
                }.getType(), resultCallback);
            }
        });
    }


    /**
     * Relies on HttpController's own defaults for identification, since no parameters are added
     * here, and parses UserInfo.
     */
    public void getUserInfo(Context context, final ResultCallback resultCallback) {
        HttpController.doGet(context, APIs.USER_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<UserInfo>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Skips parseData entirely. A null bitmap from the loader is the only failure signal, reported
     * as code -1, and there is no envelope or server code.
     */
    public void getImageBitmap(String imgUrl, final ResultCallback resultCallback) {
        HttpController.getImageBitmap(imgUrl, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                // A non-null Bitmap is passed to the callback as it is.
                if (bitmap != null) {
                    resultCallback.onSuccess(bitmap);
                } else {
                    resultCallback.onFailed(-1, "Bitmap data is Null");
                }
            }
        });
    }

    /**
     * Parses the payload as PublicBean. How banned is expressed is left to that bean and to the
     * caller.
     */
    public void getDeviceBanned(Context context, final ResultCallback resultCallback) {
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<PublicBean>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * Same request shape and payload type as getDeviceBanned, against the white-list endpoint.
     */
    public void getWhiteList(Context context, final ResultCallback resultCallback) {
        HttpController.doGet(context, APIs.WHITE_LIST, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<PublicBean>() {
                }.getType(), resultCallback);
            }
        });
    }

    /**
     * The cached token goes in the body, so the user must be logged in. Only success or failure is
     * checked, with the payload read as a plain Object.
     */
    public void bindIdCard(Context context, String cardNo, String realName, final ResultCallback<Object> resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("id_card", cardNo);
        commonParameter.put("real_name", realName);
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doPost(context, APIs.REAL_NAME, commonParameter,  result -> {
            parseData((String)result, new TypeToken<Object>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * The cached token is sent under the key auth, not token, as it is in createOrder and
     * payFlatformGame.
     */
    public void getAccountState(Context context, final ResultCallback resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("auth", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.CHECK_ACCOUNT_STATE, commonParameter, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<PublicBean>() {
                }.getType(), resultCallback);
            }
        });
    }


    /**
     * Lists coin items for the current app. A null cached AppInfoBean makes this throw
     * NullPointerException before any request is made, so getAppInfo must have succeeded and been
     * cached.
     */
    public void coinList(Context context, final ResultCallback<List<CoinBean>> resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        HttpController.doGet(context, APIs.COIN_LIST, commonParameter, result -> {
            parseData((String)result, new TypeToken<List<CoinBean>>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Coupons are looked up by token only, so the list belongs to the logged-in user.
     */
    public void couponList(Context context, final ResultCallback<List<CouponBean>> resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doGet(context, APIs.COUPON_LIST, commonParameter,result -> {
           parseData((String)result, new TypeToken<List<CouponBean>>() {
           }.getType(), resultCallback);
        });
    }

    /**
     * Builds a payment order from the order and role info. gameRoleInfo and orderInfo must be
     * non-null, and the app info must be cached, or the call throws before the request.
     */
    public void createOrder(Context context, String payType, String payWayNum, String couponId, String coinPwd,
                            GameRoleInfo gameRoleInfo, OrderInfo orderInfo, final ResultCallback<CreateOrderResult> resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("auth", CacheHelper.getCache().getToken(context));
        commonParameter.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        // The amount is turned into text by string concatenation, so its exact format follows the
        // Java conversion of whatever type getAmount returns.
        commonParameter.put("pay_money", orderInfo.getAmount() + "");
        commonParameter.put("server_id", gameRoleInfo.getServerID());
        commonParameter.put("pay_type", payType);
        commonParameter.put("pay_way_num", payWayNum);

        //商户支付的订单编号
        commonParameter.put("out_orderid", orderInfo.getcPOrderID());
        commonParameter.put("goods_name", orderInfo.getProductName());
        commonParameter.put("param", orderInfo.getExtrasParams());

        // The payment password is attached only for pay way "1". Other pay ways never send
        // sec_pwd. payWayNum must not be null, because equals is called on it.
        if (payWayNum.equals("1")) {
            commonParameter.put("sec_pwd", coinPwd); //支付方式为 1 时需要传输支付密码
        }
        // couponId is always sent, even when it is null. HashMap accepts null values, and what the
        // HTTP layer does with them is up to HttpController.
        commonParameter.put("ticket_id", couponId);
        commonParameter.put("product_id", orderInfo.getProductID());
        HttpController.doGet(context, APIs.CREATE_ORDER, commonParameter, result -> {
           parseData((String)result, new TypeToken<CreateOrderResult>() {
           }.getType(), resultCallback);
        });
    }

    //order querying
    public void queryOrder(Context context, String orderId, final ResultCallback<BaseData> resultCallback){
        // The payload is requested as a String, but the callback is typed for BaseData. If data is
        // absent the envelope arrives. If data is an object, Gson cannot make a String, so the
        // result is onSuccess(null).
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        HttpController.doGet(context, APIs.QUERY_ORDER, map, result -> {
            parseData((String)result, new TypeToken<String>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Pays from the user's platform balance. payCode always goes in sec_pwd here, with no pay-way
     * check as in createOrder.
     */
    public void payFlatformGame(Context context, String payCode, OrderInfo orderInfo, GameRoleInfo gameRoleInfo,
                                final ResultCallback<Object> resultCallback){
        Map<String, String> map = new HashMap<>();
        map.put("auth", CacheHelper.getCache().getToken(context));
        map.put("server_id", gameRoleInfo.getServerID());
        map.put("pay_money", orderInfo.getAmount() + "");
        map.put("goods_name", orderInfo.getProductName());
        map.put("out_orderid", orderInfo.getcPOrderID());
        map.put("param",orderInfo.getExtrasParams());
        // The app id comes from SDKConfig here, while createOrder takes it from the cached
        // AppInfoBean, so the two calls depend on different setup.
        map.put("appid", SDKConfig.getConfig().getAppId());
        // No coupon is used with this payment, so ticket_id is always sent empty.
        map.put("ticket_id", "");
        map.put("sec_pwd", payCode);


        HttpController.doGet(context, APIs.PLATFORM_GAME_PAY, map, result -> {
            parseData((String)result, new TypeToken<Object>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Sends only the pay code, and the server's envelope code alone decides success.
     */
    public void checkPayCode(Context context, String payCode, final ResultCallback<Object> resultCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("sec_pwd", payCode);
        HttpController.doGet(context, APIs.CHECK_PAY_CODE, map, result -> {
            parseData((String)result, new TypeToken<Object>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Reports a role's level and server details. Both time fields of gameRoleInfo must be numeric
     * strings in milliseconds, because parseLong throws NumberFormatException synchronously on
     * null or non-numeric text.
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo, final ResultCallback<Object> resultCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", SDKConfig.getConfig().getAppId());
        map.put("uid", CacheHelper.getCache().getUid());
        map.put("token", CacheHelper.getCache().getToken(context));
        // ts is in milliseconds, while start_time, create_time and level_time below are in
        // seconds.
        map.put("ts", System.currentTimeMillis() + "");
        map.put("cur_level", gameRoleInfo.getGameRoleLevel() + "");
        map.put("report_level", gameRoleInfo.getReportLevel());
        // Integer division turns milliseconds into whole seconds. For example, 123456 becomes 123.
        map.put("start_time", Long.parseLong(gameRoleInfo.getServerStartTime())/1000 + "");
        map.put("sid", gameRoleInfo.getServerID());
        map.put("role", gameRoleInfo.getGameRoleID());
        map.put("s_name", gameRoleInfo.getServerName());
        map.put("role_name", gameRoleInfo.getGameRoleName());
        map.put("create_time", Long.parseLong(gameRoleInfo.getCreateRoleTime())/1000 + "");
        // level_time is the moment of this report in seconds, not a value taken from gameRoleInfo.
        map.put("level_time", System.currentTimeMillis() / 1000 + "");
        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, map, result -> {
            parseData((String)result, new TypeToken<Object>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Asks a separate stats service whether an event should be reported. The request goes to a
     * fixed absolute address, not an APIs constant, through the variant without common parameters.
     */
    public void reportCheck(Context context, String eventName, String payPrice, final ResultCallback<ReportJudgeBean> resultCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", SDKConfig.getConfig().getAppId());
        map.put("uid", CacheHelper.getCache().getUid());
        map.put("channel", AnalysisHelper.getInstance().getChannelID(context));
        map.put("event", eventName);
        map.put("time", (System.currentTimeMillis() / 1000) + "");
        // The order matters. When getSignString is called, the map holds only gid, uid, channel,
        // event and time, so pay_money, added after, is not among the entries it receives.
        map.put("sign", Util.getSignString(map, SDKConfig.getConfig().getTgKey()));
        // payPrice is added after signing, so it can change without the sign being recomputed.
        map.put("pay_money", payPrice);
        HttpController.doGetWithoutCommonPar(context, "https://stats.example/report/check", map, result -> {
            parseData((String)result, new TypeToken<ReportJudgeBean>() {
            }.getType(), resultCallback);
        });
    }


    /**
     * Same signing pattern as reportCheck, over gid, channel and time only, with no user id. It
     * can therefore run before login.
     */
    public void reportSetting(Context context, final ResultCallback<ReportCheckSetting> resultCallback){
        Map<String, String> map = new HashMap<>();
        map.put("gid", SDKConfig.getConfig().getAppId());
        map.put("channel", AnalysisHelper.getInstance().getChannelID(context));
        map.put("time", (System.currentTimeMillis() / 1000) + "");
        // sign must stay the last entry added. Moving another put below it would send a parameter
        // that the sign was not computed from.
        map.put("sign", Util.getSignString(map, SDKConfig.getConfig().getTgKey()));
        HttpController.doGetWithoutCommonPar(context, "https://stats.example/report/setting", map, result -> {
            parseData((String)result, new TypeToken<ReportCheckSetting>() {
            }.getType(), resultCallback);
        });
    }


    /**
     * Sends the same request as createVipOrderAli, to the same endpoint and with the same
     * parameters. The only difference is that the payload is parsed into CreateVipOrderResult.
     */
    public void createVipOrderWx(Context context,String good, String type, final ResultCallback<CreateVipOrderResult> resultCallback){
        Map<String, String> commonParameter = new HashMap<>();
        commonParameter.put("goods", good);
        commonParameter.put("pay_way", type);
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        commonParameter.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, commonParameter, result -> {
            parseData((String)result, new TypeToken<CreateVipOrderResult>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Same request as createVipOrderWx, but the payload is parsed into CreateOrderResult, so the
     * caller picks the method that matches the pay_way it passes.
     */
    public void createVipOrderAli(Context context,String good, String type, final ResultCallback<CreateOrderResult> resultCallback){
        Map<String, String> commonParameter = new HashMap<>();
        commonParameter.put("goods", good);
        commonParameter.put("pay_way", type);
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        commonParameter.put("request_type", "android");
        HttpController.doGet(context, APIs.CREATE_VIP_ORDER, commonParameter, result -> {
            parseData((String)result, new TypeToken<CreateOrderResult>() {
            }.getType(), resultCallback);
        });
    }

    /**
     * Reads the cached app info and role info. Both must be non-null, or a NullPointerException is
     * thrown here before the request.
     */
    public void reward(Context context, final ResultCallback<List<RewardBean>> resultCallback) {
        HashMap<String, String> commonParameter = new HashMap<>();
        commonParameter.put("token", CacheHelper.getCache().getToken(context));
        commonParameter.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        // The role is taken from the cache, not from a parameter, so the last role stored in
        // CacheHelper decides which role's rewards are listed.
        commonParameter.put("sid", CacheHelper.getCache()
                .getGameRoleInfo().getServerID());
        commonParameter.put("role_name", CacheHelper.getCache()
                .getGameRoleInfo().getGameRoleName());
        commonParameter.put("role_id", CacheHelper.getCache()
                .getGameRoleInfo().getGameRoleID());
        HttpController.doGet(context, APIs.REWARD, commonParameter, result -> {
            parseData((String)result, new TypeToken<List<RewardBean>>() {
            }.getType(), resultCallback);
        });
    }


    /**
     * Unlike reward, the role comes from the argument, so no cached role is needed. The VIP level
     * is sent as text.
     */
    public void getRedPacketLevel(Context context, GameRoleInfo roleInfo, ResultCallback<UserLevelBean> resultCallback){
        Map<String, String> commonParameter = new HashMap<>();
        commonParameter.put("sid", roleInfo.getServerID());
        commonParameter.put("role", roleInfo.getGameRoleID());
        commonParameter.put("vip_level", roleInfo.getVipLevel() + "");

        HttpController.doGet(context, APIs.USER_LEVEL, commonParameter, result -> {
            parseData((String)result, new TypeToken<UserLevelBean>() {
            }.getType(), resultCallback);
        });
    }


    /**
     * Uses the same no-map variant as getAppInfo, and parses SwitchBean.
     */
    public void getSwitch(Context context, ResultCallback resultCallback) {
        HttpController.doGetWithoutDeviceId(context, APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                String data = (String) result;
                parseData(data, new TypeToken<SwitchBean>() {
                }.getType(), resultCallback);
            }
        });
    }


    /**
     * Parses MinTaskBean from a request that carries only an auth key.
     */
    public void minTask(Context context, ResultCallback<MinTaskBean> resultCallback){
        HashMap<String, String> commonParameter = new HashMap<>();
        // auth is sent as an empty string, not the cached token that getAccountState and
        // createOrder send under the same key.
        commonParameter.put("auth", "");

        HttpController.doGet(context, APIs.MIN_TASK, commonParameter, result -> {
            parseData((String)result, new TypeToken<MinTaskBean>() {
            }.getType(), resultCallback);
        });
    }




    /**
     * Callback used for almost every call. Exactly one of onSuccess or onFailed follows a normal
     * response, except when onSuccess itself throws inside parseData.
     */
    public interface ResultCallback<T> {
        /**
         * data may be null or the BaseData envelope instead of a T, depending on which branch of
         * parseData delivered it.
         */
        void onSuccess(T data);

        void onFailed(int errorCode, String msg);
    }

    /**
     * Lets a caller receive the envelope's fields together with the parsed payload. parseData uses
     * it only when the response text contains data.
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {
         /**
          * Called only when the body contains data and the payload converted without throwing.
          * Otherwise the inherited one-argument onSuccess or onFailed is used.
          */
         void onSuccess(BaseData baseData, T data);
         @Override
         void onFailed(int errorCode, String msg);
    }
}
