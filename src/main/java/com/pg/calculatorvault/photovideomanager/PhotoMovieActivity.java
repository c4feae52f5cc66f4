/*
 * Shows the hidden photo or video folders, chosen by the boolean intent extra, and hides new media
 * picked from the device. On every resume the folder list is rebuilt from a grouped count query on
 * the matching table. Folder names and display rows are kept in parallel lists, so a tapped row
 * opens PhotoActivity for that folder. The hide button lists media store items in a multi-choice
 * dialog; confirming passes the checked entries to FileUtils.hideMedia and reloads the list.
 * Leaving by the home key, or pausing while the screen is off, finishes the task's activities.
 */
package com.pg.calculatorvault.photovideomanager;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.QueryBuilder;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.util.FileUtils;

import net.fendanex.imagepicker.model.ImageEntry;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The photo or video vault: lists the hidden folders with their counts and hides media picked
 * from the device's media store.
 */
public class PhotoMovieActivity extends BaseActivity {
    /**
     * Set once in onCreate; it picks the movies or pictures table, the media store collection, the
     * colours and the labels used throughout.
     */
    boolean isMovie;
    ListView folderList;
    TextView emptyText;
    /**
     * Folder names in the same order as the adapter's rows, so a clicked row position indexes
     * straight into this list.
     */
    final ArrayList<String> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_movie);
        isMovie = getIntent().getBooleanExtra(getString(R.string.is_media_type_Movie), false);
        int color = isMovie ? R.color.colorLightBlue : R.color.colorLightOrange;
        FileUtils.setupToolbar(this, getString(isMovie ? R.string.vault_videos : R.string.vault_photos), color);
        FileUtils.setStatusBarColor(this, color);
        folderList = findViewById(R.id.media_folder_list);
        emptyText = findViewById(R.id.media_folder_empty);
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(this, PhotoActivity.class);
            // Keeps onUserLeaveHint from firing here when PhotoActivity opens; otherwise that hook
            // would call finishAffinity on this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            i.putExtra(getString(R.string.is_media_type_Movie), isMovie);
            i.putExtra(FileUtils.parentDirKey, folders.get(position));
            startActivity(i);
        });
        Button hideButton = findViewById(R.id.media_hide_button);
        hideButton.setText(isMovie ? R.string.hide_videos : R.string.hide_photos);
        hideButton.setOnClickListener(v -> showPicker());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts after media is unhidden in PhotoActivity.
        loadFolders();
    }

    /**
     * Groups the hidden rows by parentDir and shows each folder with its count.
     */
    void loadFolders() {
        // Cleared first so repeated loads don't append duplicates; on a query error the list keeps
        // only the rows read before it.
        folders.clear();
        ArrayList<String> rows = new ArrayList<>();
        try {
            QueryBuilder<?, Integer> qb = isMovie ? FileUtils.getDatabaseHelper(this).getHideMoviesDao().queryBuilder()
                    : FileUtils.getDatabaseHelper(this).getHidePicturesDao().queryBuilder();
            // Each raw row is {parentDir, count}: three rows in folder Camera become folder
            // "Camera" and display row "Camera (3)".
            for (String[] row : qb.selectRaw("parentDir", "COUNT(*)").groupBy("parentDir").queryRaw().getResults()) {
                folders.add(row[0]);
                rows.add(row[0] + " (" + row[1] + ")");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        folderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // With no hidden rows, or a query that failed before any row, only the empty text shows.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the media store's photos (or videos); the checked ones are hidden through
     * FileUtils.hideMedia.
     */
    void showPicker() {
        Uri uri = isMovie ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ArrayList<ImageEntry> entries = new ArrayList<>();
        // Only the id and file path are read, newest first by DATE_ADDED.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped, so every entry has a path for the label
                // built below.
                if (cursor.getString(1) != null) entries.add(new ImageEntry(cursor.getLong(0), cursor.getString(1), isMovie));
            }
            cursor.close();
        }
        if (entries.isEmpty()) {
            Toast.makeText(this, R.string.no_media_found, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            File file = new File(entries.get(i).path);
            // Labels show the parent folder and file name: /sdcard/DCIM/Camera/a.jpg becomes
            // Camera/a.jpg.
            names[i] = file.getParentFile().getName() + File.separator + file.getName();
        }
        // Shared by the dialog's check listener and the positive button; index i matches both
        // entries.get(i) and names[i].
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(this)
                .setTitle(isMovie ? R.string.hide_videos : R.string.hide_photos)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(isMovie ? R.string.hide_videos : R.string.hide_photos, (dialog, which) -> {
                    ArrayList<ImageEntry> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) picked.add(entries.get(i));
                    }
                    FileUtils.hideMedia(picked, this);
                    // Reloaded here because a dialog does not pause the activity, so onResume
                    // would not run to refresh the counts.
                    loadFolders();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the screen off closes this activity and those below it with the same
        // affinity, instead of leaving the vault open.
        if (!FileUtils.isScreenOn(this)) {
            finishAffinity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves by the home key or a similar action; starts carrying
        // FLAG_ACTIVITY_NO_USER_ACTION don't trigger it.
        finishAffinity();
    }
}
