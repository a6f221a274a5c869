/*
 * Exercises the login screen's Facebook button and phone button in sign-up and log-in modes,
 * checking what each leaves behind: the current ParseUser, the app's User in AppContext, the saved
 * profile and network records, the login preference and the logged-in local broadcast. listen
 * clears the session, the AppContext user and the login preferences before each test and starts
 * counting INTENT_USER_LOGGEDIN broadcasts. signOut removes that counter and clears the Parse
 * user, the Facebook token and the phone account. Each test sets its credentials before opening
 * the screen, then polls for the results that arrive later.
 */
package com.rallanex.android.spectrum.ui;

import static com.rallanex.android.spectrum.Backend.await;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.settle;
import static com.rallanex.android.spectrum.Backend.sidOf;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static com.rallanex.android.spectrum.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.Screens;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;
import com.twitter.sdk.android.core.TwitterAuthToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    /**
     * Preferences by name and the local broadcast manager are shared across the app, so this
     * context sees what the activities write and send.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Raised by the receiver; each successful sign-in should add exactly one.
     */
    private int loggedInBroadcasts;
    private final BroadcastReceiver loggedIn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loggedInBroadcasts++;
        }
    };

    @Before
    public void listen() {
        ParseUser.logOut();
        AppContext.getInstance().setUser(null);
        // Clears the saved login flag so loginPreferenceSet reflects only this test.
        context.getSharedPreferences(LoginActivityNew.LOGINPREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
        // Registered before any activity opens, so a broadcast sent during setup is still counted.
        LocalBroadcastManager.getInstance(context).registerReceiver(loggedIn,
                new IntentFilter(context.getString(R.string.INTENT_USER_LOGGEDIN)));
    }

    @After
    public void signOut() {
        // The manager is shared across the app, so this test's receiver must be removed or it
        // would keep counting in later tests.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loggedIn);
        ParseUser.logOut();
        // Clearing the token and the phone account keeps a later test's buttons from finding this
        // test's credentials.
        AccessToken.setCurrentAccessToken(null);
        Digits.setAccount(null, null);
    }

    private LoginActivityNew open(String mode) {
        // The mode extra picks between sign-up and log-in handling; the screen is run through its
        // whole lifecycle.
        Intent intent = new Intent(context, LoginActivityNew.class).putExtra(LoginActivityNew.EXTRA_MODE, mode);
        return Robolectric.buildActivity(LoginActivityNew.class, intent).setup().get();
    }

    private boolean loginPreferenceSet() {
        // The flag is stored under a key of a single space and counts as set only when it equals
        // 1; a missing key reads as 0.
        return context.getSharedPreferences(LoginActivityNew.LOGINPREFERENCES, Context.MODE_PRIVATE).getInt(" ", 0) == 1;
    }

    /**
     * Reloads the user with its mySocialNetworks list included, expects exactly one entry of the
     * given type and returns it for field checks.
     */
    private static ParseObject network(ParseUser user, NetworkType type) throws Exception {
        // a sign-up saves the network in the background while it goes on signing in
        List<ParseObject> networks = null;
        // Tries up to 50 times, first at once and then every 200 ms, about ten seconds in all; if
        // the list never shows up the size check fails.
        for (int tries = 0; networks == null && tries < 50; tries++) {
            Thread.sleep(tries == 0 ? 0 : 200);
            networks = await(ParseUser.getQuery().include("mySocialNetworks").getInBackground(user.getObjectId())).getList("mySocialNetworks");
        }
        assertEquals(1, networks.size());
        assertEquals(type.value(), networks.get(0).getInt("network_type"));
        return networks.get(0);
    }

    private static void signInWithPhone(long digitsId, String phone) {
        // Sets the phone account to a session keyed by digitsId, together with the number that the
        // phone button's flow reads.
        Digits.setAccount(new DigitsSession(new TwitterAuthToken("token-" + digitsId, "secret"), digitsId), phone);
    }

    @Test
    public void facebookSignUpRegistersANewUser() throws Exception {
        // A random id keeps this Facebook user apart from any user stored earlier.
        String facebookId = "fb-" + new Random().nextLong();
        String first = uniqueName();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", facebookId));
        // The Graph profile for this id supplies the name, the link and the cover, which sign-up
        // copies onto the user and its network record.
        GraphRequest.setProfile(facebookId, new JSONObject()
                .put("id", facebookId).put("name", first + " Newman").put("first_name", first).put("last_name", "Newman")
                .put("link", "https://www.facebook.com/" + facebookId)
                .put("cover", new JSONObject().put("source", "https://covers.example/" + facebookId + ".jpg")));

        open(LoginActivityNew.EXTRA_MODE_SINGUP).findViewById(R.id.login_btn_fblogin_new).performClick();
        // Both are polled together, since either one may land first.
        waitUntil(() -> loggedInBroadcasts == 1 && loginPreferenceSet());
        ParseUser me = ParseUser.getCurrentUser();
        // The sid comes after the sign-in itself, so it is awaited before it is compared with the
        // user's stored one.
        waitUntil(() -> AppContext.getInstance().getUser().getExt().getSid() != null);
        int sid = sidOf(me);

        User appUser = AppContext.getInstance().getUser();
        assertEquals(me.getObjectId(), appUser.getId());
        assertEquals(first + " Newman", appUser.getName());
        assertEquals(sid, appUser.getExt().getSid().intValue());
        ParseUser saved = await(ParseUser.getQuery().getInBackground(me.getObjectId()));
        assertEquals(first, saved.getString("first_name"));
        assertEquals("Newman", saved.getString("last_name"));
        // The picture URL isn't part of the profile given, so only that it carries the Facebook id
        // is checked.
        assertTrue(saved.getString("profile_url").contains(facebookId));
        assertEquals("https://covers.example/" + facebookId + ".jpg", saved.getString("cover_url"));
        // Exactly one network record, of the Facebook type, holding the id and the profile link.
        ParseObject facebook = network(me, NetworkType.Facebook);
        assertEquals(facebookId, facebook.getString("userNetworkID"));
        assertEquals("https://www.facebook.com/" + facebookId, facebook.getString("web_url"));
    }

    @Test
    public void facebookSignUpStopsWhenTheProfileCantBeHad() throws Exception {
        // no profile is set, so the stand-in's Graph answers have no body, as a failed request
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-" + new Random().nextLong()));

        open(LoginActivityNew.EXTRA_MODE_SINGUP).findViewById(R.id.login_btn_fblogin_new).performClick();
        // A sid on the app user shows the attempt got past creating it; settle then allows for any
        // remaining steps, and still no logged-in broadcast may have been sent.
        waitUntil(() -> AppContext.getInstance().getUser() != null && AppContext.getInstance().getUser().getExt().getSid() != null);
        settle();
        assertEquals(0, loggedInBroadcasts);
    }

    @Test
    public void facebookLogInFindsTheReturningUser() throws Exception {
        String facebookId = "fb-" + new Random().nextLong();
        // Stored with a Facebook auth entry for this id, so logging in with the same token must
        // find this user rather than create another.
        ParseUser existing = newUser(uniqueName(), "Returning", "facebook", facebookId);
        int sid = sidOf(existing);
        // Logged out so that only the login flow can make this user current again.
        ParseUser.logOut();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", facebookId));

        LoginActivityNew activity = open(LoginActivityNew.EXTRA_MODE_LOGIN);
        // In log-in mode the Facebook button reads "Log In".
        assertEquals("Log In", ((TextView) activity.findViewById(R.id.login_btn_fblogin_new)).getText().toString());
        activity.findViewById(R.id.login_btn_fblogin_new).performClick();

        waitUntil(() -> loggedInBroadcasts == 1 && loginPreferenceSet());
        assertEquals(existing.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        waitUntil(() -> AppContext.getInstance().getUser().getExt().getSid() != null);
        assertEquals(sid, AppContext.getInstance().getUser().getExt().getSid().intValue());
        // The first name shows the app user was filled from the stored record.
        assertEquals(existing.getString("first_name"), AppContext.getInstance().getUser().getFirstName());
    }

    @Test
    public void phoneSignUpRegistersTheNumberAndAsksForTheName() throws Exception {
        // The mask clears the sign bit so the id is never negative; for example -1 becomes
        // Long.MAX_VALUE, and the id's string form has no minus sign.
        long digitsId = new Random().nextLong() & Long.MAX_VALUE;
        signInWithPhone(digitsId, "+15550001234");
        LoginActivityNew activity = open(LoginActivityNew.EXTRA_MODE_SINGUP);

        activity.findViewById(R.id.auth_button).performClick();
        // peek waits without taking the intent, so the get on the next line still finds it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A phone sign-up goes on to SignupActivity to ask for a name instead of finishing on its
        // own.
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());

        ParseUser me = ParseUser.getCurrentUser();
        int sid = sidOf(me);
        assertEquals(sid, AppContext.getInstance().getUser().getExt().getSid().intValue());
        // No unsaved changes may remain before the network list is read back.
        waitUntil(() -> !me.isDirty());
        ParseObject phone = network(me, NetworkType.Phone);
        assertEquals(String.valueOf(digitsId), phone.getString("userNetworkID"));
        assertEquals("+15550001234", phone.getString("web_url"));
        // A phone network record holds the number in web_url and is marked private.
        assertTrue(phone.getBoolean("isPrivate"));
        // The installation's save must finish before it is fetched, so the value checked is the
        // stored ownerObjId.
        waitUntil(() -> !ParseInstallation.getCurrentInstallation().isDirty());
        ParseInstallation installation = await(ParseInstallation.getCurrentInstallation().<ParseInstallation>fetchInBackground());
        assertEquals(me.getObjectId(), installation.getString("ownerObjId"));

        // Built from the very intent the login screen started, with whatever extras it set.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        ((EditText) signup.findViewById(R.id.signup_first_name)).setText("Pat");
        ((EditText) signup.findViewById(R.id.signup_last_name)).setText("Phone");
        ((EditText) signup.findViewById(R.id.signup_about)).setText("Signed up by phone");
        signup.findViewById(R.id.signup_save_btn).performClick();
        // Waits for the screen to finish before reading the saved user back.
        waitUntil(signup::isFinishing);

        ParseUser saved = await(ParseUser.getQuery().getInBackground(me.getObjectId()));
        assertEquals("Pat", saved.getString("first_name"));
        assertEquals("Phone", saved.getString("last_name"));
        assertEquals("Signed up by phone", saved.getString("about"));
        // The app user's name joins first and last name with a space.
        assertEquals("Pat Phone", AppContext.getInstance().getUser().getName());
    }

    @Test
    public void phoneLogInFindsTheReturningUser() throws Exception {
        long digitsId = new Random().nextLong() & Long.MAX_VALUE;
        // The phone user is stored with a twitter auth entry whose id is the digits id as a
        // string, and the phone log-in must match it.
        ParseUser existing = newUser(uniqueName(), "Caller", "twitter", String.valueOf(digitsId));
        ParseUser.logOut();
        signInWithPhone(digitsId, "+15550004321");

        open(LoginActivityNew.EXTRA_MODE_LOGIN).findViewById(R.id.auth_button).performClick();

        waitUntil(() -> loggedInBroadcasts == 1 && loginPreferenceSet());
        assertEquals(existing.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        waitUntil(() -> AppContext.getInstance().getUser().getExt().getSid() != null);
        assertEquals(sidOf(existing), AppContext.getInstance().getUser().getExt().getSid().intValue());
    }

    @Test
    public void withoutAConnectionNeitherButtonSignsIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-offline"));
        signInWithPhone(42, "+15550009999");
        // No active network, so the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        for (int button : new int[]{R.id.login_btn_fblogin_new, R.id.auth_button}) {
            // A fresh screen for each button, so a message shown by the first can't count for the
            // second.
            LoginActivityNew activity = open(LoginActivityNew.EXTRA_MODE_SINGUP);
            activity.findViewById(button).performClick();
            settle();

            // The network message must show exactly once, and nothing may be signed in or started.
            assertEquals(1, Collections.frequency(Screens.shownTexts(activity.getWindow().getDecorView()), "Please check your network connection"));
            assertNull(ParseUser.getCurrentUser());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // After both tries the login flag is still unset.
        assertFalse(loginPreferenceSet());
    }
}
