/*
 * Endpoint URLs formed once, when the interface loads, by appending a path to
 * Config.getUrlGlobal(), plus string values the agents send in their type fields.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.Config;

public interface GlobalAPI extends RemoteAPI {

    String BASE_URL = Config.getUrlGlobal();

    String TEST = BASE_URL + "testapi";

    String DEVICE = BASE_URL + "user/install";

    String REGISTER = BASE_URL + "user/register";

    String RGT_TOURIST = BASE_URL + "user/login_trial";

    String ACTIVE = BASE_URL + "user/active";

    String LOGIN = BASE_URL + "user/login";

    String LOGOUT = BASE_URL + "user/logout";

    String PAYMENT = BASE_URL + "pay/paylog";

    String ROLE_INFO = BASE_URL + "user/roleinfo";

    String VERSION_INFO = BASE_URL + "index/sdk";

    String PARAM_EMAIL = "2";

    /**
     * The tourist type reuses the email value, so both send the same string.
     */
    String PARAM_TOURIST = PARAM_EMAIL;

    String PARAM_FACEBOOK = "facebook";

    String PARAM_GOOGLE = "google";

    String PARAM_USERNAME = "1";

}
