/*
 * Lets the user pick one more network to add to their profile. It reads the User from the
 * launching intent and builds a fixed catalogue of 43 networks. It then drops every type the user
 * already has and lists the rest. Tapping a row, tapping the custom-link image, or pressing back
 * all finish with result code 1001 and a "result" extra. That extra holds the chosen catalogue
 * entry, a new Custom entry, or null.
 */
package com.rallanex.android.spectrum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.adapters.NetworkListAdapter;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.models.User;
import com.rallanex.spectrum.R;

import java.util.ArrayList;

public class AddNetworkActivity extends AppCompatActivity {

    private ListView mNetworkListView;
    private ImageView mAddCustomNetworkView;
    private User mUser;
    /**
     * Networks the user already has; they decide which catalogue rows are hidden.
     */
    private ArrayList<NetworkUserInfo> existingNetworks;
    /**
     * Backing list of the adapter. The row click indexes it by position, so it must stay the same
     * list the adapter shows.
     */
    private ArrayList<NetworkUserInfo> displayedNetworks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_network);

        mNetworkListView = (ListView) findViewById(R.id.networksListView);
        mAddCustomNetworkView = (ImageView) findViewById(R.id.addCustomLinkIV);
        // Empty default, so filtering gets a non-null list when there is no intent.
        existingNetworks = new ArrayList<>();

        if (getIntent() != null) {
            // Precondition: the intent carries a Serializable User under "user". Its networks
            // replace the empty default.
            mUser = (User) getIntent().getSerializableExtra("user");
            existingNetworks = mUser.getNetworks();
        }

        // The adapter is built on this same list, which keeps a clicked position and its displayed
        // entry in step.
        displayedNetworks = getAvailableNetworks(existingNetworks);
        final NetworkListAdapter adapter = new NetworkListAdapter(getApplicationContext(), displayedNetworks);
        mNetworkListView.setAdapter(adapter);
        mNetworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent returnIntent = new Intent();
                // The cast uses the Parcelable overload of putExtra, which requires
                // NetworkUserInfo to be Parcelable.
                returnIntent.putExtra("result", (Parcelable) displayedNetworks.get(position));
                // Every exit uses code 1001, including back, so the caller tells outcomes apart
                // only by the "result" extra.
                setResult(1001, returnIntent);
                finish();

            }
        });

        mAddCustomNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom is not in the catalogue, so this option stays available whatever the user
                // already has. Its id is the literal "Custom".
                NetworkUserInfo network = new NetworkUserInfo(NetworkType.Custom);
                network.setId("Custom");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", (Parcelable) network);
                setResult(1001, returnIntent);
                finish();
            }
        });

    }

    /**
     * Builds the catalogue in display order, one NetworkUserInfo per type with a display id, then
     * filters out the types found in existingNetworks. Example: a user who already has Twitter and
     * Email gets 41 of the 43 rows.
     */
    private ArrayList<NetworkUserInfo> getAvailableNetworks(ArrayList<NetworkUserInfo> existingNetworks) {
        ArrayList<NetworkUserInfo> fullList = new ArrayList<>();
        NetworkUserInfo network;

        network = new NetworkUserInfo(NetworkType.Facebook);
        network.setId("Facebook");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Twitter);
        network.setId("Twitter");
        fullList.add(network);


        // The Google type is labelled "Youtube". Filtering compares types, not ids, so this label
        // has no effect on which rows are hidden.
        network = new NetworkUserInfo(NetworkType.Google);
        network.setId("Youtube");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Instagram);
        network.setId("Instagram");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Location);
        network.setId("Location");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.SoundCloud);
        network.setId("SoundCloud");
        fullList.add(network);


        // GooglePlus is a separate type from Google, so owning one does not hide the other.
        network = new NetworkUserInfo(NetworkType.GooglePlus);
        network.setId("Google Plus");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.LinkedIn);
        network.setId("LinkedIn");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Tumblr);
        network.setId("Tumblr");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Pinterest);
        network.setId("Pinterest");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.SnapChat);
        network.setId("SnapChat");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Whatsapp);
        network.setId("Whatsapp");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Phone);
        network.setId("Phone");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Email);
        network.setId("Email");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.WeChat);
        network.setId("WeChat");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Weibo);
        network.setId("Weibo");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.QQ);
        network.setId("QQ");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Line);
        network.setId("Line");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.VK);
        network.setId("VK");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Flickr);
        network.setId("Flickr");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Skype);
        network.setId("Skype");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Twitch);
        network.setId("Twitch");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Github);
        network.setId("Github");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Periscope);
        network.setId("Periscope");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Airbnb);
        network.setId("Airbnb");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Aparat);
        network.setId("Aparat");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.IMDb);
        network.setId("IMDb");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Vevo);
        network.setId("Vevo");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Spotify);
        network.setId("Spotify");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Vimeo);
        network.setId("Vimeo");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.MyFitnessPal);
        network.setId("My Fitness Pal");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Viber);
        network.setId("Viber");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Reddit);
        network.setId("Reddit");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Telegram);
        network.setId("Telegram");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Tagged);
        network.setId("Tagged");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Meetup);
        network.setId("Meetup");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Vine);
        network.setId("Vine");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.TheChive);
        network.setId("TheChive");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Yelp);
        network.setId("Yelp");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.TripAdvisor);
        network.setId("TripAdvisor");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Taringa);
        network.setId("Taringa");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Medium);
        network.setId("Medium");
        fullList.add(network);


        network = new NetworkUserInfo(NetworkType.Patreon);
        network.setId("Patreon");
        fullList.add(network);

        // Removals go to a copy so that fullList, which the loop walks, is never changed
        // mid-iteration. Changing it would throw ConcurrentModificationException.
        ArrayList<NetworkUserInfo> retval = new ArrayList<>(fullList);

        // Leave out the networks the user already has
        for (NetworkUserInfo networkUserInfo : fullList) {

            for (NetworkUserInfo existNetwork :
                    existingNetworks) {

                // Matches on the numeric value of the network type. Any existing entry of that
                // type hides the catalogue entry, whatever its id.
                if (existNetwork.getNetworkType().intValue() == networkUserInfo.getNetworkType().intValue()) {
                    // retval holds the same instances as fullList, so this drops the catalogue
                    // entry being checked.
                    retval.remove(networkUserInfo);
                    // One match is enough. Stopping here also avoids a second removal when the
                    // user lists the same type twice.
                    break;

                }

            }

        }

        return retval;
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The cast picks the Parcelable overload, because a bare null would make the putExtra call
        // ambiguous. Callers receive an explicit null "result", not a cancelled result.
        returnIntent.putExtra("result", (Parcelable) null);
        setResult(1001, returnIntent);
        finish();
    }

}
