/*
 * Builds the inbox from three chained backend calls: the signed-in user's conversations, then the
 * other members of those conversations, then the unread messages of all those conversations. Each
 * step starts only from the previous step's success callback, and a failure at any step is logged
 * and ends the chain, so the list stays empty. InboxAdapter then combines the partner users, a map
 * from partner id to one conversation, and the unread messages grouped by conversation id.
 */
package com.rallanex.android.spectrum.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.parse.ParseUser;
import com.rallanex.android.spectrum.adapters.InboxAdapter;
import com.rallanex.android.spectrum.models.Conversation;
import com.rallanex.android.spectrum.models.DBMessage;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per conversation partner of the signed-in user, with the last message and the number
 * of unread messages.
 */
public class InboxFragment extends Fragment {

    private static final String TAG = InboxFragment.class.getCanonicalName();

    ListView inboxListView;
    private final ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        inboxListView = (ListView) rootView.findViewById(R.id.inbox_list_view);
        // With nobody signed in, no request is made and the list stays empty.
        if (ParseUser.getCurrentUser() != null) {
            loadConversations(ParseUser.getCurrentUser().getObjectId());
        }
        return rootView;
    }

    private void loadConversations(final String me) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Me", me);
        parseFacade.loadConversation(params, new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                List<Conversation> conversations = (List<Conversation>) result.response;
                // No conversations means no partner or unread lookups, and the list never gets an
                // adapter.
                if (conversations.isEmpty()) {
                    return;
                }
                HashMap<String, Conversation> conversationByUserId = new HashMap<>();
                ArrayList<String> conversationIds = new ArrayList<>();
                // Every conversation id is kept, but each partner maps to the first conversation
                // found with them. If partner A is in c1 and then c2, the map holds A → c1 while
                // both c1 and c2 go to the unread query.
                for (Conversation conversation : conversations) {
                    conversationIds.add(conversation.getId());
                    for (Object member : conversation.getMembers()) {
                        // Members are compared as raw objects and cast to String when stored, so
                        // they are expected to be user object id strings; the signed-in user's own
                        // id is left out.
                        if (!me.equals(member) && !conversationByUserId.containsKey(member)) {
                            conversationByUserId.put((String) member, conversation);
                        }
                    }
                }
                loadPartners(conversationByUserId, conversationIds);
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, error);
            }
        });
    }

    private void loadPartners(final HashMap<String, Conversation> conversationByUserId, final ArrayList<String> conversationIds) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the partner ids as a new ArrayList copied from the map's keys.
        params.put("userIds", new ArrayList<>(conversationByUserId.keySet()));
        parseFacade.getUsersInObjIdArray(params, new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                final ArrayList<User> users = (ArrayList<User>) result.response;
                HashMap<String, Object> unreadParams = new HashMap<>();
                unreadParams.put("conversationIDs", conversationIds);
                parseFacade.getMyUnreadMsg(unreadParams, new ParseFacadeImpl.CallbackCommon() {
                    @Override
                    public void onSuccess(ParseResult result) {
                        // Groups the messages by conversation. Three unread messages in c1 and one
                        // in c2 give {c1: [m1, m2, m3], c2: [m4]}, and a conversation with no
                        // unread messages gets no entry.
                        HashMap<String, ArrayList<DBMessage>> unreadByConversationId = new HashMap<>();
                        for (DBMessage message : (List<DBMessage>) result.response) {
                            if (!unreadByConversationId.containsKey(message.getBelong2conversationID())) {
                                unreadByConversationId.put(message.getBelong2conversationID(), new ArrayList<DBMessage>());
                            }
                            unreadByConversationId.get(message.getBelong2conversationID()).add(message);
                        }
                        // The callbacks can arrive after the fragment is detached; getActivity()
                        // is null then, and the adapter is not set.
                        if (getActivity() != null) {
                            inboxListView.setAdapter(new InboxAdapter(getActivity(), users, conversationByUserId, unreadByConversationId));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e(TAG, error);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, error);
            }
        });
    }
}
