package com.TELTELIO.androidapp.stop_call;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads this app's package information for the screens that show its version.
 */
public class EulaAgreement {

	private final Activity mActivity;

	public EulaAgreement(final Activity context) {
		this.mActivity = context;
	}

	/**
	 * Returns this app's PackageInfo, or null if the package manager does not know it.
	 */
	public PackageInfo getPackageInfo() {
		try {
			return mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
