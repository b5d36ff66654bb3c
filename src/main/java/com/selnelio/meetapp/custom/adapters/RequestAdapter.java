/*
 * Binds request entries to rows showing a match percentage, name, age, request count, profile
 * picture and an incoming or outgoing icon. getView inflates a new row on each call and stores its
 * child views in the adapter's fields. It fills those fields from the entry and then calls
 * typeFaceInit, which styles the same fields. typeFaceInit reads the fields, so it must run after
 * they have been assigned for the current row.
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

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.views.RoundedImageView;
import com.selnelio.meetapp.datastruct.RequestStructure;
import com.selnelio.meetapp.util.others.ColorUtil;

import java.util.List;

public class RequestAdapter extends BaseAdapter {

    private Context context = null;
    private List <RequestStructure> rowItems = null;

    /**
     * Shared across calls, these refer to whichever row getView bound last.
     */
    private TextView tvPercent, tvName, tvAgeTitle, tvAgeValue, tvNumRequest;
    private ImageView ivIncoming;

    public RequestAdapter(Context context, List <RequestStructure> rowItems) {

        this.context = context;
        this.rowItems = rowItems;

    }

    @Override
    public int getCount() {
        if (rowItems != null)
            return rowItems.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (rowItems != null)
            return rowItems.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RequestStructure item = rowItems.get(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.row_layout_request, null);

        tvPercent = (TextView) view.findViewById(R.id.request_percent);
        tvName = (TextView) view.findViewById(R.id.request_name);
        tvAgeTitle = (TextView) view.findViewById(R.id.request_age_title);
        tvAgeValue = (TextView) view.findViewById(R.id.request_age_value);
        tvNumRequest = (TextView) view.findViewById(R.id.request_num_request);
        ivIncoming = (ImageView) view.findViewById(R.id.request_incoming);


        int percent = item.getPercent();
        // ColorUtil picks the text colour from the score, and the text is the number with a
        // percent sign, so 85 shows "85%".
        tvPercent.setTextColor(ColorUtil.getMatchScoreColor(context, percent));
        tvPercent.setText(percent + "%");

        tvName.setText(item.getName());

        tvAgeValue.setText(item.getAge());
        tvNumRequest.setText(item.getNum_request());
        // Runs after the field assignments above so that the fonts go to this row's views; it
        // reloads all three fonts from assets for every row.
        typeFaceInit();

        RoundedImageView profile_pic = (RoundedImageView) view.findViewById(R.id.request_prof_pic);
        profile_pic.setImageBitmap(item.getProPic());

        // The direction flag chooses between the incoming and outgoing drawables.
        if (item.isIncoming()) {
            ivIncoming.setImageResource(R.drawable.frag_request_incoming);
        }
        else { ivIncoming.setImageResource(R.drawable.frag_request_outgoing); }

        return view;
    }

    /**
     * Creates the typefaces from assets on every call, then sets bold on the name,
     * PathwayGothicOne on the percent, and regular on the age title, age value and request count.
     */
    private void typeFaceInit() {

        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSansBold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "font/NotoSansRegular.ttf");
        Typeface pathwayGothicOneRegular = Typeface.createFromAsset(context.getAssets(), "font/PathwayGothicOneRegular.ttf");

        tvPercent.setTypeface(pathwayGothicOneRegular);
        tvName.setTypeface(typefaceBold);
        tvAgeTitle.setTypeface(typefaceRegular);
        tvAgeValue.setTypeface(typefaceRegular);
        tvNumRequest.setTypeface(typefaceRegular);
    }
}
