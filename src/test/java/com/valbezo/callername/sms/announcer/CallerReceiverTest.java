package com.valbezo.callername.sms.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class CallerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Alice Smith");
        alice.put(ContactsContract.PhoneLookup.NUMBER, "+15551234567");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).insert(ContactsContract.Contacts.CONTENT_URI, alice);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15551234567"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String announce(Intent intent) {
        CallerIdentityService service = Robolectric.buildService(CallerIdentityService.class, intent).create().startCommand(0, 1).get();
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(service.tts).getLastSpokenText();
    }

    @Test
    public void ringingSilencesTheRingerAndStartsTheCallerService() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("normal", PreferenceManager.getDefaultSharedPreferences(app).getString("RingerMode", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallerIdentityService.class.getName(), started.getComponent().getClassName());
        assertEquals("+15551234567", started.getStringExtra("number"));
    }

    @Test
    public void callerServiceSaysTheContactNameOrTheNumber() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("Incoming call from Alice Smith", announce(shadowOf(app).getNextStartedService()));
        assertEquals("Incoming call from 5550000", announce(new Intent().putExtra("number", "5550000")));
    }

    @Test
    public void answeringOrHangingUpStopsTheServiceAndRestoresTheRinger() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void callerIdOffDoesNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callerId", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
