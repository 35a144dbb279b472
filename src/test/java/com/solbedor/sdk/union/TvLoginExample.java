/*
 * Runs the login flow as a readable walkthrough under Robolectric, printing each stage: open the
 * screen, wait for the QR image, scan it on the server, then wait for the game's callback.
 */
package com.solbedor.sdk.union;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: a game opens the TV login screen and a player scans its QR code. */
@RunWith(RobolectricTestRunner.class)
public class TvLoginExample {
    @Test
    public void run() throws Exception {
        TvLoginTest game = new TvLoginTest();
        game.open();
        System.out.println("The screen shows: " + ((TextView) game.view("yd_tvlogin_qrimg_text")).getText());
        ImageView qr = (ImageView) game.view("yd_tvlogin_qrimg");
        // The QR image arrives from a background download, so the main looper is run until a
        // drawable appears.
        TvLoginTest.waitFor(() -> qr.getDrawable() != null);
        System.out.println("QR code " + TvLoginTest.server().scan("wx-example-player") + " shown and scanned on the phone");
        TvLoginTest.waitFor(() -> !game.answers.isEmpty());
        System.out.println("The game's login callback got: " + game.answers.get(0));
    }
}
