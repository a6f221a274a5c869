package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.ui.NetworkLongPressSelector;
import com.rallanex.spectrum.R;

import java.util.ArrayList;

/**
 * Custom adapter for rendering network listing items
 */

public class NetworkListAdapter extends BaseAdapter {
    /**
     * Adapter listing a user's networks with an icon and a label.
     */
    private ArrayList<NetworkUserInfo> networks;
    private LayoutInflater inflater;
    private Context mContext;

    NetworkLongPressSelector longPressSelector;

    public NetworkLongPressSelector getLongPressSelector() {
        return longPressSelector;
    }

    public void setLongPressSelector(NetworkLongPressSelector longPressSelector) {
        this.longPressSelector = longPressSelector;
    }

    public NetworkListAdapter(Context context, ArrayList<NetworkUserInfo> networkList) {
        mContext = context;
        networks = networkList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        NetworkUserInfo networkUserInfo = (NetworkUserInfo) getItem(position);

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        ViewHolder holder = null;
        // New rows get a holder stored in their tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_network_list_item, null);
            holder = new ViewHolder();
            holder.networkIconImageView = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.networkNameTextView = (TextView) convertView.findViewById(R.id.networkNametV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The stored network type number is turned into a NetworkType before the icon is chosen.
        holder.networkIconImageView.setImageResource(networkIconId(NetworkType.fromInteger(networkUserInfo.getNetworkType().intValue())));
        // Concatenating with "" turns the id into a String, so the CharSequence overload of
        // setText() is used rather than the resource id one.
        holder.networkNameTextView.setText("" + networkUserInfo.getId());

        return convertView;

    }

    /**
     * Maps a network type to its icon drawable. Types not listed fall back to
     * R.drawable.empty_photo. A null networkType makes the switch throw a NullPointerException.
     */
    public static int networkIconId(NetworkType networkType)
    {
        int retval = R.drawable.empty_photo;
        switch (networkType) {
            case Facebook:
                retval = R.drawable.icon_sns_facebook;
                break;
            case Twitter:
                retval = R.drawable.icon_twitter;
                break;
            // Google shows the YouTube icon; GooglePlus uses icon_google.
            case Google:
                retval = R.drawable.icon_youtube;
                break;
            case Instagram:
                retval = R.drawable.icon_instagram;
                break;
            case Location:
                retval = R.drawable.location;
                break;
            case SoundCloud:
                retval = R.drawable.icon_soundcloud;
                break;
            case GooglePlus:
                retval = R.drawable.icon_google;
                break;
            case LinkedIn:
                retval = R.drawable.icon_linkedin;
                break;
            case Tumblr:
                retval = R.drawable.icon_tumblr;
                break;
            case Pinterest:
                retval = R.drawable.icon_pinterest;
                break;
            case Custom:
                retval = R.drawable.icon_custom;
                break;
            case AddNetwork:
                retval = R.drawable.action_add;
                break;
            case SnapChat:
                retval = R.drawable.icon_snapchat;
                break;
            case Whatsapp:
                retval = R.drawable.icon_whatsapp;
                break;
            case Phone:
                retval = R.drawable.icon_phone_round;
                break;
            case Email:
                retval = R.drawable.icon_email_round;
                break;
            case WeChat:
                retval = R.drawable.wechat;
                break;
            case Weibo:
                retval = R.drawable.weibo;
                break;
            case QQ:
                retval = R.drawable.qq;
                break;
            case Line:
                retval = R.drawable.line;
                break;
            case VK:
                retval = R.drawable.vk;
                break;



            case Flickr:
                retval = R.drawable.flickr;
                break;
            case Skype:
                retval = R.drawable.skype;
                break;
            case Twitch:
                retval = R.drawable.twitch;
                break;

            case Github:
                retval = R.drawable.github;
                break;
            case Periscope:
                retval = R.drawable.periscope;
                break;

            case Airbnb:
                retval = R.drawable.airbnb;
                break;
            case Aparat:
                retval = R.drawable.apart;
                break;
            case IMDb:
                retval = R.drawable.imdb;
                break;
            case Vevo:
                retval = R.drawable.vevo;
                break;
            case Spotify:
                retval = R.drawable.spotify;
                break;
            case Vimeo:
                retval = R.drawable.vimeo;
                break;
            case MyFitnessPal:
                retval = R.drawable.myfitnesspal;
                break;
            case Viber:
                retval = R.drawable.viber;
                break;
            case Reddit:
                retval = R.drawable.reddit;
                break;
            case Telegram:
                retval = R.drawable.telegram;
                break;
            case Tagged:
                retval = R.drawable.tagged;
                break;
            case Meetup:
                retval = R.drawable.meetup;
                break;
            case Vine:
                retval = R.drawable.vine;
                break;
            case TheChive:
                retval = R.drawable.chive;
                break;
            case Yelp:
                retval = R.drawable.yelp;
                break;
            case TripAdvisor:
                retval = R.drawable.tripadvisor;
                break;
            case Taringa:
                retval = R.drawable.taringa;
                break;
            case Medium:
                retval = R.drawable.medium;
                break;
            case Patreon:
                retval = R.drawable.patreon;
                break;
            default:
                break;
        }

        if (retval == R.drawable.empty_photo)
        {
            Log.v("","");
        }

        // The result is always a valid drawable id, empty_photo for unmapped types.
        return retval;
    }




    /**
     * Row view references cached in the row's tag.
     */
    static class ViewHolder{
        TextView networkNameTextView;
        ImageView networkIconImageView;
    }
}
