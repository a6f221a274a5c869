package com.rallanex.android.spectrum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.DBMessage;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers for the running backend (scripts/backend.sh): users the tests make themselves,
 * and waiting for callbacks that the Parse SDK delivers on the paused main looper.
 */
public final class Backend {

    /** Session tokens of the users the tests made; a user's own is cleared when another signs in. */
    private static final Map<String, String> SESSION_TOKENS = new HashMap<>();

    private Backend() {
    }

    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new Facebook-provider user with these names and a SID, signed in as the current user. */
    public static ParseUser newUser(String firstName, String lastName) throws Exception {
        return newUser(firstName, lastName, "facebook", "fb-" + UUID.randomUUID());
    }

    /** The same, signed up with this sign-in provider and account id. */
    public static ParseUser newUser(String firstName, String lastName, String provider, String accountId) throws Exception {
        Map<String, String> authData = new HashMap<>();
        authData.put("id", accountId);
        authData.put("access_token", "token");
        ParseUser user = await(ParseUser.logInWithInBackground(provider, authData));
        SESSION_TOKENS.put(user.getObjectId(), user.getSessionToken());
        user.put("first_name", firstName);
        user.put("last_name", lastName);
        await(user.saveInBackground());
        await(ParseCloud.<ParseObject>callFunctionInBackground("sidAllocAfterFBlogin", Collections.<String, Object>emptyMap()));
        return user;
    }

    public static int sidOf(ParseUser user) throws Exception {
        ParseObject sid = await(ParseQuery.getQuery("sid").whereEqualTo("sidOwner", user).getFirstInBackground());
        return sid.getInt("mySid");
    }

    /** Signs in as this user, and makes it AppContext's user with its SID, as a log-in does. */
    public static User signIn(ParseUser user) throws Exception {
        ParseUser.become(SESSION_TOKENS.get(user.getObjectId()));
        User appUser = new User(ParseUser.getCurrentUser(), sidOf(user));
        AppContext.getInstance().setUser(appUser);
        return appUser;
    }

    /** The conversation of these members, found or created by ParseFacade. */
    public static ParseObject conversationOf(String... memberIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("members", new ArrayList<>(Arrays.asList(memberIds)));
        return (ParseObject) call(c -> ParseFacadeImpl.getSharedInstance().getConversationID4Group(params, c)).response;
    }

    /** Sends a text message as the app does. */
    public static void send(User sender, User receiver, String conversationId, String text) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("belong2conversationID", conversationId);
        params.put("text", text);
        params.put("type", "text");
        ParseObject message = DBMessage.PFMsgForSender(sender, params);
        call(c -> ParseFacadeImpl.getSharedInstance().addMsg(message, receiver, c));
    }

    /** A name no other test uses, such as "Kqzvtl". */
    public static String uniqueName() {
        Random random = new Random();
        StringBuilder name = new StringBuilder().append((char) ('A' + random.nextInt(26)));
        for (int i = 0; i < 7; i++) {
            name.append((char) ('a' + random.nextInt(26)));
        }
        return name.toString();
    }

    /** Runs a ParseFacade call and gives its one result; fails on onFailure or a second answer. */
    public static ParseResult call(Consumer<ParseFacadeImpl.CallbackCommon> facadeCall) {
        final List<Object> answers = new ArrayList<>();
        facadeCall.accept(new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                answers.add(result);
            }

            @Override
            public void onFailure(String error) {
                answers.add(new AssertionError(error));
            }
        });
        return (ParseResult) single(answers);
    }

    /** The same for the calls that answer with a string. */
    public static String callForString(Consumer<ParseFacadeImpl.Callback> facadeCall) {
        final List<Object> answers = new ArrayList<>();
        facadeCall.accept(new ParseFacadeImpl.Callback() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailure(String error) {
                answers.add(new AssertionError(error));
            }
        });
        return (String) single(answers);
    }

    private static Object single(List<Object> answers) {
        waitUntil(() -> !answers.isEmpty());
        settle();
        if (answers.get(0) instanceof AssertionError) {
            throw (AssertionError) answers.get(0);
        }
        if (answers.size() != 1) {
            fail("answered " + answers.size() + " times");
        }
        return answers.get(0);
    }

    /** Lets queued callbacks run for a moment. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T> T await(bolts.Task<T> task) throws Exception {
        task.waitForCompletion();
        if (task.isFaulted()) {
            throw task.getError();
        }
        return task.getResult();
    }
}
