/*
 * Lays out a list of MatchStructure entries using a distinct first row followed by two alternating
 * row layouts. getItemViewType maps every position to one of three types, and getViewTypeCount
 * reports three. The list then recycles a view only into rows of the same type, which lets getView
 * trust that a convertView's tag holds a ViewHolder built from the matching layout. The inflater
 * and the four typefaces are created once in the constructor. Typefaces are applied only when a
 * row is first inflated, while the text, colour and picture are set on every bind.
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
import com.selnelio.meetapp.datastruct.MatchStructure;
import com.selnelio.meetapp.util.others.ColorUtil;

import java.util.List;

public class MatchesAdapter extends BaseAdapter {

	/**
	 * Looked up once at construction and reused for every row.
	 */
	private LayoutInflater mInflater;

	private List<MatchStructure> rowItems = null;
	private Context context = null;

	/**
	 * If an asset fails to load, its field stays null. The exception is printed and construction
	 * continues with the next font.
	 */
	private Typeface typefaceBold;
	private Typeface typefaceRegular;
	/**
	 * Loads the same NotoSansRegular.ttf as typefaceRegular, so status text and age text render in
	 * one face.
	 */
	private Typeface typefaceLight;
	private Typeface pathwayGothicOneRegular;

	/**
	 * AdapterView requires each type to lie between 0 and getViewTypeCount() - 1, so new types
	 * must keep TYPE_MAX_COUNT above them.
	 */
	private static final int TYPE_FIRST = 0;
	private static final int TYPE_ODD = 1;
	private static final int TYPE_EVEN = 2;
	/**
	 * The count is the last type plus one: 2 + 1 = 3.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_EVEN + 1;

	public MatchesAdapter(Context context, List<MatchStructure> items){
		this.context = context;
		this.rowItems = items;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try{

			typefaceBold = Typeface.createFromAsset(context.getAssets(),"font/NotoSansBold.ttf");
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			typefaceRegular = Typeface.createFromAsset(context.getAssets(),"font/NotoSansRegular.ttf");
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			typefaceLight = Typeface.createFromAsset(context.getAssets(),"font/NotoSansRegular.ttf");
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			pathwayGothicOneRegular = Typeface.createFromAsset(context.getAssets(),"font/PathwayGothicOneRegular.ttf");
		}catch(Exception e){
			e.printStackTrace();
		}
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
	public int getItemViewType(int position) {
		// Shifting to one-based numbering makes position 0 the first type and alternates after it.
		// Position 0 becomes 1, giving FIRST. Position 1 becomes 2, giving EVEN. Position 2
		// becomes 3, giving ODD. Position 3 becomes 4, giving EVEN.
		int pos = position+1;
		return pos == 1 ? TYPE_FIRST :( pos % 2 == 1  ? TYPE_ODD : TYPE_EVEN );
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchStructure item = rowItems.get(position);

		// The type selects a layout only when inflating, because a recycled view already comes
		// from a row of this same type.
		int type = getItemViewType(position);
	    ViewHolder viewHolder = null;
		if (convertView == null) {
	        viewHolder = new ViewHolder();
	        switch (type) {
	            case TYPE_FIRST:
	                // Passing the parent with attachToRoot set to false resolves the row's layout
	                // params against the list without adding the row to it.
	                convertView = mInflater.inflate(R.layout.row_layout_match_first, parent, false);
	                break;
	            case TYPE_ODD:
                    convertView = mInflater.inflate(R.layout.row_layout_match_odd, parent, false);
                    break;
	            case TYPE_EVEN:
	                convertView = mInflater.inflate(R.layout.row_layout_match_even, parent, false);
	                break;
	        }
	        // These lookups run for every type, so all three row layouts must contain every one of
	        // these ids.
	        viewHolder.tvPercent = (TextView)convertView.findViewById(R.id.match_percent);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.match_name);
			viewHolder.tvAgeTitle = (TextView)convertView.findViewById(R.id.match_age_title);
			viewHolder.tvAgeNum = (TextView)convertView.findViewById(R.id.match_age_num);
			viewHolder.tvNumRequest = (TextView)convertView.findViewById(R.id.match_num_request);
			viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.match_status);
			viewHolder.profilePic = (RoundedImageView)convertView.findViewById(R.id.match_prof_pic);

			// Typefaces set here stay in place when the view is recycled, because later binds
			// change only text, colour and image.
			viewHolder.tvPercent.setTypeface(pathwayGothicOneRegular);
			viewHolder.tvName.setTypeface(typefaceBold);

			viewHolder.tvAgeTitle.setTypeface(typefaceRegular);
			viewHolder.tvAgeNum.setTypeface(typefaceRegular);
			viewHolder.tvNumRequest.setTypeface(typefaceRegular);

			viewHolder.tvStatus.setTypeface(typefaceLight);
			convertView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
		int percent = item.getPercent();
		// ColorUtil picks the colour from the score, and the text adds a percent sign, so 85 is
		// shown as "85%".
		viewHolder.tvPercent.setTextColor(ColorUtil.getMatchScoreColor(context, percent));
		viewHolder.tvPercent.setText(percent+"%");
		viewHolder.tvName.setText(item.getName());
		viewHolder.tvAgeNum.setText(item.getAge());
		viewHolder.tvNumRequest.setText(item.getNum_request());
		viewHolder.tvStatus.setText(item.getStatus());
		viewHolder.profilePic.setImageBitmap(item.getProfPic());
		return convertView;
	}

	/**
	 * Caches the seven child views once per inflated row so that rebinding needs no lookups.
	 */
	private class ViewHolder {

	    TextView tvPercent;
	    TextView tvName;
	    TextView tvAgeTitle;
	    TextView tvAgeNum;
	    TextView tvNumRequest;
	    TextView tvStatus;
	    RoundedImageView profilePic;
	}

}
