package com.TELTELIO.androidapp.stop_call.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.TELTELIO.androidapp.stop_call.EulaAgreement;
import com.TELTELIO.androidapp.stop_call.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		AdView adView = (AdView) this.findViewById(R.id.aboutAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		TextView versioName = (TextView) findViewById(R.id.versionName);
		versioName.setText(" v"+new EulaAgreement(this).getPackageInfo().versionName);

		WebView mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.setBackgroundColor(Color.parseColor(getString(R.color.background)));

		String text = "<html><head> </head><body bgcolor=#e5e5e5 style=\" color:#595858; align=\"center\"; >"
				+ "<CENTER><p style=\" font-size: 20px; \" >"+getString(R.string.about_message)+"</p> \n\n"
				+getString(R.string.copyright)+"</CENTER></body></html>";

		// The inline markup is loaded with no base URL and no history URL.
		mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

	}
}
