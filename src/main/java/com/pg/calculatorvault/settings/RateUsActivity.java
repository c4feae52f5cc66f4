/*
 * Asks the user to rate the app. The rating bar animates up to five stars, cancel closes the
 * screen, and ok opens the app's store listing. It extends AppCompatActivity rather than
 * BaseActivity and has no handling for screen-off or the home button.
 */
package com.pg.calculatorvault.settings;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pg.calculatorvault.R;
import com.pg.calculatorvault.util.FileUtils;

public class RateUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        FileUtils.setupToolbar(RateUsActivity.this, getString(R.string.rate_us), R.color.colorPurple);
        FileUtils.setStatusBarColor(this,R.color.colorPurple);

        // get view
        final RatingBar ratingBar = findViewById(R.id.review_rating);
        TextView cancel = findViewById(R.id.alert_btn_cancel);
        TextView ok = findViewById(R.id.alert_btn_ok);

        // start animation
        ObjectAnimator anim = ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.getRating(), 5f);
        anim.setDuration(1000);
        anim.start();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listing URI is built from getPackageName, so it always points at the package
                // that is actually installed.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, while NEW_DOCUMENT
                // together with MULTIPLE_TASK opens it in its own task rather than on top of this
                // one.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // NO_USER_ACTION stops this launch from counting as the user leaving, so
                // onUserLeaveHint is not called for the transition.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When no installed app handles the market scheme, the same listing is opened
                    // as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        FileUtils.animateRatingBar(ratingBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
