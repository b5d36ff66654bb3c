package com.selnelio.meetapp.custom.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling strip that shows every row of its adapter side by side. Rows are built
 * all at once (no recycling), which suits the short attendee strips it is used for, and are
 * rebuilt when the adapter reports a change.
 */
public class HorizontialListView extends HorizontalScrollView {

    private LinearLayout llItems;
    private ListAdapter mAdapter;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        llItems = new LinearLayout(context);
        llItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(llItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the adapter (null empties the strip) and shows its rows.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        fillItems();
    }

    private void fillItems() {
        llItems.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            llItems.addView(mAdapter.getView(i, null, llItems));
        }
    }
}
