/*
 * Keeps a paged user list loaded through the parse facade. reloadUsers fetches page 1, replaces
 * the list and then prefetches page 2 into a side buffer; loadNextPage moves that buffer into the
 * list and prefetches the following page, so one page waits ahead. Results and failures go to the
 * UserDataLoader listener, which must be set before reloadUsers is called. The progress bar passed
 * to reloadUsers is hidden when a prefetch ends or the reload fails.
 */
package com.rallanex.android.spectrum.models;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.rallanex.android.spectrum.services.RestClient;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;

import java.util.ArrayList;
import java.util.HashMap;

public class Users {
    UserDataLoader dataLoader;
    /**
     * Set true when the last prefetch returned at least one user; loadNextPage sets it false once
     * the list reaches the server total.
     */
    boolean hasNextPage;
    ProgressBar progressBar;
    RestClient mRestClient;

    public UserDataLoader getDataLoader() {
        return dataLoader;
    }
    public void setDataLoader(UserDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }
    public boolean isHasNextPage() {
        return hasNextPage;
    }
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    ArrayList<User> users;

    public ArrayList<User> getUsers() {
        return users;
    }

    int currentPageIndex;
    /**
     * Taken from the "total" entry of the prefetch result info and compared with the list size to
     * decide whether to prefetch again.
     */
    int totalUserCountOnline;
    /**
     * Page fetched ahead of the list; emptied after each merge, so loadNextPage does nothing until
     * the next prefetch returns.
     */
    ArrayList<User> prefetchedUsersNextPage;

    ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();

    /**
     * Makes a second reloadUsers call do nothing while a reload is running; cleared on both
     * success and failure.
     */
    boolean inRefreshingUserData;

    public void reloadUsers(ProgressBar pbDiscover) {
        progressBar = pbDiscover;

        if (! inRefreshingUserData) {
            inRefreshingUserData = true;

            prefetchedUsersNextPage = new ArrayList<>();

            HashMap<String, Integer> params = new HashMap<>();
            params.put("page", 1);
            parseFacade.loadUsers(params, new ParseFacadeImpl.CallbackCommon() {
                @Override
                public void onSuccess(ParseResult result) {
                    users = (ArrayList<User>) result.response;
                    validateUsers();
                    // Reset to 1 so the prefetch that follows asks for page 2.
                    currentPageIndex = 1;
                    inRefreshingUserData = false;

                    dataLoader.onUsersDataRefreshed(users);

                    prefetchNextPage();
                }

                @Override
                public void onFailure(String error) {
                    Log.d("User", error);
                    inRefreshingUserData = false;
                    dataLoader.failedToRefreshUsersData(new Exception(error));

                    pbDiscover.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Drops users missing a first or last name. Matches are collected and then removed in a second
     * pass, because removing from an ArrayList inside a for-each throws
     * ConcurrentModificationException.
     */
    public void validateUsers() {
        ArrayList<User> invalidUsers = new ArrayList<>();
        for (User _user : users) {
            if (_user.firstName == null || _user.lastName == null) {
                invalidUsers.add(_user);
            }
        }

        users.removeAll(invalidUsers);
    }

    public void loadNextPage() {
        if (prefetchedUsersNextPage.size() > 0) {
            users.addAll(prefetchedUsersNextPage);

            validateUsers();
            // Keeps only the prefetched users that survived validation, so a page of 10 with 2
            // nameless users reaches the listener as 8.
            prefetchedUsersNextPage.retainAll(users);

            dataLoader.onNextPageLoaded(prefetchedUsersNextPage);
            prefetchedUsersNextPage = new ArrayList<>();
            currentPageIndex ++;

            // With a total of 45 and 30 users listed, another page is prefetched; at 45
            // hasNextPage becomes false.
            if (users.size() < totalUserCountOnline) {
                prefetchNextPage();
            } else {
                hasNextPage = false;
            }
        }
    }

    private void prefetchNextPage() {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("page", currentPageIndex + 1);
        parseFacade.loadUsers(params, new ParseFacadeImpl.CallbackCommon() {
            @Override
            public void onSuccess(ParseResult result) {
                ArrayList<User> users = (ArrayList<User>) result.response;
                prefetchedUsersNextPage = users;
                hasNextPage = prefetchedUsersNextPage.size() > 0;

                HashMap countCheck = (HashMap) result.info;
                // The total goes through String.valueOf before parsing, so a value stored as a
                // string or as an Integer both give an int.
                totalUserCountOnline = Integer.parseInt(String.valueOf(countCheck.get("total")));

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                Log.d("User", error);
                dataLoader.failedToLoadNextPage(new Exception(error));

                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
