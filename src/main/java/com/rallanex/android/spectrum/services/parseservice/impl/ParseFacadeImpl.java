/*
 * Wraps the Parse backend behind ParseFacade. Each public method builds a ParseQuery, a
 * ParseObject, a ParseFile or a cloud-function call, runs it in the background, and reports back
 * through one of the two nested callback interfaces: Callback carries a String, and CallbackCommon
 * carries a ParseResult. User lookups such as loadUsers, search and getFollowings query the "sid"
 * class, include "sidOwner" and its "mySocialNetworks", and turn each row into a User paired with
 * its mySid number. Shared state is the singleton itself, the _nTotal count used by loadUsers, and
 * the app-wide user in AppContext, which signUp, login, addNetwork and uploadPic change. Many
 * methods read ParseUser.getCurrentUser(), so they need a logged-in Parse session first.
 */
package com.rallanex.android.spectrum.services.parseservice.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Conversation;
import com.rallanex.android.spectrum.models.DBMessage;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.models.UserExt;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.socialnetworks.SocialNetworkController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is an implementation of ParseFacade which facilitates
 * Storage and retrieval of data from Parse server
 */

public class ParseFacadeImpl implements ParseFacade {
    /**
     * The one instance returned by getSharedInstance. It is created on the first call and never
     * replaced afterwards.
     */
    private static ParseFacadeImpl sharedInstance = null;
    private static final String TAG = "ParseFacadeImpl";
    /**
     * Page size for loadUsers. A 1-based page n skips (n-1)*20 sid rows, so page 3 skips 40 rows
     * and returns at most 20.
     */
    private static final int USERS_PER_PAGE = 20;
    /**
     * Count of all sid rows, written by loadUsers' count callbacks and returned as info "total".
     * It lives on the singleton, so successive loadUsers calls share it.
     */
    int _nTotal = 0;

    /**
     * Private, so instances come only from getSharedInstance.
     */
    private ParseFacadeImpl() {

    }

