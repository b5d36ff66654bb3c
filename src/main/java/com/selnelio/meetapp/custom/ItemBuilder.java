/*
 * Builds the content of a list dialog and reports taps on its rows. The constructor inflates the
 * dialog layout, finds its title and list, and creates an AlertDialog.Builder. The caller then
 * sets the title, item type and items, and shows the dialog using getView and getBuilder. Each
 * row's button highlights the row and passes the current item type, the position and the row's
 * item to the listener given to the constructor.
 */
package com.selnelio.meetapp.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.datastruct.DialogItemStruct;

import java.util.ArrayList;
import java.util.List;

public class ItemBuilder {

    private AlertDialog.Builder builder;
    private ListView lvItemList;
    private TextView tvTitle;
    private OnDialogItemClickListener mOnDialogItemClickListener;
    private String itemType;
    private View view;

    /**
     * If the inflater or the layout is null, builder, tvTitle and lvItemList stay null. getBuilder
     * then returns null, and setTitle and setItem only print the resulting exception.
     */
    public ItemBuilder(Context mContext,OnDialogItemClickListener mOnDialogItemClickListener){
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(mInflater != null){
            View mView = mInflater.inflate(R.layout.dialog_item, null);
            if(mView != null){
                builder = new AlertDialog.Builder(mContext);
                tvTitle = (TextView) mView.findViewById(R.id.title_tv);
                lvItemList = (ListView) mView.findViewById(R.id.item_list_lv);
                this.mOnDialogItemClickListener = mOnDialogItemClickListener;
            }
            // Assigned outside the inner null check, so getView returns null when inflation fails.
            view = mView;
        }
    }

    public View getView(){ return view; }

    public void setTitle(String strTitle){
        try{
           tvTitle.setText(strTitle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Read at click time through the outer field rather than copied into the adapter, so calling
     * this after setItem still affects later clicks.
     */
    public void setItemType(String itemType){ this.itemType = itemType; }

    /**
     * Each call creates a fresh adapter, which replaces the previous list and reloads the font.
     * The adapter keeps the given list reference.
     */
    public void setItem(ArrayList<DialogItemStruct> listItem,Context mContext){
        try{
            DialogItemAdapter mDialogItemAdapter = new DialogItemAdapter(mContext,listItem);
            lvItemList.setAdapter(mDialogItemAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AlertDialog.Builder getBuilder(){ return builder; }

    /**
     * Non-static inner class, so its rows can reach the outer itemType and
     * mOnDialogItemClickListener.
     */
    private class DialogItemAdapter extends BaseAdapter {

        private List<DialogItemStruct> rowItems = null;
        private Context context = null;
        private Typeface typefaceRegular;

        public DialogItemAdapter(Context context,List<DialogItemStruct> rowItems){

            this.rowItems = rowItems;
            this.context = context;
            this.typefaceRegular  = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");

        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for a position.
            return rowItems != null ? rowItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rowItems != null ? rowItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final DialogItemStruct rowItem = rowItems.get(position);
            ViewHolder holder;
            if(convertView == null){

                LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_layout_dialog_item, parent, false);
                holder = new ViewHolder();
                holder.tvItem = (TextView) convertView.findViewById(R.id.item_tv);
                holder.tvItem.setTag(rowItem.getItem());
                holder.rlItemBuilderRow = (RelativeLayout) convertView.findViewById(R.id.item_builder_row_rl);
                holder.btn = (Button) convertView.findViewById(R.id.dialog_item_btn);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvItem.setText(rowItem.getItem());
            holder.tvItem.setTypeface(typefaceRegular);
            // Colours are set on every bind, because recycled rows keep the colours of whatever
            // item they showed before.
            if(rowItem.isSelected()) {
                holder.rlItemBuilderRow.setBackgroundColor(context.getResources().getColor(R.color.main_orange));
                holder.tvItem.setTextColor(Color.parseColor("#ffffff"));
            }else {
                holder.rlItemBuilderRow.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.tvItem.setTextColor(Color.parseColor("#58585b"));
            }
            // A new listener is attached on each bind, so a recycled button reports the current
            // position and item, not those of an earlier bind.
            holder.btn.setOnClickListener(new View.OnClickListener() {

                ViewHolder clickHolder = holder;
                @Override
                public void onClick(View v) {
                    // Only the background changes here. rowItem's selected state is untouched, so
                    // the next bind repaints the row from isSelected().
                    clickHolder.rlItemBuilderRow.setBackgroundColor(context.getResources().getColor(R.color.main_orange));
                    // itemType is null if setItemType was never called.
                    mOnDialogItemClickListener.onDialogItemClick(itemType,position,rowItem);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views on convertView so recycled rows skip findViewById.
         */
        private class ViewHolder{
            Button btn;
            TextView tvItem;
            RelativeLayout rlItemBuilderRow;
        }
    }
}
