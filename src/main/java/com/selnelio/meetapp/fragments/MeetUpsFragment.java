/*
 * Shows a list of three sample meet-up events built in code from bundled drawables, with no
 * network access. onCreateView creates the list, fills it, and only then wraps it in the adapter,
 * so the rows are present at the first draw. Tapping any row opens the event detail screen.
 */
package com.selnelio.meetapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelio.meetapp.constants.Constants;
import com.selnelio.meetapp.R;
import com.selnelio.meetapp.activity.event.EventDetailActivity;
import com.selnelio.meetapp.custom.adapters.MeetUpAdapter;
import com.selnelio.meetapp.datastruct.MeetUpStruct;
import com.selnelio.meetapp.util.others.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetUpsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View vFragment = null;
    private ListView listView;

    // list data
    private MeetUpAdapter               adapter;
    /**
     * Created empty in viewInit; fakeEventDisplay relies on that having run first.
     */
    private List<MeetUpStruct>          listMeetups;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LanguageUtil.getCurrentLanguage(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        vFragment = inflater.inflate(R.layout.fragment_meet_ups, container, false);

        viewInit();
        fakeEventDisplay();
        setListAdapter();

        return vFragment;
    }

    private void viewInit()
    {
        listView = (ListView) vFragment.findViewById(R.id.frag_meetup_lv);
        listView.setOnItemClickListener(this);

        listMeetups = new ArrayList<>();
    }

    /**
     * Adds three fixed events, each with an icon, title, date string, minimum and maximum
     * capacity, a notice constant and an attendance constant. The order added is the order shown.
     */
    private void fakeEventDisplay(){
        // dummy code
        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.temp_indoor);
        MeetUpStruct indoorEvent = new MeetUpStruct();
        indoorEvent.setEventNotice(Constants.EVENT_NOTICE_WITH_N);
        indoorEvent.setEventIcon(icon);
        indoorEvent.setEventTitle("Indoor");
        // Date is a display string in day-month-year form, not a parsed date.
        indoorEvent.setEventDate("27-03-2015");
        indoorEvent.setEventMinCap(10);
        indoorEvent.setEventMaxCap(20);
        indoorEvent.setEventAtt(Constants.EVENT_DEFAULT);

        listMeetups.add(indoorEvent);

        icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.temp_outdoor);
        MeetUpStruct outdoorEvent = new MeetUpStruct();
        outdoorEvent.setEventNotice(Constants.EVENT_NOTICE_DL_SOON);
        outdoorEvent.setEventIcon(icon);
        outdoorEvent.setEventTitle("Outdoor");
        outdoorEvent.setEventDate("22-04-2015");
        outdoorEvent.setEventMinCap(5);
        outdoorEvent.setEventMaxCap(10);
        outdoorEvent.setEventAtt(Constants.EVENT_RSVP);

        listMeetups.add(outdoorEvent);

        icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.temp_cine);
        MeetUpStruct movieEvent = new MeetUpStruct();
        movieEvent.setEventNotice(Constants.EVENT_NOTICE_DEFAULT);
        movieEvent.setEventIcon(icon);
        movieEvent.setEventTitle("Movie Night");
        movieEvent.setEventDate("23-12-2015");
        movieEvent.setEventMinCap(10);
        movieEvent.setEventMaxCap(20);
        movieEvent.setEventAtt(Constants.EVENT_MAYBE);

        listMeetups.add(movieEvent);
    }

    /**
     * Must run after fakeEventDisplay, so the adapter starts with the three sample rows.
     */
    private void setListAdapter(){
        adapter = new MeetUpAdapter(getActivity(), listMeetups);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // open the event detail screen
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        startActivity(intent);
    }
}
