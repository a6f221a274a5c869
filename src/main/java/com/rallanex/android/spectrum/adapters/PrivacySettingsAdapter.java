/*
 * Feeds a list view with one row per NetworkUserInfo in the supplied list, showing the network
 * icon, its name and a PUBLIC or PRIVATE label. Tapping a row flips that entry's private flag in
 * place, relabels the row and sends the change to the server through the shared ParseFacade.
 * networkIconId turns the entry's integer network type into the drawable shown. The adapter keeps
 * a reference to the caller's list, so flag changes are seen by whoever owns it, and a failed
 * server call flips the flag back and redraws the rows.
 */
package com.rallanex.android.spectrum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.services.parseservice.ParseFacade;
import com.rallanex.android.spectrum.services.parseservice.ParseResult;
import com.rallanex.android.spectrum.services.parseservice.impl.ParseFacadeImpl;
import com.rallanex.spectrum.R;

import java.util.ArrayList;

public class PrivacySettingsAdapter extends BaseAdapter{


    private Context mContext;
    /**
     * Held by reference, not copied: getCount and getItem read it directly, and taps change its
     * elements in place.
     */
    private ArrayList<NetworkUserInfo> networks;
    private LayoutInflater inflater;

    public PrivacySettingsAdapter(Context context, ArrayList<NetworkUserInfo> networkList) {
        super();
        mContext = context;
        networks = networkList;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        ViewHolder holder;
        View rowView;
        // The entry is read before recycling is handled so both branches bind the same item;
        // position must lie in 0..getCount()-1, or ArrayList.get throws.
        final NetworkUserInfo networkUserInfo = (NetworkUserInfo) getItem(position);

        if (view == null) {

            // A null parent gives a detached row; the ViewHolder stored as its tag lets a recycled
            // row skip the three findViewById lookups.
            rowView = inflater.inflate(R.layout.activity_privacy_settings_adapter, null);

            holder = new ViewHolder();
            holder.networkIconImageView = (ImageView) rowView.findViewById(R.id.grid_image_privacy);
            holder.networkNameTextView = (TextView) rowView.findViewById(R.id.networkName_privacy);
            holder.networkPrivacyStatus = (TextView) rowView.findViewById(R.id.networkName_privacy_status);

            rowView.setTag(holder);
        } else {

            // view already exists, get the holder instance from the view
            holder = (ViewHolder) view.getTag();
            rowView = view;
        }

        // The stored integer goes through NetworkType.fromInteger before the icon lookup; a type
        // with no case in networkIconId falls back to the empty-photo drawable.
        holder.networkIconImageView.setImageResource(networkIconId(NetworkType.fromInteger(networkUserInfo.getNetworkType())));
        // Concatenating with an empty string turns a null name into the text "null".
        holder.networkNameTextView.setText(""+networkUserInfo.getNetworkName());
        if(networkUserInfo.getIsPrivate()){
            holder.networkPrivacyStatus.setText("PRIVATE");
        } else{
            holder.networkPrivacyStatus.setText("PUBLIC");
        }
        final ViewHolder holderRef = holder;
        // A new listener is attached on every bind, replacing the one a recycled row carried from
        // its previous position, so the captured position and entry match the row's current
        // content.
        rowView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // getItem(position) returns the same object captured as networkUserInfo, so this
                // toggles the flag the label check below reads; a private entry becomes public and
                // the row then reads PUBLIC.
                if(((NetworkUserInfo) getItem(position)).getIsPrivate()){
                    ((NetworkUserInfo) getItem(position)).setIsPrivate(false);
                }else{
                    ((NetworkUserInfo) getItem(position)).setIsPrivate(true);
                }
                if(networkUserInfo.getIsPrivate()){
                    holderRef.networkPrivacyStatus.setText("PRIVATE");
                }else{
                    holderRef.networkPrivacyStatus.setText("PUBLIC");
                }
                // The refresh redraws every visible row from the list, so other rows bound to this
                // entry also show the new state.
                notifyDataSetChanged();
                // The local flag is changed before the request is sent. A failure flips it back
                // and is shown.
                ParseFacade parseFacade = ParseFacadeImpl.getSharedInstance();
                // The request carries the entry after the toggle, so the server receives the new
                // value.
                parseFacade.changeNetworkPrivacy(networkUserInfo, new ParseFacadeImpl.CallbackCommon() {
                    @Override
                    public void onSuccess(ParseResult result) {
                        // Success is only logged, since the local flag already holds the value
                        // just sent.
                        Log.e("PrivacySettings", result.toString());
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.e("PrivacySettings", error);
                        // Inverting the current flag restores the pre-tap value when no second tap
                        // on this row changed it before the reply; the refresh then redraws the
                        // label from the flag.
                        networkUserInfo.setIsPrivate(!networkUserInfo.getIsPrivate());
                        notifyDataSetChanged();
                        // The error text from the facade is shown to the user through the
                        // adapter's context.
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return rowView;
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
        return 0;
    }

    /**
     * Maps a network type to the drawable used as its row icon; retval starts at empty_photo, so
     * the default branch and any type without a case keep that placeholder.
     */
    public static int networkIconId(NetworkType networkType) {

        int retval = R.drawable.empty_photo;

        switch (networkType) {

            case Facebook:
                retval = R.drawable.icon_sns_facebook;
                break;
            case Twitter:
                retval = R.drawable.icon_twitter;
                break;

            case Google:
                retval = R.drawable.icon_youtube;
                break;

            case Instagram:
                retval = R.drawable.icon_instagram;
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
            // Seven types share the periscope drawable through case fall-through.
            case Periscope:
            case Airbnb:
            case Aparat:
            case IMDb:
            case Vevo:
            case Spotify:
            case Vimeo:
                retval = R.drawable.periscope;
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

        if (retval == R.drawable.empty_photo) {
            Log.v("", "");
        }

        return retval;
    }

    /**
     * Caches a row's icon, name and status views; stored as the row's tag.
     */
    static class ViewHolder {
        ImageView networkIconImageView;
        TextView networkNameTextView;
        TextView networkPrivacyStatus;
    }
}
