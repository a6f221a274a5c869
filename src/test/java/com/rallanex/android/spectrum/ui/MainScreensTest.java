/*
 * Covers the explore grid and its paging, the Users loader behind it, tapping a user, the Me tab
 * and the search screen. Backend helpers create users and sign them in; signOut clears both the
 * Parse session and the AppContext user after each test. Screens.shownTexts gathers the texts
 * shown in a view tree for the text checks, and Screens.layOut is called before grid children or
 * drawables are read. Results that arrive later are polled with waitUntil, and search input is
 * given time by advancing the main looper one second at a time.
 */
package com.rallanex.android.spectrum.ui;

import static com.rallanex.android.spectrum.Backend.await;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.settle;
import static com.rallanex.android.spectrum.Backend.sidOf;
import static com.rallanex.android.spectrum.Backend.signIn;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static com.rallanex.android.spectrum.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseUser;
import com.rallanex.android.spectrum.Screens;
import com.rallanex.android.spectrum.adapters.HomeRecycleAdapter;
import com.rallanex.android.spectrum.adapters.HomeRecycleViewHolder;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.models.UserDataLoader;
import com.rallanex.android.spectrum.models.Users;
import com.rallanex.spectrum.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @After
    public void signOut() {
        ParseUser.logOut();
        AppContext.getInstance().setUser(null);
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static boolean shows(View view, String text) {
        return Screens.shownTexts(view).contains(text);
    }

    private static int itemCount(RecyclerView grid) {
        // A grid with no adapter yet counts as empty, so polling can begin before the first load
        // sets one.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    @Test
    public void exploreGridLoadsTheNextPageAtTheBottom() throws Exception {
        String newest = null;
        // 25 users, more than the first page of 20, so a second page exists; the last one created
        // is the newest.
        for (int i = 0; i < 25; i++) {
            newest = uniqueName();
            newUser(newest, "Explorer");
        }
        ParseUser.logOut();
        HomeActivity activity = home();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View progressBar = activity.findViewById(R.id.progressBar);

        // Waits for both the first items and the hidden progress bar, so the first load has fully
        // ended.
        waitUntil(() -> itemCount(grid) > 0 && progressBar.getVisibility() == View.GONE);
        assertEquals(20, itemCount(grid));
        // The grid lists the newest user first.
        assertEquals(newest + " Explorer", ((HomeRecycleAdapter) grid.getAdapter()).getItemList().get(0).getName());

        // Scrolling far past the end reaches the bottom, and more than 20 items must follow.
        grid.scrollBy(0, 100000);
        waitUntil(() -> itemCount(grid) > 20);
    }

    @Test
    public void usersReloadAgainAndHandOnEachNamedUserOfThePageOnce() throws Exception {
        ParseUser nameless = newUser(uniqueName(), "Nameless");
        // A user with no last name, created before the 20 others, to check how the loader handles
        // one.
        nameless.remove("last_name");
        await(nameless.saveInBackground());
        for (int i = 0; i < 20; i++) {
            newUser(uniqueName(), "Paged");
        }
        // One-element array and list so the anonymous loader can record what it is handed.
        final int[] refreshes = {0};
        final List<List<User>> pages = new ArrayList<>();
        Users users = new Users();
        users.setDataLoader(new UserDataLoader() {
            public void onUsersDataRefreshed(ArrayList<User> refreshed) {
                refreshes[0]++;
            }

            public void onNextPageLoaded(ArrayList<User> page) {
                pages.add(new ArrayList<>(page));
            }

            public void failedToRefreshUsersData(Throwable e) {
            }

            public void failedToLoadNextPage(Throwable e) {
            }
        });
        ProgressBar progressBar = new ProgressBar(RuntimeEnvironment.getApplication());
        users.reloadUsers(progressBar);
        // The first reload is done once the refresh callback has run and the progress bar is
        // hidden.
        waitUntil(() -> refreshes[0] == 1 && progressBar.getVisibility() == View.GONE);

        users.loadNextPage();
        users.loadNextPage();
        // Two back-to-back calls must have handed on exactly one page by the time this check runs.
        assertEquals(1, pages.size());
        // No user in that page lacks a last name.
        assertTrue(pages.get(0).stream().allMatch(user -> user.getLastName() != null));
        // No id repeats among all the loaded users, counting the first load and the next page.
        assertEquals(users.getUsers().size(), users.getUsers().stream().map(User::getId).distinct().count());

        users.reloadUsers(progressBar);
        // Reloading again calls the refresh callback a second time.
        waitUntil(() -> refreshes[0] == 2);
    }

    @Test
    public void tappingAUserNeedsASignIn() throws Exception {
        newUser(uniqueName(), "Tapped");
        ParseUser.logOut();
        HomeActivity activity = home();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> itemCount(grid) > 0);
        // Lays out the views so the grid has a child to tap.
        Screens.layOut(activity);
        HomeRecycleViewHolder first = (HomeRecycleViewHolder) grid.getChildViewHolder(grid.getChildAt(0));

        // Signed out, the tap only shows a message and starts nothing.
        first.itemView.performClick();
        settle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Please Signup/Login first, to view this user's profile"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        signIn(newUser(uniqueName(), "Viewer"));
        // The same holder, tapped after sign-in, opens DetailActivity for its user.
        first.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        User tapped = first.getUser();
        assertTrue(shows(detailActivity.getWindow().getDecorView(), tapped.getName()));
        // The detail screen shows the tapped user's name and sid.
        assertTrue(shows(detailActivity.getWindow().getDecorView(), "SID: " + tapped.getExt().getSid()));
    }

    @Test
    public void meTabOffersSignInThenShowsTheSignedInUser() throws Exception {
        HomeActivity activity = home();

        // Signed out, the Me tab's two buttons open the login screen, one in log-in mode and one
        // in sign-up mode.
        activity.findViewById(R.id.profile_login_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginActivityNew.EXTRA_MODE_LOGIN, login.getStringExtra(LoginActivityNew.EXTRA_MODE));
        activity.findViewById(R.id.profile_signup_btn).performClick();
        assertEquals(LoginActivityNew.EXTRA_MODE_SINGUP, shadowOf(activity).getNextStartedActivity().getStringExtra(LoginActivityNew.EXTRA_MODE));

        String name = uniqueName();
        ParseUser me = newUser(name, "Myself");
        // A picture URL that can't load, to check the default picture stays.
        me.put("profile_url", "http://127.0.0.1:9/unreachable.jpg");
        await(me.saveInBackground());
        signIn(me);
        // The logged-in broadcast makes the home screen show the signed-in profile; idling the
        // main looper delivers it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getString(R.string.INTENT_USER_LOGGEDIN)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.profile_signed_out).getVisibility());
        assertEquals(name + " Myself", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("SID: " + sidOf(me), ((TextView) activity.findViewById(R.id.profile_sid)).getText().toString());
        Screens.layOut(activity);
        assertNotNull("the default picture stays when the picture can't load", ((ImageView) activity.findViewById(R.id.profile_picture)).getDrawable());
    }

    @Test
    public void searchFindsUsersByNameAndSid() throws Exception {
        String name = uniqueName();
        ParseUser found = newUser(name, "Searched");
        int sid = sidOf(found);
        HomeActivity home = home();
        home.findViewById(R.id.searchButton).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class, search).setup().get();
        EditText keyword = (EditText) activity.findViewById(R.id.searchEditText);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // The lower-cased name must find exactly this user once the looper has been moved on a
        // second.
        keyword.setText(name.toLowerCase());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> itemCount(grid) == 1);
        assertEquals(found.getObjectId(), ((HomeRecycleAdapter) grid.getAdapter()).getItemList().get(0).getId());

        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing the field empties the grid.
        assertEquals(0, itemCount(grid));

        keyword.setText(String.valueOf(sid));
        // Pressing search on the keyboard looks the sid up, and the fallback stays hidden when a
        // user is found.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> itemCount(grid) == 1);
        assertEquals(found.getObjectId(), ((HomeRecycleAdapter) grid.getAdapter()).getItemList().get(0).getId());
        assertEquals(View.GONE, activity.findViewById(R.id.fallBack).getVisibility());

        // an answer that comes after the field was cleared is dropped
        keyword.setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // settle gives the dropped answer time to arrive before the empty grid is checked.
        settle();
        assertEquals(0, itemCount(grid));
    }

    @Test
    public void unknownSidShowsTheFallbackAndTheContactBar() {
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        EditText keyword = (EditText) activity.findViewById(R.id.searchEditText);

        // A sid that matches no user.
        keyword.setText("987654321");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> activity.findViewById(R.id.fallBack).getVisibility() == View.VISIBLE);
        // Both the fallback and the contact bar must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBarSearch).getVisibility());

        activity.findViewById(R.id.contactUsButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The contact button offers a chooser around a mail intent whose subject carries the sid
        // that was searched.
        assertEquals("Regarding SID:987654321", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
