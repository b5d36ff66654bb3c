/*
 * Binds search results to rows showing a match percentage, name, age, request count and profile
 * picture. The inflater and fonts are prepared once in the constructor. getView keeps a ViewHolder
 * in each row's tag, so inflation, view lookups and font setup run only for new rows. Recycled
 * rows only receive the entry's values.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.SearchResultStructure;
import com.selnelio.meetapp.util.others.ColorUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context = null;
    private List <SearchResultStructure> rowItems = null;
    private LayoutInflater mInflater;
    private Typeface typefaceBold, typefaceRegular, pathwayGothicOneRegular;


    public SearchResultAdapter(Context context, List <SearchResultStructure> rowItems) {

        this.context = context;
        this.rowItems = rowItems;
        // Kept here so getView does not fetch the service for every row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A failed load is logged and stops the later loads: if the regular font throws,
        // PathwayGothicOne is never attempted and both stay null.
        try {
            typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSansBold.ttf");
            typefaceRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");
            pathwayGothicOneRegular = Typeface.createFromAsset(context.getAssets(), "font/PathwayGothicOneRegular.ttf");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (rowItems != null)
            return rowItems.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (rowItems != null)
            return rowItems.get(position);

        return null;
    }

    /**
     * With a single view type, any recycled convertView comes from this adapter's row layout and
     * carries a ViewHolder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any failure while binding is logged, and the row is returned as it stands, which is null
        // if inflation itself threw.
        try {
            SearchResultStructure item = rowItems.get(position);

            ViewHolder holder = null;

            if (convertView == null) {
                // Passing the parent with attachToRoot false applies the row's layout parameters
                // without adding the row to the list.
                convertView = mInflater.inflate(R.layout.row_layout_search_result, parent, false);

                holder = new ViewHolder();
                holder.tvPercent = (TextView) convertView.findViewById(R.id.request_percent);
                holder.tvName = (TextView) convertView.findViewById(R.id.request_name);
                holder.tvAgeTitle = (TextView) convertView.findViewById(R.id.request_age_title);
                holder.tvAgeValue = (TextView) convertView.findViewById(R.id.request_age_value);
                holder.tvNumRequest = (TextView) convertView.findViewById(R.id.request_num_request);
                holder.profilePic = (RoundedImageView) convertView.findViewById(R.id.request_prof_pic);

                // Fonts are set only when the holder is created, because they are the same for
                // every row.
                holder.tvPercent.setTypeface(pathwayGothicOneRegular);
                holder.tvName.setTypeface(typefaceBold);
                holder.tvAgeTitle.setTypeface(typefaceRegular);
                holder.tvAgeValue.setTypeface(typefaceRegular);
                holder.tvNumRequest.setTypeface(typefaceRegular);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            int percent = item.getPercent();
            holder.tvPercent.setTextColor(ColorUtil.getMatchScoreColor(context, percent));
            holder.tvPercent.setText(percent + "%");



            holder.tvName.setText(item.getName());


            // Spaces pad the age after and the count before, so age 27 and count 3 read "27  " and
            // " 3".
            holder.tvAgeValue.setText(item.getAge()+ "  ");
            holder.tvNumRequest.setText(" " + item.getNum_request());

            holder.profilePic.setImageBitmap(item.getProfPic());

        }
        catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    private class ViewHolder {
        TextView tvPercent, tvName, tvAgeTitle, tvAgeValue, tvNumRequest;
        RoundedImageView profilePic;
    }

}
