/*
 * Exercises the contact list and its editor together under Robolectric. The list asks for the
 * editor with request code 1602. The test builds that editor from the requested intent, fills it
 * and saves it, then hands the editor's result back to the list by hand, as the system would. Each
 * test drops the cached database helper and clears the contacts table, so counts start at zero.
 * The RecyclerView has no real window, so list() measures and lays it out at 480 by 800 before
 * rows are read or clicked; without that, getChildAt finds no rows.
 */
package com.pg.calculatorvault.contact;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private Dao<Contacts, Integer> dao;

    @Before
    public void setUp() throws Exception {
        com.pg.calculatorvault.TestDatabase.forgetHelper();
        dao = FileUtils.getDatabaseHelper(RuntimeEnvironment.getApplication()).getContactsDao();
        dao.deleteBuilder().delete();
    }

    private ContactListActivity startList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class, i).setup().get();
        // Runs anything posted to the main thread during setup before the test looks at the list.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_contacts);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Called again after each change that should alter the rows, since this layout pass is
        // what binds the current data into child views.
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private String rowName(Activity a, int row) {
        // row is a child index among the views laid out, not an adapter position, so only rows
        // that fit in the 800-pixel height can be read.
        return ((TextView) list(a).getChildAt(row).findViewById(R.id.text_view_name)).getText().toString();
    }

    /** Opens the screen the list asked for with request 1602, as the host would. */
    private AddEditContactDetailsActivity openEditor(ContactListActivity list) {
        IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1602, request.requestCode);
        return Robolectric.buildActivity(AddEditContactDetailsActivity.class, request.intent).setup().get();
    }

    private EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types a name and number, saves, and hands the editor's result back to the list. */
    private void save(ContactListActivity list, AddEditContactDetailsActivity editor, String name, String phone) {
        field(editor, R.id.edit_text_contact_name).setText(name);
        field(editor, R.id.edit_text_contact_phone).setText(phone);
        editor.findViewById(R.id.button_save_contact).performClick();
        // A valid save must finish the editor. The editor's own intent is then passed back as the
        // result data, together with its result code.
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
    }

    @Test
    public void addSavesRowAndRefusesEmptyName() throws Exception {
        ContactListActivity a = startList();
        a.addButton.performClick();
        AddEditContactDetailsActivity editor = openEditor(a);
        // Saving with the name left empty must set an error on the name field, keep the editor
        // open and write no row.
        editor.findViewById(R.id.button_save_contact).performClick();
        assertNotNull(field(editor, R.id.edit_text_contact_name).getError());
        assertFalse(editor.isFinishing());
        assertEquals(0, dao.countOf());

        // The same editor that refused the empty name is reused for the valid save.
        save(a, editor, "Alice", "555");
        assertEquals(1, dao.countOf());
        assertEquals("555", dao.queryForAll().get(0).getContactNumber());
        assertEquals("Alice", rowName(a, 0));
    }

    @Test
    public void rowOpensFilledEditorAndSaveUpdatesIt() throws Exception {
        Contacts bob = new Contacts("Bob", "111");
        dao.create(bob);
        ContactListActivity a = startList();
        // Tapping a row outside selection mode opens the editor filled from that contact. Saving
        // then updates the row by its id instead of inserting one, so the count stays at 1.
        list(a).getChildAt(0).performClick();
        AddEditContactDetailsActivity editor = openEditor(a);
        assertEquals("Bob", field(editor, R.id.edit_text_contact_name).getText().toString());
        assertEquals("111", field(editor, R.id.edit_text_contact_phone).getText().toString());

        save(a, editor, "Bobby", "222");
        assertEquals(1, dao.countOf());
        assertEquals("Bobby", dao.queryForId(bob.getContactId()).getContactName());
        assertEquals("Bobby", rowName(a, 0));
    }

    @Test
    public void longPressSelectAllDeletesRows() throws Exception {
        dao.create(new Contacts("Ann", "1"));
        dao.create(new Contacts("Ben", "2"));
        dao.create(new Contacts("Cal", "3"));
        ContactListActivity a = startList();
        // A long press enters selection mode: the add button hides and the delete action shows in
        // the toolbar.
        list(a).getChildAt(0).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, a.addButton.getVisibility());
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete_contacts).isVisible());

        shadowOf(a).clickMenuItem(R.id.action_select_all_contacts);
        // Laying out again binds the rows after select all and before delete runs.
        list(a);
        shadowOf(a).clickMenuItem(R.id.action_delete_contacts);
        assertEquals(0, dao.countOf());
        assertEquals(View.VISIBLE, a.addButton.getVisibility());
    }

    @Test
    public void selectionOutlastsScrolling() throws Exception {
        // Thirty rows are more than fit in 800 pixels, so scrolling down 5000 and back recycles
        // the first row's view. The tick on the pressed row must survive that recycling: delete
        // then removes that row alone, leaving 29.
        for (int i = 0; i < 30; i++) dao.create(new Contacts("Name " + i, String.valueOf(i)));
        ContactListActivity a = startList();
        list(a).getChildAt(0).performLongClick();
        list(a).scrollBy(0, 5000);
        list(a).scrollBy(0, -5000);
        assertEquals(View.GONE, a.addButton.getVisibility());
        shadowOf(a).clickMenuItem(R.id.action_delete_contacts);
        assertEquals(29, dao.countOf());
    }

    @Test
    public void untickingEveryRowAfterSelectAllEndsSelection() throws Exception {
        dao.create(new Contacts("Ann", "1"));
        dao.create(new Contacts("Ben", "2"));
        ContactListActivity a = startList();
        list(a).getChildAt(0).performLongClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.action_select_all_contacts);
        // After select all, tapping both rows unticks them. With nothing ticked, selection mode
        // has to end: the add button returns and search shows again.
        list(a).getChildAt(0).performClick();
        list(a).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.addButton.getVisibility());
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search_contact);
        assertTrue(search.isVisible());
        // Expanding and collapsing search, then adding a contact, must not bring selection mode
        // back. A plain tap on the first row afterwards opens the editor for Ann instead of
        // ticking her row.
        search.expandActionView();
        search.collapseActionView();
        list(a);
        assertEquals(View.VISIBLE, a.addButton.getVisibility());

        a.addButton.performClick();
        save(a, openEditor(a), "Cal", "3");
        list(a);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.addButton.getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.action_delete_contacts).isVisible());
        list(a).getChildAt(0).performClick();
        assertEquals("Ann", field(openEditor(a), R.id.edit_text_contact_name).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrNumber() throws Exception {
        dao.create(new Contacts("Alice", "555"));
        dao.create(new Contacts("Bob", "777"));
        ContactListActivity a = startList();
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_contact);
        search.expandActionView();
        // searchActive is set while the search view is expanded and cleared once it collapses.
        assertTrue(a.searchActive);
        SearchView view = (SearchView) search.getActionView();
        // The query also matches numbers: "77" finds only Bob's 777, so one row shows.
        view.setQuery("77", false);
        assertEquals(1, list(a).getChildCount());
        assertEquals("Bob", rowName(a, 0));
        // Name matching ignores case: "ali" finds Alice.
        view.setQuery("ali", false);
        assertEquals("Alice", rowName(a, 0));
        // Collapsing search drops the filter, so both rows show again.
        search.collapseActionView();
        assertFalse(a.searchActive);
        assertEquals(2, list(a).getChildCount());
    }
}
