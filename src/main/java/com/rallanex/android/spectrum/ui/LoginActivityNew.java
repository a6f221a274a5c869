/*
 * Signs a person in or up through either a Facebook login or a Digits phone check, and both routes
 * end in a Parse user session. In onCreate the mode extra only sets button and title text. Which
 * path runs next depends on the Parse user: whether it is new, or already has a first name or
 * saved networks. Known users go through loginAfterFbLogin to loginSuccess, which broadcasts a
 * logged-in intent, writes a preference flag, loads the user's details into AppContext and links
 * the push installation. New users go through signUp on the shared ParseFacade, then either save a
 * Facebook network and log in, or save a phone network and open SignupActivity. State is shared
 * through AppContext's user and token, the current ParseUser, and authData, which the Digits
 * callback fills before callSidAllocationDigits reads it.
 */
package com.rallanex.android.spectrum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.Utils.ConnectionDetector;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.RestClient;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.android.spectrum.ui.views.LoginActivityMode;
import com.rallanex.spectrum.R;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The starting intent must carry EXTRA_MODE, because onCreate calls equalsIgnoreCase on it
 * directly. Any value other than EXTRA_MODE_LOGIN is treated as sign-up.
 */
public class LoginActivityNew extends AppCompatActivity {

    private static final String TAG = "LoginActivityNew";
    /**
     * Read once in onCreate; later passed into proceedAfterDigitsLogin along with the Parse user.
     */
    String loginMode;
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_MODE_LOGIN = "mode_login";
    public static final String EXTRA_MODE_SINGUP = "mode_signup";
    /**
     * Name of the private preferences file that loginSuccess writes its flag into.
     */
    public static final String LOGINPREFERENCES = "Login_preferences" ;
    /**
     * Graph JSON key checked in the new-user Facebook callback; a non-empty value is one of the
     * conditions for saving the names.
     */
    private static final String USER_OBJECT_NAME_FIELD = "name";
    private RestClient mRestClient;
    private LoginActivityMode mMode;
    SharedPreferences sharedpreferences;
    private LinearLayout parentView;

    private com.google.android.gms.common.api.GoogleApiClient client;

    /**
     * The facade is a shared singleton, so the instances fetched locally in the other methods are
     * the same object that loadUserDetail uses here.
     */
    private ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();

    private Button mPhoneButton;
    /**
     * Read permissions requested from Facebook when the login button starts
     * logInWithReadPermissionsInBackground.
     */
    List<String> fbPermissions = Arrays.asList("email", "public_profile", "user_friends", "user_birthday", "user_location");
    /**
     * Assigned at the end of onCreate and read when the phone button is clicked. Clicks can only
     * arrive after onCreate returns, so AuthConfig receives the assigned callback.
     */
    private com.digits.sdk.android.AuthCallback authCallback;
    /**
     * Filled by the Digits success callback; callSidAllocationDigits later reads its "id" and
     * "phone" entries to build the phone network, so that method depends on a prior Digits
     * success.
     */
    Map<String,String> authData;

    private Toolbar toolbar;
    private TextView mTitleTextView;
    private Button mLoginBtn;
    /**
     * Provider name handed to ParseUser.logInWithInBackground together with authData.
     */
    public static final String PFDigitsAuthenticationType = "twitter";

    public com.digits.sdk.android.AuthCallback getAuthCallback()
    {
        return authCallback;
    }

