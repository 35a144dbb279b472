/*
 * Tests the TV login screen end to end under Robolectric against a local LoginServer. open() plays
 * the game: it calls UnionSDK.login and builds the ActivityContainer from the intent that call
 * started. view() finds widgets by resource name. waitFor() alternates real sleeps, so network
 * replies can arrive, with simulated main-looper time, so posted and delayed work runs. The server
 * is static and shared by every test, so a test that changes its settings puts them back.
 */
package com.solbedor.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbedor.sdk.union.ui.ActivityContainer;
import com.solbedor.sdk.union.ui.ActivityTVLoginFragment;
import com.solbedor.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.solbedor.sdk.union.ui.res.UIManager;
import com.solbedor.sdk.union.util.PollingLoginWechat;
import com.yuedong.sdkpubliclib.api.Constants;
import com.yuedong.server.LoginServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TvLoginTest {
    private static LoginServer server;
    /**
     * Each msg the game's login callback receives, in order; tests check its size to know a login
     * finished. JUnit makes a new instance per test, so the list starts empty each time.
     */
    final List<JSONObject> answers = new ArrayList<>();
    ActivityController<ActivityContainer> screen;

    /** The login server stand-in, started before the SDK first reads its address. */
    static synchronized LoginServer server() throws IOException {
        // synchronized so two first calls cannot start two servers; later calls return the same
        // one.
        if (server == null) {
            server = LoginServer.start();
        }
        return server;
    }

    /** Runs the main thread, with time passing, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds of 25 ms real sleep and 500 ms of main-looper time.
        // That is about 5 s real and 100 s simulated, enough for 2 s poll delays to elapse many
        // times.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(Duration.ofMillis(500));
        }
        // Asserting after the loop turns a timeout into a test failure rather than a silent pass.
        assertTrue(done.getAsBoolean());
    }

    /** The game's part: its activity calls the SDK's start, and the screen it asks for opens. */
    ActivityContainer open() throws IOException {
        server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().login(game, (code, msg) -> answers.add(msg));
        // Robolectric records startActivity instead of launching it, so the recorded intent is
        // used to build and set up the screen.
        screen = Robolectric.buildActivity(ActivityContainer.class, shadowOf(game).getNextStartedActivity()).setup();
        return screen.get();
    }

    View view(String name) {
        return screen.get().findViewById(UIManager.getID(screen.get(), name));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void gameOpensLoginScreen() throws Exception {
        ActivityContainer activity = open();
        // The opening screen shows the QR hint and the phone button and hides the visitor button
        // and phone form. Its root must be as wide as the display, the width onCreate passed.
        assertEquals(Constants.SDK_String.TVLOGIN_QRIMG_TEXT(), ((TextView) view("yd_tvlogin_qrimg_text")).getText().toString());
        assertEquals(View.VISIBLE, view("yd_login_phone").getVisibility());
        assertEquals(View.GONE, view("yd_login_visitor").getVisibility());
        assertEquals(View.GONE, view("yd_login_phonelayout").getVisibility());
        View root = (View) view("yd_linearLayout1").getParent();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, root.getLayoutParams().width);
    }

    @Test
    public void wechatScanLogsIn() throws Exception {
        open();
        ImageView qr = (ImageView) view("yd_tvlogin_qrimg");
        waitFor(() -> qr.getDrawable() != null);
        // scan marks the current code as scanned by a player and must return non-null; the polling
        // then delivers the login.
        assertNotNull(server.scan("wx-player"));
        waitFor(() -> !answers.isEmpty());
        assertFalse(answers.get(0).getString("userId").isEmpty());
        // A fresh WeChat login is expected with no ID card bound, and the screen finishes itself.
        assertEquals("0", answers.get(0).getString("isBindIdCard"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void expiredQrShowsMessageAndClickAsksAgain() throws Exception {
        open();
        ImageView qr = (ImageView) view("yd_tvlogin_qrimg");
        TextView msg = (TextView) view("yd_tvlogin_qrimg_msg");
        View box = view("yd_tvlogin_qrimg_box");
        waitFor(() -> qr.getDrawable() != null);
        // The box is focusable only once the code has failed, which is how the player can click it
        // to refresh.
        assertFalse(box.isFocusable());
        // Lifetime 0 expires the code at the next poll. The finally restores five minutes, 300000
        // ms, because the shared server serves later tests.
        server.qrLifetime = 0;
        try {
            waitFor(() -> msg.getVisibility() == View.VISIBLE);
        } finally {
            server.qrLifetime = 5 * 60 * 1000;
        }
        assertEquals("二维码已失效，请点击刷新", msg.getText().toString());
        assertTrue(box.isFocusable());
        // Clicking asks for a new code, and the cleared message shows the refresh happened.
        box.performClick();
        waitFor(() -> msg.getText().length() == 0);
    }

    @Test
    public void handlerDropsMessagesAfterScreenCloses() throws Exception {
        open();
        screen.pause().stop().destroy();
        // After destroy, a continue message must not turn polling back on, so click stays false.
        ActivityTVLoginFragment.handler.sendMessage(Message.obtain(ActivityTVLoginFragment.handler, ActivityTVLoginFragment.WXLOGIN_CONTINUE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PollingLoginWechat.click);
    }

    @Test
    public void phoneCodeCountsDownAndRefusesRepeat() throws Exception {
        open();
        view("yd_login_phone").performClick();
        assertEquals(View.VISIBLE, view("yd_login_phonelayout").getVisibility());
        EditText phone = (EditText) view("yd_login_phone_edit");
        TextView codeView = (TextView) view("yd_login_phone_codeview");
        // Seven digits fail the phone rule, so the code request puts focus back on the phone field
        // even though the code field had it.
        phone.setText("1390013");
        view("yd_login_code_edit").requestFocus();
        codeView.performClick();
        assertTrue(phone.isFocused());
        idle(Duration.ofSeconds(2));
        phone.setText("13900139000");
        codeView.performClick();
        // A label ending in 秒 (seconds) shows the countdown started. The server must have recorded
        // a code, and no toast may appear.
        waitFor(() -> codeView.getText().toString().endsWith("秒"));
        assertNotNull(server.verifyCode("13900139000"));
        assertNull(ShadowToast.getLatestToast());
        idle(Duration.ofSeconds(2));
        // Two more clicks during the countdown must produce exactly one toast, the one refusing
        // repeated code requests.
        codeView.performClick();
        codeView.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请勿频繁获取验证码", ShadowToast.getTextOfLatestToast());
        view("yd_login_phone_backico").performClick();
        assertEquals(View.VISIBLE, view("yd_linearLayout1").getVisibility());
    }

    @Test
    public void phoneLoginWithServerCode() throws Exception {
        open();
        view("yd_login_phone").performClick();
        EditText phone = (EditText) view("yd_login_phone_edit");
        EditText code = (EditText) view("yd_login_code_edit");
        // Submitting with a short number focuses the phone field; with a valid number and an empty
        // code, it focuses the code field.
        phone.setText("1370013");
        code.requestFocus();
        view("yd_login_phone_submit").performClick();
        assertTrue(phone.isFocused());
        phone.setText("13700137000");
        view("yd_login_phone_codeview").performClick();
        waitFor(() -> server.verifyCode("13700137000") != null);
        idle(Duration.ofSeconds(1));
        view("yd_login_phone_submit").performClick();
        assertTrue(code.isFocused());
        // A wrong code yields the wrong-code toast. The code the server recorded then logs in,
        // stores a non-empty login token and finishes the screen.
        code.setText("0000000");
        idle(Duration.ofSeconds(1));
        view("yd_login_phone_submit").performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(server.verifyCode("13700137000"));
        idle(Duration.ofSeconds(1));
        view("yd_login_phone_submit").performClick();
        waitFor(() -> !answers.isEmpty());
        assertFalse(answers.get(0).getString("userId").isEmpty());
        assertFalse(UnionSDK.getInstance().getLoginToken().isEmpty());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void visitorLoginKeepsItsUserByToken() throws Exception {
        open();
        view("yd_login_visitor").performClick();
        waitFor(() -> answers.size() == 1);
        // A new ANDROID_ID makes DeviceInfo.getIMEI return another id, yet the second visitor
        // login must get the same userId, which by the test name comes from the stored token.
        Settings.Secure.putString(screen.get().getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        open();
        view("yd_login_visitor").performClick();
        waitFor(() -> answers.size() == 2);
        assertEquals(answers.get(0).getString("userId"), answers.get(1).getString("userId"));
    }

    @Test
    public void loginWithoutRealNameTurnsPollingOff() throws Exception {
        ActivityContainer activity = open();
        // loginHandler is fed the server's reply text directly; org.json's parser accepts the
        // unquoted keys and single quotes used here.
        ActivityTVLoginFragment.loginHandler("{user:{userId:'7',userName:'p7'},newRegister:false,"
                + "realNameCertification:false,auth:'t7'}", "2", activity);
        // With true as the default, the check passes only if the key was written as false. isAdult
        // is expected to be "0" here.
        assertFalse(activity.getSharedPreferences("YuedongConfig", Context.MODE_PRIVATE).getBoolean("yd_open_pollanti", true));
        assertEquals("7", answers.get(0).getString("userId"));
        assertEquals("0", answers.get(0).getString("isAdult"));
    }

    @Test
    public void loginWithoutAuthStops() throws Exception {
        ActivityContainer activity = open();
        ActivityTVLoginFragment.loginHandler("{user:{userId:'7'},newRegister:false,realNameCertification:false,auth:''}",
                "2", activity);
        // An empty auth stops the login with a toast, and the game's callback is never called.
        assertEquals("获取身份认证失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void newRegisterReachesCpsAndMenuReachesFloatMenu() throws Exception {
        ActivityContainer activity = open();
        ActivityTVLoginFragment.loginHandler("{user:{userId:'8',user_id:'8',user_name:'yd8',password:'pw'},"
                + "newRegister:true,realNameCertification:false,auth:'t8',user_id:'8',menu_list:[{name:'礼包'}]}", "1", activity);
        // Log lines under tag CpsSDK show that the reflectively loaded CPS SDK got the
        // registration first and the login second. The menu_list entries reach the float menu's
        // functions.
        List<ShadowLog.LogItem> cps = ShadowLog.getLogsForTag("CpsSDK");
        assertTrue(cps.get(0).msg.startsWith("register mobile true"));
        assertTrue(cps.get(1).msg.startsWith("login 8 Success"));
        assertEquals("礼包", FloatWindowSmallView.functions.get(0).name);
    }
}
