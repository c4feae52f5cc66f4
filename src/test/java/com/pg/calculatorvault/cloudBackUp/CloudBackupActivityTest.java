/*
 * Drives the cloud backup screen under Robolectric, using a temporary folder as the drive. It
 * checks that Back up writes a non-empty copy of the contacts database there, and that Restore
 * brings deleted rows back. Each test starts with a fresh database helper and points the
 * "cloud.drive.dir" system property at its own folder. tearDown clears that property, so no later
 * test sees it.
 */
package com.pg.calculatorvault.cloudBackUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.BaseApp;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CloudBackupActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File drive;
    private CloudBackupActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before anything opens the database, so the helper used below is created for this
        // test.
        com.pg.calculatorvault.TestDatabase.forgetHelper();
        drive = tmp.newFolder("drive");
        // Set before any test builds the activity, so the screen finds the drive folder already in
        // place.
        System.setProperty("cloud.drive.dir", drive.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("cloud.drive.dir");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void backUpUploadsAndRestoreBringsBackTheDatabase() throws Exception {
        Dao<Contacts, Integer> contacts = FileUtils.getDatabaseHelper(RuntimeEnvironment.getApplication()).getContactsDao();
        Contacts row = new Contacts("Ann", "555");
        contacts.create(row);

        // The row is created before the activity starts, so the first upload already holds Ann.
        activity = Robolectric.setupActivity(CloudBackupActivity.class);
        assertEquals("Signed in as device account", ((TextView) activity.findViewById(R.id.cloudAccountText)).getText().toString());
        click(R.id.cloudBackupButton);
        // Each Back up adds a file rather than replacing one: the first click gives 1 file and the
        // second gives 2.
        assertEquals(1, drive.list().length);
        assertTrue(drive.listFiles()[0].length() > 0);

        // A second Back up uploads the vault as it is now, not the first copy.
        contacts.create(new Contacts("Ben", "777"));
        click(R.id.cloudBackupButton);
        assertEquals(2, drive.list().length);

        contacts.deleteBuilder().delete();
        assertEquals(0, contacts.countOf());
        // Restore is expected to bring back the newest upload. Both Ann and Ben return, so the
        // count is 2, not the 1 that the first copy held.
        click(R.id.cloudRestoreButton);
        assertEquals(activity.getString(R.string.cloud_restore_done), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", contacts.queryForId(row.getContactId()).getContactName());
        assertEquals(2, contacts.countOf());
    }

    @Test
    public void restoreWithNothingUploadedSaysSo() {
        // No Back up has run and the drive folder is empty, so Restore must report that instead of
        // changing the database.
        activity = Robolectric.setupActivity(CloudBackupActivity.class);
        click(R.id.cloudRestoreButton);
        assertEquals(activity.getString(R.string.cloud_nothing_uploaded), ShadowToast.getTextOfLatestToast());
    }
}
