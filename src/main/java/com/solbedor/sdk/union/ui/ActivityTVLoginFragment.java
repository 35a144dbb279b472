/*
 * Runs a TV login screen that opens on a WeChat QR code and also offers login by phone and SMS
 * code, plus a visitor login whose button starts hidden. showWxLoginQr asks the server for a QR
 * image and starts PollingLoginWechat with a random code; the polling side posts messages to the
 * static handler, whose success case passes the server JSON to loginHandler. The phone and visitor
 * paths post signed JSON and, when ret is 1, pass "content" to loginHandler with login type "2" or
 * "0" (the QR path uses "1"), then finish the host activity. loginHandler stores the token and
 * user, reports to the CPS plugin, refreshes the float menu and calls the login callback. The
 * activity, QR views and handler are static and shared between instance and static code, so
 * onAttach and onCreateView must run before the handler can touch those views.
 */
package com.solbedor.sdk.union.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.account.UserInfo;
import com.solbedor.sdk.union.account.UserManager;
import com.solbedor.sdk.union.common.DeviceInfo;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.plugin.CpsSDKPlugin;
import com.solbedor.sdk.union.ui.floatwidget.FloatButtonView;
import com.solbedor.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.solbedor.sdk.union.ui.res.UIManager;
import com.solbedor.sdk.union.ui.view.YdImageView;
import com.solbedor.sdk.union.util.AntiAddiction;
import com.solbedor.sdk.union.util.FuncUtils;
import com.solbedor.sdk.union.util.GsonUtil;
import com.solbedor.sdk.union.util.LocalRealnameAuth;
import com.solbedor.sdk.union.util.PollingLoginWechat;
import com.yuedong.sdkpubliclib.UserParameter;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.api.Constants;
import com.yuedong.sdkpubliclib.cps.CPSSDKInterface;
import com.yuedong.sdkpubliclib.cps.CPSType;
import com.yuedong.sdkpubliclib.cps.LoginParameter;
import com.yuedong.sdkpubliclib.isdk.ICallback;
import com.yuedong.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sizes its root view to the height and width passed to setHAndW, so setHAndW has to be called
 * before the fragment's view is created.
 */
public class ActivityTVLoginFragment extends BaseFragment {
    private ImageView yd_login_visitor,yd_login_phone,yd_login_phone_backico;
    private Button yd_login_phone_submit;
    private EditText yd_login_phone_edit,yd_login_code_edit;
    private TextView yd_login_phone_codeview;
    /**
     * Cooldown flag for SMS codes: 0 means a code may be requested, 1 means the 60 second
     * countdown is running; codeCallback sets it to 1 only after a ret of 1 and the timer's
     * onFinish sets it back to 0.
     */
    private Integer codeNumber =0;
    private LinearLayout yd_linearLayout1,yd_login_phonelayout;
    /**
     * The QR views are static so the static handler can show polling results without a fragment
     * instance; they point at the views of the most recently created fragment.
     */
    private static RelativeLayout yd_tvlogin_qrimg_box;
    public static YdImageView yd_tvlogin_qrimg;
    public static TextView yd_tvlogin_qrimg_msg;
    private TextView yd_tvlogin_qrimg_text;
    private  static Activity mActivity;
    private IWXAPI api;
    /**
     * True while the home layout (QR and login buttons) is visible, false after phoneCallback
     * switches to the phone form; showHome sets it back.
     */
    public Boolean hasShowHome =true;
    ProgressDialog progressDialog;
    /**
     * Values of Message.what that the handler handles; a message with any other value falls
     * through the switch and does nothing.
     */
    public final static int WXLOGIN_CONTINUE = 0;
    public final static int WXLOGIN_UPDATE_SUCCESS = 1;
    public final static int WXLOGIN_UPDATE_PASS = 2;
    public  final static int WXLOGIN_FAIL = 3;
    /**
     * Pixel size applied to the root view in onCreateView; both stay 0 unless setHAndW is called
     * first, which would give the view a zero size.
     */
    private int height;
    private int width;


    /**
     * Keeps the host activity in the static field because handler and loginHandler are static and
     * need it for toasts and finish(), then marks the login UI as shown in ActivityContainer.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity =activity;
        ActivityContainer.setLoginUIStatus(true);
    }

    /**
     * Replaces the static activity that the handler and loginHandler use for toasts and for
     * finish() after a successful login.
     */
    public static void setmActivity(Activity activity){
        mActivity = activity;
    }


