/*
 * Robolectric tests of small app pieces, each on its own: the AppContext file cache, User
 * parcelling, the SNS manager factory, RestClient against a local HTTP server, a directory row and
 * the about screen. The user helper builds the User that several tests share. Only the REST test
 * needs a network port, the one from the configured API URL.
 */
package com.rallanex.android.spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import com.raizlabs.android.singleton.Singleton;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.models.UserExt;
import com.rallanex.android.spectrum.services.RestClient;
import com.rallanex.android.spectrum.services.sns_managers.SNSManagerFactory;
import com.rallanex.android.spectrum.services.sns_managers.SNSManagerSingleton;
import com.rallanex.android.spectrum.services.sns_managers.SNSManagerTwitter;
import com.rallanex.android.spectrum.ui.AboutActivity;
import com.rallanex.android.spectrum.ui.views.DirectoryEntry;
import com.rallanex.spectrum.R;
import com.sun.net.httpserver.HttpServer;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    /**
     * The SID goes in as the fourth UserExt argument, which getExt().getSid() reads back. getName
     * joins first and last name with a space, as "Ada Kept" shows.
     */
    private static User user(String first, String last, int sid) {
        User user = new User();
        user.setFirstName(first);
        user.setLastName(last);
        user.setExt(new UserExt("about", null, null, sid));
        return user;
    }

    @Test
    public void appContextKeepsTheUserAndRefusesForeignClasses() throws Exception {
        AppContext.getInstance().setUser(user("Ada", "Kept", 1234));
        // saveContext writes into the app's files directory under CACHE_APP_CONTEXT, so the next
        // statement reads back the same file.
        AppContext.getInstance().saveContext();

        AppContext restored = (AppContext) AppContext.loadSerializedObject(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), AppContext.CACHE_APP_CONTEXT));
        assertEquals("Ada Kept", restored.getUser().getName());
        assertEquals(1234, restored.getUser().getExt().getSid());

        // A file holding a serialized HashMap is well-formed but of another class, and
        // loadSerializedObject must answer null for it.
        File foreign = File.createTempFile("app_context", ".bin");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
            out.writeObject(new HashMap<String, String>());
        }
        assertNull(AppContext.loadSerializedObject(foreign));
    }

    @Test
    public void aUserCrossesAParcelWithItsFlagsAndNetworkIcons() {
        User sent = user("Pia", "Parcel", 5678);
        sent.setAcceptPublicMsgs(true);
        sent.setFollows(true);
        sent.setIsMeinUserDirectory(false);
        sent.setIsFollowingBySelf(1);
        NetworkUserInfo network = new NetworkUserInfo(NetworkType.Twitter);
        network.setIconName("icon_twitter");
        sent.getNetworks().add(network);
        // The parcel is read from position zero; without setDataPosition(0) the read would start
        // after the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        parcel.setDataPosition(0);

        User received = parcel.readParcelable(User.class.getClassLoader());
        // The four flags are compared as one list, so a failure shows all of them at once; the int
        // flag 1 must survive alongside the three booleans.
        assertEquals(Arrays.asList(true, true, false, 1), Arrays.asList(received.getAcceptPublicMsgs(),
                received.getFollows(), received.getIsMeinUserDirectory(), received.getIsFollowingBySelf()));
        assertEquals("icon_twitter", received.getNetworks().get(0).getIconName());
    }

    @Test
    public void snsManagerFactoryKeepsOneTwitterManager() {
        // Twitter's manager is created once and reused, so a second getManager call gives the same
        // instance. Facebook has no manager and yields null.
        Singleton<SNSManagerSingleton> twitter = SNSManagerFactory.getManager(NetworkType.Twitter);
        assertTrue(twitter.getInstance().getManager() instanceof SNSManagerTwitter);
        assertSame(twitter.getInstance(), SNSManagerFactory.getManager(NetworkType.Twitter).getInstance());
        assertNull(SNSManagerFactory.getManager(NetworkType.Facebook));
    }

    @Test
    public void restClientReachesTheConfiguredApi() throws Exception {
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.rest_api_url));
        // The server binds the host and port of rest_api_url, so the client reaches it unchanged;
        // the test needs that port to be free.
        HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext("/users", exchange -> {
            byte[] body = "[{\"id\":\"u1\",\"first_name\":\"Rest\",\"last_name\":\"User\",\"ext\":{\"sid\":77}}]".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            RestClient client = new RestClient();
            final int[] requests = {0};
            // The interceptor counts requests. The final assertion expects exactly one, so the
            // call must not retry or follow a redirect.
            client.getOkClient().interceptors().add(chain -> {
                requests[0]++;
                return chain.proceed(chain.request());
            });
            List<User> users = client.getApiInterface().loadUsers().execute().body();
            assertEquals(1, users.size());
            // "Rest User" comes from first_name and last_name in the JSON body, and 77 comes from
            // ext.sid.
            assertEquals("Rest User", users.get(0).getName());
            assertEquals(77, users.get(0).getExt().getSid().intValue());
            assertEquals(1, requests[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void directoryEntryShowsNameAndSid() {
        // The FrameLayout serves only as the parent for inflation. setUser fills the name row and
        // prefixes the SID with "SID: ".
        DirectoryEntry entry = DirectoryEntry.inflate(new FrameLayout(RuntimeEnvironment.getApplication()));
        entry.setUser(user("Dora", "Entry", 4321));
        assertEquals("Dora Entry", ((TextView) entry.findViewById(R.id.directory_item_username)).getText().toString());
        assertEquals("SID: 4321", ((TextView) entry.findViewById(R.id.directory_item_sid)).getText().toString());
    }

    @Test
    public void aboutActivityOpens() {
        // setup runs the activity through create, start and resume; isFinishing stays false only
        // if the activity did not finish itself during them.
        assertFalse(Robolectric.buildActivity(AboutActivity.class).setup().get().isFinishing());
    }
}
