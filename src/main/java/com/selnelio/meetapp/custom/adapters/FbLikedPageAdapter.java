/*
 * Binds a list of FbLikedPageStructure entries to cells with a rounded page image and a name.
 * getView reuses recycled views. On the first use it inflates column_layout_fb_liked_pages, caches
 * both child views in a ViewHolder and stores that holder as the view's tag. Later calls read the
 * holder back from the tag. The regular font is loaded once in the constructor and applied on
 * every bind.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.FbLikedPageStructure;

import java.util.List;

public class FbLikedPageAdapter extends BaseAdapter {

	private List<FbLikedPageStructure> rowItems = null;
	private Context context = null;

	/**
	 * Created once for each adapter, so binding a row does not reopen the font asset.
	 */
	private Typeface typefaceLight;
	private Handler handler;

	public FbLikedPageAdapter(Context context, List<FbLikedPageStructure> items){
		this.rowItems = items;
		this.context = context;

		typefaceLight = Typeface.createFromAsset(context.getAssets(),"font/NotoSansRegular.ttf");
		handler = new Handler();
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
		final FbLikedPageStructure item = rowItems.get(position);
		ViewHolder viewHolder;
		// A null convertView means there is no recycled cell, so one is built and tagged with a
		// holder. The else branch relies on that tag being a ViewHolder.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.column_layout_fb_liked_pages, null);
			viewHolder = new ViewHolder();
			viewHolder.prof_view_liked_pages = (RoundedImageView) convertView.findViewById(R.id.liked_pages_image);
			viewHolder.prof_view_liked_pages_name = (TextView)convertView.findViewById(R.id.liked_pages_name);

			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When the entry has no picture, the image view is left untouched.
		if (item.getPic() != null) viewHolder.prof_view_liked_pages.setImageBitmap(item.getPic());

		viewHolder.prof_view_liked_pages_name.setTypeface(typefaceLight);
		viewHolder.prof_view_liked_pages_name.setText(item.getName());
		return convertView;
	}

	/**
	 * Being static, this holder keeps no reference to the adapter and only caches the two child
	 * views.
	 */
	private static class ViewHolder {
	    RoundedImageView prof_view_liked_pages;
	    TextView prof_view_liked_pages_name;
	}
}