    /**
     * Takes results from the WeChat polling. Every message is dropped while ActivityContainer
     * reports the login UI as not shown, and the click flag is cleared so a closed dialog never
     * goes on to log in.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!ActivityContainer.isLoginUIShowed()) {
                Log.i("ActivityTVLogin","登录框已关闭，不再处理消息");
                PollingLoginWechat.click = false;
                return;
            }
            switch (msg.what) {
                case WXLOGIN_CONTINUE:
                    PollingLoginWechat.click = true;
                    break;
                // On success msg.obj holds the login JSON; the click flag is cleared first, then
                // loginHandler runs with type "1" and the host activity is finished. Any exception
                // is only printed, and the activity stays open in that case.
                case WXLOGIN_UPDATE_SUCCESS:
                    PollingLoginWechat.click = false;
                    try {
                        loginHandler( msg.obj.toString(), "1", mActivity);
                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WXLOGIN_UPDATE_PASS:
                    PollingLoginWechat.click = true;
                    Toast.makeText(mActivity, "收到消息2：" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // On failure the server text is shown over the QR image and the box is made
                // focusable so a TV remote can select it, which calls showWxLoginQr again through
                // the box's click listener.
                case WXLOGIN_FAIL:
                    PollingLoginWechat.click = false;
                    yd_tvlogin_qrimg_msg.setVisibility(TextView.VISIBLE);
                    yd_tvlogin_qrimg_msg.setText(msg.obj + "");
                    yd_tvlogin_qrimg_box.setFocusable(true);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name in the host package. getLayoutParams is cast to
        // FrameLayout.LayoutParams, so the container must be a FrameLayout; with a null container
        // the params are null and setting the size throws.
        View view = inflater.inflate(getResources().getIdentifier("iyd_fragment_tv_login", "layout", activity.getPackageName()), container, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
        // The callback saved here is the one loginHandler reports success to, so it has to be set
        // before any login can finish.
        callback = ActivityContainer.getLoginCallback();


        // The visitor button gets its listener but starts hidden, so visitor login only runs if
        // something else makes the button visible.
        yd_login_visitor=view.findViewById(UIManager.getID(mActivity,"yd_login_visitor"));
        yd_login_visitor.setOnClickListener(visitorCallback);
        yd_login_visitor.setVisibility(View.GONE);
        yd_login_phone=view.findViewById(UIManager.getID(mActivity,"yd_login_phone"));
        yd_login_phone.setOnClickListener(phoneCallback);

        // These assignments overwrite the static QR views, so handler messages update the views of
        // this fragment.
        yd_tvlogin_qrimg=view.findViewById(UIManager.getID(mActivity,"yd_tvlogin_qrimg"));
        yd_tvlogin_qrimg_msg=view.findViewById(getResources().getIdentifier("yd_tvlogin_qrimg_msg","id", activity.getPackageName()));
        yd_tvlogin_qrimg_msg.setText("");
        yd_tvlogin_qrimg_box=view.findViewById(UIManager.getID(mActivity,"yd_tvlogin_qrimg_box"));
        // Selecting the QR box asks for a new QR code, for example after an expiry or failure
        // message from the handler.
        yd_tvlogin_qrimg_box.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showWxLoginQr();
            }
        });
        yd_tvlogin_qrimg_text=view.findViewById(getResources().getIdentifier("yd_tvlogin_qrimg_text","id", activity.getPackageName()));
        yd_tvlogin_qrimg_text.setText(Constants.SDK_String.TVLOGIN_QRIMG_TEXT());


        yd_linearLayout1=view.findViewById(UIManager.getID(mActivity,"yd_linearLayout1"));

        yd_login_phonelayout=view.findViewById(UIManager.getID(mActivity,"yd_login_phonelayout"));

        yd_login_phone_edit=view.findViewById(getResources().getIdentifier("yd_login_phone_edit","id", activity.getPackageName()));
        yd_login_code_edit=view.findViewById(getResources().getIdentifier("yd_login_code_edit","id", activity.getPackageName()));
        yd_login_phone_codeview=view.findViewById(getResources().getIdentifier("yd_login_phone_codeview","id", activity.getPackageName()));
        yd_login_phone_codeview.setOnClickListener(codeCallback);
        yd_login_phone_submit=view.findViewById(getResources().getIdentifier("yd_login_phone_submit","id", activity.getPackageName()));
        yd_login_phone_submit.setOnClickListener(phoneSubmitCallback);
        yd_login_phone_backico=view.findViewById(getResources().getIdentifier("yd_login_phone_backico","id", activity.getPackageName()));
        yd_login_phone_backico.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showHome();
            }
        });

        // The QR request starts as soon as the view is built, so the code is shown without any
        // user action.
        showWxLoginQr();
        return view;
    }

    /**
     * Must be called before the view is created; onCreateView copies these values into the root
     * layout params.
     */
    public  void setHAndW(int height,int width ) {
        this.height=height;
        this.width=width;
    }

