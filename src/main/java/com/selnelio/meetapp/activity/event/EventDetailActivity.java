/*
 * Shows one event's detail screen. onCreate first inflates the layout. viewInit then binds the
 * text views, the two horizontal lists and the back button, and typeFaceInit applies three fonts
 * loaded from assets. Next, the two backing lists are filled with hardcoded entries decoded from
 * drawable resources. Only then are the adapters created, so each one is built over a complete
 * list. Pressing the back button ends the activity through onClick.
 */
package com.selnelio.meetapp.activity.event;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.custom.adapters.EventMaybeAdapter;
import com.selnelio.meetapp.custom.adapters.EventRsvpAdapter;
import com.selnelio.meetapp.custom.views.HorizontialListView;
import com.selnelio.meetapp.datastruct.EventMaybeStruct;
import com.selnelio.meetapp.datastruct.EventRsvpStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener: viewInit registers it on the back button, and onClick
 * filters by view.
 */
public class EventDetailActivity extends Activity implements View.OnClickListener{

    private Button btnBack;

    private TextView tvTitle;
    private TextView tvComeJoinUs;
    private TextView tvNumMen;
    private TextView tvNumWomen;
    private TextView tvWordPeople;

    private TextView tvDate;
    private TextView tvTime;

    private TextView tvDeadlineTitle;
    private TextView tvDeadlineContent;

    private TextView tvHostName;
    private TextView tvWordHost;

    private TextView tvDetailTitle;
    private TextView tvDetailContent;

    private TextView tvLocTitle;
    private TextView tvLocContent;

    private TextView tvRsvpTitle;
    private TextView tvWordAbsent;
    private TextView tvWordSignedUp;

    private TextView tvMaybeTitle;

    private HorizontialListView lvRsvp;
    /**
     * Stays null until viewInit creates it, is then filled by fakeRsvp, and is finally handed to
     * EventRsvpAdapter in setListAdapter.
     */
    private List<EventRsvpStruct> listRsvp;
    private EventRsvpAdapter adapterRsvp;

    private HorizontialListView lvMaybe;
    /**
     * Follows the same lifecycle as listRsvp: viewInit creates it, fakeMaybe fills it, and
     * setListAdapter gives it to EventMaybeAdapter.
     */
    private List<EventMaybeStruct> listMaybe;
    private EventMaybeAdapter adapterMaybe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // Order matters here. typeFaceInit dereferences the text views, and the fill methods add
        // to lists that only viewInit creates, so calling either earlier would throw a
        // NullPointerException.
        viewInit();
        typeFaceInit();

