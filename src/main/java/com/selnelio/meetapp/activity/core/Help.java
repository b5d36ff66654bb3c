/*
 * Shows the help page for the current language in a WebView, with a title in a bundled bold font
 * and a back button that closes the screen. onCreate applies the stored language, inflates the
 * layout, binds the views and sets the font before it loads the page.
 */
package com.selnelio.meetapp.activity.core;

import com.selnelio.meetapp.constants.URLs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selnelio.meetapp.R;
import com.selnelio.meetapp.util.others.LanguageUtil;

public class Help extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvHelpTitle;
	private WebView wvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so whatever language it sets is in place when the layout and
		// strings are read.
		LanguageUtil.getCurrentLanguage(this);
		setContentView(R.layout.activity_help);

		this.viewInit();
		this.typefaceInit();

		wvHelp.loadUrl(this.getHelpUrl());
	}

	private void viewInit() {
		btnBack = (Button) findViewById(R.id.back_btn);
		tvHelpTitle = (TextView) findViewById(R.id.help_title);
		wvHelp = (WebView) findViewById(R.id.help_wv);

		btnBack.setOnClickListener(this);
	}

	private void typefaceInit() {
		Typeface tfForBoldTypeface = Typeface.createFromAsset(getAssets(), "font/NotoSansBold.ttf");

		tvHelpTitle.setTypeface(tfForBoldTypeface);
	}

	private String getHelpUrl() {
		// Any value other than the two Chinese locales falls back to the English page.
		switch (getResources().getString(R.string.system_language)) {
			case "zh_HK":
				return URLs.HELP_ZH_HK;
			case "zh_TW":
				return URLs.HELP_ZH_TW;
			default:
				return URLs.HELP_EN;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		}
	}
}
