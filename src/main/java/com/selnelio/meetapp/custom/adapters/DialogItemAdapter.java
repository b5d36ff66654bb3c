package com.selnelio.meetapp.custom.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.List;

/**
 * One editable text row per string of the list (languages or interests). Whatever the user types
 * in a row is written straight back into the same list at that row's position, so the caller reads
 * the edited values from its own list. Adding or removing rows is up to the caller, which then
 * calls notifyDataSetChanged.
 */
public class DialogItemAdapter extends BaseAdapter {

	private List<String> rowItems = null;
	private Context context = null;
	private Typeface typefaceRegular;

	public DialogItemAdapter(Context context, List<String> rowItems) {
		this.rowItems = rowItems;
		this.context = context;
		this.typefaceRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");
	}

	@Override
	public int getCount() {
		return (rowItems != null) ? rowItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (rowItems != null) ? rowItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EditText etItem;
		if (convertView == null) {
			etItem = new EditText(context);
			etItem.setSingleLine(true);
			etItem.setTypeface(typefaceRegular);
			etItem.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The tag holds the position the row shows now; it is null while the row is
					// being refilled, so refilling writes nothing back.
					Integer nPosition = (Integer) etItem.getTag();
					if (nPosition != null && nPosition < rowItems.size()) {
						rowItems.set(nPosition, s.toString());
					}
				}
			});
		} else {
			etItem = (EditText) convertView;
		}
		etItem.setTag(null);
		etItem.setText(rowItems.get(position));
		etItem.setTag(position);
		return etItem;
	}
}
