/*
 * Represents one chat message in two directions: the constructor copies a fetched Parse "messages"
 * object into plain fields, and PFMsgForSender builds a new Parse message from the sending user
 * and a parameter map. Gson annotations name each field for JSON, and Serializable allows Java
 * serialization. status is the one field that neither path touches; it is set only through its
 * setter or Gson.
 */
package com.rallanex.android.spectrum.models;

import com.google.gson.annotations.SerializedName;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class DBMessage implements Serializable {
    @SerializedName("Id")
    private String Id;

    @SerializedName("belong2conversationID") String belong2conversationID;
    @SerializedName("isDeleted") Boolean isDeleted;
    @SerializedName("type") String type;
    @SerializedName("text") String text;
    @SerializedName("contentfile_url") String contentfile_url;
    @SerializedName("senderName") String senderName;
    @SerializedName("senderID") String senderID;
    @SerializedName("senderSID") Number senderSID;
    @SerializedName("createdAt") Date createdAt;
    @SerializedName("updatedAt") Date updatedAt;
    @SerializedName("picture_width") Number picture_width;
    @SerializedName("picture_height") Number picture_height;


    @SerializedName("status") String status;



    /**
     * Each column is read by key and cast to its field type, so a key missing on the object leaves
     * that field null; createdAt and updatedAt come from Parse's own timestamps rather than
     * columns.
     */
    public DBMessage(ParseObject pfmsg) {
        this.Id = pfmsg.getObjectId();
        this.belong2conversationID = (String) pfmsg.get("belong2conversationID");
        this.isDeleted = (Boolean) pfmsg.get("isDeleted");
        this.type = (String) pfmsg.get("type");
        this.text = (String) pfmsg.get("text");
        this.contentfile_url = (String) pfmsg.get("contentfile_url");
        this.senderName = (String) pfmsg.get("senderName");
        this.senderID = (String) pfmsg.get("senderID");
        this.senderSID = (Number) pfmsg.get("senderSID");
        this.createdAt = pfmsg.getCreatedAt();
        this.updatedAt = pfmsg.getUpdatedAt();
        this.picture_width = (Number) pfmsg.get("picture_width");
        this.picture_height = (Number) pfmsg.get("picture_height");
    }

    /**
     * Builds the object but nothing here saves it. Reads belong2conversationID, text, type,
     * contentfile_url and the picture sizes from the raw map by key; e.g. a map with type "text"
     * and text "hi" but no contentfile_url gives a message with text and no picture fields.
     */
    public static ParseObject PFMsgForSender(User sender, HashMap params) {

        ParseObject message = ParseObject.create("messages");
        String inConversation = (String)params.get("belong2conversationID");
        String chatText = (String) params.get("text");
        String type = (String) params.get("type");
        String fileUrl = (String) params.get("contentfile_url");

        message.put("belong2conversationID", inConversation);
        message.put("type", type);
        message.put("senderID", sender.getId());
        // Stored display name is the first and last name joined by one space.
        message.put("senderName", sender.getFirstName() + " " + sender.getLastName());
        // Needs sender.getExt() to be non-null to read the sid.
        message.put("senderSID", sender.getExt().getSid());
        // Every message built here starts as not deleted.
        message.put("isDeleted", false);

        // text is put only when the map has one, so a media-only message carries no text column.
        if (chatText != null) {
            message.put("text", chatText);
        }
        // Width and height are read only alongside a file URL; without one they are ignored even
        // if present in the map.
        if (fileUrl != null) {
            Number pictureHeight = (Number) params.get("picture_height");
            Number pictureWidth = (Number) params.get("picture_width");
            message.put("contentfile_url", fileUrl);
            message.put("picture_width", pictureWidth);
            message.put("picture_height", pictureHeight);
        }

        return message;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBelong2conversationID() {
        return belong2conversationID;
    }

    public void setBelong2conversationID(String belong2conversationID) {
        this.belong2conversationID = belong2conversationID;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentfile_url() {
        return contentfile_url;
    }

    public void setContentfile_url(String contentfile_url) {
        this.contentfile_url = contentfile_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Number getSenderSID() {
        return senderSID;
    }

    public void setSenderSID(Number senderSID) {
        this.senderSID = senderSID;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Number getPicture_width() {
        return picture_width;
    }

    public void setPicture_width(Number picture_width) {
        this.picture_width = picture_width;
    }

    public Number getPicture_height() {
        return picture_height;
    }

    public void setPicture_height(Number picture_height) {
        this.picture_height = picture_height;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
