/*
 * Reports whether the device has an active network that is currently connected, using the system
 * connectivity service.
 */
package com.raldanex.escolargeneral;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection extends Activity {


	/**
	 * CONNECTION INTERNET OUI OU NON
	 * 
	 */
	public boolean haveInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which makes the method return false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;

		} else {
			return false;

		}
	}



}
