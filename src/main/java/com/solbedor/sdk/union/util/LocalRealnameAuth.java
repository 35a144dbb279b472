/*
 * Stores the real name, ID-card number and bound flag under yd_realname, yd_idcard and
 * yd_realname_bound in the shared "YuedongConfig" preferences, written asynchronously by apply.
 */
package com.solbedor.sdk.union.util;

import android.content.Context;

/** The player's real-name state, kept in the SDK's preferences. */
public class LocalRealnameAuth {
    private static final LocalRealnameAuth instance = new LocalRealnameAuth();

    public static LocalRealnameAuth getInstance() {
        return instance;
    }

    public void setAuth(Context context, String realName, String idCard, boolean bound) {
        context.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE).edit().putString("yd_realname", realName)
                .putString("yd_idcard", idCard).putBoolean("yd_realname_bound", bound).apply();
    }
}
