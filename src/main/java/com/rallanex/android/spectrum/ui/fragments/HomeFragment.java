/*
 * Shows users in a three-column staggered grid fed by a Users paging model. onCreate creates that
 * model and registers this fragment as its data loader, so onCreate must run before onCreateView,
 * whose scroll listener reads users. onCreateView installs an adapter over an empty list and
 * starts LoadUsers, which calls reloadUsers on a background thread. Users reports back through
 * onUsersDataRefreshed, onNextPageLoaded and the two failure methods, and scrolling to the bottom
 * asks for the next page while one exists. filterUsersWithKeyword runs a server search through
 * ParseFacade and swaps the grid items, while refresh and resetFilter go back to userList.
 */
package com.rallanex.android.spectrum.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.rallanex.android.spectrum.adapters.HomeRecycleAdapter;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.models.UserDataLoader;
import com.rallanex.android.spectrum.models.Users;
import com.rallanex.android.spectrum.services.RestClient;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeFragment extends Fragment implements UserDataLoader {

    private final static String TAG = HomeFragment.class.getCanonicalName();
    RecyclerView userListView;
    /**
     * userList holds the list from the last full refresh, or the empty list made in onCreateView;
     * userListFiltered holds the latest search results.
     */
    List<User> userList, userListFiltered;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RestClient mRestClient;
    private RestClient mRestClient2;
    ProgressBar progressBar;
    LinearLayout listLayout;
    ScrollView scrollView;
    String currentCallbackIdentifier;
    String query;
    EditText mSearchEt;
    LinearLayoutManager layoutManager;
    Users users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate().....");

        users = new Users();
        // With this registration, Users calls back into this fragment's UserDataLoader methods.
        users.setDataLoader(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.inject(this, rootView);
        Log.d(TAG, "onCreateView().....");
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        RecyclerView rv = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        rv.setHasFixedSize(true);
        userListView = rv;
        listLayout = (LinearLayout) rootView.findViewById(R.id.home_list_layout);
        // Three spans laid out vertically, so items fill three columns and scroll downward.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(staggeredGridLayoutManager);
        // The grid gets an adapter over an empty list right away, so onNextPageLoaded and
        // updateUIWithSearchResults find an adapter before the first load has finished.
        userList = new ArrayList<User>();
        HomeRecycleAdapter rcAdapter = new HomeRecycleAdapter(getActivity(), userList);
        rv.setAdapter(rcAdapter);
        // Load the next page once the list is scrolled to the bottom
        userListView.addOnScrollListener(new OnRcvScrollListener(OnRcvScrollListener.LAYOUT_MANAGER_TYPE.STAGGERED_GRID, new OnBottomListener(){
            @Override
            public void onBottom() {
                // Checking isHasNextPage stops a request for a page past the last one each time
                // the bottom is reached again.
                if (users.isHasNextPage())
                    users.loadNextPage();

            }
        }));
        // reloadUsers runs on the AsyncTask's background thread and is given progressBar; the
        // results come back through the loader callbacks, not through the task.
        new LoadUsers().execute();
        return rootView;
    }

    /**
     * Replaces userList with the full refreshed list and installs a fresh adapter for it.
     */
    @Override
    public void onUsersDataRefreshed(ArrayList<User> users) {

        Log.d(TAG, "onUsersDataRefreshed().....");
        // Keeps a reference to the list that was passed in; refresh, resetFilter and an empty
        // search keyword all rebuild the grid from it.
        userList = users;
        HomeRecycleAdapter rcAdapter = new HomeRecycleAdapter(getActivity(), users);
        userListView.setAdapter(rcAdapter);
    }

    @Override
    public void failedToRefreshUsersData(Throwable t) {
        // Failure is only shown as a long toast built from the throwable's localized message; the
        // grid keeps its current items.
        Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Ignores the page it is given and shows the whole accumulated list from this.users. The
     * parameter shadows the field, so this.users is needed. userList is not updated here, so
     * refresh, resetFilter and an empty keyword all show the list from the last full refresh.
     */
    @Override
    public void onNextPageLoaded(ArrayList<User> users) {
        Log.d(TAG, "onNextPageLoaded().....");
        HomeRecycleAdapter adapter = (HomeRecycleAdapter)userListView.getAdapter();
        adapter.setItemList(this.users.getUsers());
        // notifyDataSetChanged redraws every item, because the adapter is not told which range was
        // added.
        userListView.getAdapter().notifyDataSetChanged();

    }

    public void refresh() {
        // Building a new adapter over userList drops any search results that were being shown.
        HomeRecycleAdapter rcAdapter = new HomeRecycleAdapter(getActivity(), userList);
        userListView.setAdapter(rcAdapter);
        Log.d(TAG, "refresh().....");
    }

    @Override
    public void failedToLoadNextPage(Throwable t) {
        Log.d(TAG, "failedToLoadNextPage().....");
    }

    public void resetFilter() {
        Log.d(TAG, "resetFilter().....");
        HomeRecycleAdapter adapter = (HomeRecycleAdapter)userListView.getAdapter();
        // Same rebuild as refresh: the grid goes back to the list from the last full refresh.
        HomeRecycleAdapter rcAdapter = new HomeRecycleAdapter(getActivity(), userList);
        userListView.setAdapter(rcAdapter);
    }

    /**
     * A non-empty keyword is sent to the server search as "sid", and the results replace the grid
     * items. An empty keyword restores userList. A null keyword throws.
     */
    public void filterUsersWithKeyword(String keyword){
       Log.d("allenSearch", "allensearch"+keyword);
        if (keyword.length()>0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sid", keyword);
            ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
            // Each call starts its own asynchronous search, and the results are applied in
            // whatever order the replies arrive.
            parseFacade.search(params, new ParseFacadeImpl.CallbackCommon() {
                @Override
                public void onSuccess(ParseResult result) {

                    List<User> users = (List<User>) result.response;
                    // The raw cast needs the response to be an ArrayList at run time; any other
                    // List type throws ClassCastException.
                    updateUIWithSearchResults((ArrayList)users);
                }

                @Override
                public void onFailure(String eMessage) {
                    // A failed search is only logged, so the grid keeps whatever it showed before.
                    Log.d("allenresult", "allenresult");
                }
            });
        }
        else
        {
            HomeRecycleAdapter rcAdapter = new HomeRecycleAdapter(getActivity(), userList);
            userListView.setAdapter(rcAdapter);
        }
    }

    /**
     * Search results are stored in userListFiltered. When an adapter exists, its item list is
     * swapped in place rather than replaced.
     */
    private void updateUIWithSearchResults(ArrayList<User> users) {
        userListFiltered = users;
        HomeRecycleAdapter rcAdapter = (HomeRecycleAdapter)userListView.getAdapter();
        // If no adapter exists yet, the grid is given userList and the search results are only
        // stored in userListFiltered.
        if (rcAdapter == null) {
            rcAdapter = new HomeRecycleAdapter(getActivity(), userList);
            userListView.setAdapter(rcAdapter);
        } else {
            rcAdapter.setItemList(userListFiltered);
            rcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps users whose sid text contains the query as a substring, with case counted. For
     * example, query "12" matches sid 3120 but not 1302, and an empty query matches every user.
     */
    private List<User> performSearch(List<User> users, String query) {
        List<User> usersFiltered = new ArrayList<User>();
        for (User user : users) {
            String sidString = user.getExt().getSid().toString();
            if (sidString.contains(query)) {
                usersFiltered.add(user);
            }
        }
        return usersFiltered;
    }

    private class ExtendedEditText extends EditText {
        public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public ExtendedEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ExtendedEditText(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            boolean consumed = false;
            // The Back key is passed to dispatchKeyEvent before the input method sees it. The
            // method then returns false, so the input method still receives the key; all other
            // keys go to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dispatchKeyEvent(event);
            } else {
                consumed = super.onKeyPreIme(keyCode, event);
            }

            return consumed;
        }


    }

    /**
     * Only doInBackground is overridden, so nothing runs on the main thread when the task
     * finishes.
     */
    private class LoadUsers extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "LoadUsers....");
            users.reloadUsers(progressBar);
            return null;
        }
    }

    private interface HomeSearchListener {
        public void OnSearchResultReturn(List<User> result);
    }

    /**
     * Carries an identifier so a response can be matched against the search that created the
     * callback.
     */
    public abstract class CancelableCallback<T> implements Callback<T> {
        String identifier;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }
    }

    private class SearchTask extends AsyncTask<String, Integer, Void> {
        private RestClient mRestClient;
        private boolean canceled = false;
        HomeSearchListener listener;

        public HomeSearchListener getListener() {
            return listener;
        }

        public void setListener(HomeSearchListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        public void cancel() {
            canceled = true;
        }
    }

    private class SearchWatcher implements TextWatcher, HomeSearchListener {
        private RestClient mRestClient;
        String currentCallbackIdentifier;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A new UUID string is made on each text change, which makes the callbacks of earlier
            // searches stop matching.
            currentCallbackIdentifier = UUID.randomUUID().toString();
            if (mRestClient != null) {
                // Asks the HTTP client to cancel earlier calls before a new search is started.
                mRestClient.getOkClient().cancel("");
            }

            if (mSearchEt.getText().toString().length() > 0) {
                if (mRestClient == null) {
                    mRestClient = new RestClient();
                }

                // Only the callback of the latest search may update the results
                CancelableCallback<User> callback = new CancelableCallback<User>() {
                    @Override
                    public void onResponse(Response<User> response, Retrofit retrofit) {
                        // The == compares references, so this passes only while the field still
                        // holds the very String given to this callback at setIdentifier.
                        if (currentCallbackIdentifier == getIdentifier()) {
                            User user = response.body();
                            ArrayList<User> users = new ArrayList<User>();
                            // The search reply is a single User, so the result list holds zero or
                            // one user.
                            if (user != null) {
                                users.add(user);
                            }
                            OnSearchResultReturn(users);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.v("", "Failed to search with text");
                    }
                };

                callback.setIdentifier(currentCallbackIdentifier);
                mRestClient.getApiInterface().search(AppContext.getInstance().getAccessTokenHeaderValue(), mSearchEt.getText().toString()).enqueue(callback);
            } else {
                // Empty text shows an empty grid here, whereas an empty keyword in
                // filterUsersWithKeyword restores userList.
                OnSearchResultReturn(new ArrayList<User>());
            }
        }

        @Override
        public void OnSearchResultReturn(List<User> result) {
            userListFiltered = result;
            HomeRecycleAdapter rcAdapter = (HomeRecycleAdapter)userListView.getAdapter();
            if (rcAdapter == null) {
                // When no adapter exists yet, the new adapter is built over the results
                // themselves.
                rcAdapter = new HomeRecycleAdapter(getActivity(), userListFiltered);
                userListView.setAdapter(rcAdapter);
            } else {
                rcAdapter.setItemList(userListFiltered);
                rcAdapter.notifyDataSetChanged();
            }
        }
    }


}
