/*
 * Checks the wallpaper screens under Robolectric: the thumbnail grid, opening a full image,
 * setting it as a screen-sized wallpaper in both orientations, and leaving on back without a
 * network. Each test builds its activity with setup(), which runs create through resume so the
 * views are laid out and measured.
 */
package com.briridor.fidgetspinnerwallpapershd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The expected thumbnail of each grid cell in display order, which differs from the drawable
     * numbering.
     */
    private static final int[] SMALL = {R.drawable.o6_small, R.drawable.o2_small, R.drawable.o4_small, R.drawable.o5_small,
            R.drawable.o8_small, R.drawable.o7_small, R.drawable.o3_small, R.drawable.o1_small};

    @Test
    public void gridShowsTheEightSquareThumbnailsInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            // getCreatedFromResId tells which resource the drawable was loaded from.
            assertEquals(SMALL[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
            assertTrue(cell.getWidth() > 0);
            assertEquals(cell.getWidth(), cell.getHeight());
        }
    }

    @Test
    public void tappingAThumbnailOpensItsFullDrawableFullScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gridview)).getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());

        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image_view);
        // Cell 2 shows o4_small, so the full-screen image must be o4.
        assertEquals(R.drawable.o4, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void buttonSetsScreenSizedWallpaperThenShowsAd() throws Exception {
        // The drawableId extra names the image directly, without going through the grid.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("drawableId", R.drawable.o3)).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.image_view).getParent();
        // Child 1 of the image's parent is taken as the set-wallpaper button, so this depends on
        // the layout's child order.
        root.getChildAt(1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The wallpaper is set off the main thread. The loop polls up to 500 times, about five
        // seconds, sleeping and running main-looper work until a toast appears.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The shadow keeps the bitmap given for the system wallpaper, so its size can be compared
        // with the display's.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(metrics.widthPixels, wallpaper.getWidth());
        assertEquals(metrics.heightPixels, wallpaper.getHeight());
        // The InterstitialAd class on this classpath logs once under "Ads" on show, so one entry
        // means the ad was shown once.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    @Config(qualifiers = "land")
    public void buttonSetsScreenSizedWallpaperInLandscape() throws Exception {
        // The land qualifier swaps the display's width and height, so the same checks prove the
        // bitmap follows the current orientation.
        buttonSetsScreenSizedWallpaperThenShowsAd();
    }

    @Test
    public void backWithoutNetworkFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null active network makes PhoneState report no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        // Without a network, back finishes the activity instead of opening the programs dialog.
        assertTrue(activity.isFinishing());
    }
}
