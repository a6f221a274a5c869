/*
 * Runs ParseFacade's user calls against the running backend: lookup by SID and by name, following,
 * networks, pictures and profile edits, and paged user lists. Tests sign up fresh users through
 * Backend and switch the current user with signIn wherever a call acts for the signed-in user.
 * signOut clears that user after each test. The helpers route calls through Backend.call and cast
 * its response.
 */
package com.rallanex.android.spectrum.services.parseservice;

import static com.rallanex.android.spectrum.Backend.await;
import static com.rallanex.android.spectrum.Backend.call;
import static com.rallanex.android.spectrum.Backend.callForString;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.sidOf;
import static com.rallanex.android.spectrum.Backend.signIn;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ParseFacadeUsersTest {

    private final ParseFacade facade = ParseFacadeImpl.getSharedInstance();

    @After
    public void signOut() {
        ParseUser.logOut();
    }

    /**
     * The keyword goes under "sid" whether it is a number or a name; the search test below uses
     * both.
     */
    private List<User> search(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", keyword);
        return (List<User>) call(c -> facade.search(params, c)).response;
    }

    private List<User> followings() {
        return (List<User>) call(facade::getFollowings).response;
    }

    private User details(ParseUser user) {
        // The facade builds this User as seen by the signed-in user, so its follow flags depend on
        // who is signed in.
        return (User) call(c -> facade.getUserDetails(user.getObjectId(), c)).response;
    }

    @Test
    public void usersAreFoundBySidAndByName() throws Exception {
        String first = uniqueName();
        String last = uniqueName();
        ParseUser user = newUser(first, last);
        int sid = sidOf(user);

        // getUserDetailBySid takes the SID as a string. The user comes back with the name joined
        // from first and last name, and with the same SID.
        User bySid = (User) call(c -> facade.getUserDetailBySid(String.valueOf(sid), c)).response;
        assertEquals(first + " " + last, bySid.getName());
        assertEquals(sid, bySid.getExt().getSid());

        assertEquals(user.getObjectId(), search(String.valueOf(sid)).get(0).getId());
        // Name search ignores case and extra spaces before or between the words, but the first
        // name must come first; last name then first name finds nothing.
        assertEquals(user.getObjectId(), search(first.toLowerCase()).get(0).getId());
        assertEquals(user.getObjectId(), search(last.toUpperCase()).get(0).getId());
        assertEquals(user.getObjectId(), search(" " + first + "  " + last.toLowerCase()).get(0).getId());
        assertTrue(search(last + " " + first).isEmpty());
        // The nine-digit and the eleven-digit number must both match no one.
        assertTrue(search("999999999").isEmpty());
        assertTrue(search("12345678901").isEmpty());
    }

    @Test
    public void followShowsInDetailsAndFollowingsUntilUnfollowed() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Follower");
        ParseUser ben = newUser(uniqueName(), "Followed");
        signIn(anna);
        assertFalse(details(ben).getFollows());

        String benSid = String.valueOf(sidOf(ben));
        call(c -> facade.follow(ben.getObjectId(), benSid, c));

        User benSeenByAnna = details(ben);
        // The flags depend on direction. After anna follows ben, ben's details as seen by anna
        // show follows true and getIsMeinUserDirectory false; anna's details as seen by ben show
        // the reverse.
        assertTrue(benSeenByAnna.getFollows());
        assertFalse(benSeenByAnna.getIsMeinUserDirectory());
        List<User> annaFollows = followings();
        assertEquals(1, annaFollows.size());
        assertEquals(ben.getObjectId(), annaFollows.get(0).getId());

        signIn(ben);
        User annaSeenByBen = details(anna);
        assertFalse(annaSeenByBen.getFollows());
        assertTrue(annaSeenByBen.getIsMeinUserDirectory());

        signIn(anna);
        call(c -> facade.unfollow(ben.getObjectId(), c));
        assertTrue(followings().isEmpty());
    }

    @Test
    public void networksAreAddedChangedFoundAndDeleted() throws Exception {
        ParseUser ben = newUser(uniqueName(), "Phone");
        // Ben gets a Phone network with a random userNetworkID, saved into his mySocialNetworks,
        // so the phone lookup later can match only him.
        ParseObject phone = Network.getParseNetworkInfoObjectWithType(NetworkType.Phone);
        phone.put("userNetworkID", UUID.randomUUID().toString());
        ben.add("mySocialNetworks", phone);
        await(ben.saveInBackground());

        ParseUser anna = newUser(uniqueName(), "Networks");
        signIn(anna);
        String account = "anna-" + UUID.randomUUID();
        // addNetwork answers with the new networkInfo object's ID and adds the network to
        // AppContext's user, whose list then holds just this one.
        String networkInfoId = (String) call(c -> facade.addNetwork(NetworkType.Twitter, account, "https://twitter.com/anna", c)).response;
        assertEquals(1, AppContext.getInstance().getUser().getNetworks().size());

        List<ParseObject> networks = (List<ParseObject>) call(c -> facade.loadUsersNetwork(ParseUser.getCurrentUser(), c)).response;
        assertEquals(networkInfoId, networks.get(0).getObjectId());
        assertEquals("https://twitter.com/anna", networks.get(0).getString("web_url"));
        assertEquals(NetworkType.Twitter.value(), networks.get(0).getInt("network_type"));

        // changeNetworkPrivacy must write isPrivate onto the same networkInfo row, which is
        // checked by fetching that row by its ID.
        NetworkUserInfo info = new NetworkUserInfo(networks.get(0));
        info.setIsPrivate(true);
        call(c -> facade.changeNetworkPrivacy(info, c));
        assertTrue(await(ParseQuery.getQuery("networkInfo").getInBackground(networkInfoId)).getBoolean("isPrivate"));

        // Passing ben's phone object finds exactly ben, the one user whose Phone network has that
        // ID.
        List<User> phoneOwners = (List<User>) call(c -> facade.getSpectrumsUsersInPhoneArray(new ArrayList<>(Arrays.asList(phone)), c)).response;
        assertEquals(1, phoneOwners.size());
        assertEquals(ben.getObjectId(), phoneOwners.get(0).getId());

        // deleteNetwork must remove both the networkInfo row and its entry in anna's
        // mySocialNetworks list; each is checked separately.
        call(c -> facade.deleteNetwork(networkInfoId, c));
        assertEquals(0, await(ParseQuery.getQuery("networkInfo").whereEqualTo("objectId", networkInfoId).countInBackground()).intValue());
        assertTrue(await(ParseUser.getQuery().getInBackground(anna.getObjectId())).getList("mySocialNetworks").isEmpty());
    }

    @Test
    public void picturesAndProfileAreSaved() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Pictures");
        signIn(anna);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // Two uploads, with second argument 1 and then 2, leave distinct profile_url and cover_url
        // values that match the signed-in user's ext in AppContext.
        callForString(c -> facade.uploadPic(bitmap, 1, c));
        callForString(c -> facade.uploadPic(bitmap, 2, c));
        HashMap<String, String> profile = new HashMap<>();
        profile.put("first_name", "Anna");
        profile.put("last_name", "Edited");
        profile.put("about", "About Anna");
        // editUser saves first_name, last_name and about from the map onto the current user.
        call(c -> facade.editUser(profile, c));

        ParseUser saved = await(ParseUser.getQuery().getInBackground(anna.getObjectId()));
        assertEquals("Anna", saved.getString("first_name"));
        assertEquals("Edited", saved.getString("last_name"));
        assertEquals("About Anna", saved.getString("about"));
        User appUser = AppContext.getInstance().getUser();
        assertEquals(appUser.getExt().getProfileUrl(), saved.getString("profile_url"));
        assertEquals(appUser.getExt().getCoverUrl(), saved.getString("cover_url"));
        assertTrue(saved.getString("profile_url").endsWith("image.jpg"));
        assertFalse(saved.getString("profile_url").equals(saved.getString("cover_url")));
    }

    @Test
    public void usersAreLoadedInPagesOfTwentyWithTheirTotal() throws Exception {
        // Users are counted through their sid rows and topped up to at least 21, so page 2 is
        // never empty. Starting from 5, the loop makes 16 users and total ends at 21; starting
        // from 30, it makes none.
        int total = await(ParseQuery.getQuery("sid").countInBackground());
        for (; total < 21; total++) {
            newUser(uniqueName(), "Paged");
        }
        Map<String, Integer> first = new HashMap<>();
        first.put("page", 1);
        // Each call gets its own copy of the map, so setting page to 2 afterwards leaves the first
        // call's parameters untouched.
        ParseResult page1 = call(c -> facade.loadUsers(new HashMap<>(first), c));
        first.put("page", 2);
        ParseResult page2 = call(c -> facade.loadUsers(new HashMap<>(first), c));

        assertEquals(20, ((List<User>) page1.response).size());
        // info carries the total count, which must equal the sid rows counted above. Page 2 holds
        // the rest, up to 20, and no user may appear on both pages.
        assertEquals(total, ((Map) page1.info).get("total"));
        assertEquals(Math.min(20, total - 20), ((List<User>) page2.response).size());
        List<String> ids = new ArrayList<>();
        for (User user : (List<User>) page1.response) {
            ids.add(user.getId());
        }
        for (User user : (List<User>) page2.response) {
            assertFalse(ids.contains(user.getId()));
        }
    }
}
