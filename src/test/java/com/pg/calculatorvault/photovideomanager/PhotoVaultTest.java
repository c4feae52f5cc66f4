/*
 * Covers hiding photos and videos from the media store into the vault and bringing them back. It
 * spans the vault screen, the folder grid, the photo pager and the hand-off to the movie player.
 * MediaProvider takes over the media store authority with an in-memory table, so tests can insert
 * rows with _data paths and later read which paths remain. addMedia writes a file into DCIM/Camera
 * and inserts its row, hide opens the vault and confirms the picked rows, and openFirstFolder
 * follows the folder list's intent into the grid. Setup drops the cached helper and empties both
 * hide tables, so each test starts with nothing hidden.
 */
package com.pg.calculatorvault.photovideomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.HideMovies;
import com.pg.calculatorvault.data.HidePhotos;
import com.pg.calculatorvault.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private final Context context = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private final File camera = new File(root, "DCIM/Camera");
    private MediaProvider media;

    /** Stands in for the device's media store: rows in memory, per table (the uri's path). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows of every table share this one list. Each row's "table" value holds its uri path,
         * which keeps images apart from videos.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Ids start at 1 and only grow, so a deleted row's id is never handed out again within a
         * test.
         */
        long nextId = 1;

        List<String> paths(Uri uri) {
            List<String> paths = new ArrayList<>();
            // Gives the _data paths of the rows whose table equals the uri's path, in insertion
            // order.
            for (ContentValues row : rows) if (uri.getPath().equals(row.getAsString("table"))) paths.add(row.getAsString("_data"));
            return paths;
        }

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns, each filled from the row's value of
            // that name, or null when absent. Selection, args and sort are ignored, so every row
            // of the table comes back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (!uri.getPath().equals(row.getAsString("table"))) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The values are copied before table and _id are added, so the caller's ContentValues
            // stay as they were.
            ContentValues row = new ContentValues(values);
            row.put("table", uri.getPath());
            row.put("_id", nextId);
            rows.add(row);
            // The returned uri ends in the id just used. For example, the first insert ends in /1
            // and nextId becomes 2.
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // Only a selection of exactly "_id=?" deletes, comparing args[0] with the stored id as
            // text; any other selection deletes nothing. The result is 1 if any row went, else 0.
            return rows.removeIf(row -> uri.getPath().equals(row.getAsString("table")) && "_id=?".equals(selection)
                    && args[0].equals(row.getAsString("_id"))) ? 1 : 0;
        }

        @Override public String getType(Uri uri) { return null; }

        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
        // Registered under MediaStore.AUTHORITY, so resolver calls on the media store uris reach
        // this provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        FileUtils.getDatabaseHelper(context).getHidePicturesDao().deleteBuilder().delete();
        FileUtils.getDatabaseHelper(context).getHideMoviesDao().deleteBuilder().delete();
        camera.mkdirs();
    }

    /** A file in DCIM/Camera and its media store row. */
    private File addMedia(String name, Uri table) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Only the _data column is set, holding the file's path.
        context.getContentResolver().insert(table, values);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoMovieActivity openVault(boolean movies) {
        // The boolean extra, under the key read from is_media_type_Movie, selects videos when true
        // and photos when false.
        Intent intent = new Intent(context, PhotoMovieActivity.class).putExtra(context.getString(R.string.is_media_type_Movie), movies);
        return Robolectric.buildActivity(PhotoMovieActivity.class, intent).setup().get();
    }

    /** Opens the picker, checks the given rows and hides them. */
    private PhotoMovieActivity hide(boolean movies, int... items) {
        PhotoMovieActivity vault = openVault(movies);
        vault.findViewById(R.id.media_hide_button).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // items are positions in the picker's list, which follows the order the rows were
        // inserted.
        for (int item : items) shadowOf(picker).clickOnItem(item);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the hiding work finish before the caller checks files and rows.
        idle();
        return vault;
    }

    /** Opens the first folder of the vault as MainActivity's card and the folder row do. */
    private PhotoActivity openFirstFolder(PhotoMovieActivity vault) {
        ListView folders = vault.findViewById(R.id.media_folder_list);
        // Clicking the folder row is expected to start PhotoActivity; the test then builds it from
        // that intent itself.
        shadowOf(folders).performItemClick(0);
        Intent next = shadowOf(vault).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        PhotoActivity grid = Robolectric.buildActivity(PhotoActivity.class, next).setup().get();
        idle();
        return grid;
    }

    private static View thumbnail(PhotoActivity grid, int position) {
        RecyclerView recyclerView = grid.findViewById(R.id.photo_grid);
        // findViewHolderForAdapterPosition gives null for positions not laid out, so only
        // positions on screen can be used here.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_thumbnail);
    }

    @Test
    public void hidesPickedPhotosAndListsTheirFolder() throws Exception {
        File a = addMedia("a.jpg", IMAGES);
        File b = addMedia("b.jpg", IMAGES);
        // Hiding only row 0 moves a.jpg into .photos/Camera, deletes its media row and records its
        // old path. The folder is listed as "Camera (1)", and b.jpg stays where it was.
        PhotoMovieActivity vault = hide(false, 0);

        assertFalse(a.exists());
        assertTrue(new File(root, ".calcullator vault/.photos/Camera/a.jpg").exists());
        assertTrue(b.exists());
        assertEquals(List.of(b.getPath()), media.paths(IMAGES));
        assertEquals(a.getPath(), FileUtils.getDatabaseHelper(context).getHidePicturesDao().queryForAll().get(0).getOldPathUrl());
        assertEquals("Camera (1)", ((ListView) vault.findViewById(R.id.media_folder_list)).getAdapter().getItem(0));
        assertEquals(View.GONE, vault.findViewById(R.id.media_folder_empty).getVisibility());
    }

    @Test
    public void pickerWithNoMediaSaysSo() {
        openVault(false).findViewById(R.id.media_hide_button).performClick();
        // With no media rows at all, a toast reports that instead of a picker.
        assertEquals(context.getString(R.string.no_media_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOfFolderOpensPagerAtItsPosition() throws Exception {
        addMedia("a.jpg", IMAGES);
        addMedia("b.jpg", IMAGES);
        PhotoActivity grid = openFirstFolder(hide(false, 0, 1));
        // Tapping the second thumbnail starts the pager with request 1250 and the folder name as
        // the path extra. The pager opens on page 1 of its 2 pages.
        thumbnail(grid, 1).performClick();

        IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(1250, started.requestCode);
        assertEquals("Camera", started.intent.getStringExtra(FileUtils.imageFilePathKey));
        PhotosPagerActivity pager = Robolectric.buildActivity(PhotosPagerActivity.class, started.intent).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.photos_pager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
    }

    @Test
    public void hiddenVideoOpensMoviePlayer() throws Exception {
        addMedia("v.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        PhotoActivity grid = openFirstFolder(hide(true, 0));
        // Hiding the video removes its row from the video table.
        assertTrue(media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
        thumbnail(grid, 0).performClick();

        // A video opens the movie player instead of the pager, with its HideMovies row as the
        // "uri" extra and its grid position.
        Intent started = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(MoviePlayerActivity.class.getName(), started.getComponent().getClassName());
        HideMovies movie = (HideMovies) started.getSerializableExtra("uri");
        assertEquals(new File(root, ".calcullator vault/.movies/Camera/v.mp4").getPath(), movie.getNewPathUrl());
        assertEquals(0, started.getIntExtra(FileUtils.positionKey, -1));
    }

    @Test
    public void longPressSelectsAndUnhideMovesBackAndAddsToMediaStore() throws Exception {
        File a = addMedia("a.jpg", IMAGES);
        File b = addMedia("b.jpg", IMAGES);
        PhotoActivity grid = openFirstFolder(hide(false, 0, 1));
        // The long press ticks a.jpg only. Unhide then restores its file and media row and leaves
        // b hidden, so one table row and one grid item remain.
        thumbnail(grid, 0).performLongClick();
        shadowOf(grid).clickMenuItem(R.id.action_unhide);
        idle();

        assertTrue(a.exists());
        assertFalse(b.exists());
        assertEquals(List.of(a.getPath()), media.paths(IMAGES));
        assertEquals(1, FileUtils.getDatabaseHelper(context).getHidePicturesDao().countOf());
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.photo_grid)).getAdapter().getItemCount());

        // Select all ticks the one remaining item, b.jpg. Unhide from the grid runs without a
        // confirmation dialog.
        shadowOf(grid).clickMenuItem(R.id.action_select_all);
        idle();
        shadowOf(grid).clickMenuItem(R.id.action_unhide);
        assertTrue(b.exists());
        assertEquals(0, FileUtils.getDatabaseHelper(context).getHidePicturesDao().countOf());
    }

    @Test
    public void selectionOutlastsScrollingTheGrid() throws Exception {
        int[] all = new int[30];
        for (int i = 0; i < all.length; i++) {
            addMedia(i + ".jpg", IMAGES);
            all[i] = i;
        }
        // All 30 photos are hidden, so the grid is taller than the screen, and scrolling 10000
        // down and back recycles the first thumbnail's view. Its tick must survive that: unhide
        // then removes exactly one, leaving 29.
        PhotoActivity grid = openFirstFolder(hide(false, all));
        thumbnail(grid, 0).performLongClick();
        RecyclerView recyclerView = grid.findViewById(R.id.photo_grid);
        recyclerView.scrollBy(0, 10000);
        recyclerView.scrollBy(0, -10000);
        shadowOf(grid).clickMenuItem(R.id.action_unhide);
        assertEquals(29, FileUtils.getDatabaseHelper(context).getHidePicturesDao().countOf());
    }

    @Test
    public void sameNameInTwoFoldersOfOneNameLosesNeither() throws Exception {
        addMedia("a.jpg", IMAGES);
        File other = new File(root, "Pictures/Camera/a.jpg");
        other.getParentFile().mkdirs();
        // This second a.jpg sits in another folder also named Camera, so both map to the same
        // vault path.
        Files.write(other.toPath(), "other".getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, other.getPath());
        context.getContentResolver().insert(IMAGES, values);
        // Both rows are ticked: the first is hidden and the second keeps its place.
        hide(false, 0, 1);

        // the second is left where it is, not written over the first
        assertTrue(other.exists());
        // The vault copy still holds the first file's bytes, not "other", and only one row was
        // stored.
        assertEquals("a.jpg", new String(Files.readAllBytes(new File(root, ".calcullator vault/.photos/Camera/a.jpg").toPath())));
        assertEquals(1, FileUtils.getDatabaseHelper(context).getHidePicturesDao().countOf());
    }

    @Test
    public void pagerUnhidesShownPhotoAndHandsFolderBack() throws Exception {
        addMedia("a.jpg", IMAGES);
        File b = addMedia("b.jpg", IMAGES);
        hide(false, 0, 1);
        // Row 1 is b.jpg, the second one hidden, which matches position 1 passed to the pager.
        HidePhotos shown = FileUtils.getDatabaseHelper(context).getHidePicturesDao().queryForAll().get(1);
        Intent intent = new Intent(context, PhotosPagerActivity.class)
                .putExtra(FileUtils.imageFilePathKey, "Camera").putExtra(FileUtils.positionKey, 1);
        PhotosPagerActivity pager = Robolectric.buildActivity(PhotosPagerActivity.class, intent).setup().get();
        shadowOf(pager).clickMenuItem(R.id.action_unhide);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(b.exists());
        assertNull(FileUtils.getDatabaseHelper(context).getHidePicturesDao().queryForId(shown.imageId));
        assertTrue(media.paths(IMAGES).contains(b.getPath()));
        // After unhiding the shown photo, the pager finishes with RESULT_OK and returns the folder
        // name under parentDirKey.
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertEquals("Camera", shadowOf(pager).getResultIntent().getStringExtra(FileUtils.parentDirKey));
    }
}
