/*
 * Binds a list of EventMaybeStruct entries to rows that show a rounded profile picture and a name.
 * A null list counts as empty, getItem returns null for it, and ids are the positions. getView
 * inflates row_layout_event_maybe on every call and fills it from the entry at that position only
 * when inflation returned a view. The name view is also stored in the tvName field, which each
 * call overwrites.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.EventMaybeStruct;

import java.util.List;

public class EventMaybeAdapter extends BaseAdapter {

	private List<EventMaybeStruct> items = null;
	private Context mContext = null;

	/**
	 * Refers to the name view of the row that getView built most recently and is reassigned on
	 * each call.
	 */
	private TextView tvName;

	public EventMaybeAdapter(Context context, List<EventMaybeStruct> items){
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
		EventMaybeStruct item = items.get(position);
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		view = mInflater.inflate(R.layout.row_layout_event_maybe, null);

		// Fills the views only when inflation produced one; otherwise the null result is returned
		// as it is.
		if(view!=null){
			RoundedImageView ivProfPic = (RoundedImageView)view.findViewById(R.id.event_maybe_prof_pic);
			tvName = (TextView)view.findViewById(R.id.event_maybe_name);

			ivProfPic.setImageBitmap(item.getProfPic());
			tvName.setText(item.getName());
		}
		return view;
	}



}