    /**
     * Hides the home layout, shows the phone form and moves focus to the phone field so D-pad
     * input starts there.
     */
    NoDoubleClickListener phoneCallback = new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View v) {
            hasShowHome=false;
            yd_linearLayout1.setVisibility(View.GONE);
            yd_login_phonelayout.setVisibility(View.VISIBLE);
            yd_login_phone_edit.setFocusable(true);
            yd_login_phone_edit.requestFocus();
        }
    };

    /**
     * Asks the server to send an SMS code. While codeNumber is 1 it only shows a "too frequent"
     * toast. A phone of fewer than 11 characters, such as a 10 digit number, is refused here and
     * focus returns to the field; longer input is not checked here.
     */
    NoDoubleClickListener codeCallback = new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(final View v) {
            if(codeNumber==0) {
                try{
                    JSONObject params = new JSONObject();
                    Long time = System.currentTimeMillis();
                    String phone =yd_login_phone_edit.getText().toString();
                    if(phone==null||phone.equals("")||phone.length()<11){
                        yd_login_phone_edit.setFocusable(true);
                        yd_login_phone_edit.requestFocus();
                        return ;
                    }
                    // The sign is an MD5 of phone, time and a salt, so the request carries the
                    // same time value that went into the digest.
                    String sign = Cryptography.md5(phone+ time + "YOUR_SIGN_SALT");
                    params.put("phone",phone);
                    params.put("time", time);
                    params.put("sign", sign);
                    OkHttpUtils.postString().url(COMMON_URL.API_VERIFY_CODE)
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(params.toString()).build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "网络错误", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try{
                                        Log.d("API_LOGIN",  new Gson().toJson(response));
                                        JSONObject jObject = new JSONObject(response);
                                        int retCode = jObject.getInt("ret");
                                        if (retCode == 1) {
                                            // The flag is set only after the server accepts the
                                            // request, so a network error or a ret other than 1
                                            // lets the user try again at once.
                                            codeNumber=1;
                                            // 60 second cooldown before another code can be requested
                                            new CountDownTimer(60000, 1000) {
                                                public void onTick(long millisUntilFinished) {
                                                    yd_login_phone_codeview.setText((millisUntilFinished / 1000)+"秒");
                                                }
                                                public void onFinish() {
                                                    codeNumber=0;
                                                    yd_login_phone_codeview.setText("重获验证码");
                                                }
                                            }.start();
                                        }else{
                                            // getString throws if "message" is missing; the catch
                                            // below then only prints the exception, so no toast
                                            // appears.
                                            String msg = jObject.getString("message");
                                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(mActivity, "请勿频繁获取验证码", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Logs in with phone and SMS code. The phone must pass FuncUtils.isPhoneLegal and the code
     * must be non-empty, otherwise focus moves to the field that failed and nothing is sent.
     */
    NoDoubleClickListener phoneSubmitCallback = new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View v) {
            yd_login_phone_submit.findFocus();
            String phone =yd_login_phone_edit.getText().toString();
            if(phone==null||phone.equals("")||!FuncUtils.isPhoneLegal(phone)){
                yd_login_phone_edit.requestFocus();
                return;
            }
            String code =yd_login_code_edit.getText().toString();
            if(code==null||code.equals("")){
                yd_login_code_edit.requestFocus();
                return;
            }
            JSONObject params = new JSONObject();
            try{
                String appId=SdkInfo.getInstance().getAppKey();
                String channelId = SDKManager.getInstance().getChannelId();
                String deviceId =  DeviceInfo.getInstance(mActivity).getIMEI();
                String sdkVersion = SDKManager.getInstance().getSdkVersion();
                // Platform is 1 when the SDK reports it is running on a TV and 2 otherwise; the
                // visitor and QR requests use the same rule.
                int platform = SDKManager.getInstance().isRunInTV() ? 1 : 2;
                Long time = System.currentTimeMillis();
                params.put("phone",phone);
                params.put("captcha",code);
                params.put("appId", appId);
                params.put("channelId", channelId);
                params.put("device", SDKManager.getInstance().getDevices());
                params.put("time", time);
                params.put("platform", platform);
                params.put("deviceId", deviceId);
                params.put("sdkVersion", sdkVersion);
                // The sign digests phone, captcha, deviceId, appId, channelId and time in that
                // order, then the salt; changing any of these fields changes the digest.
                String sign = Cryptography.md5(phone + code + deviceId + appId + channelId + time + "YOUR_SIGN_SALT");
                params.put("sign", sign);
            } catch (JSONException e){
                e.printStackTrace();
            }
            try{
                OkHttpUtils.postString().url(COMMON_URL.API_LOGIN_PHONE)
                        .mediaType(MediaType.parse("application/json; charset=utf-8;"))
                        .content(params.toString()).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "网络错误", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try{
                                    JSONObject jObject = new JSONObject(response);
                                    int retCode = jObject.getInt("ret");
                                    // A ret of 1 hands the "content" string to loginHandler as
                                    // type "2" and closes the host activity; otherwise "message"
                                    // is shown, or a generic failure text when the key is absent.
                                    if (retCode == 1) {
                                        String data = jObject.getString("content");
                                        loginHandler(data,"2",mActivity);
                                        mActivity.finish();
                                    }else{
                                        String msg = jObject.optString("message","登录失败");
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Visitor login. With a stored login token the request sends an empty device object plus a
     * Bearer header carrying that token; without one it sends the full device info and no header.
     */
    NoDoubleClickListener visitorCallback = new NoDoubleClickListener() {
        @Override public void onNoDoubleClick(View v) {
            String localLoginToken = UnionSDK.getInstance().getLoginToken();
            JSONObject params = new JSONObject();
            try{
                String appId=SdkInfo.getInstance().getAppKey();
                String channelId = SDKManager.getInstance().getChannelId();
                String deviceId =  DeviceInfo.getInstance(mActivity).getIMEI();
                String version = SDKManager.getInstance().getSdkVersion();
                int platform = SDKManager.getInstance().isRunInTV() ? 1 : 2;
                Long time = System.currentTimeMillis();

                params.put("appId", appId);
                params.put("channelId", channelId);
                if(localLoginToken!=null&&!localLoginToken.equals("")){
                    params.put("device",  new JSONObject());
                }else{
                    params.put("device", SDKManager.getInstance().getDevices());
                }
                params.put("time", time);
                params.put("platform", platform);
                params.put("deviceId", deviceId);
                params.put("sdkVersion", version);
                // Unlike the phone sign, this digest covers only deviceId, appId, channelId and
                // time plus the salt.
                String sign = Cryptography.md5(deviceId + appId + channelId + time + "YOUR_SIGN_SALT");
                params.put("sign", sign);
            } catch (JSONException e){
                e.printStackTrace();
            }
            try{
                PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(COMMON_URL.API_LOGIN)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(params.toString());
                    // The header is added only for a non-empty token, which matches the choice of
                    // device payload above.
                    if (localLoginToken != null && !localLoginToken.equals("")) {
                        postStringBuilder.addHeader("Authorization", "Bearer " + localLoginToken);
                    }
                    postStringBuilder.build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "网络错误", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try{
                                    JSONObject jObject = new JSONObject(response);
                                    int retCode = jObject.getInt("ret");
                                    // Success goes through loginHandler with type "0", then the
                                    // host activity is finished.
                                    if (retCode == 1) {
                                        String data = jObject.getString("content");
                                        loginHandler(data,"0",mActivity);
                                        mActivity.finish();
                                    }else{
                                        String msg = jObject.optString("message","登录失败");
                                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     *
     * 微信扫码登录-免登
     */
    private void showWxLoginQr(){
        // Each call makes a new random 8 character code. The code goes into the request body but
        // not into the sign, and once the QR is shown the same code is passed to pollingLogin.
        try{
            JSONObject params = new JSONObject();
            String code =  FuncUtils.getRandStr(8);
            try{
                Long time = System.currentTimeMillis();
                String appId=SdkInfo.getInstance().getAppKey();
                String channelId = SDKManager.getInstance().getChannelId();
                String deviceId =  DeviceInfo.getInstance(mActivity).getIMEI();
                String sdkVersion = SDKManager.getInstance().getSdkVersion();
                int platform = SDKManager.getInstance().isRunInTV() ? 1 : 2;

                params.put("appId", appId);
                params.put("channelId", channelId);
                params.put("device", SDKManager.getInstance().getDevices());
                params.put("time", time);
                params.put("platform", platform);
                params.put("deviceId", deviceId);
                params.put("sdkVersion", sdkVersion);
                params.put("code",code);
                // Same sign fields as the visitor request: deviceId, appId, channelId and time
                // plus the salt.
                String sign = Cryptography.md5(deviceId + appId + channelId + time + "YOUR_SIGN_SALT");
                params.put("sign", sign);
            } catch (JSONException e){
                e.printStackTrace();
            }
            OkHttpUtils.postString().url(COMMON_URL.API_LOGIN_QR)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(params.toString()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "网络错误", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try{
                                JSONObject jObject = new JSONObject(response);
                                int retCode = jObject.getInt("ret");
                                if (retCode == 1) {
                                    // "content" is itself a JSON string. Both qrCodeUrl and time
                                    // must be present; if either is missing, getString throws, the
                                    // exception is printed, and the QR image and polling are left
                                    // unchanged.
                                    JSONObject content = new JSONObject(jObject.getString("content"));
                                    String qrCodeUrl = content.getString("qrCodeUrl");
                                    content.getString("time");
                                    yd_tvlogin_qrimg.setImageURL(qrCodeUrl);
                                    // The old handler message is cleared once a new image is set,
                                    // then polling starts for the new code.
                                    yd_tvlogin_qrimg_msg.setText("");
                                    PollingLoginWechat.getInstance().pollingLogin(code);
                                }else{
                                    String msg = jObject.getString("message");
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns from the phone form to the home layout and puts focus on the phone icon so the
     * remote can select it again.
     */
    public void showHome(){
        hasShowHome=true;
        yd_linearLayout1.setVisibility(View.VISIBLE);
        yd_login_phonelayout.setVisibility(View.GONE);
        yd_login_phone.setFocusable(true);
        yd_login_phone.requestFocus();
    }


    /**
     * Called from loginHandler only when the server flags a new registration. Name, id and
     * password come from optString, so missing keys give empty strings; name and password go to
     * SignUpPromptFragment, then a mobile register event is sent once the CPS plugin returns a
     * non-empty instance.
     */
    public static void registHandler(final JSONObject userObj){
        com.solbedor.sdk.union.common.Log.i("registScreenShotingFunction---> start");
        try {
            final String username = userObj.optString("user_name");
            final String userId = userObj.optString("user_id");
            String userpwd = userObj.optString("password");
            SignUpPromptFragment.signUpInfo(username, userpwd);
            CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                @Override
                public void noEmpty(CPSSDKInterface cpssdki) {
                    UserParameter userParameter=new UserParameter();
                    userParameter.setUserId(userId);
                    userParameter.setUserName(username);
                    userParameter.setJh_channel(SDKManager.getInstance().getChannelId());
                    userParameter.setImei(SDKManager.getInstance().getIMEI());
                    cpssdki.registerEvent(true, CPSType.RegisterType.mobile, null, userParameter, userObj);
                }
            });
            com.solbedor.sdk.union.common.Log.i("registScreenShotingFunction---> END");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Completes a login from the server's "content" JSON: "user", "newRegister" and
     * "realNameCertification" are required, and "auth" must be non-empty for the token and user to
     * be stored. loginType is "0" visitor, "1" WeChat QR, "2" phone, and empty or null becomes
     * "0".
     */
    public static void loginHandler(final String json,String loginType,Activity activity) {

        try {
            final JSONObject jObject = new JSONObject(json);
            // A JSONException in this block is only printed. Execution then goes on to the CPS
            // login event and menu update, even though no user was stored and the callback was not
            // called.
            try {
                JSONObject userObj = jObject.getJSONObject("user");
                Boolean newRegister = jObject.getBoolean("newRegister");
                Boolean showRAAuth = jObject.getBoolean("realNameCertification");

                // Registration is reported before the token is stored, using the nested user
                // object and its snake_case keys.
                if (newRegister){
                    registHandler(userObj);
                }
                String userId = userObj.getString("userId");
                String userName = userObj.optString("userName");
                String nickName = userObj.optString("nick");
                String avatar = userObj.optString("head");
                boolean isBindWechat = userObj.optBoolean("bindWechat");

                if(loginType==null||loginType.equals("")){
                    loginType="0";
                }
                // optString returns an empty string for a missing "auth", so the null test never
                // fires here; an empty value leads to the failure toast.
                String accessToken = jObject.optString("auth");
                final String authorizeCode=jObject.optString("authorizeCode");
                // Stores the token under the login type, enables auto-login, and saves a UserInfo
                // built from the camelCase user fields before the callback is told of success.
                if(accessToken!=null&&!accessToken.equals("")){
                    UnionSDK.getInstance().setLoginToken(accessToken,loginType);
                    UnionSDK.getInstance().setAutoLogin(true);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUid(userId);
                    userInfo.setUserName(userName);
                    userInfo.setNickName(nickName);
                    userInfo.setAvatar(avatar);
                    userInfo.setToken(accessToken);
                    userInfo.setBindWechat(isBindWechat);

                    UserManager.getInstance().storeUserInfo(activity, userInfo,null);
                    // With real-name certification required, the callback waits for
                    // AntiAddiction.authQuery. Its result sets the local real-name state, bound
                    // unless is_bind_ID_card is "0", and passes the adult and ID fields to the
                    // login response.
                    if(showRAAuth){
                        Constants.SDK_Params.SHOW_USERINFO_AUTH=true;
                        AntiAddiction.getInstance().authQuery(accessToken,new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject msg) {
                                String isBindIdCard = msg.optString("is_bind_ID_card");
                                String isAdult = msg.optString("is_adult");
                                String realName = msg.optString("auth_realname");
                                String idcard = msg.optString("auth_idcard");
                                String photoPath = msg.optString("auth_pi");
                                LocalRealnameAuth.getInstance().setAuth(UnionSDK.getInstance().getInitContext(),realName,idcard,!"0".equals(isBindIdCard));
                                callback.onFinished(0,UserInfo.makeLoginResponse(userId,userName,authorizeCode,isBindIdCard,isAdult,realName,idcard,photoPath));
                            }
                        },activity);
                    }else{
                        // Without certification, yd_open_pollanti is set to false in YuedongConfig
                        // and the response reports "0" for both the ID binding and the adult flag,
                        // with empty name, ID and photo.
                        activity.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE).edit().putBoolean("yd_open_pollanti", false).apply();
                        callback.onFinished(0,UserInfo.makeLoginResponse(userId,userName,authorizeCode,"0","0","","",""));
                    }

                }else{
                    // An empty token returns early, so the CPS login event and the menu update
                    // below are skipped too.
                    Toast.makeText(mActivity, "获取身份认证失败！", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The CPS login event reads the top-level "user_id" through optString, so it gets an
            // empty string when that key is absent from the content object.
            CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                @Override
                public void noEmpty(CPSSDKInterface cpssdki) {
                    LoginParameter loginParameter=new LoginParameter();
                    loginParameter.setImei(SDKManager.getInstance().getIMEI());
                    loginParameter.setJh_channel(SDKManager.getInstance().getChannelId());
                    cpssdki.loginEvent(jObject.optString("user_id"), null, CPSType.LoginState.Success, loginParameter);

                }
            });

            try{
                 // The float window functions are replaced with the parsed list. A missing
                 // "menu_list" throws JSONException and leaves the current functions in place.
                 String functionInfo = jObject.getString("menu_list");
                List<FloatButtonView.BtnData> btnList =GsonUtil.gson().fromJson(functionInfo,new TypeToken<List<FloatButtonView.BtnData>>(){}.getType());
                FloatWindowSmallView.updateFunctions(btnList);
            }catch (JSONException e){
                // menu_list is optional
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
