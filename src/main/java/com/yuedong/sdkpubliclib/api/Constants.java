package com.yuedong.sdkpubliclib.api;

public class Constants {
    public static class SDK_String {
        /** The hint under the login QR code. */
        public static String TVLOGIN_QRIMG_TEXT() {
            return "请使用微信扫描二维码登录";
        }
    }

    public static class SDK_Params {
        /** Set when the server asks for real-name certification at login. */
        public static boolean SHOW_USERINFO_AUTH = false;
    }
}
