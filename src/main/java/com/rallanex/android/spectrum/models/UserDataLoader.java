/*
 * Callback for paged user lists: one success and one failure method each for a full refresh and
 * for loading the next page.
 */
package com.rallanex.android.spectrum.models;

import java.util.ArrayList;

public interface UserDataLoader {
    public void onUsersDataRefreshed(ArrayList<User> users);
    public void onNextPageLoaded(ArrayList<User> users);
    public void failedToRefreshUsersData(Throwable e);
    public void failedToLoadNextPage(Throwable e);
}
