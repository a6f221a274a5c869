/*
 * Declares the backend operations the app calls: sign-up and login, user lookup and editing,
 * following, networks, conversations and messages, and picture uploads. Every method returns void
 * and reports through the callback it is given. With a CallbackCommon the result comes as a
 * ParseResult, and the caller casts its response to the type it expects. The untyped HashMap
 * parameters carry keys that each caller and the implementation must agree on.
 */
package com.rallanex.android.spectrum.services.parseservice;

import android.graphics.Bitmap;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl.Callback;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl.CallbackCommon;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's access to its Parse backend; ParseFacadeImpl implements it.
 */
public interface ParseFacade {
    void signUp(Callback callback);

    void login(CallbackCommon callback);

    void loadUsers(HashMap<String, Integer> params, CallbackCommon callbackCommon);

    void getUserDetailBySid(String userId, CallbackCommon callbackCommon);

    void getUserDetails(String userId, CallbackCommon callbackCommon);

    /**
     * The callers shown pass the ids as a list under "userIds" and read the response as
     * ArrayList<User>.
     */
    void getUsersInObjIdArray(HashMap params, CallbackCommon callbackCommon);

    void search(HashMap<String, String> params, CallbackCommon callbackCommon);

    /**
     * SignupActivity sends first_name, last_name and about, and updates its cached User itself on
     * success.
     */
    void editUser(HashMap<String, String> params, CallbackCommon callbackCommon);

    void uploadPic(Bitmap bitmap, int imageType, Callback callback);

    void follow(String userId, String SID, CallbackCommon callback);

    void unfollow(String userId, CallbackCommon callbackCommon);

    void getFollowings(CallbackCommon callbackCommon);

    void getSpectrumsUsersInPhoneArray(ArrayList<ParseObject> mobilePhonesArray, CallbackCommon callbackCommon);

    void getSpectrumUsersInArray(ArrayList<String> contacts, CallbackCommon callbackCommon);

    void loadUsersNetwork(ParseUser parseUser, CallbackCommon callbackCommon);

    void addNetwork(NetworkType networkType, String networkId, String webUrl, CallbackCommon callbackCommon);

    void deleteNetwork(String id, CallbackCommon callbackCommon);

    void changeNetworkPrivacy(NetworkUserInfo networkUserInfo, CallbackCommon callbackCommon);

    void getConversationID4Group(HashMap params, CallbackCommon callbackCommon);

    /**
     * InboxFragment passes the signed-in user's object id under "Me" and reads the response as
     * List<Conversation>.
     */
    void loadConversation(HashMap params, CallbackCommon callbackCommon);

    void loadMessages(HashMap params, CallbackCommon callbackCommon);

    void addMsg(ParseObject msg, User touser, CallbackCommon callbackCommon);

    /**
     * Called with a list under "conversationIDs"; the response is read as List<DBMessage>.
     */
    void getMyUnreadMsg(HashMap params, CallbackCommon callbackCommon);

    void IReadAllNewMsgsforTheConversation(HashMap params, CallbackCommon callbackCommon);

    void deleteMsg(HashMap params, CallbackCommon callbackCommon);

    void uploadChatPic(Bitmap bitmap, Callback callback);
}
