/*
 * Shared string constants. Two of them are server base addresses. The rest are key names, the
 * literal strings under which the app stores or looks up account, location, firmware, gateway and
 * session values.
 */
package com.velvilia.IHome.utils;

public class Constant {

    public static final String BaseUrl = "http://203.0.113.10:8090/smhma/";
    /**
     * Unlike BaseUrl, this address has no trailing slash.
     */
    public static final String ImgBaseUrl = "http://home.smarthome.example:8090/smhma";

//对应key
    public final static String LC_TOKEN = "lechengtoken";

    public final static String MOBILE = "account";
    public final static String PASSWORD = "password";

    public static final String USERNAME="userName";
    public static final String USERHEAD = "userHead";
    public static final String USERMOBILE="userMobile";

    public static final String CITY = "city";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    public static final String HARD_V = "hard_version";

    public static final String SOFT_V = "soft_version";

    public static final String MAC = "mac";
    public static final String IS_DEPLOY = "isDeploy";
    /**
     * The key text is "is_exit", which does not follow the constant's name. Code must refer to the
     * constant and not rebuild the key from its name.
     */
    public static final String IS_LOGED = "is_exit";
    public static final String EXIT_COUNT = "exit_count";
    public static final String EXIT_TIME = "exit_time";
    public static final String LOGIN_ADDR = "login_address";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ID = "user_id";
    public static final String IOTID = "iotid";
    public static final String GATE_WAY_NAME = "gate_way_name";
    public static final String GATE_WAY_STATE = "gate_way_state";
}
