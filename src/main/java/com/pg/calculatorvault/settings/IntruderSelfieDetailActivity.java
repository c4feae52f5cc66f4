/*
 * Shows the stored intruder selfies as swipeable pages and opens on the page index passed in the
 * launching intent. onCreate loads every IntruderSelfie row through the ORMLite helper, newest
 * first, and passes the list to the pager adapter before jumping to the requested page. The helper
 * is fetched lazily and released in onDestroy. The activity ends the whole task when it is paused
 * with the screen off or when the user leaves it with the home button.
 */
package com.pg.calculatorvault.settings;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.adapter.IntruderSelfiePagerAdapter;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.IntruderSelfie;
import com.pg.calculatorvault.util.FileUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class IntruderSelfieDetailActivity extends BaseActivity {
    /**
     * Starts empty, so the adapter still receives a non-null list when the query below throws.
     */
    ArrayList<IntruderSelfie> selfies = new ArrayList<>();
    ViewPager viewPager;
    private DatabaseHelper databaseHelper = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie_detail);
        FileUtils.setupToolbar(IntruderSelfieDetailActivity.this, getString(R.string.intruder_selfie), R.color.colorPurple);
        FileUtils.setStatusBarColor(this,R.color.colorPurple);

        // This is an index into the time-descending list built below, and it falls back to page 0
        // when there is no intent or no extra.
        int position = getIntent() != null ? getIntent().getIntExtra(FileUtils.positionKey, 0) : 0;

        viewPager = findViewById(R.id.intruderSelfie_viewPager);

        try {
            Dao<IntruderSelfie, Integer> intruderSelfieDao = getDatabaseHelper().getIntruderSelfieDao();
            // orderBy with false sorts the "time" column descending, so page 0 is always the most
            // recent selfie.
            selfies = (ArrayList<IntruderSelfie>) intruderSelfieDao.queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        IntruderSelfiePagerAdapter adapter = new IntruderSelfiePagerAdapter(this,selfies);
        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the pager already knows its item count, and ViewPager
        // clamps a position past the last page.
        viewPager.setCurrentItem(position);

    }

    /**
     * Takes the shared helper once per activity, and the matching releaseHelper in onDestroy
     * balances it.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (!FileUtils.isScreenOn(this)){
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();       // on pressing home button
    }
}
