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
 * Event detail screen with two horizontal lists, RSVP and maybe, filled with fixed sample entries.
 */
public class EditMyEventActivity extends Activity implements View.OnClickListener {

	private TextView tvEditEventTitle, tvWordComeJoinUs, tvEventDetailEdit,
			tvDateTitle, tvDateValue, tvDeadlineTitle, tvDeadlineValue,
			tvTimeTitle, tvTimeValue, tvLocTitle, tvLocValue,
			tvNumOfPplTitle, tvNumOfPplValue, tvDetailsTitle,
			tvDetailsContent, tvRsvpTitle, tvWordSignedUp, tvWordAbsent,
			tvMaybeTitle;

	private HorizontialListView lvRsvp, lvMaybe;
	private List<EventRsvpStruct> listRsvp;
	private List<EventMaybeStruct> listMaybe;
	private EventRsvpAdapter adapterRsvp;
	private EventMaybeAdapter adapterMaybe;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_my_event);

		// viewInit must run first: it finds the views the typeface step styles and creates the
		// lists the sample methods add to. setListAdapter runs last, so the adapters get lists
		// that are already full.
		viewInit();
		typeFaceInit();
		
		fakeRsvp();
		fakeMaybe();
		
		setListAdapter();
	}

	/**
	 * Adds seven maybe entries that are identical except that each holds its own bitmap.
	 */
	private void fakeMaybe() {
		// Every decodeResource call makes a new bitmap, so each entry keeps a separate copy in
		// memory rather than sharing one.
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct em = new EventMaybeStruct();
		em.setProfPic(album);
		em.setName("Haha");
		
		listMaybe.add(em);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emm = new EventMaybeStruct();
		emm.setProfPic(album);
		emm.setName("Haha");
		
		listMaybe.add(emm);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emmm = new EventMaybeStruct();
		emmm.setProfPic(album);
		emmm.setName("Haha");
		
		listMaybe.add(emmm);
		
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emi = new EventMaybeStruct();
		emi.setProfPic(album);
		emi.setName("Haha");
		
		listMaybe.add(emi);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emii = new EventMaybeStruct();
		emii.setProfPic(album);
		emii.setName("Haha");
		
		listMaybe.add(emii);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emiii = new EventMaybeStruct();
		emiii.setProfPic(album);
		emiii.setName("Haha");
		
		listMaybe.add(emiii);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		EventMaybeStruct emv = new EventMaybeStruct();
		emv.setProfPic(album);
		emv.setName("Haha");
		
		listMaybe.add(emv);
		
	}

	/**
	 * Adds nine RSVP entries. Only the first is marked as host, and the profile pictures come from
	 * three different drawables.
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
		
		
		EventRsvpStruct err = new EventRsvpStruct();
		err.setProfPic(album);
		err.setRsvp(3);
		err.setAbsent(2);
		err.setIsHost(false);
		err.setName("Ann");
		listRsvp.add(err);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_foo);
		
		
		EventRsvpStruct errr = new EventRsvpStruct();
		errr.setProfPic(album);
		errr.setRsvp(10);
		errr.setAbsent(0);
		errr.setIsHost(false);
		errr.setName("May");
		listRsvp.add(errr);

		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrr = new EventRsvpStruct();
		errrr.setProfPic(album);
		errrr.setRsvp(20);
		errrr.setAbsent(0);
		errrr.setIsHost(false);
		errrr.setName("Susan");
		
		listRsvp.add(errrr);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrrr = new EventRsvpStruct();
		errrrr.setProfPic(album);
		errrrr.setRsvp(20);
		errrrr.setAbsent(9);
		errrrr.setIsHost(false);
		errrrr.setName("Haha");
		
		listRsvp.add(errrrr);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrrrr = new EventRsvpStruct();
		errrrrr.setProfPic(album);
		errrrrr.setRsvp(12);
		errrrrr.setAbsent(12);
		errrrrr.setIsHost(false);
		errrrrr.setName("Haha");
		
		listRsvp.add(errrrrr);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrrri = new EventRsvpStruct();
		errrrri.setProfPic(album);
		errrrri.setRsvp(12);
		errrrri.setAbsent(12);
		errrrri.setIsHost(false);
		errrrri.setName("Haha");
		
		listRsvp.add(errrrri);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrrriii = new EventRsvpStruct();
		errrrriii.setProfPic(album);
		errrrriii.setRsvp(12);
		errrrriii.setAbsent(12);
		errrrriii.setIsHost(false);
		errrrriii.setName("Haha");
		
		listRsvp.add(errrrriii);
		
		album = BitmapFactory.decodeResource(getResources(),
				R.drawable.temp_bar);
		
		
		EventRsvpStruct errrrriv = new EventRsvpStruct();
		errrrriv.setProfPic(album);
		errrrriv.setRsvp(12);
		errrrriv.setAbsent(12);
		errrrriv.setIsHost(false);
		errrrriv.setName("Haha");
		
		listRsvp.add(errrrriv);
	
	}

	/**
	 * Besides finding the views, this creates listRsvp and listMaybe; fakeRsvp and fakeMaybe fail
	 * with a null list if called before it.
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
		btnBack.setOnClickListener(this);
		
	}

	private void typeFaceInit() {
		// Each font is read from assets when the screen is created; a missing file throws and the
		// activity fails to open.
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(),
				"font/NotoSansBold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(),
				"font/NotoSansRegular.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(getAssets(),
				"font/NotoSansRegular.ttf");
		
		Typeface pathwayGothicOneRegular = Typeface.createFromAsset(getAssets(),
				"font/PathwayGothicOneRegular.ttf");

		// Headings use the bold face and body values the regular one, while the signed-up and
		// absent words use the Pathway Gothic face.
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
	 * The adapters receive the same list instances that were filled above, so all entries show on
	 * the first layout.
	 */
	private void setListAdapter() {
		adapterRsvp = new EventRsvpAdapter(this, listRsvp);
		lvRsvp.setAdapter(adapterRsvp);
		
		adapterMaybe = new EventMaybeAdapter(this, listMaybe);
		lvMaybe.setAdapter(adapterMaybe);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other view is ignored.
		if (v.equals(btnBack))
			finish();
		
	}

}
