/*
 * Renders the app once so it can be looked at. It starts the local promotion server, builds
 * MainActivity through its full lifecycle and runs pending main-looper work. It then draws the
 * window's decor view into an ARGB bitmap and writes it out as a PNG. NATIVE graphics mode makes
 * the drawing produce real pixels. Nothing is asserted; the paths the server was asked for are
 * printed.
 */
package com.briridor.fidgetspinnerwallpapershd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

import promoserver.PromoServer;

/**
 * Starts the app: the promotion stand-in server, then MainActivity under Robolectric, and saves
 * the screen as target/screen.png. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // Must run before the activity is built, because setup starts the program download.
        PromoServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted tasks so layout and queued UI updates land before the drawing.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream doesn't create folders.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to target/screen.png; promotion requests: " + PromoServer.requests);
    }
}
