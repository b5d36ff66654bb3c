/*
 * Binds event entries to rows showing an icon, title, date and capacity range. Each getView call
 * inflates a new row and fills it from the entry at that position, and a null list reports zero
 * rows.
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
import com.selnelio.meetapp.datastruct.MyEventStruct;

import java.util.List;

public class MyEventAdapter extends BaseAdapter {

    private Context context = null;
    private List <MyEventStruct> rowItems = null;

    /**
     * Overwritten on every getView call, so these refer only to the views of the row bound most
     * recently.
     */
    private TextView tvEventTitle, tvEventDate, tvEventCapacity;

    public MyEventAdapter(Context context, List <MyEventStruct> rowItems) {

        this.context = context;
        this.rowItems = rowItems;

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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getCount returns 0 for a null list, so getView is only reached when a list exists and
        // holds this position.
        MyEventStruct item = rowItems.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.row_layout_my_event, null);

        if (view != null) {
            RoundedImageView ivIcon = (RoundedImageView) view.findViewById(R.id.meetup_icon);
            tvEventTitle = (TextView) view.findViewById(R.id.event_title);
            tvEventDate = (TextView) view.findViewById(R.id.event_date);
            tvEventCapacity = (TextView) view.findViewById(R.id.event_capacity);

            ivIcon.setImageBitmap(item.getEventIcon());
            tvEventTitle.setText(item.getEventTitle());
            tvEventDate.setText(item.getEventDate());
            // The minimum and maximum are joined by a dash, so 5 and 20 show as "5-20".
            tvEventCapacity.setText(item.getEventMinCap() + "-" + item.getEventMaxCap());

            typeFaceInit();
        }

        return view;
    }

    private void typeFaceInit() {

        Typeface pathwayGothicOneRegular = Typeface.createFromAsset(context.getAssets(), "font/PathwayGothicOneRegular.ttf");

    }
}
