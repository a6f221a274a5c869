package com.rallanex.android.spectrum.services.parseservice.socialnetworks;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.AppContext;
import com.rallanex.android.spectrum.models.Network;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;

/**
 * Saves a network account on the signed-in user's list of networks.
 */
public class SocialNetworkController {

    /**
     * Adds a networkInfo row to mySocialNetworks and saves the user; once saved, AppContext gets the
     * user again with the row's id, and the callback gets that id. Returns the current user, with
     * the network, keeping the SID that AppContext holds.
     */
    public User addNetwork(String networkId, String webUrl, NetworkType networkType, final ParseFacadeImpl.Callback callback) {
        final ParseObject networkInfo = Network.getParseNetworkInfoObjectWithType(networkType);
        networkInfo.put("userNetworkID", networkId);
        networkInfo.put("web_url", webUrl);

        User current = AppContext.getInstance().getUser();
        final Number sid = current != null && current.getExt() != null ? current.getExt().getSid() : null;
        final ParseUser parseUser = ParseUser.getCurrentUser();
        parseUser.add("mySocialNetworks", networkInfo);
        parseUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    AppContext.getInstance().setUser(new User(parseUser, sid));
                    callback.onSuccess(networkInfo.getObjectId());
                } else {
                    callback.onFailure(e.getLocalizedMessage());
                }
            }
        });

        return new User(parseUser, sid);
    }
}
