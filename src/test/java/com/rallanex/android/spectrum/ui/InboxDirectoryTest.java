/*
 * Drives the inbox, the directory and the contact-sync screen, seeding users, follows and messages
 * through the Backend helpers before each activity is built. Each test signs in the user whose
 * data the screen should show, and signOut logs that user out afterwards so the next test starts
 * with no session. Work that finishes later is awaited by polling with waitUntil rather than by
 * fixed delays. The directory's fetches are counted from the lines it logs. The nested Contacts
 * provider decides which phone contacts the sync screen reads.
 */
package com.rallanex.android.spectrum.ui;

import static com.rallanex.android.spectrum.Backend.await;
import static com.rallanex.android.spectrum.Backend.call;
import static com.rallanex.android.spectrum.Backend.conversationOf;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.send;
import static com.rallanex.android.spectrum.Backend.settle;
import static com.rallanex.android.spectrum.Backend.sidOf;
import static com.rallanex.android.spectrum.Backend.signIn;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static com.rallanex.android.spectrum.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.rallanex.android.spectrum.adapters.InboxAdapter;
import com.rallanex.android.spectrum.adapters.SyncContactAdapter;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InboxDirectoryTest {

    /** The phone's contacts: a provider answering ContactsContract's queries with these names. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so a test can set the rows before Robolectric creates the provider; left empty,
         * query returns a cursor with its column but no rows.
         */
        static String[] names = {};

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has no state to prepare.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the same single-column cursor, whatever its URI, projection,
            // selection or sort. The app sees one row per entry in names, and any filtering it
            // asks for is ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            for (String name : names) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only answers reads: inserts return no URI, and deletes and updates
            // report zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void signOut() {
        // Runs after every test so the next one starts with no current ParseUser.
        ParseUser.logOut();
    }

    /**
     * Makes the signed-in user follow the given user, passing its object id and its sid as a
     * string. call hands the facade the callback c, and its answer is used synchronously elsewhere
     * in this class.
     */
    private static void follow(ParseUser user) throws Exception {
        String sid = String.valueOf(sidOf(user));
        call(c -> ParseFacadeImpl.getSharedInstance().follow(user.getObjectId(), sid, c));
    }

    /**
     * Reads the text of a TextView inside an inflated row; the cast fails if the id names another
     * kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxShowsEachPartnerWithLastMessageAndUnreadCount() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Reader");
        ParseUser ben = newUser(uniqueName(), "Writer");
        // Only the writer is signed in here, so the recipient is wrapped straight from its
        // ParseUser.
        User annaUser = new User(anna, null);
        User benUser = signIn(ben);
        // Both messages are sent under the id of the conversation object for this pair.
        String conversationId = conversationOf(ben.getObjectId(), anna.getObjectId()).getObjectId();
        send(benUser, annaUser, conversationId, "first");
        send(benUser, annaUser, conversationId, "second");
        // The reader signs in after both sends, so from this side both messages are unread.
        signIn(anna);

        // Built only after the reader is signed in, so the inbox is the reader's.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView inbox = (ListView) activity.findViewById(R.id.inbox_list_view);
        waitUntil(() -> inbox.getAdapter() != null);

        // One row for the partner, not one per message: two messages from the same sender share a
        // row.
        assertEquals(1, inbox.getAdapter().getCount());
        View row = inbox.getAdapter().getView(0, null, inbox);
        assertEquals(benUser.getName(), text(row, R.id.sync_item_username));
        // The row shows the newer message, counts both unread as "2 new", sets the last message in
        // bold and, the messages being moments old, gives the age in seconds.
        assertEquals("second", text(row, R.id.lstmsg));
        assertEquals("2 new", text(row, R.id.newmsgNumber));
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.lstmsg)).getTypeface().getStyle());
        assertTrue(text(row, R.id.timeago).endsWith("seconds"));
    }

    @Test
    public void messageAgeIsGivenInItsLargestWholeUnit() {
        // Empty rows and maps are enough, since only calculateDate is called.
        InboxAdapter adapter = new InboxAdapter(RuntimeEnvironment.getApplication(), new ArrayList<User>(), new HashMap(), new HashMap());
        // now is read before each calculateDate call, so every real age is a little larger than
        // written; each age below sits well inside its unit so that drift can't change the answer.
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;
        // Ages are cut down to the largest whole unit: 90 seconds gives 1 minute, 90 minutes 1
        // hour, 2 days and a minute 2 days, 10 days 1 week, 70 days 2 months and 400 days one
        // year.
        assertEquals("45 seconds", adapter.calculateDate(new Date(now - 45 * 1000L)));
        assertEquals("1 minute", adapter.calculateDate(new Date(now - 90 * 1000L)));
        assertEquals("1 hour", adapter.calculateDate(new Date(now - 90 * minute)));
        assertEquals("2 days", adapter.calculateDate(new Date(now - 2 * day - minute)));
        assertEquals("1 week", adapter.calculateDate(new Date(now - 10 * day)));
        assertEquals("2 months", adapter.calculateDate(new Date(now - 70 * day)));
        assertEquals("1 years", adapter.calculateDate(new Date(now - 400 * day)));
    }

    @Test
    public void directoryListsFiltersOpensAndReloads() throws Exception {
        ParseUser ben = newUser(uniqueName(), "Nameless");
        // This user has no last name, and the count of two below shows the directory still lists
        // him.
        ben.remove("last_name");
        await(ben.saveInBackground());
        ParseUser cara = newUser(uniqueName(), "Listed");
        ParseUser dan = newUser(uniqueName(), "Added");
        // The owner follows only ben and cara for now; dan is followed later to test the reload.
        signIn(newUser(uniqueName(), "Owner"));
        follow(ben);
        follow(cara);

        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        ListView directory = (ListView) activity.findViewById(R.id.directory_list_view);
        waitUntil(() -> directory.getAdapter().getCount() == 2);

        ((EditText) activity.findViewById(R.id.searchView)).setText(cara.getString("first_name").toLowerCase());
        waitUntil(() -> directory.getAdapter().getCount() == 1);
        // Clicking the only row opens DetailActivity with that user as the parcelable "user"
        // extra.
        directory.performItemClick(directory.getAdapter().getView(0, null, directory), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cara.getObjectId(), ((User) detail.getParcelableExtra("user")).getId());

        // The sync screen gets the directory's list as it stands, and it holds one user because
        // the search still narrows it to cara.
        activity.findViewById(R.id.syncContactButton).performClick();
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncContactActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(1, ((List<User>) sync.getSerializableExtra("userListExtra")).size());

        ((EditText) activity.findViewById(R.id.searchView)).setText("");
        waitUntil(() -> directory.getAdapter().getCount() == 2);
        follow(dan);
        // Clearing the log here makes the fetches() call below count only the fetches this
        // broadcast starts.
        ShadowLog.clear();
        // The add-to-directory local broadcast makes the open directory reload, picking up dan,
        // who was just followed.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getString(R.string.INTENT_ADD_USER_TO_DIRECTORY)));
        waitUntil(() -> directory.getAdapter().getCount() == 3);

        // a closed directory no longer fetches on the broadcast
        long fetchesWhileOpen = fetches();
        home.destroy();
        ShadowLog.clear();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getString(R.string.INTENT_ADD_USER_TO_DIRECTORY)));
        // settle gives any fetch the broadcast would start time to run before the count is read.
        settle();
        // The same broadcast must now cause exactly one fetch fewer than it did while the
        // directory was open; with one fetch per broadcast while open, that is none at all.
        assertEquals(fetchesWhileOpen - 1, fetches());
    }

    /** How many directory fetches (DirectoryFragment.updateUsers) ran since the log was cleared. */
    private static long fetches() {
        // Counts log lines under the tag "allendir" whose message is exactly "allendir1"; other
        // messages under that tag don't count.
        return ShadowLog.getLogsForTag("allendir").stream().filter(log -> log.msg.equals("allendir1")).count();
    }

    @Test
    public void syncListsContactsWhoAreUsersAndAddsThem() throws Exception {
        // Two unique first names, both with the last name "Synced", so the contact names built
        // from them below match these users.
        String eve = uniqueName();
        String fay = uniqueName();
        ParseUser eveUser = newUser(eve, "Synced");
        ParseUser fayUser = newUser(fay, "Synced");
        ParseUser anna = newUser(uniqueName(), "Syncing");
        // Signing eve in yields her User object, which goes into the followings extra; anna then
        // signs in and is the one who follows her.
        User alreadyFollowed = signIn(eveUser);
        signIn(anna);
        follow(eveUser);
        // Four contacts: two match users by full name and the other two match no user, so only the
        // first two should be listed.
        Contacts.names = new String[]{eve + " Synced", fay + " Synced", "Single", "Not A User"};
        // Registers the provider under the contacts authority so the activity's ContactsContract
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A one-element array lets the anonymous receiver raise a count that the test reads.
        final int[] reloads = {0};
        BroadcastReceiver directory = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads[0]++;
            }
        };
        // The followings extra marks eve as already added when the screen starts.
        ArrayList<User> followings = new ArrayList<>();
        followings.add(alreadyFollowed);
        Intent intent = new Intent().putExtra("userListExtra", followings);
        SyncContactActivity activity = Robolectric.buildActivity(SyncContactActivity.class, intent).setup().get();
        // Registered after setup, so it counts only broadcasts sent from here on, such as the one
        // after fay is added.
        LocalBroadcastManager.getInstance(activity).registerReceiver(directory, new IntentFilter(activity.getString(R.string.INTENT_ADD_USER_TO_DIRECTORY)));
        ListView list = (ListView) activity.findViewById(R.id.sync_contact_list_view);
        waitUntil(() -> list.getAdapter() != null);

        // Only the two contacts who are users are listed, in no fixed order, so fay's position is
        // worked out from the first row's id.
        assertEquals(2, list.getAdapter().getCount());
        int fayPosition = ((User) list.getAdapter().getItem(0)).getId().equals(fayUser.getObjectId()) ? 0 : 1;
        View eveRow = list.getAdapter().getView(1 - fayPosition, null, list);
        View fayRow = list.getAdapter().getView(fayPosition, null, list);
        // Each button's background is checked through the drawable resource it was created from:
        // "added" for eve, "add" for fay.
        assertEquals(R.drawable.btn_added, shadowOf(eveRow.findViewById(R.id.addContectBT).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.btn_add, shadowOf(fayRow.findViewById(R.id.addContectBT).getBackground()).getCreatedFromResId());

        // a search that narrows the list before the server answers doesn't change who is added
        fayRow.findViewById(R.id.addContectBT).performClick();
        SyncContactAdapter adapter = (SyncContactAdapter) list.getAdapter();
        adapter.getFilter().filter(eve);
        // Waits both for the directory broadcast that follows a successful add and for the filter
        // to narrow the list to one row.
        waitUntil(() -> reloads[0] == 1 && adapter.getCount() == 1);
        assertEquals("You've added " + fay + " Synced to your directory", ShadowToast.getTextOfLatestToast());
        // Filtering to fay brings her row back, and it must now show the "added" background.
        adapter.getFilter().filter(fay);
        waitUntil(() -> adapter.getItem(0).getId().equals(fayUser.getObjectId()));
        View added = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.btn_added, shadowOf(added.findViewById(R.id.addContectBT).getBackground()).getCreatedFromResId());
        // anna must follow exactly two users, eve and fay, with no id listed twice.
        List<User> followed = (List<User>) call(ParseFacadeImpl.getSharedInstance()::getFollowings).response;
        assertEquals(2, followed.size());
        assertFalse(followed.get(0).getId().equals(followed.get(1).getId()));
    }
}
