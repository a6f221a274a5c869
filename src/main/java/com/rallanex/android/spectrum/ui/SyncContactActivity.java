/*
 * Reads every contact's display name, sends the names to ParseFacade.getSpectrumUsersInArray and
 * fills the list with the users it returns. A SyncContactAdapter receives both those users and the
 * followed users passed in by the caller. The contact query runs on the main thread inside
 * onCreate, before the backend call starts. A backend failure is only logged and leaves the list
 * without an adapter.
 */
package com.rallanex.android.spectrum.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ListView;

import com.rallanex.android.spectrum.adapters.SyncContactAdapter;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users among the device's contacts; each can be added to the directory. The users
 * already followed come in "userListExtra".
 */
public class SyncContactActivity extends BaseActivity {

    private static final String TAG = "SyncContactActivity";

    ListView contactListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contact);
        contactListView = (ListView) findViewById(R.id.sync_contact_list_view);

        // An unchecked cast: the extra must be a Serializable list of User, and a missing extra
        // gives null, which reaches the adapter unchanged.
        final List<User> followings = (List<User>) getIntent().getSerializableExtra("userListExtra");
        ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.getSpectrumUsersInArray(readContactNames(), new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                // The response is assumed to be a List<User>, and the adapter is set only on this
                // success path.
                List<User> users = (List<User>) result.response;
                contactListView.setAdapter(new SyncContactAdapter(SyncContactActivity.this, users, followings));
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, error);
            }
        });
    }

    private ArrayList<String> readContactNames() {
        ArrayList<String> names = new ArrayList<>();
        // Only DISPLAY_NAME is projected, so column 0 is the name. The query needs the
        // READ_CONTACTS permission and may return null.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Contacts without a display name are skipped, and duplicate names are kept.
                if (name != null) {
                    names.add(name);
                }
            }
            cursor.close();
        }
        return names;
    }
}
