/*
 * Models an app user: names, follow counts and flags, a UserExt with profile media and sid, and
 * the list of linked network accounts. It can be built from a ParseUser, rebuilt from a Parcel,
 * filled by Gson through the SerializedName keys, or written with Java serialization as part of
 * AppContext. writeToParcel and the Parcel constructor share one field order that must stay in
 * step.
 */
package com.rallanex.android.spectrum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Parcelable, Serializable {
    public User(){}



    /**
     * Copies the name and acceptPublicMsgs columns, puts profile_url, cover_url, about and the
     * passed sidId into a new UserExt, and converts each mySocialNetworks Parse object into a
     * NetworkUserInfo.
     */
    public User(ParseUser parseUser, Number sidId) {
        this.Id = parseUser.getObjectId();
        this.firstName = (String) parseUser.get("first_name");
        this.lastName = (String) parseUser.get("last_name");
        this.acceptPublicMsgs = (Boolean)parseUser.get("acceptPublicMsgs");
        UserExt userExt = new UserExt();
        userExt.setProfileUrl((String) parseUser.get("profile_url"));
        userExt.setCoverUrl((String) parseUser.get("cover_url"));
        userExt.setAbout((String) parseUser.get("about"));
        userExt.setSid(sidId);
        this.setExt(userExt);
        ArrayList<ParseObject> networksArray = (ArrayList<ParseObject>) parseUser.get("mySocialNetworks");
        ArrayList<NetworkUserInfo> networkUserInfos = new ArrayList<NetworkUserInfo>();
        // A null or empty array leaves networks as the empty list from its initializer rather than
        // null.
        if (networksArray!=null && networksArray.size()>0) {
            for (ParseObject object : networksArray) {
                NetworkUserInfo userInfo = new NetworkUserInfo(object);
                networkUserInfos.add(userInfo);
            }
            networks = networkUserInfos;
        }

    }



    @SerializedName("ext")
    private UserExt ext;

    @SerializedName("id")
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @SerializedName("isMeinUserDirectory")
    Boolean isMeinUserDirectory;

    public Boolean getIsMeinUserDirectory() {
        return isMeinUserDirectory;
    }

    public void setIsMeinUserDirectory(Boolean isMeinUserDirectory) {
        this.isMeinUserDirectory = isMeinUserDirectory;
    }

    @SerializedName("acceptPublicMsgs")
    Boolean acceptPublicMsgs;

    public Boolean getAcceptPublicMsgs() {
        return acceptPublicMsgs;
    }

    public void setAcceptPublicMsgs(Boolean acceptPublicMsgs) {
        this.acceptPublicMsgs = acceptPublicMsgs;
    }

    @SerializedName("follower")
    Number follower;

    @SerializedName("following")
    Number following;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("follows")
    Boolean follows;

    /**
     * Has no SerializedName, so Gson maps it by its field name; as a boxed Integer it may be null,
     * which writeValue keeps through a Parcel.
     */
    private Integer isFollowingBySelf;





    /**
     * Starts as an empty list, so a User built without networks returns an empty list unless
     * setNetworks or a Parcel holding a null list replaces it.
     */
    ArrayList<NetworkUserInfo> networks = new ArrayList<>();


    public Number getFollower() {
        return follower;
    }

    public void setFollower(Number follower) {
        this.follower = follower;
    }

    public Number getFollowing() {
        return following;
    }

    public void setFollowing(Number following) {
        this.following = following;
    }

    /**
     * Joins with one space; a null part prints as "null", e.g. first name "Sam" with no last name
     * gives "Sam null".
     */
    public String getName() {
        return firstName + " " + lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public ArrayList<NetworkUserInfo> getNetworks() {
        return networks;
    }

    public void setNetworks(ArrayList<NetworkUserInfo> networks) {
        this.networks = networks;
    }

    public UserExt getExt() {
        return ext;
    }

    public void setExt(UserExt ext) {
        this.ext = ext;
    }

    public Boolean getFollows() {
        return follows;
    }

    public void setFollows(Boolean follows) {
        this.follows = follows;
    }

    /**
     * Delegates to ext, so it needs ext to be set.
     */
    public String getProfileUrl() {
        return getExt().getProfileUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; the Parcel constructor reads the same eleven values in
        // the same order.
        dest.writeParcelable(this.ext, 0);
        // writeSerializable carries null and the concrete Number subclass for the id and the
        // counts.
        dest.writeSerializable(this.Id);
        dest.writeSerializable(this.follower);
        dest.writeSerializable(this.following);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeTypedList(this.networks);
        // writeValue keeps null for the boxed flags, and the matching readValue calls return it.
        dest.writeValue(this.acceptPublicMsgs);
        dest.writeValue(this.follows);
        dest.writeValue(this.isMeinUserDirectory);
        dest.writeValue(this.isFollowingBySelf);
    }

    protected User(Parcel in) {
        // UserExt is read with its own class loader so its Parcelable creator can be found.
        this.ext = in.readParcelable(UserExt.class.getClassLoader());
        this.Id = (String) in.readSerializable();
        this.follower = (Number) in.readSerializable();
        this.following = (Number) in.readSerializable();
        this.firstName = in.readString();
        this.lastName = in.readString();
        // Rebuilt with NetworkUserInfo.CREATOR, matching writeTypedList on the write side.
        this.networks = in.createTypedArrayList(NetworkUserInfo.CREATOR);
        this.acceptPublicMsgs = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.follows = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isMeinUserDirectory = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFollowingBySelf = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };


    public Integer getIsFollowingBySelf() {
        return isFollowingBySelf;
    }


    public void setIsFollowingBySelf(Integer isFollowingBySelf) {
        this.isFollowingBySelf = isFollowingBySelf;
    }

}
