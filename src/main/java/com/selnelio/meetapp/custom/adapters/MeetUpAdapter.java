/*
 * Builds meet-up rows that show a notice icon, an event icon, a title, a date, a capacity range
 * and an attendance icon. getView inflates row_layout_meetup on every call and keeps its three
 * text views in fields. It picks drawables by comparing the entry's notice and attendance codes
 * with values from Constants. It then calls typeFaceInit, which creates the Pathway Gothic
 * typeface from assets.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.MeetUpStruct;

import java.util.List;

public class MeetUpAdapter extends BaseAdapter {

	private List<MeetUpStruct> rowItems = null;
	private Context context = null;

	/**
	 * These fields hold the views of the row built by the latest getView call and are reassigned
	 * on each call.
	 */
	private TextView tvEventTitle;
	private TextView tvEventDate;
	private TextView tvEventCapacity;


	public MeetUpAdapter(Context context, List<MeetUpStruct> items){
		this.context = context;
		this.rowItems = items;
	}

	@Override
	public int getCount() {
		return (rowItems != null) ? rowItems.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (rowItems != null) ? rowItems.get(pos)  : null;
	}

	@Override
	public long getItemId(int pos) {
		//in this case, its more reasonable to return the position of the item.
		//becoz there will be no use for id.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetUpStruct item = rowItems.get(position);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		view = mInflater.inflate(R.layout.row_layout_meetup, null);

		if(view!=null){
			ImageView ivEventNotice = (ImageView)view.findViewById(R.id.event_notice);
			RoundedImageView ivIcon = (RoundedImageView)view.findViewById(R.id.meetup_icon);
			tvEventTitle = (TextView)view.findViewById(R.id.event_title);
			tvEventDate = (TextView)view.findViewById(R.id.event_date);
			tvEventCapacity = (TextView)view.findViewById(R.id.event_capacity);
			ImageView ivEventAtt = (ImageView)view.findViewById(R.id.event_att);

			// Only these two notice codes set an image. Any other code leaves the layout's own
			// source in place.
			if(item.getEventNotice()==Constants.EVENT_NOTICE_WITH_N){
				ivEventNotice.setImageResource(R.drawable.event_with_n);
			}
			else if(item.getEventNotice()==Constants.EVENT_NOTICE_DL_SOON){
				ivEventNotice.setImageResource(R.drawable.temp_ic_launcher);
			}

			ivIcon.setImageBitmap(item.getEventIcon());
			tvEventTitle.setText(item.getEventTitle());
			tvEventDate.setText(item.getEventDate());
			// Capacity is shown as a "min-max" range, so a minimum of 4 and a maximum of 10 gives
			// "4-10".
			tvEventCapacity.setText(item.getEventMinCap()+"-"+item.getEventMaxCap());

			// The RSVP and MAYBE codes each get their own drawable, and every other value falls
			// back to event_default. Unlike the notice view, this view is therefore set on every
			// bind.
			if(item.getEventAtt()==Constants.EVENT_RSVP){
				ivEventAtt.setImageResource(R.drawable.event_rsvp);
			}
			else if(item.getEventAtt()==Constants.EVENT_MAYBE){
				ivEventAtt.setImageResource(R.drawable.event_maybe);
			}
			else {
				ivEventAtt.setImageResource(R.drawable.event_default);
			}

			typeFaceInit();
		}
		return view;
	}

	private void typeFaceInit(){
		Typeface.createFromAsset(context.getAssets(),"font/PathwayGothicOneRegular.ttf");
	}
}
