/*
 * Shows each Bitmap of a list in its own row as an image. A null list counts as empty, and
 * getItemId returns the position itself. getView inflates the one_emoji layout on every call and
 * puts the bitmap at that position into its emoji_iv image view.
 */
package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnelio.meetapp.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter{

	private List<Bitmap> rowItems = null;
	private Context context = null;

	public EmojiAdapter(Context context, List<Bitmap> items){
		this.rowItems = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so an adapter given null shows nothing.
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
		Bitmap emoji = rowItems.get(position);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		// With a null parent the inflater does not resolve the row root's layout_* attributes
		// against the list.
		view = mInflater.inflate(R.layout.one_emoji, null);

		ImageView iv = (ImageView)view.findViewById(R.id.emoji_iv);

		iv.setImageBitmap(emoji);

		return view;
	}

}
