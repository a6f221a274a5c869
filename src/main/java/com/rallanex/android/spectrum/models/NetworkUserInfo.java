/*
 * Holds one network account linked to a user: which network, the user's id on it, links, icon and
 * a privacy flag. It is built from a Parse object, from just a NetworkType, or back from a Parcel,
 * and implements Serializable so it can travel inside a serialized User. Gson names map most
 * fields for JSON; iconName has none, so Gson uses its field name.
 */
package com.rallanex.android.spectrum.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.parse.ParseObject;
import com.rallanex.android.spectrum.NetworkType;

import java.io.Serializable;

import org.json.JSONObject;

public class NetworkUserInfo implements Parcelable, Serializable {

    public JSONObject toJsonObject() {
        JSONObject retval = new JSONObject();
        return retval;
    }


    /**
     * Reads each column by key and casts it; a failed cast is caught and logged, leaving that
     * field and the ones after it unset. nId and mobileUrl are never read here.
     */
    public NetworkUserInfo(ParseObject parseObject) {
        try{
            this.id = parseObject.getObjectId();
            this.networkId  = (String) parseObject.get("userNetworkID");
            this.networkType = (Number) parseObject.get("network_type");
            this.webUrl = (String) parseObject.get("web_url");
            this.networkName = (String) parseObject.get("network_name");
            this.iconLink = (String) parseObject.get("icon_link");
            this.iconName = (String) parseObject.get("icon_name");
            // isPrivate is a primitive boolean, so it keeps its default false when the column is
            // absent instead of unboxing a null.
            if (parseObject.get("isPrivate") != null) {
                this.isPrivate = (Boolean) parseObject.get("isPrivate");
            }
        }catch (Exception e) {
            Log.e("Exception", e.getLocalizedMessage());
        }
    }


    @SerializedName("icon_link")
    private String iconLink;


    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("network_id")
    private String networkId;
    @SerializedName("nId")
    private String nId;
    @SerializedName("id")
    private String id;
    /**
     * Only networkType is set; the other fields stay null, and isPrivate stays false.
     */
    public NetworkUserInfo(NetworkType type) {
        this.networkType = type.value();
    }


    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }


    public Number getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Number networkType) {
        this.networkType = networkType;
    }

    @SerializedName("mobile_url")
    private String mobileUrl;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("network_name")
    private String networkName;
    @SerializedName("network_type")
    private Number networkType;
    private String iconName;
    @SerializedName("isPrivate")
    private boolean isPrivate;

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean getIsPrivate() {
        return this.isPrivate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; a new field has to be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconLink);
        dest.writeString(this.networkId);
        dest.writeString(this.id);
        dest.writeString(this.nId);
        dest.writeString(this.mobileUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.networkName);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
        // Parcel has no writer for Number, so it goes through writeSerializable and comes back
        // with readSerializable.
        dest.writeSerializable(this.networkType);
        dest.writeString(this.iconName);
    }

    protected NetworkUserInfo(Parcel in) {
        this.iconLink = in.readString();
        this.networkId = in.readString();
        this.id = in.readString();
        this.nId = in.readString();
        this.mobileUrl = in.readString();
        this.webUrl = in.readString();
        this.networkName = in.readString();
        this.isPrivate = in.readByte() != 0;
        // Cast back to Number; the concrete subclass that was written is restored.
        this.networkType = (Number) in.readSerializable();
        this.iconName = in.readString();
    }

    /**
     * Used by Parcel and by User's createTypedArrayList to rebuild single items and lists.
     */
    public static final Parcelable.Creator<NetworkUserInfo> CREATOR = new Parcelable.Creator<NetworkUserInfo>() {
        @Override
        public NetworkUserInfo createFromParcel(Parcel source) {
            return new NetworkUserInfo(source);
        }

        @Override
        public NetworkUserInfo[] newArray(int size) {
            return new NetworkUserInfo[size];
        }
    };

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
