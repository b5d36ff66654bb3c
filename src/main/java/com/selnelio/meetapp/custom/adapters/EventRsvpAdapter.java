/*
 * Turns a list of EventRsvpStruct entries into rows with a profile picture, a name, an optional
 * host marker and two counts. getView inflates row_layout_event_rsvp on every call, stores its
 * four text views in fields, and fills them from the entry. It then calls typeFaceInit, which
 * reads those same fields. The fields therefore have to be assigned before that call, and they
 * always point at the last row that was built. Counts below 10 are shown with a leading zero.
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
import com.selnelio.meetapp.datastruct.EventRsvpStruct;

import java.util.List;

public class EventRsvpAdapter extends BaseAdapter {

	private List<EventRsvpStruct> items = null;
	private Context mContext = null;

	/**
	 * These four fields pass the current row's views from getView to typeFaceInit. Between calls
	 * they hold only the views of the last row built.
	 */
	private TextView tvName;
	private TextView tvHost;
	private TextView tvAbsent;
	private TextView tvSignedUp;

	public EventRsvpAdapter(Context context, List<EventRsvpStruct> items){
		this.items = items;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (items != null) ? items.get(pos)  : null;
	}

	@Override
	public long getItemId(int pos) {
		//in this case, its more reasonable to return the position of the item.
		//becoz there will be no use for id.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventRsvpStruct item = items.get(position);
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		view = mInflater.inflate(R.layout.row_layout_event_rsvp, null);

		if(view!=null){
			RoundedImageView ivProfPic = (RoundedImageView)view.findViewById(R.id.rsvp_prof_pic);
			tvName = (TextView)view.findViewById(R.id.rsvp_name);
			tvHost = (TextView)view.findViewById(R.id.rsvp_host);
			tvAbsent = (TextView)view.findViewById(R.id.rsvp_absent);
			tvSignedUp = (TextView)view.findViewById(R.id.rsvp_signed_up);

			ivProfPic.setImageBitmap(item.getProfPic());
			tvName.setText(item.getName());

			// Only host entries get text here. For everyone else the view keeps whatever text the
			// layout defines.
			if(item.isIsHost())	tvHost.setText("(Host)");

			// Pads the absent count to two digits: 7 is shown as "07", while 12 and 123 are shown
			// unchanged.
			if(item.getAbsent()>=10)	tvAbsent.setText(item.getAbsent()+"");
			else tvAbsent.setText("0"+item.getAbsent());

			// Applies the same padding to the RSVP count, so 3 becomes "03".
			if(item.getRsvp()>=10)	tvSignedUp.setText(item.getRsvp()+"");
			else tvSignedUp.setText("0"+item.getRsvp());

			// This call has to come after the findViewById assignments above, because typeFaceInit
			// styles whichever views the fields hold at that moment.
			typeFaceInit();
		}
		return view;
	}

	/**
	 * Loads both fonts from the app assets on each call. It applies the regular face to the name
	 * and host views and the Pathway Gothic face to the two count views.
	 */
	private void typeFaceInit(){
		Typeface typefaceLight = Typeface.createFromAsset(mContext.getAssets(),"font/NotoSansRegular.ttf");
		Typeface pathwayGothicOneRegular = Typeface.createFromAsset(mContext.getAssets(),"font/PathwayGothicOneRegular.ttf");

		tvName.setTypeface(typefaceLight);
		tvHost.setTypeface(typefaceLight);
		tvAbsent.setTypeface(pathwayGothicOneRegular);
		tvSignedUp.setTypeface(pathwayGothicOneRegular);
	}
}
