package com.solbedor.sdk.union.ui;

import android.widget.Toast;

import com.solbedor.sdk.union.UnionSDK;

/** Tells a newly registered player the account made for them. */
public class SignUpPromptFragment {
    public static void signUpInfo(String userName, String password) {
        Toast.makeText(UnionSDK.getInstance().getInitContext(), "您的账号：" + userName + "\n密码：" + password,
                Toast.LENGTH_LONG).show();
    }
}
