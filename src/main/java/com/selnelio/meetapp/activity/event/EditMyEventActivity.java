/*
 * Builds an event screen from the activity_edit_my_event layout. It binds the title, detail and
 * attendee views, sets their fonts from the assets folder, and fills two in-memory lists with
 * fixed entries decoded from drawable resources. Those lists are then handed to adapters for two
 * horizontal lists. The steps in onCreate must run in order, because the later methods use the
 * views and the empty lists that viewInit creates. The back button is the only click that is
 * handled, and it closes the activity.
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

public class EditMyEventActivity extends Activity implements View.OnClickListener {

	/**
	 * These labels are bound in viewInit and are only used afterwards to set a typeface; no code
	 * here sets their text, so they show whatever the layout supplies.
	 */
	private TextView tvEditEventTitle, tvWordComeJoinUs, tvEventDetailEdit,
			tvDateTitle, tvDateValue, tvDeadlineTitle, tvDeadlineValue,
			tvTimeTitle, tvTimeValue, tvLocTitle, tvLocValue,
			tvNumOfPplTitle, tvNumOfPplValue, tvDetailsTitle,
			tvDetailsContent, tvRsvpTitle, tvWordSignedUp, tvWordAbsent,
			tvMaybeTitle;

	private HorizontialListView lvRsvp, lvMaybe;
	/**
	 * Both lists are created empty in viewInit and filled before setListAdapter runs. Each adapter
	 * is given the same list object that was filled here.
	 */
	private List<EventRsvpStruct> listRsvp;
	private List<EventMaybeStruct> listMaybe;
	private EventRsvpAdapter adapterRsvp;
	private EventMaybeAdapter adapterMaybe;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_my_event);

		// viewInit must run first. typeFaceInit reads the label fields, and the two fill methods
		// add to listRsvp and listMaybe; both would throw a NullPointerException if those fields
		// were still unset.
		viewInit();
		typeFaceInit();
		
		// The lists are filled before setListAdapter so that they already hold their entries when
		// each adapter is constructed.
		fakeRsvp();
		fakeMaybe();
		
		setListAdapter();
	}

	/**
	 * Appends seven identical entries to listMaybe, each named "Haha" with a picture from
	 * temp_bar. Every decodeResource call produces a new Bitmap, so each entry keeps its own copy
	 * rather than sharing one image.
	 */
	private void fakeMaybe() {
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
	}

	/**
	 * Appends nine entries to listRsvp. Only the first, Mary with rsvp 4 and absent 3, is marked
	 * as host. Ann uses temp_baz, May uses temp_foo, and all the others use temp_bar. The last
	 * four entries carry the same values: rsvp 12, absent 12 and the name "Haha".
	 */
	private void fakeRsvp() {
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventRsvpStruct er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(4);
		er.setAbsent(3);
		er.setIsHost(true);
		er.setName("Mary");
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_baz);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(3);
		er.setAbsent(2);
		er.setIsHost(false);
		er.setName("Ann");
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_foo);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(10);
		er.setAbsent(0);
		er.setIsHost(false);
		er.setName("May");
		listRsvp.add(er);

		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(20);
		er.setAbsent(0);
		er.setIsHost(false);
		er.setName("Susan");
		
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(20);
		er.setAbsent(9);
		er.setIsHost(false);
		er.setName("Haha");
		
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(12);
		er.setAbsent(12);
		er.setIsHost(false);
		er.setName("Haha");
		
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(12);
		er.setAbsent(12);
		er.setIsHost(false);
		er.setName("Haha");
		
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(12);
		er.setAbsent(12);
		er.setIsHost(false);
		er.setName("Haha");
		
		listRsvp.add(er);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		er = new EventRsvpStruct();
		er.setProfPic(album);
		er.setRsvp(12);
		er.setAbsent(12);
		er.setIsHost(false);
		er.setName("Haha");
		
		listRsvp.add(er);
	
	}

	/**
	 * findViewById returns null for an id the layout lacks, so a missing id here only fails later,
	 * when typeFaceInit dereferences that field. This method also creates the two backing lists,
	 * which the fill methods depend on.
	 */
	private void viewInit() {
		tvEditEventTitle = (TextView) findViewById(R.id.event_title);
		tvWordComeJoinUs = (TextView) findViewById(R.id.event_come_join_us);
		tvEventDetailEdit = (TextView) findViewById(R.id.event_detail_edit_title);
		tvDateTitle = (TextView) findViewById(R.id.my_event_edit_date_title);
		tvDateValue = (TextView) findViewById(R.id.my_event_edit_date_value);
		tvDeadlineTitle = (TextView) findViewById(R.id.my_event_edit_deadline_title);
		tvDeadlineValue = (TextView) findViewById(R.id.my_event_edit_deadline_value);
		tvTimeTitle = (TextView) findViewById(R.id.my_event_edit_time_title);
		tvTimeValue = (TextView) findViewById(R.id.my_event_edit_time_value);
		tvLocTitle = (TextView) findViewById(R.id.my_event_edit_loc_title);
		tvLocValue = (TextView) findViewById(R.id.my_event_edit_loc_value);
		tvNumOfPplTitle = (TextView) findViewById(R.id.my_event_edit_num_ppl_title);
		tvNumOfPplValue = (TextView) findViewById(R.id.my_event_edit_num_ppl_value);
		tvDetailsTitle = (TextView) findViewById(R.id.my_event_details_title);
		tvDetailsContent = (TextView) findViewById(R.id.my_event_details_content);
		tvRsvpTitle = (TextView) findViewById(R.id.event_view_rsvp_title);
		tvWordAbsent = (TextView) findViewById(R.id.event_view_absent_title);
		tvWordSignedUp = (TextView) findViewById(R.id.event_view_word_signed_up);
		tvMaybeTitle = (TextView) findViewById(R.id.event_view_maybe_title);
		lvRsvp = (HorizontialListView) findViewById(R.id.event_view_rsvp_lv);
		listRsvp = new ArrayList<EventRsvpStruct>();
		lvMaybe = (HorizontialListView) findViewById(R.id.event_view_maybe_lv);
		listMaybe = new ArrayList<EventMaybeStruct>();
		
		btnBack =(Button) findViewById(R.id.back_btn);
		// The activity itself is the click listener, and onClick tells the sources apart by
		// comparing against btnBack.
		btnBack.setOnClickListener(this);
		
	}

	/**
	 * Each createFromAsset call reads a file from assets/font, and a missing file there makes the
	 * call throw. typefaceLight is read from the same file as typefaceRegular, so labels given
	 * either face render alike.
	 */
	private void typeFaceInit() {
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(),
				"font/NotoSansBold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(),
				"font/NotoSansRegular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(getAssets(),
				"font/NotoSansRegular.ttf");
		
		// This face is applied only to the signed-up and absent labels; every other label gets one
		// of the Noto faces.
		Typeface pathwayGothicOneRegular = Typeface.createFromAsset(getAssets(),
				"font/PathwayGothicOneRegular.ttf");

		tvEditEventTitle.setTypeface(typefaceBold);
		tvWordComeJoinUs.setTypeface(typefaceLight);
		tvEventDetailEdit.setTypeface(typefaceBold);
		tvDateTitle.setTypeface(typefaceRegular);
		tvDateValue.setTypeface(typefaceRegular);
		tvDeadlineTitle.setTypeface(typefaceRegular);
		tvDeadlineValue.setTypeface(typefaceRegular);
		tvTimeTitle.setTypeface(typefaceRegular);
		tvTimeValue.setTypeface(typefaceRegular);
		tvLocTitle.setTypeface(typefaceRegular);
		tvLocValue.setTypeface(typefaceRegular);
		tvNumOfPplTitle.setTypeface(typefaceRegular);
		tvNumOfPplValue.setTypeface(typefaceRegular);
		tvDetailsTitle.setTypeface(typefaceBold);
		tvDetailsContent.setTypeface(typefaceLight);
		tvRsvpTitle.setTypeface(typefaceBold);
		tvWordAbsent.setTypeface(pathwayGothicOneRegular);
		tvWordSignedUp.setTypeface(pathwayGothicOneRegular);
		tvMaybeTitle.setTypeface(typefaceBold);
		
		
	}

	/**
	 * Each adapter gets this activity as its context together with its filled list. It must run
	 * after both fill methods, or the lists would still be empty when the adapters are built.
	 */
	private void setListAdapter() {
		adapterRsvp = new EventRsvpAdapter(this, listRsvp);
		lvRsvp.setAdapter(adapterRsvp);
		
		adapterMaybe = new EventMaybeAdapter(this, listMaybe);
		lvMaybe.setAdapter(adapterMaybe);
	}

	/**
	 * Only the back button is matched; a click from any other view falls through and does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnBack))
			finish();
		
	}

}
