/*
 * Shows recent conversations, one row each with name, profile picture, last-message preview and
 * the date and time of the last message. getView reuses rows through a ViewHolder kept in each
 * row's tag. It rebinds every field on each call, so a recycled row never keeps another
 * conversation's state. Tapping a profile picture opens ProfileView for that row's other user,
 * passing the own user id given to the constructor. Rows with new messages get a marker icon and a
 * highlight background.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.profile.ProfileView;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.RecentMsgListStruct;
import com.selnelio.meetapp.util.others.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RecentMsgListAdapter extends BaseAdapter {

    private Context context = null;
    private List<RecentMsgListStruct> rowItems = null;
    private Typeface typefaceBold;
    private DateFormat formatterDate;
    private DateFormat formatterTime;
    private String strOwnUserId;

    public RecentMsgListAdapter(Context context, List<RecentMsgListStruct> rowItems, String strOwnUserId) {

        this.context = context;
        this.rowItems = rowItems;
        this.strOwnUserId = strOwnUserId;

        // A null context leaves the fonts and formatters null; getView formats the time with
        // formatterTime for every dated row, so it needs a context here.
        if (context != null) {
            AssetManager mAssetManager = context.getAssets();
            if (mAssetManager != null)
                typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSansBold.ttf");

            Resources mResources = context.getResources();
            if (mResources != null) {
                Configuration mConfiguration = mResources.getConfiguration();
                if (mConfiguration != null) {
                    // The date uses a fixed English locale, while the time follows the device's
                    // configured locale, giving a 12-hour clock with that locale's AM/PM marker.
                    formatterDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    formatterTime = new SimpleDateFormat("hh:mm aa", mConfiguration.locale);
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (rowItems != null) return rowItems.size();
        else            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (rowItems != null) return rowItems.get(position);
        else            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecentMsgListStruct item = rowItems.get(position);

        ViewHolder holder = null;

        // Only a new row runs the findViewById lookups; a recycled row gets its holder back from
        // the tag set below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_layout_recent_msg_list, null);

            holder = new ViewHolder();
            holder.rlItemRow = (RelativeLayout) convertView.findViewById(R.id.item_row_rl);
            holder.tvName = (TextView) convertView.findViewById(R.id.request_name);
            holder.tvLastMsg = (TextView) convertView.findViewById(R.id.last_msg_tv);
            holder.tvTime = (TextView) convertView.findViewById(R.id.time_tv);
            holder.tvDate = (TextView) convertView.findViewById(R.id.date_tv);
            holder.rivProfPic = (RoundedImageView) convertView.findViewById(R.id.prof_pic_iv);
            holder.ivNewSymbol = (ImageView) convertView.findViewById(R.id.new_symbol_iv);


            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvName.setText(item.getStrName());
        holder.tvName.setTypeface(typefaceBold);
        holder.rivProfPic.setImageBitmap(item.getProfPic());

        // A new listener is set on every bind so that it captures this row's current position; it
        // reads rowItems at click time, so that index must still exist when tapped.
        holder.rivProfPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileView.class);
                intent.putExtra("COM_SELNELIO_MEETPP_USER_ID", strOwnUserId);
                intent.putExtra("COM_SELNELIO_MEETAPP_USER_ID_OF_OTHER", rowItems.get(position).getStrId());
                intent.putExtra("COM_SELNELIO_MEETAPP_BND_KEY_IS_FRIEND", true);

                context.startActivity(intent);
            }
        });

        // Both branches set visibility and background, because a recycled row may come from a
        // highlighted conversation.
        if (item.isHasNewMessage()) {
            holder.ivNewSymbol.setVisibility(View.VISIBLE);
            holder.rlItemRow.setBackgroundColor(Color.parseColor("#FFFEDC"));
        }
        else {
            holder.ivNewSymbol.setVisibility(View.INVISIBLE);
            holder.rlItemRow.setBackgroundResource(R.drawable.selector_list_item);
        }

        // A null datetime hides both labels instead of clearing their text.
        if (item.getDatetime() != null) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);

            // The day count selects the label: 0 gives the localized "today" string, 1 gives
            // "yesterday", and 2 gives the formatted calendar date.
            int nDaysBefore = TimeUtil.nDayBefore(item.getDatetime());

            String sDate = "";
            try {
                if (nDaysBefore == 2)
                    sDate = formatterDate.format(item.getDatetime().getTime());
                else if (nDaysBefore == 1)
                    sDate = context.getResources().getString(R.string.yesterday);
                else if (nDaysBefore == 0)
                    sDate = context.getResources().getString(R.string.today);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The time is set for every dated row, whatever its day count.
            String sTime = formatterTime.format(item.getDatetime().getTime());
            holder.tvDate.setText(sDate);
            holder.tvTime.setText(sTime);
        }
        else {
            holder.tvDate.setVisibility(View.INVISIBLE);
            holder.tvTime.setVisibility(View.INVISIBLE);
        }


        try {
            if (item.getStrLastMsg() != null) {
                // The stored texts "picture" and "emoji" are replaced by localized labels, so a
                // text message that is literally one of those words also shows the label.
                switch (item.getStrLastMsg()) {
                    case "picture":
                        holder.tvLastMsg.setText(context.getResources().getString(R.string.picture));
                        break;

                    case "emoji":
                        holder.tvLastMsg.setText(context.getResources().getString(R.string.emoji));
                        break;

                    default:
                        holder.tvLastMsg.setText(item.getStrLastMsg());
                        break;
                }
            }
            else {
                // Cleared explicitly so a recycled row does not keep the previous conversation's
                // preview.
                holder.tvLastMsg.setText("");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds one row's looked-up child views; each instance lives in that row's tag.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvLastMsg;
        TextView tvTime;
        TextView tvDate;
        RoundedImageView rivProfPic;
        ImageView ivNewSymbol;
        RelativeLayout rlItemRow;
    }
}
