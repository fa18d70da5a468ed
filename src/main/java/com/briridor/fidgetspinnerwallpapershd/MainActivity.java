/*
 * Hosts the thumbnail grid and sets up the MAHAds promotion controller, which receives the saved
 * state in onCreate and is handed state again in onSaveInstanceState. Pressing back while a
 * network is available opens the controller's programs dialog instead of leaving.
 */
package com.briridor.fidgetspinnerwallpapershd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.prirovex.mahads.MAHAdsController;
import com.prirovex.mahads.MAHAdsDlgExit;

public class MainActivity extends AppCompatActivity  implements MAHAdsDlgExit.MAHAdsDlgExitListener {


    private MAHAdsController mahAdsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new MyAdapter(this));


        mahAdsController = MAHAdsController.getInstance();
        // Arguments are the activity, the saved state, a server root, and two JSON paths relative
        // to it for a version file and a program list.
        mahAdsController.init(
                this,
                savedInstanceState,
                "http://promo-host.example/app_promotion/",
                "fidget_spinner_wallpapers_hd/program_version.json",
                "fidget_spinner_wallpapers_hd/program_list.json");
    }



   @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mahAdsController.onSaveInstanceState(outState);
    }



    @Override
    public void onBackPressed() {

        // Without a network the default back handling runs and the activity finishes.
        if (!PhoneState.isNetworkAvailable(this))
        {
            super.onBackPressed();
            return;
        }

        mahAdsController.callProgramsDialog(this);
    }

    /**
     * The exit-dialog callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onExitWithoutExitDlg() {}

    @Override
    public void onYes() {}

    @Override
    public void onNo() {}

    @Override
    public void onEventHappened(String eventName) {}
}
