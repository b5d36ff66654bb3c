/*
 * Shows each GalleryStruct's bitmap in a rounded image cell. getView inflates
 * column_layout_gallery only when no recycled view is passed in, and it stores the image view in a
 * ViewHolder set as the view's tag. On later calls it reads that holder back and sets the bitmap
 * for the position. A null list counts as empty, and ids are the positions.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.GalleryStruct;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private List<GalleryStruct> rowItems = null;
	private Context context = null;

	public GalleryAdapter(Context context, List<GalleryStruct> items){
		this.rowItems = items;
		this.context = context;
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
		// Reads the bitmap before any view work. The same statement runs whether or not a cell is
		// recycled.
		final Bitmap photo = rowItems.get(position).getBitmap();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.column_layout_gallery, null);
			viewHolder.rivPic = (RoundedImageView) convertView.findViewById(R.id.gallery_image);

			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.rivPic.setImageBitmap(photo);

		return convertView;
	}

	/**
	 * Caches the image view so that recycled cells skip findViewById. As an inner class, each
	 * holder also holds a reference to its adapter.
	 */
	private class ViewHolder {

	    RoundedImageView rivPic;
	}
}
