// Stand-in for ParseFacebookUtils (Facebook sign-in, not reachable here): it logs in to Parse with
// the "facebook" provider as the account whose AccessToken is current. With none, the Facebook
// dialog counts as cancelled: the callback gets no user and no error, as with the real one.
package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

public class ParseFacebookUtils {

    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, final LogInCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            deliver(callback, null, null);
            return Task.forResult(null);
        }
        Map<String, String> authData = new HashMap<>();
        authData.put("id", token.getUserId());
        authData.put("access_token", token.getToken());
        return ParseUser.logInWithInBackground("facebook", authData).continueWithTask(new Continuation<ParseUser, Task<ParseUser>>() {
            @Override
            public Task<ParseUser> then(Task<ParseUser> task) {
                Exception error = task.getError();
                ParseException parseError = error == null || error instanceof ParseException
                        ? (ParseException) error : new ParseException(error);
                deliver(callback, task.isFaulted() ? null : task.getResult(), parseError);
                return task;
            }
        });
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static void deliver(final LogInCallback callback, final ParseUser user, final ParseException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(user, error);
            }
        });
    }
}
