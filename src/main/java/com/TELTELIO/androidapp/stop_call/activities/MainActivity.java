/*
 * Launcher screen that wires each of three buttons to start its own activity.
 */
package com.TELTELIO.androidapp.stop_call.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TELTELIO.androidapp.stop_call.R;

/**
 * The launcher screen: one button each for the block lists, the settings and the about screen.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		open(R.id.btnBlockList, BlockActivity.class);
		open(R.id.btnSettings, SettingsActivity.class);
		open(R.id.btnAbout, AboutActivity.class);
	}

	/**
	 * The target class is final so the anonymous listener can capture it; each press starts a
	 * fresh intent for that screen.
	 */
	private void open(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}
