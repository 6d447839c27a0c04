package com.TELTELIO.androidapp.stop_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.activities.AboutActivity;
import com.TELTELIO.androidapp.stop_call.activities.BlockActivity;
import com.TELTELIO.androidapp.stop_call.activities.MainActivity;
import com.TELTELIO.androidapp.stop_call.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonOpensItsScreen() {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// The two arrays are parallel: index i pairs a button with the activity class its click
		// must start, so a new button needs its class at the same index.
		int[] buttons = { R.id.btnBlockList, R.id.btnSettings, R.id.btnAbout };
		Class<?>[] screens = { BlockActivity.class, SettingsActivity.class, AboutActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the recorded intent off the queue, so each pass sees
			// only the intent that its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The screen itself starts.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
	}

	@Test
	public void aboutShowsTheVersionAndMessage() {
		Activity about = Robolectric.setupActivity(AboutActivity.class);
		// The expected label starts with a space before the version, so the label's text is
		// compared whole, leading space included.
		assertEquals(" v1.0",
				((TextView) about.findViewById(R.id.versionName)).getText().toString());
		// The page holds '#' colours, so it is loaded with a base URL that reads no fragment.
		String page = shadowOf((WebView) about.findViewById(R.id.webView1))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(about.getString(R.string.about_message)));
		assertTrue(page.contains(about.getString(R.string.copyright)));
	}
}
