/*
 * Writes info-level messages to the Android log under tag "UnionSDK".
 */
package com.solbedor.sdk.union.common;

public class Log {
    public static void i(String msg) {
        android.util.Log.i("UnionSDK", msg);
    }
}
