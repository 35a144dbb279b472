package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;

import com.yuedong.sdkpubliclib.isdk.ICallback;

public class BaseFragment extends Fragment {
    /** The game's login callback, that the login screens answer. */
    public static ICallback callback;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
