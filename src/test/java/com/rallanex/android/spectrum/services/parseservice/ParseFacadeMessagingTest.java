/*
 * Runs ParseFacade's conversation and message calls against the running backend. Each test signs
 * up new users with unique names through Backend, so its users and conversations are its own.
 * Before any call that acts for a user, the test switches the current user with signIn. Every
 * facade call goes through Backend.call, which blocks until the single callback arrives and fails
 * the test on onFailure. signOut after each test leaves no current user behind.
 */
package com.rallanex.android.spectrum.services.parseservice;

import static com.rallanex.android.spectrum.Backend.call;
import static com.rallanex.android.spectrum.Backend.callForString;
import static com.rallanex.android.spectrum.Backend.conversationOf;
import static com.rallanex.android.spectrum.Backend.newUser;
import static com.rallanex.android.spectrum.Backend.send;
import static com.rallanex.android.spectrum.Backend.signIn;
import static com.rallanex.android.spectrum.Backend.uniqueName;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.models.Conversation;
import com.rallanex.android.spectrum.models.DBMessage;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseFacadeMessagingTest {

    private final ParseFacade facade = ParseFacadeImpl.getSharedInstance();

    @After
    public void signOut() {
        ParseUser.logOut();
    }

    /**
     * Returns the messages in the conversation that the current user has not read yet; the facade
     * takes a list of conversation IDs, here with one element.
     */
    private List<DBMessage> unread(String conversationId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversationIDs", new ArrayList<>(Arrays.asList(conversationId)));
        return (List<DBMessage>) call(c -> facade.getMyUnreadMsg(params, c)).response;
    }

    /**
     * Returns one page of a conversation's messages, with pages counted from 1.
     */
    private List<DBMessage> page(String conversationId, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("conversationID", conversationId);
        params.put("page", page);
        return (List<DBMessage>) call(c -> facade.loadMessages(params, c)).response;
    }

    @Test
    public void conversationIsCreatedOnceThenFound() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Sender");
        ParseUser ben = newUser(uniqueName(), "Receiver");

        // The members are passed in opposite orders. The second call must find the conversation
        // the first call made, and that conversation keeps the member order it was created with.
        ParseObject created = conversationOf(anna.getObjectId(), ben.getObjectId());
        ParseObject found = conversationOf(ben.getObjectId(), anna.getObjectId());

        assertEquals(created.getObjectId(), found.getObjectId());
        assertEquals(Arrays.asList(anna.getObjectId(), ben.getObjectId()), created.getList("members"));
    }

    @Test
    public void messagesAreSentReadPagedAndDeleted() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Sender");
        ParseUser ben = newUser(uniqueName(), "Receiver");
        User annaUser = signIn(anna);
        // Ben's User gets a null SID plus his object ID; only anna is signed in while the messages
        // are sent.
        User benUser = new User(ben, null);
        benUser.setId(ben.getObjectId());
        String conversationId = conversationOf(anna.getObjectId(), ben.getObjectId()).getObjectId();
        for (int i = 1; i <= 12; i++) {
            send(annaUser, benUser, conversationId, "message " + i);
        }

        // the newest ten, oldest first; then the two before them
        List<DBMessage> first = page(conversationId, 1);
        assertEquals(10, first.size());
        assertEquals("message 3", first.get(0).getText());
        assertEquals("message 12", first.get(9).getText());
        // The sender's name and SID on each message come from the signed-in sender, anna.
        assertEquals(annaUser.getName(), first.get(9).getSenderName());
        assertEquals(annaUser.getExt().getSid(), first.get(9).getSenderSID());
        List<DBMessage> second = page(conversationId, 2);
        assertEquals(Arrays.asList("message 1", "message 2"), Arrays.asList(second.get(0).getText(), second.get(1).getText()));
        // Anna sent all twelve messages, so none is unread for her.
        assertTrue(unread(conversationId).isEmpty());

        signIn(ben);
        HashMap<String, Object> me = new HashMap<>();
        me.put("Me", ben.getObjectId());
        // loadConversation with "Me" set to ben's ID lists his one conversation, together with its
        // last message and that message's sender.
        List<Conversation> conversations = (List<Conversation>) call(c -> facade.loadConversation(me, c)).response;
        assertEquals(1, conversations.size());
        assertEquals("message 12", conversations.get(0).getLastMsg());
        assertEquals(anna.getObjectId(), conversations.get(0).getSenderID());

        HashMap<String, Object> ids = new HashMap<>();
        ids.put("userIds", new ArrayList<>(Arrays.asList(anna.getObjectId())));
        List<User> partners = (List<User>) call(c -> facade.getUsersInObjIdArray(ids, c)).response;
        assertEquals(annaUser.getName(), partners.get(0).getName());

        assertEquals(12, unread(conversationId).size());
        HashMap<String, Object> read = new HashMap<>();
        read.put("conversationID", conversationId);
        // Marking all as read answers with the number of messages marked, twelve here; afterwards
        // ben has none unread.
        assertEquals(12, call(c -> facade.IReadAllNewMsgsforTheConversation(read, c)).response);
        assertTrue(unread(conversationId).isEmpty());

        HashMap<String, Object> delete = new HashMap<>();
        // Deleting message 1, the oldest, leaves eleven messages: page 1 still holds 3 to 12 and
        // page 2 only message 2.
        delete.put("msgId", second.get(0).getId());
        call(c -> facade.deleteMsg(delete, c));
        assertEquals("message 2", page(conversationId, 2).get(0).getText());
        assertEquals(1, page(conversationId, 2).size());
    }

    @Test
    public void aGroupMessageStaysReadForEachMemberWhoReadIt() throws Exception {
        ParseUser anna = newUser(uniqueName(), "Sender");
        ParseUser ben = newUser(uniqueName(), "Reader");
        ParseUser cara = newUser(uniqueName(), "Reader");
        String conversationId = conversationOf(anna.getObjectId(), ben.getObjectId(), cara.getObjectId()).getObjectId();
        // signIn(anna) makes anna the sender. Ben is passed as the receiver even though cara is a
        // member too.
        send(signIn(anna), new User(ben, null), conversationId, "hello all");
        HashMap<String, Object> read = new HashMap<>();
        read.put("conversationID", conversationId);

        signIn(ben);
        assertEquals(1, call(c -> facade.IReadAllNewMsgsforTheConversation(read, c)).response);
        signIn(cara);
        assertEquals(1, call(c -> facade.IReadAllNewMsgsforTheConversation(read, c)).response);
        signIn(ben);
        assertTrue(unread(conversationId).isEmpty());
    }

    @Test
    public void chatPictureIsUploaded() throws Exception {
        signIn(newUser(uniqueName(), "Photographer"));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The expected bytes are the same bitmap compressed as JPEG at quality 100. The test
        // passes only if the file fetched from the returned URL matches them byte for byte.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, expected);

        String url = callForString(c -> facade.uploadChatPic(bitmap, c));

        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(expected.toByteArray(), in.readAllBytes());
        }
    }
}
