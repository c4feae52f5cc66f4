/*
 * Binds a list of Contacts rows to a RecyclerView and supports both tap-to-edit and multi-select.
 * A tap opens AddEditContactDetailsActivity for the contact. Once a long press has turned
 * selectionMode on, a tap instead toggles the row in selectedContacts and recolors it. The
 * selection list is static, so every adapter instance shares it, and the host activity reads it
 * through the getters. After each selection change or bind, updateEmptyView shows or hides the
 * activity's add button and refreshes its options menu, so the context given to the constructor
 * must be a ContactListActivity.
 */
package com.pg.calculatorvault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.akashandroid90.imageletter.MaterialLetterIcon;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.contact.AddEditContactDetailsActivity;
import com.pg.calculatorvault.contact.ContactListActivity;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.data.DatabaseHelper;
import com.pg.calculatorvault.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by all ContactAdapter instances. Membership is tested with
     * List.contains and List.remove, so matching follows Contacts.equals.
     */
    public static ArrayList<Contacts> selectedContacts = new ArrayList<>();
    private final Random random = new Random();
    /**
     * When true, every bind refills selectedContacts with the whole list and highlights the row.
     * For example, with 5 contacts loaded, any single bind leaves 5 selected.
     */
    public boolean selectAll = false;
    /**
     * True while taps toggle selection instead of opening the editor. A long press or selectAll
     * sets it, and updateEmptyView clears it once the selection is empty.
     */
    public boolean selectionMode = false;
    private final Context context;
    private AlertDialog actionMode;
    private DatabaseHelper databaseHelper = null;
    private List < Contacts > contacts;
    private final int selectableBackground;
    private final int[] colors;

    public ContactAdapter(Context context, List < Contacts > contacts, Dao < Contacts, Integer > contactsDao) {
        super();
        this.context = context;
        // Acquires the ORMLite helper through OpenHelperManager when the adapter is built; the
        // returned DAO is not stored.
        getDatabaseHelper().getContactsDao();
        this.contacts = contacts;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the theme's selectableItemBackground to a drawable resource id, which
        // onCreateViewHolder applies to each new row.
        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        colors = context.getResources().getIntArray(R.array.colors);
        selectableBackground = typedValue.resourceId;
    }

    private void resetItemBackground(ContactViewHolder holder) {
        // setBackgroundColor replaces the row's selectable background drawable with this color.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }
    private void toggleSelection(ContactViewHolder holder, int position) {
        if (contacts != null) {

            // The same contact is tested, then removed or added, so each call flips the row
            // between selected and not selected.
            if (selectedContacts.contains(contacts.get(position))) {
                selectedContacts.remove(contacts.get(position));
                resetItemBackground(holder);
            } else {
                selectedContacts.add(contacts.get(position));
                highlightItem(holder);
            }
        }

        // Runs after every toggle so that deselecting the last row ends selection mode and brings
        // back the add button.
        updateEmptyView();

    }

    private void highlightItem(ContactViewHolder holder) {
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorOvelayYellow));
    }
    private DatabaseHelper getDatabaseHelper() {
        // Created once on first use and reused afterwards.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
        }
        return databaseHelper;
    }
    public ArrayList < Contacts > getSelectedContacts() {
        return selectedContacts;
    }

    public void setContacts(List < Contacts > contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();

    }
    public int getSelectedCount() {
        return selectedContacts.size();
    }

    public void updateActionMode() {
        FileUtils.dismissDialog(context, actionMode);

    }
    public void updateEmptyView() {
        // An empty selection with a loaded list ends selection mode and shows the add button. Any
        // selected contact, or a null list, hides it.
        if (contacts != null && selectedContacts.size() <= 0) {
            ((ContactListActivity) context).addButton.setVisibility(View.VISIBLE);
            selectionMode = false;
        } else {
            ((ContactListActivity) context).addButton.setVisibility(View.GONE);
        }
        // While a search is active the menu is left alone; otherwise it is rebuilt to match the
        // current selection.
        if (!((ContactListActivity) context).searchActive) {
            ((ContactListActivity) context).invalidateOptionsMenu();
        }
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Contacts contact = contacts.get(position);
        final ContactViewHolder viewHolder = (ContactViewHolder) holder;
        // Select-all rewrites the shared selection on every row bound, so the selection holds the
        // full current list regardless of which rows are visible.
        if (selectAll) {
            selectionMode = selectAll;
            if (contacts != null) {
                selectedContacts.clear();
                selectedContacts.addAll(contacts);
            }
            highlightItem(viewHolder);

        } else {
            // a bind during a selection, as on scrolling, keeps it
            if (!selectionMode) {
                // Outside selection mode any leftover selection is dropped, so the row then binds
                // unhighlighted.
                selectedContacts.clear();
            }
            if (selectedContacts.contains(contact)) {
                highlightItem(viewHolder);
            } else {
                resetItemBackground(viewHolder);
            }

        }
        updateEmptyView();
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap only toggles the row. Otherwise it opens the editor with
                // the contact's id, name and number as extras, and the result returns to the
                // activity under REQUEST_CONTACT.
                if (selectionMode) {
                    toggleSelection(viewHolder, position);
                } else {

                    int contactRowId = contact.getContactId();
                    String clickedContactName = contact.getContactName();
                    String clickedContactNumber = contact.getContactNumber();
                    Intent intent = new Intent(v.getContext(), AddEditContactDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("action_edit_contact", "edit");
                    intent.putExtra("action_get_contact_id", contactRowId);
                    intent.putExtra("action_get_contact_name", clickedContactName);
                    intent.putExtra("action_get_contact_phone", clickedContactNumber);
                    ((Activity) context).startActivityForResult(intent, ContactListActivity.REQUEST_CONTACT);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode and selects this row in one step. Returning
                // true consumes the event so no click follows.
                selectionMode = true;
                toggleSelection(viewHolder, position);
                return true;
            }
        });
        viewHolder.nameText.setText(contact.getContactName());
        viewHolder.phoneText.setText(contact.getContactNumber());
        viewHolder.icon.setInitials(true);
        viewHolder.icon.setInitialsNumber(2);
        viewHolder.icon.setLetterSize(18);
        // Takes the first character of the name as the icon letter; an empty name makes substring
        // throw.
        viewHolder.icon.setLetter(contact.getContactName().substring(0, 1));
        viewHolder.icon.setShapeType(MaterialLetterIcon.SHAPE_RECT);
        // The color is picked at random on every bind, so the same contact can change color when
        // its row is rebound.
        viewHolder.icon.setShapeColor(colors[random.nextInt(colors.length)]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
        view.setBackgroundResource(selectableBackground);
        return new ContactViewHolder(view);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView phoneText;
        public final MaterialLetterIcon icon;
        public ContactViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            nameText = view.findViewById(R.id.text_view_name);
            phoneText = view.findViewById(R.id.text_view_phone);
        }
    }
}
