/*
 * Shows a title and a body text in the bundled Noto Sans fonts, with a back button that closes the
 * screen. onCreate inflates the layout first, then viewInit binds the views and hooks up the
 * button, then typefaceInit styles the two text views.
 */
package com.selnelio.meetapp.activity.setting;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnelio.meetapp.R;

public class TermsPrivacyActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle, tvText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_privacy);

		this.viewInit();
		// Must run after viewInit, since it sets fonts on tvTitle and tvText, which stay null
		// until viewInit finds them.
		this.typefaceInit();
	}

	private void viewInit() {
		btnBack = (Button) findViewById(R.id.back_btn);
		tvTitle = (TextView) findViewById(R.id.terms_privacy_title);
		tvText = (TextView) findViewById(R.id.terms_privacy_text);

		btnBack.setOnClickListener(this);
	}

	private void typefaceInit() {
		Typeface tfForBoldTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");
		Typeface tfForlightTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSansRegular.ttf");

		tvTitle.setTypeface(tfForBoldTypeface);
		tvText.setTypeface(tfForlightTypeface);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		}
	}
}
