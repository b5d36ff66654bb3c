/*
 * Lists the user's events. onCreate binds the list view and the back button, adds three hardcoded
 * events, and then attaches MyEventAdapter over that list. Tapping any row starts
 * EditMyEventActivity, and the back button ends this activity.
 */
package com.selnelio.meetapp.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.adapters.MyEventAdapter;
import com.selnelio.meetapp.datastruct.MyEventStruct;

import java.util.ArrayList;
import java.util.List;

public class MyEventActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private MyEventAdapter adapter;
    private List<MyEventStruct> listMeetups;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_my_event);

        // viewInit must come first because it creates listMeetups, which fakeEventDisplay adds to.
        // The list is filled before the adapter is built.
        viewInit();
        fakeEventDisplay();
        setListAdapter();
    }

    private void viewInit() {
        listView = (ListView) findViewById(R.id.my_event_lv);
        listView.setOnItemClickListener(this);

        listMeetups = new ArrayList<>();

        btnBack = (Button) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this);
    }

    /**
     * Adds three events. Each has an icon decoded from a drawable, a title, a date string in
     * day-month-year form, and a minimum and maximum capacity, with the minimum lower than the
     * maximum in every entry.
     */
    private void fakeEventDisplay() {
        MyEventStruct e;
        Bitmap icon;

        icon = BitmapFactory.decodeResource(getResources(),R.drawable.temp_indoor);
        e = new MyEventStruct();
        e.setEventIcon(icon);
        e.setEventTitle("Indoor");
        e.setEventDate("27-03-2015");
        e.setEventMinCap(10);
        e.setEventMaxCap(20);
        listMeetups.add(e);

        icon = BitmapFactory.decodeResource(getResources(),R.drawable.temp_outdoor);
        e = new MyEventStruct();
        e.setEventIcon(icon);
        e.setEventTitle("Outdoor");
        e.setEventDate("22-04-2015");
        e.setEventMinCap(5);
        e.setEventMaxCap(10);
        listMeetups.add(e);

        icon = BitmapFactory.decodeResource(getResources(),R.drawable.temp_cine);
        e = new MyEventStruct();
        e.setEventIcon(icon);
        e.setEventTitle("Movie Night");
        e.setEventDate("23-12-2015");
        e.setEventMinCap(10);
        e.setEventMaxCap(20);
        listMeetups.add(e);
    }

    private void setListAdapter() {
        adapter = new MyEventAdapter(this, listMeetups);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No extras are put on the intent, so the edit screen receives nothing about which row was
        // tapped; position and id go unused.
        Intent intent = new Intent(this, EditMyEventActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the back button are ignored.
        if (v.equals(btnBack)) {
            finish();
        }
    }
}