        // Both lists are filled before setListAdapter runs, so each adapter is constructed over a
        // list that already holds every entry.
        fakeRsvp();
        fakeMaybe();
        setListAdapter();
    }

    /**
     * Appends seven entries, each with a bitmap decoded from a drawable and a name. Every
     * decodeResource call decodes a fresh Bitmap, even when the drawable repeats, and all of this
     * decoding runs on the main thread during onCreate.
     */
    private void fakeMaybe() {
        Bitmap album;
        EventMaybeStruct em;
        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_baz);
        // The locals are reused, but a new struct is created for every entry so the list never
        // holds the same object twice.
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Helene");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_image1884);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Catherine");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Martha");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_worst_selfie);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Diez");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Jose");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Haha");
        listMaybe.add(em);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        em = new EventMaybeStruct();
        em.setProfPic(album);
        em.setName("Haha");
        listMaybe.add(em);
    }

    /**
     * Appends nine entries. Each gets a decoded picture, two counts passed to setRsvp and
     * setAbsent, a host flag and a name.
     */
    private void fakeRsvp() {
        Bitmap album;
        EventRsvpStruct er;

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(4);
        er.setAbsent(3);
        // This first entry is the only one flagged as host; every later entry passes false.
        er.setIsHost(true);
        er.setName("Mary");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_baz);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(3);
        er.setAbsent(2);
        er.setIsHost(false);
        er.setName("Ann");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_foo);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(10);
        er.setAbsent(0);
        er.setIsHost(false);
        er.setName("May");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(20);
        er.setAbsent(0);
        er.setIsHost(false);
        er.setName("Susan");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(20);
        er.setAbsent(9);
        er.setIsHost(false);
        er.setName("Haha");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(12);
        er.setAbsent(12);
        er.setIsHost(false);
        er.setName("Haha");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(12);
        er.setAbsent(12);
        er.setIsHost(false);
        er.setName("Haha");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();
        er.setProfPic(album);
        er.setRsvp(12);
        er.setAbsent(12);
        er.setIsHost(false);
        er.setName("Haha");
        listRsvp.add(er);

        album = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bar);
        er = new EventRsvpStruct();

        er.setProfPic(album);
        er.setRsvp(12);
        er.setAbsent(12);
        er.setIsHost(false);
        er.setName("Haha");
        listRsvp.add(er);
    }

    /**
     * Looks up each view by id and casts it to its expected type. findViewById returns null for an
     * id missing from the layout, which would fail at the first use of that field. The two lists
     * are created here as well, which is why this method must run before the fill methods.
     */
    private void viewInit() {
        tvTitle = (TextView) findViewById(R.id.event_view_title);
        tvComeJoinUs = (TextView) findViewById(R.id.event_come_join_us);
        tvNumMen = (TextView) findViewById(R.id.event_view_num_man);
        tvNumWomen = (TextView) findViewById(R.id.event_view_num_women);
        tvWordPeople = (TextView) findViewById(R.id.view_event_word_people);

        tvDate = (TextView) findViewById(R.id.event_view_date);
        tvTime = (TextView) findViewById(R.id.event_view_time);

        tvDeadlineTitle = (TextView) findViewById(R.id.event_view_deadline_title);
        tvDeadlineContent = (TextView) findViewById(R.id.event_view_deadline_content);

        tvHostName = (TextView) findViewById(R.id.event_view_host_name);
        tvWordHost = (TextView) findViewById(R.id.event_view_word_host);

        tvDetailTitle = (TextView) findViewById(R.id.event_view_host_detail_title);
        tvDetailContent = (TextView) findViewById(R.id.event_view_host_detail);

        tvLocTitle = (TextView) findViewById(R.id.event_view_location_title);
        tvLocContent = (TextView) findViewById(R.id.event_view_location_content);

        tvRsvpTitle = (TextView) findViewById(R.id.event_view_rsvp_title);
        tvWordAbsent = (TextView) findViewById(R.id.event_view_absent_title);
        tvWordSignedUp = (TextView) findViewById(R.id.event_view_word_signed_up);

        tvMaybeTitle = (TextView) findViewById(R.id.event_view_maybe_title);

        lvRsvp = (HorizontialListView) findViewById(R.id.event_view_rsvp_lv);
        listRsvp = new ArrayList<>();

        lvMaybe = (HorizontialListView) findViewById(R.id.event_view_maybe_lv);
        listMaybe = new ArrayList<>();

        btnBack = (Button) findViewById(R.id.back_btn);
        // Routes back-button taps to onClick, which ends the activity.
        btnBack.setOnClickListener(this);
    }

    /**
     * Loads three typefaces by asset path. createFromAsset throws if a file is missing, which
     * would abort onCreate. The bold face goes on titles and host labels, the regular face on body
     * text, and the Pathway Gothic face on the counts, date, time, deadline and RSVP labels.
     */
    private void typeFaceInit() {
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");
        Typeface pathwayGothicOneRegular = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOneRegular.ttf");

        tvTitle.setTypeface(typefaceBold);
        tvComeJoinUs.setTypeface(typefaceLight);
        tvNumMen.setTypeface(pathwayGothicOneRegular);
        tvNumWomen.setTypeface(pathwayGothicOneRegular);
        tvWordPeople.setTypeface(typefaceLight);

        tvDate.setTypeface(pathwayGothicOneRegular);
        tvTime.setTypeface(pathwayGothicOneRegular);

        tvDeadlineTitle.setTypeface(pathwayGothicOneRegular);
        tvDeadlineContent.setTypeface(pathwayGothicOneRegular);

        tvHostName.setTypeface(typefaceBold);
        tvWordHost.setTypeface(typefaceBold);

        tvDetailTitle.setTypeface(typefaceBold);
        tvDetailContent.setTypeface(typefaceLight);

        tvLocTitle.setTypeface(typefaceBold);
        tvLocContent.setTypeface(typefaceLight);

        tvRsvpTitle.setTypeface(typefaceBold);
        tvWordAbsent.setTypeface(pathwayGothicOneRegular);
        tvWordSignedUp.setTypeface(pathwayGothicOneRegular);

        tvMaybeTitle.setTypeface(typefaceBold);
    }

    /**
     * Builds both adapters with this activity as context and the already-filled lists, then
     * attaches each to its horizontal list view.
     */
    private void setListAdapter() {
        adapterRsvp = new EventRsvpAdapter(this, listRsvp);
        lvRsvp.setAdapter(adapterRsvp);

        adapterMaybe = new EventMaybeAdapter(this, listMaybe);
        lvMaybe.setAdapter(adapterMaybe);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; a click from any other view does nothing. finish closes
        // this screen and returns to the previous activity.
        if (v.equals(btnBack)) {
            finish();
        }
    }
}
