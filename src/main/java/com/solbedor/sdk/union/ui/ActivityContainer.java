/*
 * Hosts the TV login fragment in a full-screen activity and keeps, in static fields, the game's
 * login callback and a flag for whether the login screen is up. UnionSDK.login stores the callback
 * before starting this activity. onCreate builds a FrameLayout and adds the fragment with the
 * display's height and width; onDestroy clears the flag.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.yuedong.sdkpubliclib.isdk.ICallback;

/** Holds the login screen, sized to the window. */
public class ActivityContainer extends Activity {
    private static ICallback loginCallback;
    private static boolean loginUIShowed;

    public static void setLoginCallback(ICallback callback) {
        loginCallback = callback;
    }

    public static ICallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginUIStatus(boolean showed) {
        loginUIShowed = showed;
    }

    public static boolean isLoginUIShowed() {
        return loginUIShowed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy on screen.
        if (savedInstanceState == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ActivityTVLoginFragment fragment = new ActivityTVLoginFragment();
            fragment.setHAndW(metrics.heightPixels, metrics.widthPixels);
            getFragmentManager().beginTransaction().add(frame.getId(), fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        setLoginUIStatus(false);
        super.onDestroy();
    }
}
