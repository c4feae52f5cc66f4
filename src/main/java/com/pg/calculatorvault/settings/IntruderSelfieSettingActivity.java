/*
 * Settings screen for the break-in selfie feature. It has a switch that stores whether capture is
 * on, and a newest-first list of captured selfies whose rows can be swiped. onCreate restores the
 * switch, then queries all IntruderSelfie rows and wires the adapter, DAO and swipe helper to the
 * RecyclerView only when at least one row exists. updateEmptyView switches between the list and an
 * empty message based on the size of selfies. A banner ad loads after layout, and onDestroy starts
 * a backup before releasing the database helper.
 */
package com.pg.calculatorvault.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.adapter.IntruderSelfieAdapter;
import com.pg.calculatorvault.swipe.SwipeCallback;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.receiver.BackupFilesIntentService;
import com.pg.calculatorvault.util.FileUtils;
import com.pg.calculatorvault.util.PreferencesHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class IntruderSelfieSettingActivity extends BaseActivity {

    RecyclerView recyclerView;
    SwitchCompat selfieSwitch;
    TextView emptyView;
    PreferencesHelper prefs;
    FrameLayout adContainer;
    /**
     * Stays null if the query in onCreate throws, and updateEmptyView reads its size, so that
     * method is only safe to call after a successful load.
     */
    ArrayList<IntruderSelfie> selfies;
    private DatabaseHelper databaseHelper = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie_setting);
        FileUtils.setupToolbar(IntruderSelfieSettingActivity.this, getString(R.string.title_break_in_alert), R.color.colorPurple);
        FileUtils.setStatusBarColor(this,R.color.colorPurple);

        // get view
        prefs = new PreferencesHelper(IntruderSelfieSettingActivity.this);
        selfieSwitch = findViewById(R.id.intruderSelfieSwitch);
        // Reads as off when the preference has never been stored.
        selfieSwitch.setChecked(prefs.getBooleanOrDefault(R.string.pref_key_intruder_selfie,false));

        selfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // isPressed is true only for a touch on the switch, so calls to setChecked from
                // code never overwrite the stored preference.
                if (buttonView.isPressed()) {
                    prefs.putValue(R.string.pref_key_intruder_selfie, checked);
                    prefs.commitEditor();
                }
            }
        });

        recyclerView = findViewById(R.id.intruderSelfie_recyclerView);
        emptyView = findViewById(R.id.intruderSelfie_empty);
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip a
        // full relayout when rows are removed.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(IntruderSelfieSettingActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        try {
            Dao<IntruderSelfie, Integer> intruderSelfieDao = getDatabaseHelper().getIntruderSelfieDao();
            selfies = (ArrayList<IntruderSelfie>) intruderSelfieDao.queryBuilder().orderBy("time", false).query();
            // Runs before any adapter is attached, so an empty result shows the empty message and
            // hides the list straight away.
            updateEmptyView();
            // With zero selfies nothing is attached, and the hidden RecyclerView keeps no adapter
            // and no swipe handling. The adapter gets the same list object that updateEmptyView
            // reads, along with the DAO.
            if (selfies != null && selfies.size() > 0){
                IntruderSelfieAdapter adapter = new IntruderSelfieAdapter(IntruderSelfieSettingActivity.this, selfies, intruderSelfieDao);
                recyclerView.setAdapter(adapter);
                // ItemTouchHelper turns swipe gestures on the attached RecyclerView into calls on
                // SwipeCallback, which wraps the adapter.
                SwipeCallback callback = new SwipeCallback(adapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                helper.attachToRecyclerView(recyclerView);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        adContainer = findViewById(R.id.intruder_selfie_adView);
        // post delays the ad load until the container has been attached and laid out, after
        // onCreate returns.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                FileUtils.loadBannerAd(IntruderSelfieSettingActivity.this, adContainer, getString(R.string.banner_ad_intruder_selfie_vault));
            }
        });
    }

    /**
     * Shows the empty message and hides the list when selfies has no items, and does the reverse
     * otherwise. selfies must be non-null here.
     */
    public void updateEmptyView() {
        if (selfies.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // A backup is started on every destroy, before the database helper is released.
        BackupFilesIntentService.startBackup(this);

        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onPause() {
        // When the screen is off, the pause comes from the device locking, so the task is closed
        // and the vault is not left open behind the lock screen.
        if (!FileUtils.isScreenOn(this)){
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // finishAffinity closes this activity and every activity below it in the same task.
        finishAffinity();       // on pressing home button
    }
}
