/*
 * Holds a user's extra profile data (about text, profile and cover image URLs and an sid number),
 * filled from JSON through the Gson field names and passed between Android components either as a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.rallanex.android.spectrum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserExt implements Parcelable, Serializable {

    @SerializedName("about")
    private String about;
    @SerializedName("profile_url")
    private String profileUrl;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("sid")
    Number sid;

    public UserExt(String about, String profileUrl, String coverUrl, Number sid) {
        this.about = about;
        this.profileUrl = profileUrl;
        this.coverUrl = coverUrl;
        this.sid = sid;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Number getSid() {
        return sid;
    }

    public void setSid(Number sid) {
        this.sid = sid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in UserExt(Parcel); a Parcel stores no field names,
        // so moving one write shifts every later value.
        dest.writeString(this.about);
        dest.writeString(this.profileUrl);
        dest.writeString(this.coverUrl);
        dest.writeSerializable(this.sid);
    }

    /**
     * Leaves every field null until the setters run.
     */
    public UserExt() {
    }

    protected UserExt(Parcel in) {
        this.about = in.readString();
        this.profileUrl = in.readString();
        this.coverUrl = in.readString();
        // The cast restores the Number type; a null sid written by writeSerializable reads back as
        // null.
        this.sid = (Number) in.readSerializable();
    }

    /**
     * Android looks up this static field by name to rebuild UserExt objects from a Parcel.
     */
    public static final Parcelable.Creator<UserExt> CREATOR = new Parcelable.Creator<UserExt>() {
        @Override
        public UserExt createFromParcel(Parcel source) {
            return new UserExt(source);
        }

        @Override
        public UserExt[] newArray(int size) {
            return new UserExt[size];
        }
    };
}
