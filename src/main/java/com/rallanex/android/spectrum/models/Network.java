/*
 * Describes the social networks the app knows, loaded from a bundled JSON resource. loadConfig
 * reads the raw resource, lets Gson fill one Network per entry by matching JSON keys to field
 * names, keeps the list in NETWORKS and indexes it by NetworkType in NETWORKMAP. networkFromType
 * and getParseNetworkInfoObjectWithType read that index, so loadConfig must run first.
 * accountDescForNetwork turns a network's numeric account kind into a form label.
 */
package com.rallanex.android.spectrum.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseObject;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.spectrum.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Network {

    /**
     * These fields carry no SerializedName, so the JSON keys must match the field names exactly.
     */
    Number nId;
    Number networkId;
    String name;
    String iconURL;
    String webUrl;
    String iconName;

    Number accountValueType;
    String profileUrlPattern;

    public Number getnId() {
        return nId;
    }

    public void setnId(Number nId) {
        this.nId = nId;
    }

    public Number getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Number networkId) {
        this.networkId = networkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public Number getAccountValueType() {
        return accountValueType;
    }

    public void setAccountValueType(Number accountValueType) {
        this.accountValueType = accountValueType;
    }

    public String getProfileUrlPattern() {
        return profileUrlPattern;
    }

    public void setProfileUrlPattern(String profileUrlPattern) {
        this.profileUrlPattern = profileUrlPattern;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Starts empty and is replaced as a whole by loadConfig.
     */
    public static ArrayList<Network> NETWORKS = new ArrayList<>();

    /**
     * Null until loadConfig runs; calling networkFromType before then throws NullPointerException.
     */
    private static HashMap<NetworkType,Network> NETWORKMAP = null;

    public static void loadConfig(Context context) {

        String json = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.networks);
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Bytes are decoded as UTF-8 before parsing.
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

        }


        Gson gson = new Gson();

        NETWORKS = gson.fromJson(json,
                new TypeToken< ArrayList<Network> >(){}.getType());

        NETWORKMAP = new HashMap<NetworkType,Network>();
        for (int i = 0 ; i < NETWORKS.size() ; i++) {
            Network n = NETWORKS.get(i);
            // Keyed by the entry's nId; two entries with the same nId leave only the later one in
            // the map.
            NETWORKMAP.put(NetworkType.fromInteger(n.nId.intValue()),n);
        }



    }

    public static Network networkFromType(NetworkType type) {
        return NETWORKMAP.get(type);
    }

    /**
     * Example: accountValueType 3 gives "Phone Number"; any value outside 1 to 6 keeps the default
     * "Information".
     */
    public static String accountDescForNetwork(Network network){
        String desc = "Information";
        switch (network.getAccountValueType().intValue()) {
            case 1:
                desc = "ID Number";
                break;
            case 2:
                desc = "User Name";
                break;
            case 3:
                desc = "Phone Number";
                break;
            case 4:
                desc = "Profile URL";
                break;
            case 5:
                desc = "Email";
                break;
            case 6:
                desc = "User Name/ID";
                break;
        }
        return desc;
    }

    /**
     * Returns a new unsaved networkInfo object: a type found in NETWORKMAP copies that entry's
     * name and icon fields, any other type gets the fixed "Customized" placeholders, and both
     * store the type's numeric value.
     */
    public static ParseObject getParseNetworkInfoObjectWithType(NetworkType networkType) {

        ParseObject networkInfo = ParseObject.create("networkInfo");

        Network network = Network.networkFromType(networkType);
        if (network != null) {
            networkInfo.put("network_name", network.getName());
            // icon_link is left off when the config entry has no icon URL.
            if (network.getIconURL() != null) {
                networkInfo.put("icon_link", network.getIconURL());
            }
            networkInfo.put("icon_name", network.getIconName());

            networkInfo.put("network_type", networkType.value());
        } else { // user customized networks

            networkInfo.put("network_name", "Customized");
            networkInfo.put("icon_link", "icon_link");
            networkInfo.put("icon_name", "icon_custom");
            networkInfo.put("network_type", networkType.value());

        }

        return networkInfo;

    }

}
