/*
 * Shows one full-size drawable chosen by the caller and, on a button press, turns it into the
 * device wallpaper. onCreate reads the resource id from the launching intent and prepares an
 * interstitial ad whose listener displays it as soon as it finishes loading. setWallpaper shows a
 * blocking progress dialog, then decodes, resizes and crops the image and passes it to
 * WallpaperManager on a worker thread, and returns to the UI thread to report the outcome. The ad
 * is requested only after that outcome is known, so it appears after a wallpaper attempt rather
 * than when the screen opens.
 */
package com.briridor.fidgetspinnerwallpapershd;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class ImageActivity extends AppCompatActivity {

    ImageView imageView;
    /**
     * Resource id of the full-size image, set from the "drawableId" extra that MyAdapter writes;
     * it stays 0 when the intent carries no extras.
     */
    int drawableId=0;
    ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image);
        imageView=findViewById(R.id.image_view);
        Bundle extras = getIntent().getExtras();

        if (extras!=null)
        {
            drawableId=extras.getInt("drawableId");
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(this,drawableId));


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        // Loading is not started here; showInterstitialAd calls loadAd later, and this callback
        // shows the ad the moment it arrives.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               mInterstitialAd.show();

            }

        });
    }

    /**
     * Each call builds a fresh request; the listener set in onCreate then shows the result once it
     * loads.
     */
    private void showInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    public void setWallpaper(View view) {

        // The dialog is not cancelable, so it stays up while the worker thread runs; both the
        // success and failure paths below dismiss it on the UI thread.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please wait..");
        progressDialog.setMessage("Setting wallpaper");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The 100 ms delay on the main looper gives the dialog a chance to draw before the work
        // starts on a new thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int screenHeight = displayMetrics.heightPixels;
                        int screenWidth = displayMetrics.widthPixels;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageActivity.this);
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
                        // Scales to a 3:4 bitmap that covers the screen, then cuts a centred piece
                        // the size of the screen. For example, on 1080x1920 it scales to 1440x1920
                        // and crops x from (1440-1080)/2 = 180; on 1920x1080 it scales to
                        // 1920x2560 and crops y from (2560-1080)/2 = 740.
                        bitmap = Bitmap.createScaledBitmap(bitmap,Math.max(screenHeight*3/4, screenWidth), Math.max(screenHeight, screenWidth*4/3), true);
                        // Both scaled sides are at least the screen's sides because of the max
                        // calls, so the offsets are never negative and the crop stays inside the
                        // bitmap.
                        bitmap=Bitmap.createBitmap(bitmap, (bitmap.getWidth()-screenWidth)/2,(bitmap.getHeight()-screenHeight)/2,screenWidth,screenHeight);
                        try {
                            // setBitmap may throw IOException, caught below; Toast and dialog
                            // calls are sent through runOnUiThread because they must run on the
                            // main thread.
                            wallpaperManager.setBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ImageActivity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    showInterstitialAd();

                                }
                            });

                        } catch (final IOException e)
                        {
                            // The failure path mirrors the success path: a message, dismissing the
                            // dialog, then the ad request.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ImageActivity.this, "Wallpaper not set", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    showInterstitialAd();
                                }
                            });
                        }



                    }
                }).start();

            }
        },100);


    }
}