    /**
     * Lazily creates the instance on first use and returns the same object on every later call.
     */
    public static ParseFacadeImpl getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ParseFacadeImpl();
        }

        return sharedInstance;
    }

    /**
     * Asks the cloud function "sidAllocAfterFBlogin" for an SID, with an empty parameter map. On
     * success, the returned object's mySid is stored on the AppContext user inside a new UserExt
     * whose other three fields are null, replacing any ext the user had. The number is then passed
     * to the callback as text. On failure only the exception's localized message reaches the
     * callback.
     */
    @Override
    public void signUp(final Callback callback) {
        Map<String, Object> params = new HashMap<>();

        ParseCloud.callFunctionInBackground("sidAllocAfterFBlogin", params, new FunctionCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    // Read as Number so any numeric type the cloud function returns fits.
                    // Concatenating with "" turns it into text, so a value of 1024 is reported as
                    // "1024".
                    Number mySid = (Number) object.get("mySid");
                    Log.d(TAG, mySid + "");
                    User user = AppContext.getInstance().getUser();

                    final UserExt ext = new UserExt(null, null, null, mySid);
                    user.setExt(ext);

                    callback.onSuccess(mySid + "");

                } else {
                    callback.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Deletes one row of "messages", identified by the String under params key "msgId".
     * createWithoutData builds a pointer from the id without fetching the row, so the delete is
     * the only request sent.
     */
    @Override
    public void deleteMsg(HashMap params, final CallbackCommon callbackCommon) {
        // 得到待刪除消息的 msgID，創建ParseObject.
        String msgId = (String) params.get("msgId");
        ParseObject msg = ParseObject.createWithoutData("messages", msgId);

        msg.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    ParseResult parseResult = new ParseResult("Delete Success", "success");
                    callbackCommon.onSuccess(parseResult);

                } else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Marks every unread message of one conversation as read by the current user. It finds the
     * conversation's messages that were sent by someone else and whose readersIDs array does not
     * yet hold the user's objectId. It adds that id to each one, saves them in a single batch, and
     * reports how many were marked. It needs a logged-in user and a "conversationID" entry in
     * params.
     */
    @Override
    public void IReadAllNewMsgsforTheConversation(HashMap params, final CallbackCommon callbackCommon) {
        // 得到
        // 1. 用户自己的 objectID
        // 2. 对话conversationID
        String Me = ParseUser.getCurrentUser().getObjectId();
        String conversationID = (String) params.get("conversationID");

        // When either id is an empty string, no query runs and callbackCommon is never called.
        if (Me.length() > 0 && conversationID.length() > 0) {
            // 查询出属于这个对话所有未读的消息
            ParseQuery<ParseObject> query = ParseQuery.getQuery("messages");
            // For the array field readersIDs, a not-equal condition excludes messages whose array
            // already contains Me. Together with the senderID condition, this leaves only messages
            // from others that this user has not read.
            query.whereEqualTo("belong2conversationID", conversationID);
            query.whereNotEqualTo("senderID", Me);
            query.whereNotEqualTo("readersIDs", Me);
            query.orderByDescending("createAt");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> msgs, ParseException e) {
                    if (e == null) {
                        // 将自己添加进已读用户列表
                        List<ParseObject> msgsObjects = new ArrayList<ParseObject>();
                        // addUnique only appends Me when it is absent, so marking a message twice
                        // cannot add a duplicate reader.
                        for (ParseObject msg : msgs) {
                            // Adds the current user's id to readersIDs before the batch save.
                            msg.addUnique("readersIDs", Me);
                            msgsObjects.add(msg);
                        }
                        //保存已读的消息
                        if(msgsObjects.size() >0){
                            ParseObject.saveAllInBackground(msgsObjects, new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e==null) {
                                        Log.e("allensu","allensu");
                                        ParseResult parseResult = new ParseResult(msgsObjects.size(),"success");
                                        callbackCommon.onSuccess(parseResult);

                                    } else {
                                        Log.e("allensu1","allensu1");
                                        callbackCommon.onFailure(e.getLocalizedMessage());
                                    }
                                }
                            });

                        }else{
                            ParseResult result= new ParseResult(msgsObjects.size(),"success");
                            callbackCommon.onSuccess(result);
                        }
                    } else {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Lists the conversations whose "members" include the objectId passed under params key "Me",
     * newest update first. lastMsg is included so each Conversation can be built from the loaded
     * message without another request. When "Me" is absent, nothing is queried and no callback
     * fires.
     */
    @Override
    public void loadConversation(HashMap params, final CallbackCommon callbackCommon) {
        // 得到了我自己的ID
        String userObjId = (String) params.get("Me");
        if (userObjId != null) {
            ParseQuery<ParseObject> conversationquery = ParseQuery.getQuery("conversations");
            conversationquery.whereContains("members",userObjId);
            conversationquery.include("lastMsg");
            conversationquery.include("lastMsg.senderName");
            conversationquery.include("lastMsg.createdAt");
            conversationquery.orderByDescending("updatedAt");
            conversationquery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> conversationArrays, ParseException e) {

                    if (e==null) {
                        ArrayList conversationArray = new ArrayList(0);
                        for (ParseObject parseConversation : conversationArrays) {
                            // A conversation that has not been saved again since it was created
                            // keeps updatedAt equal to createdAt. addMsg saves the conversation
                            // with a new lastMsg, which moves updatedAt. As a result,
                            // conversations opened by getConversationID4Group that never received
                            // a message are left out of the list.
                            if (!parseConversation.getCreatedAt().equals(parseConversation.getUpdatedAt())){
                                // 只保留建立後有更新過的對話
                                Conversation convsn = new Conversation(parseConversation);
                                conversationArray.add(convsn);
                            }
                        }
                        Log.e("allenarray",conversationArray+"");
                        // The list can be empty. An empty list is still reported through
                        // onSuccess.
                        ParseResult result = new ParseResult(conversationArray, "");
                        callbackCommon.onSuccess(result);

                    }else {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Resolves a list of user objectIds, passed under "userIds", to Users with their SIDs. The
     * inner _User query selects the owners, and whereMatchesQuery keeps only the sid rows that
     * point to one of them. A user with no sid row is therefore absent from the result, and the
     * order is whatever the server returns.
     */
    @Override
    public void getUsersInObjIdArray(HashMap params, final CallbackCommon callbackCommon) {
        ArrayList idArray = (ArrayList) params.get("userIds");
        final ArrayList<User> users = new ArrayList<>();
        // Users
        ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
        queryUser.whereContainedIn("objectId",idArray);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("sid");
        query.include("sidOwner");
        query.include("sidOwner.mySocialNetworks");
        query.whereMatchesQuery("sidOwner",queryUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> sids, ParseException e) {
                if(e==null){
                    for(ParseObject sid : sids){
                        ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                        // The (Integer) cast requires mySid to come back from the SDK as an
                        // Integer. A stored value the SDK returns as another numeric type would
                        // throw ClassCastException inside the callback.
                        Number mySid = (Integer) sid.get("mySid");
                        User user = new User(parseUser, mySid);
                        users.add(user);
                    }
                    ParseResult result = new ParseResult(users, "");
                    callbackCommon.onSuccess(result);
                }else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                    }
            }
        });

    }
    /**
     * Gathers the current user's unread messages across several conversations, using the same
     * sender and readersIDs filters as IReadAllNewMsgsforTheConversation. It returns them newest
     * first as DBMessage objects and does not mark them as read. When the "conversationIDs" list
     * is empty, or the current user has no objectId, no callback fires.
     */
    @Override
    public void getMyUnreadMsg(HashMap params, final CallbackCommon callbackCommon) {
        final ArrayList conversationIDs = (ArrayList) params.get("conversationIDs");
        String me = ParseUser.getCurrentUser().getObjectId();
        if (me!=null) {
            if ( conversationIDs.size()>0) {
                ParseQuery query = ParseQuery.getQuery("messages");
                // whereContainedIn matches a message whose belong2conversationID equals any id in
                // the list, so one query covers all the conversations.
                query.whereContainedIn("belong2conversationID", conversationIDs);
                query.whereNotEqualTo("senderID", me);
                query.whereNotEqualTo("readersIDs", me);
                query.orderByDescending("createdAt");
                final ArrayList msgArray = new ArrayList();


                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        if(e==null){
                            for(ParseObject o : objects){
                                DBMessage  dbMessage = new DBMessage(o);
                                msgArray.add(dbMessage);
                            }
                            ParseResult result = new ParseResult(msgArray, "");
                            callbackCommon.onSuccess(result);
                        }else{
                            callbackCommon.onFailure(e.getLocalizedMessage());
                        }
                    }
                });

            }
        }
    }

    /**
     * Finds the conversation whose "members" array holds every id in params "members", and creates
     * one with exactly those members when none exists. The list needs at least two entries,
     * because index 1 is read. Only the first two ids are checked for being non-empty, but the
     * whole list goes to whereContainsAll.
     */
    @Override
    public void getConversationID4Group(HashMap params, final CallbackCommon callbackCommon) {
        final ArrayList members = (ArrayList) params.get("members");
        //只是取出第一个與第二個成员id 進行檢查【obj id】
        String user1ID = members.get(0).toString();
        String user2ID = members.get(1).toString();

        Log.e("allen",user1ID);Log.e("allen",user2ID);

        if (user1ID.length()!=0 && user2ID.length()!=0) {
            ParseQuery<ParseObject> conversationQuery = ParseQuery.getQuery("conversations");
            // whereContainsAll matches any conversation whose members include all the given ids,
            // so a conversation with extra members also qualifies. getFirstInBackground returns
            // just one of the matches.
            conversationQuery.whereContainsAll("members",members);
            conversationQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject conversation, ParseException e) {
                    // There are three outcomes. A found conversation is returned as is.
                    // OBJECT_NOT_FOUND means no match, so a new conversation is created. Any other
                    // error goes to onFailure.
                    if (conversation != null && e == null) {
                        ParseResult result = new ParseResult(conversation, "");
                        callbackCommon.onSuccess(result);

                   } else if (conversation == null && e.getCode() == ParseException.OBJECT_NOT_FOUND){
                        //沒有對話ID → 建立一個新的 通常第一次產生對話會發生
                        //建立一個對話，成員名單是參數 members
                       Log.e("allen","allen1234");
                        // The new conversation holds only the members array. It is saved before
                        // being returned, so the caller receives an object that already has an
                        // objectId.
                        final ParseObject conversations = ParseObject.create("conversations");
                        conversations.put("members",members);

                        // 保存到数据库
                        conversations.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e==null){
                                    Log.e("allen","allen12345");
                                    ParseResult parseResult = new ParseResult(conversations, "success");
                                    callbackCommon.onSuccess(parseResult);
                                }
                                else {
                                    callbackCommon.onFailure(e.getLocalizedMessage());
                                }
                            }
                        });
                    }else {
                       callbackCommon.onFailure(e.getLocalizedMessage());
                   }
                }
            });
        }
    }

    /**
     * Returns one page of up to 10 live messages of a conversation, using the 1-based "page" and
     * the "conversationID" from params. Page 1 skips 0 messages and page 2 skips 10. Within a
     * page, the messages come back oldest first.
     */
    @Override
    public void loadMessages(HashMap params, final CallbackCommon callbackCommon) {

        int pageIndex = 0;
        if (params != null) {
            // The (int) cast unboxes the stored Integer, so params must hold "page" whenever
            // params is given.
            pageIndex = (int) params.get("page") - 1;
        }
        Log.e(TAG, "Page Index: " + pageIndex);
        // 用對話ID 來取得這個對話的留言訊息
        String conversationID = (String) params.get("conversationID");
        if (conversationID != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("messages");
            query.whereEqualTo("belong2conversationID", conversationID);
            // Rows flagged isDeleted are left out. Rows without that field are also left out,
            // because an equality match needs a stored false.
            query.whereEqualTo("isDeleted", false);
            query.orderByDescending("createdAt");
            query.setLimit(10);
            query.setSkip(pageIndex * 10);
            final ArrayList msgArray = new ArrayList();

            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if(e==null){
                        for(ParseObject msg : objects){
                            DBMessage dbMessage = new DBMessage(msg);
                            // The query sorts newest first, and each message is inserted at index
                            // 0, which reverses the order. For the newest three messages A, B and
                            // C, in that order, the list becomes C, B, A.
                            msgArray.add(0,dbMessage);
                        }
                        ParseResult result = new ParseResult(msgArray,"");
                        callbackCommon.onSuccess(result);

                    }else{
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }
            });

        }


    }

    /**
     * Records msg as the conversation's lastMsg and saves the conversation, which also moves its
     * updatedAt, the value loadConversation filters on. After a successful save, it asks the cloud
     * function "sendPushToUser" to notify touser and reports success without waiting for the push.
     * When msg has an empty "type", nothing is saved and no callback fires.
     */
    @Override
    public void addMsg(ParseObject msg, final User touser, final CallbackCommon callbackCommon) {
        // 得到了對話ID ＆ 傳送者名字與SID ＆ 消息類型
        String inConversation = (String) msg.get("belong2conversationID");
        final String senderName = (String) msg.get("senderName");
        final Number senderSID = (Number) msg.get("senderSID");
        final String toUserObjId = touser.getId();
        final String msgType = (String) msg.get("type");
        if (msgType.length() >0){
            // The conversation is addressed by id only. Fields other than lastMsg are left
            // unchanged by the save.
            ParseObject conversation = ParseObject.createWithoutData("conversations",inConversation);
            conversation.put("lastMsg",msg);

            conversation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if(e==null){
                        // 执行Parse 云代码sendPushToUser 来发送推送
                        String message = "";
                        // A "text" type, in any letter case, gives the message wording. Every
                        // other type gives the picture wording. For sender name N and SID 57, the
                        // push reads "N(SID:57) sent you a message!".
                        if (msgType.equalsIgnoreCase("text")) {
                            message = senderName +"(SID:"+String.valueOf(senderSID)+") sent you a message!";
                        }else{
                            message = senderName +"(SID:"+String.valueOf(senderSID)+") sent you a picture!";
                        }
                        HashMap<String,Object> params = new HashMap<String, Object>();
                        params.put("toUserObjId", toUserObjId);
                        params.put("message", message);


                        // The push callback is empty, so a failed push is not reported. onSuccess
                        // below runs as soon as the call has been started.
                        ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {


                            }
                        });
                        ParseResult parseResult = new ParseResult("Update Success", "success");
                        callbackCommon.onSuccess(parseResult);

                    }else {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }
            });
        }
    }


    /**
     * Writes only the isPrivate flag of the networkInfo row with the given id. Because the row is
     * addressed without being fetched, its other fields are not touched.
     */
    @Override
    public void changeNetworkPrivacy(NetworkUserInfo networkUserInfo, final CallbackCommon callbackCommon) {
        String netWorkId = networkUserInfo.getId();
        ParseObject netWorkInfo = ParseObject.createWithoutData("networkInfo", netWorkId);
        netWorkInfo.put("isPrivate",networkUserInfo.getIsPrivate());
        netWorkInfo.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e==null){                    ParseResult parseResult = new ParseResult("Update Success", "success");
                    callbackCommon.onSuccess(parseResult);

                } else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Pages through all sid rows by most recent update, USERS_PER_PAGE at a time, and reports the
     * total row count under info key "total". Page 1, and a null params, first counts the rows and
     * then fetches the page only when the count is positive. Later pages start the count and the
     * fetch independently.
     */
    @Override
    public void loadUsers(HashMap<String, Integer> params, final CallbackCommon callbackCommon) {

        final List<User> users = new ArrayList<User>();
        int pageIndex = 0;
        if (params != null) {
            // "page" is 1-based. A null params map keeps index 0 and takes the counting path.
            pageIndex = (int) params.get("page") - 1;
        }
        if (pageIndex == 0) {
            _nTotal = 0;
            ParseQuery<ParseObject> query = ParseQuery.getQuery("sid");
            // The anonymous callback can only capture effectively final locals, so the index is
            // copied. On this path it is always 0.
            final int finalPageIndex = pageIndex;
            query.countInBackground(new CountCallback() {
                @Override
                public void done(int i, ParseException e) {
                    _nTotal = i;

                    // The count is checked before e. A positive count fetches the page. An error
                    // reports failure. A zero count returns an empty list without the "total"
                    // info.
                    if (_nTotal > 0) {
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("sid");
                        query.include("sidOwner");
                        query.include("sidOwner.mySocialNetworks");
                        query.orderByDescending("updatedAt");
                        query.setLimit(USERS_PER_PAGE);
                        query.setSkip(finalPageIndex * USERS_PER_PAGE);
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    for (ParseObject sid : objects) {
                                        ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                                        Number mySid = (Integer) sid.get("mySid");
                                        User user = new User(parseUser, mySid);
                                        users.add(user);

                                    }
                                    ParseResult result = new ParseResult(users, "");
                                    HashMap<String, Integer> cnt = new HashMap<>();
                                    cnt.put("total", _nTotal);
                                    result.info = cnt;
                                    callbackCommon.onSuccess(result);

                                } else {
                                    callbackCommon.onFailure(e.getLocalizedMessage());
                                }
                            }
                        });
                    } else if (e != null) {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    } else {
                        callbackCommon.onSuccess(new ParseResult(users, ""));
                    }

                }
            });
        } else {

            // Nothing orders this count relative to the page query below. If the page returns
            // first, the "total" reported is whatever _nTotal held from an earlier call.
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("sid");
            query1.countInBackground(new CountCallback() {
                @Override
                public void done(int i, ParseException e) {
                    _nTotal = i;

                }
            });

            ParseQuery<ParseObject> query = ParseQuery.getQuery("sid");
            query.include("sidOwner");
            query.include("sidOwner.mySocialNetworks");
            query.orderByDescending("updatedAt");
            query.setLimit(USERS_PER_PAGE);
            query.setSkip(pageIndex * USERS_PER_PAGE);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        for (ParseObject sid : objects) {
                            ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                            Number mySid = (Number) sid.get("mySid");

                            // On this path, sid rows without an owner are skipped and mySid is
                            // read as any Number. The page-1 path adds every row and casts mySid
                            // to Integer.
                            if (parseUser != null) {
                                User user = new User(parseUser, mySid);
                                users.add(user);
                            }
                        }
                        ParseResult result = new ParseResult(users, "");
                        HashMap<String, Integer> cnt = new HashMap<>();
                        cnt.put("total", _nTotal);
                        result.info = cnt;
                        callbackCommon.onSuccess(result);

                    } else {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    /**
     * Looks up one user by SID. userId is the SID as decimal text, so Integer.parseInt throws
     * NumberFormatException for non-numeric input before any query runs. When no row has that SID,
     * getFirst fails and the error goes to onFailure.
     */
    @Override
    public void getUserDetailBySid(String userId, final CallbackCommon callbackCommon) {
        final List<User> users = new ArrayList<User>();
        ParseQuery<ParseObject> sidQuery = ParseQuery.getQuery("sid");
        sidQuery.include("sidOwner");
        sidQuery.include("sidOwner.mySocialNetworks");
        sidQuery.whereEqualTo("mySid",Integer.parseInt(userId));
        sidQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject sidObject, ParseException e) {
                if(e==null){
                    ParseUser parseUser = (ParseUser) sidObject.get("sidOwner");
                    Number mySid = (Integer) sidObject.get("mySid");
                    User user = new User(parseUser, mySid);
                    ParseResult result = new ParseResult(user, "");
                    callbackCommon.onSuccess(result);

                }else{
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Loads a user by objectId in two steps. It first finds that user's sid row by owner pointer
     * and builds the User. It then queries friendships in both directions between the current user
     * and that user to set the follow flags. The callback fires only after the second query, or
     * after either step fails.
     */
    @Override
    public void getUserDetails(String userId, final CallbackCommon callbackCommon) {
        Log.d("allen1D","allen1D");
        final ParseUser theUser =  ParseUser.createWithoutData(ParseUser.class,userId);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("sid");
        query.include("sidOwner");
        query.include("sidOwner.mySocialNetworks");
        // createWithoutData gives a pointer for the equality match, so the user row is not fetched
        // first.
        query.whereEqualTo("sidOwner",theUser);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject sidObject, ParseException e) {
                if(e==null){
                    ParseUser parseUser = (ParseUser) sidObject.get("sidOwner");
                    Number mySid = (Integer) sidObject.get("mySid");
                    final User user = new User(parseUser, mySid);
                    Log.d("allen1","allen1");
                    List<ParseQuery<ParseObject>> allMatchesQueryList = new ArrayList<ParseQuery<ParseObject>>();
                    final List<ParseObject> friendshipsReturn = new ArrayList<ParseObject>();

                    final ParseQuery<ParseObject> query1 = ParseQuery.getQuery("friendships");
                    query1.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                    query1.whereEqualTo("toUser",parseUser);

                    final ParseQuery<ParseObject> query2 = ParseQuery.getQuery("friendships");
                    query2.whereEqualTo("fromUser",parseUser);
                    query2.whereEqualTo("toUser", ParseUser.getCurrentUser());
                    allMatchesQueryList.add(query1);
                    allMatchesQueryList.add(query2);
                    // ParseQuery.or returns rows matching either direction: current user to them,
                    // or them to current user.
                    ParseQuery<ParseObject> finalQuery = ParseQuery.or(allMatchesQueryList);


                    // Both flags start false. The loop below only ever turns them on, so when no
                    // friendship rows exist, both stay false.
                    user.setFollows(false);

                    finalQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if(e==null){
                                // The row count, usually 0 to 2, is passed on as it is. With rows
                                // in both directions the count is 2, and both flags become true.
                                user.setIsFollowingBySelf(objects.size());
                                user.setIsMeinUserDirectory(false);
                                for(ParseObject parseObject : objects){
                                    ParseUser fu = (ParseUser) parseObject.get("fromUser");
                                    ParseUser tu = (ParseUser) parseObject.get("toUser");
                                    // The current user as fromUser means they follow this user.
                                    // The current user as toUser means this user has added them.
                                    // Ids are compared ignoring case.
                                    if(fu.getObjectId().equalsIgnoreCase(ParseUser.getCurrentUser().getObjectId())){
                                        user.setFollows(true);
                                    }
                                    if(tu.getObjectId().equalsIgnoreCase(ParseUser.getCurrentUser().getObjectId())){
                                        user.setIsMeinUserDirectory(true);
                                    }
                                }

                                ParseResult parseResult = new ParseResult(user, "User Details");
                                callbackCommon.onSuccess(parseResult);

                            } else {
                                callbackCommon.onFailure(e.getLocalizedMessage());
                            }
                        }
                    });

                }else{
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Lists the users the current user follows. whereMatchesKeyInQuery keeps the sid rows whose
     * sidOwner equals the toUser of some friendship row with fromUser equal to the current user.
     * It does this in one request, without fetching the friendship rows first.
     */
    @Override
    public void getFollowings(final CallbackCommon callbackCommon) {
        final List<User> users = new ArrayList<User>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("friendships");
        query.whereEqualTo("fromUser" ,ParseUser.getCurrentUser());
        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("sid");
        query2.include("sidOwner");
        query2.include("sidOwner.mySocialNetworks");
        query2.whereMatchesKeyInQuery("sidOwner","toUser",query);
        query2.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> sidObjects, ParseException e) {
                if(e==null){
                    Log.e("allendir4","allendir4");
                    for(ParseObject sid:sidObjects){
                        ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                        Number mySid = (Integer) sid.get("mySid");
                        User user = new User(parseUser, mySid);
                        users.add(user);
                    }
                    ParseResult result = new ParseResult(users, "");
                    callbackCommon.onSuccess(result);
                }else{
                    Log.d("allendir","allendir");
                    callbackCommon.onFailure(e.getLocalizedMessage());

                }
            }
        });
    }

    /**
     * Fetches the networkInfo objects referenced by the user's "mySocialNetworks" array, loading
     * only those whose data is not yet available, and returns them as a list. When the array is
     * missing or empty, no request runs and no callback fires.
     */
    @Override
    public void loadUsersNetwork(ParseUser parseUser, final CallbackCommon callbackCommon) {
        ArrayList arrayList = (ArrayList) parseUser.get("mySocialNetworks");

        if (arrayList != null && arrayList.size() > 0) {
            ParseObject.fetchAllIfNeededInBackground(arrayList, new FindCallback() {
                @Override
                public void done(List list, ParseException e) {
                    if (e == null) {
                        ParseResult parseResult = new ParseResult(list, "Object list");
                        callbackCommon.onSuccess(parseResult);
                    } else {
                        callbackCommon.onFailure(e.getLocalizedMessage());

                    }
                }

                // With the raw FindCallback type, the erased interface method takes (Object,
                // Throwable). This override satisfies it and forwards to the typed done above with
                // casts.
                @Override
                public void done(Object o, Throwable throwable) {
                    done((List) o, (ParseException) throwable);
                }
            });
        }
    }

    @Override
    public void deleteNetwork(String id, final CallbackCommon callbackCommon) {
        // A pointer to the row is built by id. The same object is both removed from the user's
        // array and deleted afterwards, so both steps target the same row.
        ParseObject networkInfo = ParseObject.createWithoutData("networkInfo", id);
        // The pointer is removed from the user's list and saved before the networkInfo row is
        // deleted. This way the user is not left pointing at a deleted row. save() blocks the
        // calling thread. A failed save is reported, and nothing is deleted.
        ParseUser.getCurrentUser().removeAll("mySocialNetworks",Arrays.asList(networkInfo));
       try {
           ParseUser.getCurrentUser().save();
       } catch (ParseException e) {
           e.printStackTrace();
           callbackCommon.onFailure(e.getLocalizedMessage());
           return;
       }

        List<ParseObject> networkInfos = new ArrayList<>();
        networkInfos.add(networkInfo);
        // A one-element list goes through deleteAllInBackground. The outcome of this delete alone
        // decides which callback runs, since the pointer removal was already saved.
        ParseObject.deleteAllInBackground(networkInfos, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    ParseResult parseResult = new ParseResult("Delete Success", "success");
                    callbackCommon.onSuccess(parseResult);

                }
                else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });

    }


    /**
     * Makes no network call. It takes the cached current Parse user, and when isNew() is false,
     * stores it in AppContext as a User with no SID, persists the context, and reports success.
     * isNew() is true for a user created by sign-up in this session, and that case is reported as
     * "Login Failed". A current user must exist.
     */
    @Override
    public void login(CallbackCommon callback) {

        ParseUser currentUser = ParseUser.getCurrentUser();
        if (!currentUser.isNew()) {
            User user = new User(ParseUser.getCurrentUser(), null);
            AppContext.getInstance().setUser(user);
            AppContext.getInstance().saveContext();

            callback.onSuccess(new ParseResult("Success", "Success"));
        } else {
            callback.onFailure("Login Failed");
        }
    }

    /**
     * Creates a "friendships" row from the current user to the user with objectId userId, with
     * status "requested". After the save it pushes a notice to that user through "sendPushToUser"
     * and reports success without waiting for the push. When there is no current user, nothing
     * happens and no callback fires.
     */
    @Override
    public void follow(String userId, String SID,CallbackCommon callback) {


        final ParseUser theUser =  ParseUser.createWithoutData(ParseUser.class,userId);
        ParseUser me = ParseUser.getCurrentUser();
        if (theUser != null && me != null) {
            ParseObject friendShips = ParseObject.create("friendships");
            friendShips.put("fromUser" , me);
            friendShips.put("toUser" , theUser);
            friendShips.put("status" ,"requested");
            friendShips.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e==null){
                        ParseResult parseResult = new ParseResult("Update Success", "Added to Directory");
                        User mUserme = AppContext.getInstance().getUser();
                        UserExt userext = mUserme.getExt();
                        // The sender's SID is read from the AppContext user's UserExt, so signUp
                        // or another step that sets the ext must have run before. For name F L and
                        // SID 57, the push reads "F L(SID:57) added you to Directory".
                        String sid = userext.getSid().toString();//自己的 SID
                        String msg = mUserme.getFirstName()+" "+mUserme.getLastName() +"(SID:"+sid+") added you to Directory";
                        HashMap<String,Object> params = new HashMap<String, Object>();
                        params.put("toUserObjId", userId);
                        params.put("message", msg);

                        ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {


                            }
                        });

                        callback.onSuccess(parseResult);
                    }
                    else {
                        callback.onFailure(e.getLocalizedMessage());
                    }

                }
            });
        }
    }

    /**
     * Deletes every friendship row from the current user to the given user, so duplicate follow
     * rows are removed together. The callback reports the outcome of the delete step.
     */
    @Override
    public void unfollow(String userId, final CallbackCommon callbackCommon) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("friendships");
        final ParseUser theUser =  ParseUser.createWithoutData(ParseUser.class,userId);
        ParseUser me = ParseUser.getCurrentUser();
        query.whereEqualTo("fromUser", me);
        query.whereEqualTo("toUser",theUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> followList, ParseException e) {
                if (e==null){

                    ParseObject.deleteAllInBackground(followList, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e==null) {
                                ParseResult parseResult = new ParseResult("Update Success", "Removed from Directory");
                                callbackCommon.onSuccess(parseResult);

                            } else {
                                callbackCommon.onFailure(e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }




    @Override
    public void addNetwork(NetworkType networkType, String networkId, String webUrl, final CallbackCommon callbackCommon) {
            // The duplicate check keys on both the external account id and the numeric network
            // type value. The same account id under another network type counts as new.
            ParseQuery parseQuery = ParseQuery.getQuery("networkInfo");
            parseQuery.whereEqualTo("userNetworkID" ,networkId);
            parseQuery.whereEqualTo("network_type" ,networkType.value());
            parseQuery.getFirstInBackground(new GetCallback() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // A networkInfo row with the same userNetworkID and network_type must not
                    // exist yet. OBJECT_NOT_FOUND (101) from getFirst means none was found.
                    if (parseObject == null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        // The new network is built and saved by SocialNetworkController. Its
                        // callback carries the final outcome to callbackCommon.
                        SocialNetworkController socialNetworkController = new SocialNetworkController();
                        User me = socialNetworkController.addNetwork(networkId, webUrl, networkType, new Callback() {
                            @Override
                            public void onSuccess(String response) {
                                callbackCommon.onSuccess(new ParseResult(response, "success"));
                            }

                            @Override
                            public void onFailure(String error) {
                                Log.e(TAG, "Error in adding networks");
                                callbackCommon.onFailure(error);
                            }
                        });

                        // setUser runs right after addNetwork returns; the save's callback sets the
                        // user again once the new row has its id.
                        AppContext.getInstance().setUser(me);

                    } else {
                        Log.e(TAG, "Error in adding networks");
                        // Other error codes pass on their message. The "already added" text is
                        // used when a row was found, because e is then null.
                        callbackCommon.onFailure(e != null ? e.getLocalizedMessage() : "This account is already added");
                    }
                }

                // Adapter for the raw GetCallback, with the same purpose as in loadUsersNetwork.
                @Override
                public void done(Object o, Throwable throwable) {
                    done((ParseObject) o, (ParseException) throwable);
                }
            });

        }



    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, uploads it as a ParseFile, and
     * passes the file's URL to the callback. No user or message row is changed here; the caller
     * stores the URL.
     */
    @Override
    public void uploadChatPic(Bitmap bitmap, final Callback callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] image = stream.toByteArray();

        final ParseFile chatImageFile = new ParseFile("msg_image.jpg", image);
        chatImageFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.d("PaseFacedImpl","uploadChatPic Url: "+chatImageFile.getUrl());
                    callback.onSuccess(chatImageFile.getUrl() + "");
                } else {
                    callback.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Uploads the bitmap as a JPEG and, once the upload succeeds, stores its URL in both the
     * AppContext user's UserExt and the current ParseUser. imageType 2 writes cover_url, and 1
     * writes profile_url. The user is then saved, and that save decides success or failure. Any
     * other imageType writes no field, but the user is still saved and onSuccess can fire.
     */
    @Override
    public void uploadPic(Bitmap bitmap, final int imageType, final Callback callback) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        byte[] image = stream.toByteArray();

        final ParseFile file = new ParseFile("image.jpg", image);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Both users are read inside the callback, after the upload, so they are the ones
                // current when it finishes.
                ParseUser parseUser = ParseUser.getCurrentUser();
                // 用get（）方法拿数据
                User user = AppContext.getInstance().getUser();


                if (e == null) {
                    Log.d("allen7","allen7");

                    // imageType 2 = cover, 1 = profile
                    if (imageType == 2) {

                        if (imageType == 2) {
                            AppContext.getInstance().getUser().getExt().setCoverUrl(file.getUrl());
                            parseUser.put("cover_url", file.getUrl());
                        } else if (imageType == 1) {
                            AppContext.getInstance().getUser().getExt().setProfileUrl(file.getUrl());
                            parseUser.put("profile_url", file.getUrl());

                        }

                        parseUser.put("cover_url", file.getUrl());
                    }
                    else if (imageType == 1) {
                        user.getExt().setProfileUrl(file.getUrl());
                        parseUser.put("profile_url", file.getUrl());

                    }

                    // Runs for every imageType once the upload has succeeded. "Success" is
                    // reported only after this user save completes.
                    parseUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d("allen89","allen89");
                                callback.onSuccess("Success");
                            }  else {
                                Log.d("allen8","allen8");
                                callback.onFailure(e.getLocalizedMessage());
                            }
                        }
                    });

                } else {
                    Log.d("allen10","allen10");
                    callback.onFailure(e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Overwrites the current user's first_name, last_name and about with the values in params.
     * Both URLs are written only when their keys are present, so leaving a key out keeps the
     * stored URL. One background save persists the changes and reports the outcome.
     */
    @Override
    public void editUser(HashMap<String, String> params, final CallbackCommon callbackCommon) {



        ParseUser parseUser = ParseUser.getCurrentUser();

        parseUser.put("first_name", params.get("first_name"));
        parseUser.put("last_name", params.get("last_name"));
        parseUser.put("about", params.get("about"));
        if(params.get("profile_url")!=null)
            parseUser.put("profile_url", params.get("profile_url"));

        if(params.get("cover_url")!=null)
            parseUser.put("cover_url", params.get("cover_url"));

        parseUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    ParseResult parseResult = new ParseResult("Update Success", "success");

                    callbackCommon.onSuccess(parseResult);
                } else {
                    callbackCommon.onFailure(e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Searches users by SID or by name. Input of digits only is matched exactly against mySid.
     * Other input is split into words: one word is matched against first or last name, and two
     * words against first and last name together. With no words or more than two, no query runs
     * and no callback fires.
     */
    @Override
    public void search(HashMap<String, String> params, final CallbackCommon callbackCommon) {
        final List<User> users = new ArrayList<User>();
        String userId = "";
        // A missing "sid" key leaves the empty string, which goes to the name path and produces no
        // words.
        if (params.get("sid") != null) {
            userId = params.get("sid");
        }

        // an empty string counts as digits only, but cannot be parsed as a SID
        boolean digitsOnly = userId.length() > 0 && TextUtils.isDigitsOnly(userId);
        if (digitsOnly) {

            ParseQuery<ParseObject> sid = ParseQuery.getQuery("sid");
            sid.include("sidOwner");
            sid.include("sidOwner.mySocialNetworks");
            try {
                sid.whereEqualTo("mySid", Integer.parseInt(userId));
            } catch (NumberFormatException e) {
                // longer than any SID, so no user has it
                callbackCommon.onSuccess(new ParseResult(users, ""));
                return;
            }

            sid.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sids, ParseException e) {
                    if (e == null) {
                        Log.d("allen23","allen23"+sids.size());

                        for (ParseObject sid : sids) {
                    Log.d("allen2345","allen2345");
                            ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                            Number mySid = (Integer) sid.get("mySid");
                            User user = new User(parseUser, mySid);
                            users.add(user);
                        }
                        ParseResult result = new ParseResult(users, "");
                        callbackCommon.onSuccess(result);

                    } else {
                        Log.d(TAG, e.getLocalizedMessage());
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }

            });

        } else {

            ParseQuery parseQuery = null;
            ArrayList<String> nameTagArray = new ArrayList<String>();

            // Only single spaces are used to split. Runs of spaces leave empty pieces, which the
            // length check drops, so "  a  b " gives the two words a and b.
            String[] elements = userId.split(" ");
            for (int i=0; i < elements.length; i++) {
                String temp = elements[i].trim();
                if (temp.length()>0) {
                    nameTagArray.add(temp);
                }
            }

            if (nameTagArray.size() >0) {
                if (nameTagArray.size() == 1) {
                    // first name or last name only.
                    ParseQuery query_fN = ParseUser.getQuery();
                    String fName = nameTagArray.get(0);
                    // whereContains is a case-sensitive substring match. The word is therefore
                    // tried in title case and, below, in all capitals; "mcDONALD" becomes
                    // "Mcdonald" and "MCDONALD". Other casings in the stored names are not
                    // matched.
                    fName = fName.substring(0, 1).toUpperCase() + fName.substring(1).toLowerCase();
                    query_fN.whereContains("first_name", fName);

                    ParseQuery query_fN_Cap = ParseUser.getQuery();
                    query_fN_Cap.whereContains("first_name", fName.toUpperCase());

                    ParseQuery query_lN = ParseUser.getQuery();
                    query_lN.whereContains("last_name", fName);

                    ParseQuery query_lN_Cap = ParseUser.getQuery();
                    query_lN_Cap.whereContains("last_name", fName.toUpperCase());

                    List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                    queries.add(query_fN);
                    queries.add(query_lN);
                    queries.add(query_fN_Cap);
                    queries.add(query_lN_Cap);

                    // The four alternatives are joined with or. A user matches when either name
                    // contains the word in either casing.
                    parseQuery = ParseQuery.or(queries);

                } else if (nameTagArray.size() == 2) {
                    // first name and last name
                    String fName = nameTagArray.get(0).toString();
                    fName = fName.substring(0, 1).toUpperCase() + fName.substring(1).toLowerCase();
                    String lName = nameTagArray.get(1).toString();
                    lName = lName.substring(0, 1).toUpperCase() + lName.substring(1).toLowerCase();

                    // Both conditions sit on the same query, so first and last name must match in
                    // the same casing: both title case or both upper case.
                    ParseQuery query_fln = ParseUser.getQuery();
                    query_fln.whereContains("first_name", fName);
                    query_fln.whereContains("last_name", lName);

                    ParseQuery query_fLn = ParseUser.getQuery();
                    query_fLn.whereContains("first_name", fName.toUpperCase());
                    query_fLn.whereContains("last_name", lName.toUpperCase());


                    List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                    queries.add(query_fln);
                    queries.add(query_fLn);

                    parseQuery = ParseQuery.or(queries);
                }
            }

            // Still null when the input had no words or more than two.
            if (parseQuery != null) {
                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("sid");
                query2.include("sidOwner");
                query2.include("sidOwner.mySocialNetworks");
                // The name query selects the users. The sid query then returns their sid rows with
                // owner data, so users without an SID are not found.
                query2.whereMatchesQuery("sidOwner", parseQuery);

                query2.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> sids, ParseException e) {

                        if (e == null) {
                            Log.d("allen1s","allen1s"+sids.size());
                            for (ParseObject sid : sids) {

                                ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                                Number mySid = (Integer) sid.get("mySid");

                                User user = new User(parseUser, mySid);
                                users.add(user);
                            }
                            ParseResult result = new ParseResult(users, "");
                            callbackCommon.onSuccess(result);

                        } else {
                            callbackCommon.onFailure(e.getLocalizedMessage());
                            Log.d(TAG, e.getLocalizedMessage());
                        }
                    }

                });
            }
        }

    }

    /**
     * Finds other users whose "mySocialNetworks" array holds any of the given objects, and returns
     * them with their SIDs. The current user is removed from the result. An empty input list runs
     * no query and fires no callback.
     */
    @Override
    public void getSpectrumsUsersInPhoneArray(ArrayList<ParseObject> mobilePhonesArray, final CallbackCommon callbackCommon) {
        if (mobilePhonesArray.size() >= 1) {

            final List<User> users = new ArrayList<User>();

            ParseQuery<ParseUser> query = ParseUser.getQuery();
            // Applied to an array field, whereContainedIn matches a user when any element of their
            // array is one of the given objects.
            query.whereContainedIn("mySocialNetworks",mobilePhonesArray);

            // sid records whose owner matches query
            ParseQuery<ParseObject> query2 = ParseQuery.getQuery("sid");
            query2.include("sidOwner");
            query2.include("sidOwner.mySocialNetworks");
            query2.whereMatchesQuery("sidOwner", query);

            query2.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sids, ParseException e) {

                    if (e == null) {
                        Log.d("allen1s","allen1s"+sids.size());
                        for (ParseObject sid : sids) {
                            ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                            Number mySid = (Integer) sid.get("mySid");
                            User user = new User(parseUser, mySid);
                            // Skips the current user by comparing objectIds without regard to
                            // case.
                            if(!parseUser.getObjectId().toString().equalsIgnoreCase(ParseUser.getCurrentUser().getObjectId().toString()))
                                users.add(user);
                        }

                        ParseResult result = new ParseResult(users, "");
                        callbackCommon.onSuccess(result);

                    } else {
                        callbackCommon.onFailure(e.getLocalizedMessage());
                        Log.d(TAG, e.getLocalizedMessage());
                    }
                }

            });
        }
    }

    /**
     * Matches contact display names to users by exact first_name and last_name values. A two-word
     * name splits into first and last. A longer name takes its first two words as the first name
     * and its last word as the last name, so X Y Z becomes first "X Y" and last "Z". One-word
     * names are skipped.
     */
    @Override
    public void getSpectrumUsersInArray(ArrayList<String> contacts,final CallbackCommon callbackCommon) {
        final List<User> users = new ArrayList<User>();

        ArrayList<String> firstName = new ArrayList<String>();
        ArrayList<String> lastName = new ArrayList<String>();

        for (int i = 0; i < contacts.size(); i++) {
            ArrayList<String> nameTagArray = new ArrayList<String>();
            String name = contacts.get(i);
            String[] theArray = name.split(" ");
            for (int j=0; j < theArray.length; j++) {
                String temp = theArray[j].trim();
                if (temp.length()>0) {
                    nameTagArray.add(temp);
                }
            }

            // Words are counted after empty pieces are removed, so extra spaces do not change
            // which branch is taken.
            if (nameTagArray.size() == 2) {
                // 只有姓跟名字. [Tom Hanks]
                firstName.add(nameTagArray.get(0));
                lastName.add(nameTagArray.get(nameTagArray.size()-1));

            } else if (nameTagArray.size() > 2) {
                // 有中間名字. [Tom Hanks Jr.]
                // 把前两个 name 合成一个 name 来搜索
                String fName = nameTagArray.get(0) + " " + nameTagArray.get(1);
                firstName.add(fName);
                lastName.add(nameTagArray.get(nameTagArray.size()-1));
            }
        }

        // The two lists always grow together, so both are empty exactly when no contact had two or
        // more words. In that case no query runs and no callback fires.
        if (firstName.size() != 0 && lastName.size() != 0) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            // The two conditions are independent, so the first and last names may come from
            // different contacts. With contacts "A B" and "C D", a user named A D also matches.
            query.whereContainedIn("first_name",firstName);
            query.whereContainedIn("last_name",lastName);

            for(String str: firstName) {
                Log.d("firstName", str);
            }
            for (String str: lastName) {
                Log.d("lastName", str);
            }

            ParseQuery<ParseObject> query2 = ParseQuery.getQuery("sid");
            query2.include("sidOwner");
            query2.include("sidOwner.mySocialNetworks");
            query2.whereMatchesQuery("sidOwner", query);

            query2.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> sids, ParseException e) {
                    if (e == null) {
                        Log.d("allen1s","allen1s"+sids.size());
                        for (ParseObject sid : sids) {
                            ParseUser parseUser = (ParseUser) sid.get("sidOwner");
                            Number mySid = (Integer) sid.get("mySid");
                            User user = new User(parseUser, mySid);
                            // Only resets the follow flag. No friendship lookup is made here.
                            user.setFollows(false);
                            if(!parseUser.getObjectId().toString().equalsIgnoreCase(ParseUser.getCurrentUser().getObjectId().toString()))
                                users.add(user);
                        }

                        ParseResult result = new ParseResult(users, "");
                        callbackCommon.onSuccess(result);

                    } else {
                        Log.d(TAG, e.getLocalizedMessage());
                        callbackCommon.onFailure(e.getLocalizedMessage());
                    }
                }

            });
        }
    }


    /**
     * Result channel with a String payload. signUp passes the SID text, uploadChatPic the file
     * URL, and uploadPic "Success". addNetwork also uses it for SocialNetworkController's reply.
     */
    public interface Callback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * Result channel used by every other method. onSuccess carries a ParseResult whose payload
     * depends on the call. onFailure gets either the exception's localized message or, in login
     * and addNetwork, a fixed text.
     */
    public interface CallbackCommon {
        void onSuccess(ParseResult result);

        void onFailure(String error);
    }
}
