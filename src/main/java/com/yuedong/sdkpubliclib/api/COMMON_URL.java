package com.yuedong.sdkpubliclib.api;

/** The login server's addresses, all under the address that the system property yd.server sets. */
public class COMMON_URL {
    public static final String SERVER = System.getProperty("yd.server", "http://127.0.0.1:8080");
    public static final String API_VERIFY_CODE = SERVER + "/api/login/code";
    public static final String API_LOGIN_PHONE = SERVER + "/api/login/phone";
    public static final String API_LOGIN = SERVER + "/api/login/visitor";
    public static final String API_LOGIN_QR = SERVER + "/api/login/qr";
    public static final String API_LOGIN_QR_STATE = SERVER + "/api/login/qr/state";
    public static final String API_AUTH_QUERY = SERVER + "/api/user/auth";
}
