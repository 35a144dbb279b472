package com.solbedor.sdk.union.ui.floatwidget;

public class FloatButtonView {
    /** One entry of the float menu, as the server's menu_list gives it. */
    public static class BtnData {
        public String name;
        public String url;
    }
}
