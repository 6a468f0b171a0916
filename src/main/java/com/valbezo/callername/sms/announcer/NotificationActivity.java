/*
 * Sends the user to the system's Do Not Disturb access screen and finishes at once, so this
 * activity never stays on screen itself.
 */
package com.valbezo.callername.sms.announcer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class NotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Do Not Disturb access lets callerReceiver change the ringer mode
		startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
		finish();
	}
}
