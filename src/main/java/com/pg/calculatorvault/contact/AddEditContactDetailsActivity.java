package com.pg.calculatorvault.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.pg.calculatorvault.BaseActivity;
import com.pg.calculatorvault.R;
import com.pg.calculatorvault.data.Contacts;
import com.pg.calculatorvault.util.FileUtils;

import java.sql.SQLException;

/**
 * Adds a contact, or with action_edit_contact = "edit" updates the one ContactAdapter passed.
 */
public class AddEditContactDetailsActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText phoneEdit;
    private boolean editMode;
    private int contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_contact);
        editMode = "edit".equals(getIntent().getStringExtra("action_edit_contact"));
        FileUtils.setupToolbar(this, getString(editMode ? R.string.contact_edit : R.string.contact_add), R.color.colorGreen);
        nameEdit = findViewById(R.id.edit_text_contact_name);
        phoneEdit = findViewById(R.id.edit_text_contact_phone);
        if (editMode) {
            contactId = getIntent().getIntExtra("action_get_contact_id", 0);
            nameEdit.setText(getIntent().getStringExtra("action_get_contact_name"));
            phoneEdit.setText(getIntent().getStringExtra("action_get_contact_phone"));
        }
        findViewById(R.id.button_save_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // ContactAdapter shows the name's first letter, so an empty name is refused.
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.contact_name_required));
            return;
        }
        Dao<Contacts, Integer> dao = FileUtils.getDatabaseHelper(this).getContactsDao();
        try {
            Contacts contact = editMode ? dao.queryForId(contactId) : null;
            if (contact == null) {
                dao.create(new Contacts(name, phone));
            } else {
                contact.setContactName(name);
                contact.setContactNumber(phone);
                dao.update(contact);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        FileUtils.hideKeyboard(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
