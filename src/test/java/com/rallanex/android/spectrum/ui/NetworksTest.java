/*
 * These Robolectric tests exercise the network features: the built-in network catalogue, the grid
 * adapter's reuse of cells whose icons load over HTTP, and the Me tab's add-network dialogs
 * against the Parse backend, including duplicate refusal and privacy toggling. They also cover the
 * list of networks AddNetworkActivity offers with its result, and AddCustomLinkActivity's bound
 * views. The helpers addFromMeTab and submit are called in that order: the first opens the picker
 * from the grid and returns the dialog for the chosen network, and the second fills and submits
 * that dialog without waiting. After each test the Parse user is logged out, so a signed-in user
 * never carries into the next test.
 */
package com.rallanex.android.spectrum.ui;

import static com.rallanex.android.spectrum.Backend.await;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.settle;
import static com.rallanex.android.spectrum.Backend.signIn;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static com.rallanex.android.spectrum.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.Screens;
import com.rallanex.android.spectrum.adapters.PrivacySettingsAdapter;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.ui.views.AddCustomNetworkDialog;
import com.rallanex.android.spectrum.ui.views.NetworkGrid;
import com.rallanex.spectrum.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NetworksTest {

    @After
    public void signOut() {
        ParseUser.logOut();
    }

    @Test
    public void catalogueDescribesEachNetwork() {
        // The catalogue holds 43 entries, which is why a user who owns two networks is later
        // offered 41.
        assertEquals(43, Network.NETWORKS.size());
        Network twitter = Network.networkFromType(NetworkType.Twitter);
        assertEquals("Twitter", twitter.getName());
        assertEquals("User Name", Network.accountDescForNetwork(twitter));
        assertEquals("Email", Network.accountDescForNetwork(Network.networkFromType(NetworkType.Email)));
        assertEquals("Phone Number", Network.accountDescForNetwork(Network.networkFromType(NetworkType.Phone)));
        // Setting the account value type to 9 changes Twitter's description to "Information", so
        // the description follows this field and not the network type; it is set back to 2 before
        // the object is used again.
        twitter.setAccountValueType(9);
        assertEquals("Information", Network.accountDescForNetwork(twitter));
        twitter.setAccountValueType(2);

        ParseObject known = Network.getParseNetworkInfoObjectWithType(NetworkType.Twitter);
        assertEquals("Twitter", known.getString("network_name"));
        assertEquals("icon_twitter", known.getString("icon_name"));
        assertEquals(NetworkType.Twitter.value(), known.getInt("network_type"));
        // A built-in network's info object names a local icon and has no icon_link, while the
        // Custom entry below still gets its own name and icon name.
        assertFalse(known.has("icon_link"));
        ParseObject custom = Network.getParseNetworkInfoObjectWithType(NetworkType.Custom);
        assertEquals("Customized", custom.getString("network_name"));
        assertEquals("icon_custom", custom.getString("icon_name"));
        assertEquals(NetworkType.Custom.value(), custom.getInt("network_type"));
    }

    @Test
    public void aRecycledGridCellKeepsItsOwnNetworksIcon() throws Exception {
        // An 8x8 red PNG is served by a local HTTP server bound to port 0, so the system picks a
        // free port, which is read back when building the icon URL.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A one-element array lets the handler lambda, which runs on the server's thread, bump a
        // counter that the test thread polls.
        final int[] served = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
            served[0]++;
        });
        server.start();
        try {
            NetworkUserInfo custom = new NetworkUserInfo(NetworkType.Custom);
            custom.setIconLink("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            NetworkGrid grid = new NetworkGrid(RuntimeEnvironment.getApplication(),
                    new ArrayList<>(Arrays.asList(custom, new NetworkUserInfo(NetworkType.Twitter))));
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // Cell 0 is built for the Custom network with its remote icon, then the same view is
            // reused for Twitter at position 1 before the download can finish, as a ListView or
            // GridView does when recycling.
            View cell = grid.getView(0, null, parent);
            grid.getView(1, cell, parent);
            // Once the one request has been served and pending work has settled, the icon must
            // still be Twitter's drawable resource, so a download that completes late must not
            // overwrite a cell that has since been rebound.
            waitUntil(() -> served[0] == 1);
            settle();
            ImageView icon = (ImageView) cell.findViewById(R.id.grid_image);
            assertEquals(NetworkGrid.networkIconId(NetworkType.Twitter), shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            // The server is stopped with no delay even when an assertion fails, so the port is
            // released.
            server.stop(0);
        }
    }

    private static AddCustomNetworkDialog addFromMeTab(HomeActivity activity, String networkName) {
        GridView grid = (GridView) activity.findViewById(R.id.profile_sns_grid);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        settle();
        AddNetworkDialog picker = (AddNetworkDialog) activity.getSupportFragmentManager().findFragmentByTag("addNetwork");
        GridView choices = (GridView) picker.getView().findViewById(R.id.profile_sns_grid_add);
        // Catalogue entries are matched by getId, which for built-in networks holds the network
        // name, such as "Twitter". If nothing matches, no click happens and the tag lookup below
        // may return null.
        for (int i = 0; i < choices.getCount(); i++) {
            if (networkName.equals(((NetworkUserInfo) choices.getAdapter().getItem(i)).getId())) {
                choices.performItemClick(null, i, 0);
            }
        }
        settle();
        return (AddCustomNetworkDialog) activity.getSupportFragmentManager().findFragmentByTag("addCustomNetwork");
    }

    private static void submit(AddCustomNetworkDialog dialog, String account, String url) {
        ((EditText) dialog.getView().findViewById(R.id.activity_add_custom_network_name)).setText(account);
        ((EditText) dialog.getView().findViewById(R.id.activity_add_custom_network_url)).setText(url);
        dialog.getView().findViewById(R.id.activity_add_custom_network_url_submit_btn).performClick();
    }

    @Test
    public void meTabAddsANetworkAndRefusesTheSameAccountTwice() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Networker");
        signIn(anna);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.profile_sns_grid);
        assertEquals(1, grid.getCount());

        AddCustomNetworkDialog dialog = addFromMeTab(activity, "Twitter");
        assertEquals("Twitter", ((TextView) dialog.getView().findViewById(R.id.activity_add_custom_network_title)).getText().toString());
        assertEquals("User Name", ((TextView) dialog.getView().findViewById(R.id.activity_add_custom_network_name)).getHint().toString());
        // A random UUID suffix keeps the account unique across runs, because the duplicate check
        // later counts rows across every user on the server.
        String account = "anna-" + UUID.randomUUID();
        submit(dialog, account, "https://twitter.com/anna");
        // The grid grows from 1 to 2 once the save completes; the new network then sits at index
        // 0, ahead of the add entry.
        waitUntil(() -> grid.getCount() == 2);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("addCustomNetwork"));
        assertEquals(NetworkType.Twitter.value(), ((NetworkUserInfo) grid.getAdapter().getItem(0)).getNetworkType().intValue());
        // Including mySocialNetworks fetches the linked networkInfo rows with the user, so their
        // fields can be read without a second query.
        ParseUser saved = await(ParseUser.getQuery().include("mySocialNetworks").getInBackground(anna.getObjectId()));
        ParseObject twitter = (ParseObject) saved.getList("mySocialNetworks").get(0);
        assertEquals(account, twitter.getString("userNetworkID"));
        assertEquals("https://twitter.com/anna", twitter.getString("web_url"));

        // the privacy screen's tap on the network just added saves that very row
        NetworkUserInfo added = AppContext.getInstance().getUser().getNetworks().get(0);
        assertEquals(twitter.getObjectId(), added.getId());
        int rows = await(ParseQuery.getQuery("networkInfo").countInBackground());
        ListView list = new ListView(activity);
        list.setAdapter(new PrivacySettingsAdapter(activity, new ArrayList<>(Arrays.asList(added))));
        activity.setContentView(list);
        // A ListView has no child views until it is laid out, so each getChildAt read follows
        // Screens.layOut.
        Screens.layOut(activity);
        assertEquals("PUBLIC", ((TextView) list.getChildAt(0).findViewById(R.id.networkName_privacy_status)).getText().toString());
        list.getChildAt(0).performClick();
        Screens.layOut(activity);
        assertEquals("PRIVATE", ((TextView) list.getChildAt(0).findViewById(R.id.networkName_privacy_status)).getText().toString());
        // The condition cannot throw checked exceptions, so a failing fetch is rethrown as an
        // AssertionError, which fails the test rather than being retried.
        waitUntil(() -> {
            try {
                return await(ParseQuery.getQuery("networkInfo").getInBackground(twitter.getObjectId())).getBoolean("isPrivate");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(rows, await(ParseQuery.getQuery("networkInfo").countInBackground()).intValue());

        // A second user submits the same account with a different URL: a toast reports the
        // duplicate, the dialog stays open, the grid keeps only its add entry, and the server
        // still holds exactly one row with that account.
        signIn(newUser(uniqueName(), "Copier"));
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AddCustomNetworkDialog copy = addFromMeTab(other, "Twitter");
        submit(copy, account, "https://twitter.com/copy");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This account is already added", ShadowToast.getTextOfLatestToast());
        assertNotNull(other.getSupportFragmentManager().findFragmentByTag("addCustomNetwork"));
        assertEquals(1, ((GridView) other.findViewById(R.id.profile_sns_grid)).getCount());
        assertEquals(1, await(ParseQuery.getQuery("networkInfo").whereEqualTo("userNetworkID", account).countInBackground()).intValue());

        // a privacy change that the server refuses is taken back, and the user is told
        await(twitter.deleteInBackground());
        list.getChildAt(0).performClick();
        // A toast already exists at this point, so a change in its text signals that the failed
        // save produced a new one.
        waitUntil(() -> !ShadowToast.getTextOfLatestToast().equals("This account is already added"));
        Screens.layOut(activity);
        // The tap tried to flip PRIVATE to PUBLIC; after the failure the status reads PRIVATE
        // again.
        assertEquals("PRIVATE", ((TextView) list.getChildAt(0).findViewById(R.id.networkName_privacy_status)).getText().toString());
    }

    /**
     * The User owning the given network types is passed in the "user" extra. The cast selects the
     * Serializable overload of putExtra.
     */
    private static AddNetworkActivity addNetworkActivityFor(NetworkType... owned) {
        User user = new User();
        ArrayList<NetworkUserInfo> networks = new ArrayList<>();
        for (NetworkType type : owned) {
            networks.add(new NetworkUserInfo(type));
        }
        user.setNetworks(networks);
        Intent intent = new Intent().putExtra("user", (java.io.Serializable) user);
        return Robolectric.buildActivity(AddNetworkActivity.class, intent).setup().get();
    }

    /**
     * Every exit path here finishes with result code 1001. Only a choice puts a "result" extra in
     * the intent, so a back press yields null.
     */
    private static NetworkUserInfo result(AddNetworkActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadow.getResultCode());
        return shadow.getResultIntent().getParcelableExtra("result");
    }

    @Test
    public void addNetworkActivityOffersTheNetworksTheUserLacks() {
        AddNetworkActivity activity = addNetworkActivityFor(NetworkType.Twitter, NetworkType.Email);
        ListView list = (ListView) activity.findViewById(R.id.networksListView);
        // Twitter and Email are owned, so 43 − 2 = 41 networks are offered, neither of the owned
        // two among them.
        assertEquals(41, list.getAdapter().getCount());
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(((NetworkUserInfo) list.getAdapter().getItem(i)).getId());
        }
        assertFalse(offered.contains("Twitter") || offered.contains("Email"));
        assertEquals("Youtube", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.networkNametV)).getText().toString());

        list.performItemClick(null, 0, 0);
        // Position 0 of the offered list is Facebook and position 1 is Youtube, so a tap on the
        // first row returns a Facebook NetworkUserInfo.
        assertEquals(NetworkType.Facebook.value(), result(activity).getNetworkType().intValue());

        AddNetworkActivity custom = addNetworkActivityFor();
        // The custom-link icon returns a Custom network even for a user who owns nothing.
        custom.findViewById(R.id.addCustomLinkIV).performClick();
        assertEquals(NetworkType.Custom.value(), result(custom).getNetworkType().intValue());

        AddNetworkActivity back = addNetworkActivityFor();
        back.onBackPressed();
        assertNull(result(back));
    }

    @Test
    public void addCustomLinkActivityHasItsViewsBound() {
        AddCustomLinkActivity activity = Robolectric.buildActivity(AddCustomLinkActivity.class).setup().get();
        // The views are read straight from the activity's fields, so each must be bound by the
        // time setup returns.
        for (View view : Arrays.asList(activity.titleText, activity.nameText, activity.urlText, activity.urlTextTitle, activity.icon, activity.submitBtn)) {
            assertNotNull(view);
        }
        assertEquals(R.id.activity_add_custom_network_url_submit_btn, activity.submitBtn.getId());
    }
}
