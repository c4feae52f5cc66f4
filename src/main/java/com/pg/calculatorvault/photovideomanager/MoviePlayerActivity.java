/*
 * Plays one hidden video handed over in the launching intent and lets the user step through the
 * other hidden videos stored in the same folder. onCreate reads the movie and its position, starts
 * playback and loads that folder's rows from the HideMovies DAO; the player's onCompleted and
 * onPrevious callbacks then move index, movie and the toolbar title together through that list.
 * The options menu either unhides the current movie or shares a temporary copy of it. Going back
 * returns the folder name to the caller, while leaving the app or turning the screen off finishes
 * the whole task.
 */
package com.pg.calculatorvault.photovideomanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.listener.VisibilityListener;
import com.pg.calculatorvault.photovideomanager.videoPlayer.VideoPlayer;
import com.pg.calculatorvault.photovideomanager.videoPlayer.VideoPlayerListener;
import com.pg.calculatorvault.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class MoviePlayerActivity extends BaseActivity implements VideoPlayerListener, VisibilityListener {
    HideMovies movie;
    /**
     * Position of movie inside movies; it starts as the intent's positionKey value and is used
     * directly as a list index.
     */
    int index;
    ArrayList<HideMovies> movies;
    String folderName;
    File file;
    private VideoPlayer player;
    Toolbar toolbar;
    /**
     * Set on first use by getDatabaseHelper; unhideMovie reads this field directly, after
     * onCreate's loadMovies call has set it.
     */
    private DatabaseHelper databaseHelper = null;



    /**
     * OpenHelperManager counts each getHelper call, so the helper is cached here and fetched only
     * once, matching the single releaseHelper in onDestroy.
     */
    private DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Selects the rows whose parentDir equals folderName; on a SQLException or
     * IllegalStateException the trace is printed and the previous movies value is returned, which
     * is null on the first call.
     */
    private ArrayList<HideMovies> loadMovies(String folderName, Context context){
        try {
            movies= (ArrayList<HideMovies>) getDatabaseHelper(context).getHideMoviesDao().queryBuilder().where().eq("parentDir", folderName).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return movies;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onPrepared(VideoPlayer player) {

    }

    @Override
    public void onError(VideoPlayer player, Exception e) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A true flag hides the toolbar and a false flag shows it again.
        if (visible) {
            Log.d(TAG, "videoListener: " + visible);
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStarted(VideoPlayer player) {

    }

    // Switches to the next video of the folder, if any.
    @Override
    public void onCompleted() {
        // The list must have been loaded in onCreate. With three movies the last index is 2, so 2
        // < 2 fails and nothing further plays after the last one.
        if (index < movies.size() -1){
            index += 1;
            movie = movies.get(index);
            player.setSource(Uri.parse(movies.get(index).getNewPathUrl()));
            // The toolbar is rebuilt so its title follows the newly selected movie.
            toolbar = FileUtils.setupVideoToolbar(this, movies.get(index).getTitle(), R.color.colorLightBlue);
        }
    }

    @Override
    public void onPaused(VideoPlayer player) {

    }

    // Switches to the previous video of the folder, if any.
    @Override
    public void onPrevious() {
        // At index 0 there is no earlier video, so the call does nothing.
        if (index > 0) {
            index -= 1;
            movie = movies.get(index);
            player.setSource(Uri.parse(movies.get(index).getNewPathUrl()));
            toolbar = FileUtils.setupVideoToolbar(this, movies.get(index).getTitle(), R.color.colorLightBlue);
        }
    }

    @Override
    public void onBuffering(VideoPlayer player) {

    }

    @Override
    public void onSeekStarted(VideoPlayer player) {

    }

    @Override
    public void onSeekCompleted(VideoPlayer player) {

    }

    /**
     * Brings the current movie back to its original path and drops its database row. A rename is
     * tried first; when it fails, as renameTo does across file systems, moveFile copies the file
     * instead. If the hidden file is already gone, only the row is deleted. The file is moved
     * before the row is deleted, so if moveFile throws, the row stays and the video remains listed
     * as hidden. The media-store update runs only when the file was moved back.
     */
    public void unhideMovie() {
        if (movie != null) {
            File newFile = new File(movie.getNewPathUrl());
            if (newFile.exists()) {
                File oldFile = new File(movie.getOldPathUrl());
                if (newFile.renameTo(oldFile)) {
                    try {
                        databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                        this.movies.remove(movie);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    FileUtils.addVideoToMediaStore(movie, this);
                } else {
                    try {
                        FileUtils.moveFile(newFile, oldFile, this);
                        databaseHelper.getHideMoviesDao().deleteById(movie.videoId);

                        this.movies.remove(movie);
                        FileUtils.addVideoToMediaStore(movie, this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    databaseHelper.getHideMoviesDao().deleteById(movie.videoId);
                    this.movies.remove(movie);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when movie is null, so the dialog always closes the player and sends a result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is sent whether or not anything was unhidden; folderName is still null if
        // onCreate rejected the extras.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra(FileUtils.parentDirKey, folderName);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Gives the screen a generic title first; it is retitled with the movie's name once the
        // extras are read.
        toolbar = FileUtils.setupVideoToolbar(this, getString(R.string.video_player), R.color.colorLightBlue);
        FileUtils.setStatusBarColor(this, R.color.colorLightBlue);
        this.player = findViewById(R.id.player);
        this.toolbar = findViewById(R.id.toolbarVideo);
        this.player.setOnEventListener(this);
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an absent position passes as 0; without a
        // serialized "uri" extra nothing plays and movies stays null.
        if (bundle != null && bundle.getInt(FileUtils.positionKey) >= 0 && getIntent().getSerializableExtra("uri") != null) {
            movie = (HideMovies) getIntent().getSerializableExtra("uri");
            index = bundle.getInt(FileUtils.positionKey);
            this.player.setCallback(this);
            toolbar = FileUtils.setupVideoToolbar(this, movie.getTitle(), R.color.colorLightBlue);
            this.player.setSource(Uri.parse(movie.getNewPathUrl()));
            File movieFile = new File(movie.getNewPathUrl());
            // Only the parent directory's name is used, so a path ending in Trips/clip.mp4 loads
            // every row whose parentDir is "Trips".
            movies= loadMovies(movieFile.getParentFile().getName(),this);
            folderName = movieFile.getParentFile().getName();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared selection menu is reused, and its two selection items are hidden because they
        // do not apply to a single video.
        getMenuInflater().inflate(R.menu.select_main, menu);
        MenuItem selectAll = menu.findItem(R.id.action_select_all);
        MenuItem deSelectAll = menu.findItem(R.id.action_deselect_all);
        selectAll.setVisible(false);
        deSelectAll.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Released only when it was acquired, pairing with the one getHelper call in
        // getDatabaseHelper.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_unhide:
                // Asks for confirmation; only the positive button calls unhideMovie.
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.move_video_album).setIcon(R.mipmap.ic_launcher).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        unhideMovie();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.action_share:
                if (movie != null) {
                    // The hidden file is not shared directly: a copy is placed in a temp directory
                    // under external storage and that copy is sent.
                    file = new File(movie.getNewPathUrl());
                    if (file.exists()) {
                        try {
                            File tempDirectory = FileUtils.getOrCreateExternalDir("/.calcullator vault/.temp");
                            if (tempDirectory!= null) {
                                if (tempDirectory.exists()) {
                                File fileToShare = FileUtils.copyFileToDir(file, tempDirectory);
                                if (fileToShare != null) {
                                    Intent share = new Intent();
                                    share.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setType("video/*");
                                    share.putExtra(Intent.EXTRA_STREAM, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                            FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider.fileprovider", fileToShare) :
                                            Uri.fromFile(fileToShare)));
                                    // Grants the receiving app read access to the content URI.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(share);
                                }
                            }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

        // Every item also reaches the superclass, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen is off, finishAffinity closes every activity in this task; the player is
        // paused in both cases.
        if (!FileUtils.isScreenOn(this)){
            finishAffinity();
        }
        this.player.pause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it returns the same folder result as the
        // back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app, for example with Home, closes the whole task rather than only this
        // screen.
        finishAffinity();
    }
}
