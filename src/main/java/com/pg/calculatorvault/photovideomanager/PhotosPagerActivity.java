/*
 * Pages through the hidden photos of one folder. They are read once in onCreate by parentDir from
 * the pictures table, with one Glide-loaded ImageView per page. Menu actions apply to the current
 * page: unhide after a confirmation and return, or share a copy placed in the vault's temp folder.
 * Returning always hands the folder back as a result. Leaving by the home key, or pausing with the
 * screen off, finishes the task's activities.
 */
package com.pg.calculatorvault.photovideomanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.j256.ormlite.stmt.SelectArg;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Swipes through the hidden photos of one folder, starting at the tapped one; unhides or shares
 * the shown photo.
 */
public class PhotosPagerActivity extends BaseActivity {
    /**
     * Starts empty so the pager and shownPhoto still work if the query throws.
     */
    ArrayList<HidePhotos> photos = new ArrayList<>();
    ViewPager viewPager;
    String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_pager);
        // The same string serves as the toolbar title and as the parentDir value in the query.
        folderName = getIntent().getStringExtra(FileUtils.imageFilePathKey);
        FileUtils.setupToolbar(this, folderName, R.color.colorLightOrange);
        FileUtils.setStatusBarColor(this, R.color.colorLightOrange);
        try {
            // SelectArg passes the folder name as a bound argument rather than pasting it into the
            // SQL text.
            photos = (ArrayList<HidePhotos>) FileUtils.getDatabaseHelper(this).getHidePicturesDao().queryBuilder()
                    .where().eq("parentDir", new SelectArg(folderName)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        viewPager = findViewById(R.id.photos_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, returned as the key objects by
                // instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotosPagerActivity.this);
                Glide.with(PhotosPagerActivity.this).load(photos.get(position).getNewPathUrl()).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that fall outside the pager's offscreen range are removed from the
                // container so views don't pile up.
                container.removeView((View) object);
            }
        });
        // The starting page comes from the tapped position in the extra, or 0 if it is missing.
        viewPager.setCurrentItem(getIntent().getIntExtra(FileUtils.positionKey, 0));
    }

    HidePhotos shownPhoto() {
        // Null for an empty folder, so the menu actions do nothing instead of failing on get.
        return photos.isEmpty() ? null : photos.get(viewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_main, menu);
        // The shared menu's select-all and deselect-all actions mean nothing for a single shown
        // photo, so they are hidden.
        menu.findItem(R.id.action_select_all).setVisible(false);
        menu.findItem(R.id.action_deselect_all).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final HidePhotos photo = shownPhoto();
        if (photo != null && item.getItemId() == R.id.action_unhide) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.move_photo_album)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        PhotoActivity.unhide(this, photo);
                        // Going back right after unhiding reports the folder, so the caller can
                        // reload without this photo.
                        onBackPressed();
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else if (photo != null && item.getItemId() == R.id.action_share) {
            // A copy in the vault's temp folder is shared, not the hidden file itself.
            File tempDirectory = FileUtils.getOrCreateExternalDir("/.calcullator vault/.temp");
            try {
                // A missing temp directory, or a copy that returns null, skips sharing without
                // error.
                File fileToShare = tempDirectory == null ? null : FileUtils.copyFileToDir(new File(photo.getNewPathUrl()), tempDirectory);
                if (fileToShare != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this, getPackageName() + ".provider.fileprovider", fileToShare)
                            : Uri.fromFile(fileToShare));
                    // Lets the receiving app read the content uri without holding storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(share);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the folder back, so the grid (request 1250) reloads.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(FileUtils.parentDirKey, folderName);
        // The result is set before super finishes the activity, so the caller receives RESULT_OK
        // with the folder.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause with the screen off closes this activity and those below it with the same
        // affinity.
        if (!FileUtils.isScreenOn(this)) {
            finishAffinity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }
}