    /**
     * Runs when Parse finishes the Facebook login. An error or a null user is only logged, so the
     * screen stays as it is and the button can be pressed again.
     */
    private LogInCallback facebookLoginCallbackV4 = new LogInCallback() {
        @Override
        public void done(final ParseUser user, ParseException err) {
            if (err != null) {
                Log.e(TAG, err.getLocalizedMessage());
            } else if (user == null) {
                Log.e(TAG, "login error");
            } else {
                // isNew on the session user picks the path: an existing account goes straight to
                // loginAfterFbLogin, and a new one takes the sign-up steps below.
                final ParseUser parseUser = ParseUser.getCurrentUser();
                if(!parseUser.isNew()){
                    loginAfterFbLogin();
                } else {
                    //call sign up api
                    User u = new User(user, null);

                    // This profile request runs asynchronously and only updates and saves fields
                    // on the ParseUser. The steps after executeAsync do not wait for it.
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                    if(response != null) {
                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                        // All three must hold: a response body, a session user,
                                        // and a non-empty "name". For example, a profile returned
                                        // without a name leaves first_name, last_name and
                                        // profile_url unsaved.
                                        if(jsonObject != null && currentUser!=null && jsonObject.optString(USER_OBJECT_NAME_FIELD).length() > 0) {
                                            try {
                                                // getString throws JSONException when a key is
                                                // absent. The catch below only logs it, so if
                                                // last_name is missing neither name is stored.
                                                String firstName = jsonObject.getString("first_name");
                                                String lastName = jsonObject.getString("last_name");

                                                currentUser.put("first_name",firstName );
                                                currentUser.put("last_name",lastName );
                                                // The picture URL is derived from the Facebook user
                                                // id and asks for a 1024 by 1024 square image.
                                                final String profileUrl = "http://graph.facebook.com/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=square&width=1024&height=1024";
                                                currentUser.put("profile_url",profileUrl);

                                                currentUser.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e != null) {
                                                                    Log.e(TAG, "Error in saving first name and last name" + e.getLocalizedMessage());
                                                                }
                                                                Log.e(TAG, " first name and last name SAVED" );
                                                            }
                                                        }
                                                );

                                            } catch (JSONException je) {
                                                Log.e(TAG, je.getLocalizedMessage());
                                            }
                                        }
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    // These fields decide which keys Graph returns; first_name and last_name must
                    // be listed for the getString calls above to succeed.
                    parameters.putString("fields", "name,first_name,last_name,email,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();

                    // AppContext gets the user and Facebook token only when an access token is
                    // present; saveContext then persists both.
                    if(AccessToken.getCurrentAccessToken() != null){
                        String token = AccessToken.getCurrentAccessToken().getToken();

                        //set global user
                        AppContext.getInstance().setUser(u);
                        AppContext.getInstance().setAccessToken(token);
                        AppContext.getInstance().saveContext();
                    }

                    // The cover is fetched from Graph only when the Parse user has no cover_url or
                    // an empty one, so an existing cover is kept.
                    String coverUrl = (String)user.get("cover_url");
                    if(coverUrl == null || coverUrl.isEmpty()){
                        setCoverUrl();
                    }
                    // Sign-up starts at once, in parallel with the Graph request above, not after
                    // it.
                    callSidAllocation(user);
                }

            }
        }
    };


    /**
     * Sets up the toolbar title and both login buttons from the mode extra, and builds the Digits
     * callback that finishes phone logins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        //Here we get object of layout
        parentView = (LinearLayout) findViewById(R.id.parentView) ;


        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // mTitleTextView is looked up only when the toolbar exists, and the mode check below calls
        // setText on it, so the layout must include the toolbar.
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mTitleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        }

        loginMode = getIntent().getStringExtra(EXTRA_MODE);


        mLoginBtn = (Button) findViewById(R.id.login_btn_fblogin_new);
        // In login mode both title and button text change. In sign-up mode only the title is set
        // and the button keeps its layout text.
        if(loginMode.equalsIgnoreCase(EXTRA_MODE_LOGIN)) {
            mLoginBtn.setText("Log In");
            mTitleTextView.setText("Login");
        } else {
            mTitleTextView.setText("Sign Up");
        }

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before each attempt; when offline only a Snackbar is
                // shown and no login starts.
                if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                    // The Facebook result returns through onActivityResult, which forwards it to
                    // ParseFacebookUtils before facebookLoginCallbackV4 runs.
                    ParseFacebookUtils.logInWithReadPermissionsInBackground(LoginActivityNew.this , fbPermissions, facebookLoginCallbackV4);
                }else{

                    Snackbar.make(parentView,"Please check your network connection",Snackbar.LENGTH_LONG).show();

                }

            }
        });


        //Register a new user
        mPhoneButton = (Button) findViewById(R.id.auth_button);
        if(loginMode.equalsIgnoreCase(EXTRA_MODE_LOGIN)) {
            mPhoneButton.setText("Log In");
        }


        mPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same connectivity check as the Facebook button, with the same Snackbar when
                // offline.
                if(ConnectionDetector.isConnectingToInternet(getApplicationContext())){
                    // start Digits phone authentication
                    AuthConfig.Builder authConfigBuilder = new AuthConfig.Builder()
                            .withAuthCallBack(authCallback).withPhoneNumber("+1");
                    // Digits runs its own verification screens and reports the outcome through
                    // success or failure on authCallback.
                    Digits.authenticate(authConfigBuilder.build());
                    authCallback = getAuthCallback();
                }else{
                    Snackbar.make(parentView,"Please check your network connection",Snackbar.LENGTH_LONG).show();
                }
            }
        });

         authCallback = new com.digits.sdk.android.AuthCallback() {

            @Override
            public void success(final DigitsSession session, String phoneNumber) {

                // Both buttons are disabled so a second login cannot start while this one is
                // running. Only mPhoneButton is turned back on later, in loginSuccess or
                // showEditUI; a failed login turns both back on.
                mPhoneButton.setEnabled(false);
                mLoginBtn.setEnabled(false);
                TwitterCore.getInstance().getAuthConfig();
                // The cast expects Digits to hand back a Twitter auth token, whose token and
                // secret go into authData.
                TwitterAuthToken authToken = (TwitterAuthToken) session.getAuthToken();
                // A new map is made on every success, replacing any earlier one, so
                // callSidAllocationDigits always reads the latest phone and id.
                authData = new HashMap<>();
                authData.put("auth_token", authToken.token);
                authData.put("id", String.valueOf(session.getId()));
                authData.put("phone", phoneNumber);
                authData.put("auth_token_secret", authToken.secret);

                // PFDigitsAuthenticationType is the provider name given to Parse, and it must
                // match the provider the backend expects. A cancelled or faulted task is logged
                // and shown, and the buttons are turned back on; the continuation runs on the UI
                // thread.
                ParseUser.logInWithInBackground(PFDigitsAuthenticationType, authData)
                        .continueWith(new Continuation<ParseUser, Void>() {
                            @Override
                            public Void then(Task<ParseUser> task) throws Exception {

                                if (task.isCancelled()) {
                                    Log.i(TAG, "Login cancel");
                                    mPhoneButton.setEnabled(true);
                                    mLoginBtn.setEnabled(true);
                                    Snackbar.make(parentView, "Login cancelled", Snackbar.LENGTH_LONG).show();
                                } else if (task.isFaulted()) {
                                    Exception ex = task.getError();
                                    Log.e(TAG, "Login error " +ex.getMessage());
                                    mPhoneButton.setEnabled(true);
                                    mLoginBtn.setEnabled(true);
                                    Snackbar.make(parentView, "Login failed, please try again", Snackbar.LENGTH_LONG).show();

                                } else {

                                    Log.i(TAG, "LoginSuccess");

                                    // mySocialNetworks is the list of network objects saved on the
                                    // user; an empty or missing list marks an account that has not
                                    // finished sign-up.
                                    ArrayList list = (ArrayList)ParseUser.getCurrentUser().get("mySocialNetworks");
                                    // An account with a first name, such as one created through
                                    // Facebook, logs in. One without a first name but with saved
                                    // networks, such as a returning phone user, also logs in.
                                    // Otherwise it is treated as a new phone user.
                                    if(ParseUser.getCurrentUser().get("first_name") != null) {
                                        loginAfterFbLogin();
                                    } else {
                                        if (list != null && !list.isEmpty()){
                                            loginAfterFbLogin();
                                        } else {

                                            // AppContext holds this user and the Digits token
                                            // before sign-up, so later screens can read them.
                                            User u = new User(ParseUser.getCurrentUser(), null);
                                            Log.d("mySocialNetworks", "mySocialNetworks");
                                            final ParseUser user = ParseUser.getCurrentUser();
                                            //set global user
                                            AppContext.getInstance().setUser(u);
                                            AppContext.getInstance().setAccessToken(authToken.token);
                                            AppContext.getInstance().saveContext();
                                            // The mode is passed along but proceedAfterDigitsLogin
                                            // does not use it, so phone sign-up runs the same way
                                            // in both modes.
                                            proceedAfterDigitsLogin(loginMode,user);
                                        }
                                    }

                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void failure(DigitsException error) {
            }
        };
    }

    /**
     * Forwards straight to callSidAllocationDigits and ignores mode.
     */
    private void proceedAfterDigitsLogin(String mode, ParseUser parseUser) {
        callSidAllocationDigits(parseUser);
    }

    /**
     * Calls signUp on the facade. On success, when the user has no networks, it saves a single
     * private phone network built from authData, links push, and opens SignupActivity. If networks
     * already exist, nothing more happens after signUp.
     */
    private void callSidAllocationDigits(final ParseUser parseUser) {

        final ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.signUp(new ParseFacadeImpl.Callback() {
            @Override
            public void onSuccess(String objId) {
                ArrayList list = (ArrayList)ParseUser.getCurrentUser().get("mySocialNetworks");
                AppContext.getInstance().getUser();
                if (list == null || list.isEmpty()) {
                    // Save social network
                    ParseObject obj = Network.getParseNetworkInfoObjectWithType(NetworkType.Phone);
                    obj.put("userNetworkID", authData.get("id"));
                    obj.put("web_url", authData.get("phone"));
                    obj.put("isPrivate", true);

                    final ParseUser user = ParseUser.getCurrentUser();
                    // Only reached when the list is missing or empty, so replacing it with this
                    // one-element list drops no existing network.
                    user.put("mySocialNetworks", Arrays.asList(obj));
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e == null) {
                                Log.d(TAG, "Networks added");
                            }else{
                                Log.e(TAG, "Error in saving networks"+ e.getLocalizedMessage());
                            }
                        }
                    });
                    //Push Notification
                    initializeParsePushNotification();
                    // SignupActivity opens without waiting for the network save above; a failed
                    // save is only logged.
                    showEditUI();
                }
            }
            // Reverses the button disabling from the Digits success callback and tells the user to
            // try again.
            @Override
            public void onFailure(String error) {
                Log.d(TAG,error);
                mPhoneButton.setEnabled(true);
                mLoginBtn.setEnabled(true);
                Snackbar.make(parentView, "Sign up failed, please try again", Snackbar.LENGTH_LONG).show();
            }
        });

    }


    /**
     * ParseFacebookUtils must see every activity result here, or the Facebook login never reaches
     * facebookLoginCallbackV4.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs in through the facade; on success, loginSuccess runs with the session user. A failure
     * is only logged, and the buttons are left as they were.
     */
    private void loginAfterFbLogin() {
        ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.login(new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                ParseUser parseUser = ParseUser.getCurrentUser();
                loginSuccess(parseUser);
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, error);
            }
        });
    }

    /**
     * Facebook sign-up: calls signUp, then when the user has no networks fetches the profile. From
     * it the method stores names on the AppContext user, saves a Facebook network with the profile
     * link, and calls loginSuccess. Existing networks skip all of this.
     */
    private void callSidAllocation(final ParseUser parseUser) {

        final ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.signUp(new ParseFacadeImpl.Callback() {
            @Override
            public void onSuccess(String objId) {
                Log.d(TAG,objId);
                ArrayList list = (ArrayList)ParseUser.getCurrentUser().get("mySocialNetworks");
                // Captured from AppContext, where the new-user Facebook callback stored it when an
                // access token existed.
                final User user = AppContext.getInstance().getUser();
                if (list == null || list.isEmpty()) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                    // A failed profile request has no body; the sign-up stops as
                                    // for a profile without the fields below.
                                    if (jsonObject == null) {
                                        return;
                                    }
                                    try {
                                        user.setFirstName(jsonObject.getString("first_name"));
                                        user.setLastName(jsonObject.getString("last_name"));
                                        // Save social network
                                        ParseObject obj = Network.getParseNetworkInfoObjectWithType(NetworkType.Facebook);
                                        obj.put("userNetworkID", AccessToken.getCurrentAccessToken().getUserId());
                                        // get throws when "link" is absent. The catch below then
                                        // prints the trace, and neither the network save nor
                                        // loginSuccess happens.
                                        String url = (String)jsonObject.get("link");
                                        obj.put("web_url",url);

                                        // From here "user" is the ParseUser; the AppContext User
                                        // captured above is shadowed inside this block.
                                        final ParseUser user = ParseUser.getCurrentUser();
                                        user.put("mySocialNetworks", Arrays.asList(obj));
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if(e == null) {
                                                    Log.d(TAG, "Networks added");
                                                }else{
                                                    Log.e(TAG, "Error in saving networks"+ e.getLocalizedMessage());
                                                }
                                            }
                                        });
                                        // Runs without waiting for the network save, using the
                                        // ParseUser passed into callSidAllocation.
                                        loginSuccess(parseUser);

                                    } catch (JSONException jE) {

                                        jE.printStackTrace();
                                    }
                                }
                            }
                    );

                    Bundle parameters = new Bundle();
                    // The id, link, first_name and last_name fields must be requested here for the
                    // callback above to read them.
                    parameters.putString("fields", "id,name,link,first_name,last_name,email,gender,cover,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();

                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG,error);
            }
        });
    }

    /**
     * With a session token, this broadcasts the login, writes the preference flag and loads the
     * user's details. Push linking and re-enabling the phone button happen in every case.
     */
    private void loginSuccess(ParseUser parseUser) {
        String token = parseUser.getSessionToken();
        if (token != null) {
        // The action string comes from resources, and the mode extra marks this as a login for
        // in-app receivers registered with LocalBroadcastManager.
        Intent i = new Intent(getResources().getString(R.string.INTENT_USER_LOGGEDIN));
        i.putExtra(EXTRA_MODE, EXTRA_MODE_LOGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
        lbm.sendBroadcast(i);

        // Stores the value 1 under the key shown. commit writes synchronously, so the flag is on
        // disk before loading continues.
        sharedpreferences = getSharedPreferences(LOGINPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedpreferences.edit();
        editor.putInt(" ", 1);
        editor.commit();

            String UserId= parseUser.getObjectId();
            // Loads asynchronously; AppContext's user is replaced later, when the facade answers.
            loadUserDetail(UserId);

        }
        initializeParsePushNotification();
        mPhoneButton.setEnabled(true);

    }

    /**
     * Re-enables the phone button before leaving, then opens SignupActivity for a new phone user
     * to fill in the profile.
     */
    private void showEditUI() {
        mPhoneButton.setEnabled(true);
        Intent intent = new Intent(LoginActivityNew.this, SignupActivity.class);
        startActivity(intent);
    }

    /**
     * Tags the device's Parse installation with the current user's object id. With no current user
     * nothing is saved, and a save error is only logged.
     */
    private void initializeParsePushNotification() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        Log.d("Spectrum application","new");
        if (ParseUser.getCurrentUser() != null) {
            Log.d("pushowner", ParseUser.getCurrentUser().getObjectId());
            installation.put("ownerObjId", ParseUser.getCurrentUser().getObjectId());
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d("Spectrum application", "Success");
                    } else {
                        Log.e("Spectrum application", e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void proceedAfterSNSLogin(String mode, ParseUser parseUser) {
        if(mode.equalsIgnoreCase(EXTRA_MODE_LOGIN)) {
            // Login flow
            loginAfterFbLogin();
        } else {
            callSidAllocation(parseUser);
        }
    }

    /**
     * Requests the profile with the cover field. When the response has a cover, its source is
     * saved as cover_url. Any exception while reading the body, such as a missing source, is
     * caught and printed.
     */
    private void setCoverUrl() {
        String IMAGE_FIELDS = "id,email,gender,cover,picture.type(large)";
        Bundle params = new Bundle();
        params.putString("fields", IMAGE_FIELDS);

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),     // pass in the current access token
                "me",           // the graph endpoint to query
                params,            // the parameters created above for the query
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {    // callback when the call is complete
                        if (response != null) {
                            try {
                                JSONObject data = response.getJSONObject();
                                if (data.has("cover")) {
                                    String coverId = data.getJSONObject("cover").getString("source");
                                    if (coverId != null) {
                                        final ParseUser currentUser = ParseUser.getCurrentUser();
                                        currentUser.put("cover_url",coverId );
                                        currentUser.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if(e == null) {
                                                    Log.d(TAG, "cover url saved successfully");
                                                }else{
                                                    Log.e(TAG, "Error in saving cover urls"+ e.getLocalizedMessage());
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Fetches the user's details by object id. A non-null User replaces the one in AppContext, and
     * a failure shows a toast.
     */
    public void loadUserDetail(String userId) {
        parseFacade.getUserDetails(userId, new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                // result.response is cast to User; a null response leaves the AppContext user
                // unchanged.
                User u= (User) result.response;
                if (u!=null){
                    AppContext.getInstance().setUser(u);
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(LoginActivityNew.this,"User loading fail",Toast.LENGTH_LONG).show();
            }
        });
    }

}
