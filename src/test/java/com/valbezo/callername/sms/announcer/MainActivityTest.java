/*
 * Robolectric tests of the main settings screen: each opens a fresh MainActivity, clicks its
 * toggles and rows, and checks the preference keys written, the activities launched and the native
 * ad view shown. Each toggle writes a display key (KEY, KEYMSG, KEYFULLMSG) and the switch the
 * receiver tests read (callerId, message, fullMessage). These tests pin how the two keys of each
 * toggle relate.
 */
package com.valbezo.callername.sms.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The default preference store, which the activity writes to and the tests read back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private MainActivity open() {
        // setup() runs create, start and resume and makes the window visible, so performClick and
        // isShown behave as on a device.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ToggleButton toggle(MainActivity activity, int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    @Test
    public void opensWithSavedStatesAndNativeAd() {
        // Only the SMS state is saved, so the other two toggles must open at their checked
        // default.
        prefs.edit().putBoolean("KEYMSG", false).commit();
        MainActivity activity = open();
        assertTrue(toggle(activity, R.id.toggleButtonCaller).isChecked());
        assertFalse(toggle(activity, R.id.toggleButtonMSG).isChecked());
        assertTrue(toggle(activity, R.id.toggleButtonFullMSG).isChecked());
        ViewGroup slot = (ViewGroup) activity.findViewById(R.id.native2);
        // The NativeAd stub reports a load at once, so the slot holds one ad view whose
        // call-to-action button is visible.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.findViewById(R.id.native_ad_call_to_action).isShown());
    }

    @Test
    public void callerSwitchSavesItsKeys() {
        toggle(open(), R.id.toggleButtonCaller).performClick();
        // One click writes both keys of the caller switch.
        assertFalse(prefs.getBoolean("KEY", true));
        assertFalse(prefs.getBoolean("callerId", true));
    }

    @Test
    public void smsSwitchSavesItsKeys() {
        toggle(open(), R.id.toggleButtonMSG).performClick();
        assertFalse(prefs.getBoolean("KEYMSG", true));
        assertFalse(prefs.getBoolean("message", true));
    }

    @Test
    public void fullMessageIsOnOnlyWithTheSmsSwitch() {
        MainActivity activity = open();
        ToggleButton msg = toggle(activity, R.id.toggleButtonMSG);
        ToggleButton full = toggle(activity, R.id.toggleButtonFullMSG);
        // Two clicks bring the full-message toggle back on, saved under both keys.
        full.performClick();
        full.performClick();
        assertTrue(prefs.getBoolean("KEYFULLMSG", false));
        assertTrue(prefs.getBoolean("fullMessage", false));

        // With the SMS switch off, full-message keeps its display state but fullMessage stays
        // false.
        msg.performClick();
        full.performClick();
        full.performClick();
        assertTrue(prefs.getBoolean("KEYFULLMSG", false));
        assertFalse(prefs.getBoolean("fullMessage", true));
    }

    @Test
    public void notificationRowLeadsToDoNotDisturbAccess() {
        MainActivity activity = open();
        // The row opens NotificationActivity, which forwards to the policy access settings and
        // finishes at once.
        activity.findViewById(R.id.Noyificaion).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());

        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(notification).getNextStartedActivity().getAction());
        assertTrue(notification.isFinishing());
    }

    @Test
    public void speechSettingsRowOpensTheTtsSettings() {
        MainActivity activity = open();
        activity.findViewById(R.id.SpeechSettings).performClick();
        // The shadow package manager has no settings app yet, so the click starts a bare
        // ACTION_MAIN intent with no component.
        Intent bare = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, bare.getAction());
        assertNull(bare.getComponent());

        String ttsSettings = "com.android.settings.Settings$TextToSpeechSettingsActivity";
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.android.settings";
        settings.activities = new ActivityInfo[]{new ActivityInfo()};
        settings.activities[0].name = ttsSettings;
        settings.activities[0].packageName = settings.packageName;
        // Once a package declaring the TTS settings activity is installed, the same click targets
        // that activity.
        shadowOf(activity.getPackageManager()).installPackage(settings);
        activity.findViewById(R.id.SpeechSettings).performClick();
        assertEquals(ttsSettings, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreen() {
        MainActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
