/*
 * Lets the user search for users by keyword and shows matches in a three-column staggered grid.
 * Each edit cancels the pending search and schedules a new one a second later, and the delayed
 * runnable queries only if the trimmed text differs from what it last searched. The keyboard's
 * search action queries at once. Queries go to the shared ParseFacade; a fresh success replaces
 * the adapter's list. An empty result shows a fallback message, plus a bottom bar for digit-only
 * keywords whose contactUsEmail opens an email chooser. Clearing the field empties the grid and
 * hides both.
 */
package com.rallanex.android.spectrum.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallanex.android.spectrum.adapters.HomeRecycleAdapter;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSearchActivity extends Activity {

    private ImageView mCloseImageView;
    private EditText mSearchEditText;
    private TextView msearchFallBack;
    private LinearLayout mBottomLayout;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    RecyclerView userListView;
    List<User> userListFiltered;
    List<User> userList;
    /**
     * Holds the Handler from the latest processRequest call, so the next edit can cancel its
     * queued run; null until the first edit.
     */
    Handler handler;
    /**
     * Trimmed text the delayed runnable last searched; lets run skip a repeat, e.g. typing a
     * letter and deleting it within the second. The search button does not update it.
     */
    String searchText;
    HomeRecycleAdapter rcAdapter;
    /**
     * Set for each non-empty keyword and read later in updateUIWithSearchResults to decide whether
     * the bottom bar appears on an empty result.
     */
    boolean digitsOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        mCloseImageView = (ImageView) findViewById(R.id.closeSearchBT);
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        msearchFallBack = (TextView) findViewById(R.id.fallBack);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottomBarSearch);

        userListView = (RecyclerView) findViewById(R.id.recycler_view);
        userListView.setHasFixedSize(true);
        // Three columns in vertical orientation.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        userListView.setLayoutManager(staggeredGridLayoutManager);
        userListFiltered = new ArrayList<User>();
        // The adapter starts on the empty list; later lists reach it through setItemList followed
        // by notifyDataSetChanged.
        rcAdapter = new HomeRecycleAdapter(this, userListFiltered);
        userListView.setAdapter(rcAdapter);


        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops the run posted through the previous handler, so typing "abc" quickly
                // leaves one queued search instead of three.
                if(handler != null){
                    handler.removeCallbacks(run);
                    Log.e("afterTextChanged", "afterTextChanged removeCallbacks");
                }
                processRequest(editable);
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The search key skips the one-second wait, the unchanged-text check and the
                // two-digit minimum below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterUsersWithKeyword(mSearchEditText.getText().toString().trim(), true);
                    handled = true;
                }
                return handled;
            }
        });


    }
    // Runs the search once typing has paused, skipping it if the text is unchanged.
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // TextUtils.equals accepts the null searchText before the first search.
            if(!TextUtils.equals(searchText, mSearchEditText.getText().toString().trim())){
                filterUsersWithKeyword(mSearchEditText.getText().toString().trim(), false);
                searchText = mSearchEditText.getText().toString().trim();
                Log.d("devlog", "Jesus" + mSearchEditText.getText().toString().trim());
            }
        }
    };
    // Schedules the search one second after the last edit.
    void processRequest(Editable editable){

        // Created from the text watcher on the main thread, so run and its view access execute on
        // the UI thread.
        handler = new Handler();

        handler.postDelayed(run, 1000L);
    }

    public void filterUsersWithKeyword(String searchKeyword, Boolean isFromSearchButton) {
        if(searchKeyword.length() > 0)
        {
            // "42" counts as digits only, "4a" does not.
            digitsOnly = TextUtils.isDigitsOnly(searchKeyword);

            if(digitsOnly)
            {
                userListFiltered = new ArrayList<User>();
                // A single typed digit such as "7" sends no request and the grid keeps its earlier
                // items; pressing search sends it anyway.
                if(isFromSearchButton == false)
                {
                    if(searchKeyword.length() < 2)
                    {
                        return;
                    }
                }
            }
            HashMap<String,String> paramsHashMap = new HashMap<String,String>();
            // The keyword goes under "sid" whether it is numeric or not.
            paramsHashMap.put("sid", searchKeyword);

            ParseFacade facade = ParseFacadeImpl.getSharedInstance();
            facade.search(paramsHashMap, new ParseFacadeImpl.CallbackCommon(){
                @Override
                public void onSuccess(ParseResult result) {
                    // An answer for a keyword that is no longer in the field comes too late.
                    if (!searchKeyword.equals(mSearchEditText.getText().toString().trim())) {
                        return;
                    }

                    // The response must be a List of User, and the cast to ArrayList below needs
                    // the actual object to be an ArrayList, otherwise a ClassCastException is
                    // thrown.
                    List<User> searchUsers = (List<User>) result.response;
                    updateUIWithSearchResults((ArrayList<User>) searchUsers);
                }
                @Override
                public void onFailure(String errorMessage) {
                    // Failures skip the freshness check, so an error for an older keyword still
                    // shows.
                    Toast.makeText(HomeSearchActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            });

        }
        else
        {
            // An empty field clears the grid and hides the fallback and bottom bar without any
            // request.
            userListFiltered = new ArrayList<User>();
            rcAdapter.setItemList(userListFiltered);
            rcAdapter.notifyDataSetChanged();
            msearchFallBack.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    private void updateUIWithSearchResults(ArrayList<User> users) {

        userListFiltered = users;
        rcAdapter.setItemList(userListFiltered);
        rcAdapter.notifyDataSetChanged();
        // With no matches, "12345" shows both the fallback and the bottom bar, while "anna" shows
        // only the fallback.
        if (users.size() == 0) {
            msearchFallBack.setVisibility(View.VISIBLE);
            if (digitsOnly) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            msearchFallBack.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so the chooser lists email apps; the
     * subject carries the current trimmed keyword, e.g. "Regarding SID:12345".
     */
    public void contactUsEmail(View view)
    {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL , new String[]{"info@support.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Regarding SID:" + mSearchEditText.getText().toString().trim());

        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


}
