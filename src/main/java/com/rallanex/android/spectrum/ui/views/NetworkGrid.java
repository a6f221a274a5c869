/*
 * Adapter that feeds a grid with one icon view per network entry, taken from a list supplied by
 * the caller. getView recycles cell views through a ViewHolder kept in each view's tag, then picks
 * the icon. Known network types get a bundled drawable via networkIconId, while Unknown and Custom
 * types get an image fetched by Glide from the entry's icon link. The holder records which entry
 * its view currently shows, and the Glide callback checks that record so a late download is not
 * applied to a recycled cell. A long-press selector can be stored on the adapter and read back.
 */
package com.rallanex.android.spectrum.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallanex.android.spectrum.NetworkType;
import com.rallanex.android.spectrum.models.NetworkUserInfo;
import com.rallanex.android.spectrum.ui.NetworkLongPressSelector;
import com.rallanex.spectrum.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class NetworkGrid extends BaseAdapter {
    NetworkLongPressSelector longPressSelector;

    public NetworkLongPressSelector getLongPressSelector() {
        return longPressSelector;
    }

    public void setLongPressSelector(NetworkLongPressSelector longPressSelector) {
        this.longPressSelector = longPressSelector;
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list object, so the grid
     * reads that list directly; adding or removing entries there changes what getCount and getItem
     * return.
     */
    private ArrayList<NetworkUserInfo> networks = new ArrayList<NetworkUserInfo>();

    public NetworkGrid(Context c, ArrayList<NetworkUserInfo> networkList) {
        mContext = c;
        networks = networkList;
        // Obtained once here and reused by getView for every cell that has to be inflated.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // One grid cell per network entry; an empty list gives an empty grid.
        return networks.size();
    }

    public Object getItem(int position) {
        return networks.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0, so ids carry no information about which entry a cell shows.
        return 0;
    }

    // Returns the icon view for the network at the given position
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NetworkUserInfo networkUserInfo = (NetworkUserInfo) this.getItem(position);
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each item.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_single_network, null);

            // Creates a ViewHolder and stores a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.networkIconImageView = (ImageView) convertView.findViewById(R.id.grid_image);

            // Storing the holder as the tag lets the else branch below recover it when the grid
            // hands this view back for reuse.
            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // The network now shown in this view; an icon download for an earlier one is dropped.
        holder.network = networkUserInfo;
        // A null type gets the generic custom icon.
        if (networkUserInfo.getNetworkType() != null) {
            // Bind the data efficiently with the holder.
            if (NetworkType.fromInteger(networkUserInfo.getNetworkType()) != NetworkType.Unknown
                    && NetworkType.fromInteger(networkUserInfo.getNetworkType()) != NetworkType.Custom) {
                // Any type other than Unknown and Custom has a bundled icon, looked up through
                // networkIconId; no network request is made.
                holder.networkIconImageView.setImageResource(networkIconId(NetworkType.fromInteger(networkUserInfo.getNetworkType())));
            } else {
                // Unknown and Custom entries rely on the icon link the entry carries.
                String urlImage = networkUserInfo.getIconLink();
                if (urlImage.trim().length() > 10) {
                    // A final copy is needed so the anonymous target below can read the holder
                    // when the load completes, possibly after getView has returned and the view
                    // has been reused.
                    final ViewHolder capturedHolder = holder;
                    Glide.with(mContext).load(urlImage)
                            .asBitmap()
                            .dontAnimate()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(128, 128) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    // Reference comparison against the entry captured for this
                                    // call. Suppose the cell was rebound from the entry at
                                    // position 3 to the one at position 9 before the image
                                    // arrived: holder.network now points at entry 9, so the bitmap
                                    // for entry 3 is discarded.
                                    if (capturedHolder.network == networkUserInfo) {
                                        capturedHolder.networkIconImageView.setImageBitmap(resource);
                                    }
                                }
                            });
                } else {
                    // Too short a link gives the generic custom icon, the same one a missing type
                    // gets.
                    holder.networkIconImageView.setImageResource(R.drawable.icon_custom);
                }
            }
        } else {
            holder.networkIconImageView.setImageResource(R.drawable.icon_custom);
        }
        return convertView;
    }

    /**
     * Per-cell state kept in the view's tag: the image view to bind into and the entry that cell
     * currently shows, which getView overwrites on every bind and the Glide callback reads.
     */
    static class ViewHolder {
        ImageView networkIconImageView;
        NetworkUserInfo network;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        int position;

        public DownloadImageTask(ImageView bmImage) {
            this.position = position;
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap icon = null;
            try {
                urldisplay = urldisplay.replace("https", "http");
                InputStream in = new URL(urldisplay).openStream();
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }

        @SuppressLint("NewApi")
        protected void onPostExecute(Bitmap result) {
            Drawable imageDrawable = new BitmapDrawable(mContext.getResources(), result);
            bmImage.setBackground(imageDrawable);
        }
    }

    /**
     * Maps a network type to its bundled icon resource with a plain switch; the result is a
     * drawable id, not a loaded image.
     */
    public static int networkIconId(NetworkType networkType) {
        // Default for any constant without a case below, such as Unknown, which therefore gets the
        // empty photo.
        int retval = R.drawable.empty_photo;
        switch (networkType) {
            case Facebook:
                retval = R.drawable.icon_sns_facebook;
                break;
            case Twitter:
                retval = R.drawable.icon_twitter;
                break;
            case Google:
                // Google and GooglePlus are distinct types with distinct icons: Google shows the
                // YouTube icon and GooglePlus the Google one.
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
                // Custom has its own case here, but getView never passes Custom, loading its icon
                // from the link instead.
                retval = R.drawable.icon_custom;
                break;
            case AddNetwork:
                retval = R.drawable.icon_add_network;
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
        }
        if (retval == R.drawable.empty_photo)
            Log.v("", "");
        return retval;
    }
}
