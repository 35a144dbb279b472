/*
 * An ImageView that can load its picture from a URL: a background thread downloads and decodes the
 * image, then posts the bitmap back to the view.
 */
package com.solbedor.sdk.union.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class YdImageView extends ImageView {
    public YdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at url off the main thread and shows it on the main thread. */
    public void setImageURL(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post runs on the view's UI thread, where view state may be changed. A stream
                    // that BitmapFactory cannot decode yields null, which clears the image.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
