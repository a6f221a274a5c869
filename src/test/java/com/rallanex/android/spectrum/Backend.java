package com.rallanex.android.spectrum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the running backend (scripts/backend.sh): users the tests make themselves,
 * and waiting for callbacks that the Parse SDK delivers on the paused main looper.
 */
public final class Backend {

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
        Map<String, String> authData = new HashMap<>();
        authData.put("id", "fb-" + UUID.randomUUID());
        authData.put("access_token", "token");
        ParseUser user = await(ParseUser.logInWithInBackground("facebook", authData));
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

    public static <T> T await(bolts.Task<T> task) throws Exception {
        task.waitForCompletion();
        if (task.isFaulted()) {
            throw task.getError();
        }
        return task.getResult();
    }
}
