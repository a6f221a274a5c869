/*
 * Holds one chat conversation for display, built from a Parse conversation object and its embedded
 * last message. The constructor copies the object id, member list and update time, then takes
 * sender and preview fields from the lastMsg pointer when one is present. Gson names map the
 * fields to JSON keys, and Serializable allows Java serialization.
 */
package com.rallanex.android.spectrum.models;

import com.google.gson.annotations.SerializedName;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Conversation implements Serializable{

    @SerializedName("Id")
    private String Id;

    /**
     * Raw list exactly as stored on the Parse object; its element type is not checked.
     */
    @SerializedName("members")
    private ArrayList members;

    @SerializedName("senderName")
    private String senderName;

    @SerializedName("lastMsg")
    private String lastMsg;

    /**
     * Not filled by the Parse constructor; set only through its setter or Gson.
     */
    @SerializedName("senderSID")
     private Number  senderSID;

    @SerializedName("senderID")
    private String senderID;

    /**
     * Like senderSID, left null by the Parse constructor.
     */
    @SerializedName("profile_url")
    private String profile_url;

    @SerializedName("updatedAt")
    private Date updatedAt;

    @SerializedName("lastMsgCreatedAt")
    private Date lastMsgCreatedAt;


    public Conversation(ParseObject pfConversationWithLastMsg) {
        this.Id = pfConversationWithLastMsg.getObjectId();
        this.members = (ArrayList) pfConversationWithLastMsg.get("members");
        // When lastMsg is absent, sender name, sender id, preview text and last-message time all
        // stay null.
        ParseObject msg = (ParseObject)pfConversationWithLastMsg.get("lastMsg");
        this.updatedAt = pfConversationWithLastMsg.getUpdatedAt();
        if (msg != null) {
            this.senderName = (String) msg.get("senderName");
            this.senderID = (String) msg.get("senderID");
            // A text message previews its text and any other type shows "Media"; the match ignores
            // case, so type "TEXT" still shows the text, while type "image" gives "Media".
            this.lastMsg = msg.get("type").toString().equalsIgnoreCase("text")?msg.get("text").toString():"Media";
            this.lastMsgCreatedAt = msg.getCreatedAt();
        }

    }



    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public Number getSenderSID() {
        return senderSID;
    }

    public void setSenderSID(Number senderSID) {
        this.senderSID = senderSID;
    }

    public ArrayList getMembers() {
        return members;
    }

    public void setMembers(ArrayList members) {
        this.members = members;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getLastMsgCreatedAt() {
        return lastMsgCreatedAt;
    }

    public void setLastMsgCreatedAt(Date lastMsgCreatedAt) {
        this.lastMsgCreatedAt = lastMsgCreatedAt;
    }
}
