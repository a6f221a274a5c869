package com.rallanex.android.spectrum.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallanex.android.spectrum.adapters.DirectoryAdapter;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.RestClient;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.android.spectrum.ui.DetailActivity;
import com.rallanex.android.spectrum.ui.SyncContactActivity;
import com.rallanex.spectrum.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Lists the users this account follows and filters them by the search box. The list reloads
 * whenever the INTENT_ADD_USER_TO_DIRECTORY local broadcast arrives.
 */
public class DirectoryFragment extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = DirectoryFragment.class.getCanonicalName();

    private String mParam1;
    private String mParam2;
    private RestClient mRestClient;
    private boolean inFilterMode;

    List<User> userList;
    ListView userListView;
    ImageView syncContactButton;
    private OnFragmentInteractionListener mListener;
    private BroadcastReceiver receiver;
    MaterialDialog mMaterialDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DirectoryFragment.
     */
    public static DirectoryFragment newInstance(String param1, String param2) {
        DirectoryFragment fragment = new DirectoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DirectoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate().....");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The receiver is registered here in onCreate, and each broadcast with this action reruns
        // updateUsers. updateUsers touches userListView, so a broadcast must not arrive before
        // onCreateView has run. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(getResources().getString(R.string.INTENT_ADD_USER_TO_DIRECTORY));
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateUsers();
            }

        };
        // Registers the receiver so that this fragment will listen for
        // broadcasts
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG, "onCreateView().....");
        View rootView = inflater.inflate(R.layout.fragment_directory, container, false);

        userListView = (ListView)rootView.findViewById(R.id.directory_list_view);
        syncContactButton = (ImageView)rootView.findViewById(R.id.syncContactButton);
        // The list starts empty so the view has a DirectoryAdapter at once. The click handlers and
        // the DirectoryAdapter casts in the filter methods rely on that adapter being present.
        userList = new ArrayList<User>();
        userListView.setAdapter(new DirectoryAdapter(getActivity(), userList));
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent ni = new Intent(getActivity(), DetailActivity.class);
                // Indexes userList by the clicked position. The element must be Parcelable, or
                // the cast throws.
                ni.putExtra("user", (Parcelable) userList.get(position));
                getActivity().startActivity(ni);
            }
        });

        syncContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ai = new Intent(getActivity(), SyncContactActivity.class);
                // Passes the whole current list as one extra. The list and each User in it must be
                // Serializable.
                ai.putExtra("userListExtra", (Serializable)userList);
                getActivity().startActivity(ai);
            }
        });

        // First load. userListView is already assigned above, which the success callback needs.
        updateUsers();

        final EditText searchView = (EditText)rootView.findViewById(R.id.searchView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // Each edit refilters whatever DirectoryAdapter is installed at that moment.
            @Override
            public void afterTextChanged(Editable keyword) {
                ((DirectoryAdapter)userListView.getAdapter()).getFilter().filter(keyword);
            }
        });
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, or attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Passes an empty keyword to the adapter's filter. Like filterUsersWithKeyword, it needs
     * onCreateView to have run, since userListView is null until then.
     */
    public void resetFilter() {
        this.inFilterMode = false;
        ((DirectoryAdapter)userListView.getAdapter()).getFilter().filter("");
    }

    public void filterUsersWithKeyword(String keyword){
        this.inFilterMode = true;
        ((DirectoryAdapter)userListView.getAdapter()).getFilter().filter(keyword);
    }

    /**
     * Fetches the followings asynchronously. On success it replaces userList and installs a
     * new adapter, filtered by the text already in the search box.
     */
    private void updateUsers(){
        Log.e("allendir", "allendir1");
        ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
        parseFacade.getFollowings(new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                // The response must be a non-null List<User>. A null response throws in the loop
                // below, and the cast is unchecked.
                List<User> users = (List<User>)result.response;

                for(User user : users) {
                    Log.e(TAG, user.getFirstName());
                }
                userList = users;
                Log.e("allendir", "allendir");
                // The reply can arrive after the fragment is detached, when getActivity() is null.
                // In that case userList is still replaced but the list view keeps its old
                // adapter.
                if (getActivity() != null) {
                    userListView.setAdapter(new DirectoryAdapter(getActivity(), userList));
                    ((DirectoryAdapter)userListView.getAdapter()).getFilter().filter(((EditText) getView().findViewById(R.id.searchView)).getText());
                }
            }

            @Override
            public void onFailure(String eMessage) {
                Log.d(TAG, "UpdateUsers....getFollowings():onFailure");
                Log.e("allendir3", "allendir3");
                Log.e(TAG, eMessage);
            }
        });
    }


    private class UpdateUsersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d(TAG, "UpdateUsers....doInBackground()");
            updateUsers();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "UpdateUsers....onPostExecute()");
            if (userList != null && userList.size() > 0){
                userListView.setAdapter(new DirectoryAdapter(getActivity(), userList));
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
