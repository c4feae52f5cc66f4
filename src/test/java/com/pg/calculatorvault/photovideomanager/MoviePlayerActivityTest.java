/*
 * Tests the video player on three hidden clips. Setup writes a.mp4, b.mp4 and c.mp4 into the
 * vault's movies folder and registers them with ShadowMediaPlayer at 1000, 2000 and 3000 ms. It
 * also stores a HideMovies row for each clip, whose old path points into DCIM/Camera. open()
 * builds the player for one position, with that clip's row as the "uri" extra. idle() advances the
 * main looper by fake time, which is how a clip reaching its end is simulated. tearDown takes any
 * opened activity through pause, stop and destroy, then releases the database helper.
 */
package com.pg.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<HideMovies> movies = new ArrayList<>();
    private Dao<HideMovies, Integer> dao;
    private ActivityController<MoviePlayerActivity> controller;
    private MoviePlayerActivity activity;

    /** Hides a.mp4, b.mp4 and c.mp4 of DCIM/Camera, lasting 1, 2 and 3 seconds. */
    @Before
    public void hideVideos() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
        dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getHideMoviesDao();
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "DCIM/Camera");
        File hidden = new File(root, ".calcullator vault/.movies/Camera");
        // The hidden folder holds the clips now; the camera folder is where unhide is expected to
        // put a clip back.
        camera.mkdirs();
        hidden.mkdirs();
        for (int i = 0; i < 3; i++) {
            String name = (char) ('a' + i) + ".mp4";
            File file = new File(hidden, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file holds its own name, so its length is nonzero and a later copy can be
                // checked by reading it back.
                out.write(name.getBytes());
            }
            // The duration is keyed by the same path stored as the new path, at 1000 times (i + 1)
            // ms: 1000, 2000 and 3000 ms for i = 0, 1, 2.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000 * (i + 1), 0));
            HideMovies movie = new HideMovies(0L, 0, name, name, "video/mp4", new File(camera, name).getPath(), file.getPath(),
                    file.length(), 0L, "Camera", 0L, "", "");
            dao.create(movie);
            movies.add(movie);
        }
    }

    @After
    public void tearDown() {
        // controller stays null when a test never opened the player.
        if (controller != null) controller.pause().stop().destroy();
        OpenHelperManager.releaseHelper();
    }

    private void open(int position) {
        Intent intent = new Intent(context, MoviePlayerActivity.class)
                .putExtra(FileUtils.positionKey, position).putExtra("uri", movies.get(position));
        controller = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup();
        activity = controller.get();
        // idle(0) runs only tasks already due, such as starting the first clip, without moving the
        // clock.
        idle(0);
    }

    private void idle(long millis) {
        // The paused looper runs tasks that fall due within the given span, so idleFor of 2000 ms
        // lets a 2-second clip end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertPlaying(String title, String length) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.toolbarTitleCommons)).getText().toString());
        assertEquals(length, ((TextView) activity.findViewById(R.id.vpLength)).getText().toString());
    }

    @Test
    public void playsHiddenVideoAndGoesOnToNextAtItsEndUntilTheLast() {
        // Opened at position 1, the player plays b.mp4. After its 2000 ms it moves on to c.mp4.
        // After c's 3000 ms it stays on c, because there is no fourth clip.
        open(1);
        assertPlaying("b.mp4", "00:02");
        idle(2000);
        assertPlaying("c.mp4", "00:03");
        idle(3000);
        assertPlaying("c.mp4", "00:03");
    }

    @Test
    public void nextAndPreviousStopAtTheFolderEnds() {
        open(0);
        // At position 0 Previous does nothing. Three Next clicks stop at c, the last of three, and
        // one Previous then returns to b.
        activity.findViewById(R.id.vpPrevious).performClick();
        idle(0);
        assertPlaying("a.mp4", "00:01");
        activity.findViewById(R.id.vpNext).performClick();
        activity.findViewById(R.id.vpNext).performClick();
        activity.findViewById(R.id.vpNext).performClick();
        idle(0);
        assertPlaying("c.mp4", "00:03");
        activity.findViewById(R.id.vpPrevious).performClick();
        idle(0);
        assertPlaying("b.mp4", "00:02");
    }

    @Test
    public void tapHidesAndShowsControlsWithToolbar() {
        open(0);
        View player = activity.findViewById(R.id.player);
        // Each tap on the player flips both the controls and the video toolbar together.
        player.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.vpControls).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbarVideo).getVisibility());
        player.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vpControls).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarVideo).getVisibility());
    }

    @Test
    public void unhideMovesFileBackDeletesRowAndAddsToMediaStore() throws Exception {
        open(1);
        // Stepping back to a.mp4 first checks that unhide acts on the clip on screen, not the one
        // the player was opened with.
        activity.findViewById(R.id.vpPrevious).performClick();
        idle(0);
        HideMovies movie = movies.get(0);
        // The app targets SDK 28 (legacy storage), whose media store takes _data; Robolectric's
        // FakeMediaProvider models scoped storage only, so inserts are just recorded here.
        ShadowContentResolver.registerProviderInternal("media", null);
        shadowOf(activity).clickMenuItem(R.id.action_unhide);
        // Unhide asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        assertTrue(new File(movie.getOldPathUrl()).exists());
        assertFalse(new File(movie.getNewPathUrl()).exists());
        // videoId is the key that the dao filled in on create, so a null here means the row was
        // deleted.
        assertNull(dao.queryForId(movie.videoId));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        assertEquals(movie.getOldPathUrl(), values.getAsString("_data"));
        // b.mp4 stays hidden, and the player finishes once the clip on screen is unhidden.
        assertTrue(new File(movies.get(1).getNewPathUrl()).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareCopiesToTempFolderAndSendsContentUri() throws Exception {
        open(0);
        // Share acts on the clip shown after Next, which is b.mp4, not the clip the player opened
        // with.
        activity.findViewById(R.id.vpNext).performClick();
        idle(0);
        shadowOf(activity).clickMenuItem(R.id.action_share);

        // The copy in the .temp folder must hold the same bytes as the hidden file, which is its
        // own name.
        File copy = new File(Environment.getExternalStorageDirectory(), ".calcullator vault/.temp/b.mp4");
        assertEquals("b.mp4", new String(Files.readAllBytes(copy.toPath())));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is sent as a content uri under the app's FileProvider authority, not as a
        // file path.
        assertEquals(context.getPackageName() + ".provider.fileprovider", uri.getAuthority());
    }
}
