/*
 * Robolectric tests that send phone-state and SMS broadcasts to the app and idle the main looper
 * so its receiver runs at once. They then check the ringer mode, the saved preferences, the
 * service intents started or stopped, and what the announcing services speak. setUp stores one
 * contact in the stub contacts provider and makes US English available to the shadow speech
 * engine, so a sender at +15551234567 is announced as Alice Smith. The announce helper drives
 * either service through its start and a successful speech init.
 */
package com.valbezo.callername.sms.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.util.Arrays;
import java.util.HexFormat;
import java.util.Locale;

import contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class CallerReceiverTest {
    // GSM SMS-DELIVER from +15551234567, saying "Meet at noon"
    private static final String ALICE_MEET_AT_NOON = "00040B915155214365F70000622111610000000CCD72990E0AD341EEF7DB0D";
    /**
     * Broadcasts sent through this application reach the app's registered receivers, and
     * shadowOf(app) records the services they start and stop.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read back after each broadcast to see how the receiver changed the ringer.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Alice Smith");
        alice.put(ContactsContract.PhoneLookup.NUMBER, "+15551234567");
        // Registered under the real contacts authority so the app's PhoneLookup by number finds
        // this row; it is the number phoneState sends and the sender of the first SMS.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).insert(ContactsContract.Contacts.CONTENT_URI, alice);
        // CallerIdentityService.onInit speaks only if setLanguage(Locale.US) reports the language
        // available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Every test begins in normal mode, which the ringing tests expect to be saved and later
        // restored.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * The receiver runs only when the looper is idled, so its effects are in place when this
     * returns.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15551234567"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each hex string becomes one byte array in the Object[] "pdus" extra, the shape the platform
     * SMS broadcast uses; returns the service the receiver started, or null when it started none.
     */
    private Intent sms(String... pduHex) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", Arrays.stream(pduHex).map(HexFormat.of()::parseHex).toArray()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The service's engine is never initialised for real, so the test calls its onInit listener
     * with SUCCESS itself and then reads the last text it spoke.
     */
    private String announce(Class<? extends MSGService> cls, Intent intent) {
        MSGService service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(service.tts).getLastSpokenText();
    }

    @Test
    public void ringingSilencesTheRingerAndStartsTheCallerService() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing silences the phone and stores the previous mode as "normal" so that hanging up
        // can restore it.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("normal", PreferenceManager.getDefaultSharedPreferences(app).getString("RingerMode", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallerIdentityService.class.getName(), started.getComponent().getClassName());
        // The broadcast's number is handed on so the service can look up the caller.
        assertEquals("+15551234567", started.getStringExtra("number"));
    }

    @Test
    public void callerServiceSaysTheContactNameOrTheNumber() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // The receiver's own intent carries the stored contact's number, so the name is said.
        assertEquals("Incoming call from Alice Smith", announce(CallerIdentityService.class, shadowOf(app).getNextStartedService()));
        // A number with no matching contact is spoken as given.
        assertEquals("Incoming call from 5550000", announce(CallerIdentityService.class, new Intent().putExtra("number", "5550000")));
        // A null start intent must not throw; nothing else is checked.
        Robolectric.buildService(CallerIdentityService.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void answeringOrHangingUpStopsTheServiceAndRestoresTheRinger() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Answering stops the announcement and brings the saved normal mode back at once.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // A call that rings while vibrate or silent was set must return to that mode, not to
        // normal.
        for (int mode : new int[]{AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT}) {
            audio.setRingerMode(mode);
            phoneState(TelephonyManager.EXTRA_STATE_RINGING);
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals(mode, audio.getRingerMode());
        }
    }

    @Test
    public void callerIdOffDoesNothing() {
        // With callerId false the receiver neither starts a service nor touches the ringer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callerId", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void smsStartsTheMessageServiceWhichSaysSenderAndText() {
        Intent started = sms(ALICE_MEET_AT_NOON);
        // The receiver decodes the PDU itself and passes the sender and the body on as extras.
        assertEquals("+15551234567", started.getStringExtra("number"));
        assertEquals("Meet at noon", started.getStringExtra("message"));
        // MSGService joins the contact name and the body in this fixed wording.
        assertEquals("Incoming Message from Alice Smith Message text is Meet at noon", announce(MSGService.class, started));
        // The same text in two UCS-2 parts
        assertEquals("Meet at noon", sms("00440B915155214365F700086221116100000016050003010201004D0065006500740020006100740020",
                "00440B915155214365F70008622111610000000E050003010202006E006F006F006E").getStringExtra("message"));

        // A second start command on the same service must shut down the engine that the first one
        // created.
        MSGService service = Robolectric.buildService(MSGService.class, started).create().startCommand(0, 1).get();
        TextToSpeech first = service.tts;
        service.onStartCommand(started, 0, 2);
        assertTrue(shadowOf(first).isShutdown());
        // A null intent after create must not throw.
        Robolectric.buildService(MSGService.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void withoutFullMessageOnlyTheSenderIsSaidByNumberForNoContact() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fullMessage", false).commit();
        // With fullMessage false the receiver sends an empty body, and this sender has no contact,
        // so only the number is said.
        Intent started = sms("00040B915155000000F000006221116100000002C834");
        assertEquals("", started.getStringExtra("message"));
        assertEquals("Incoming Message from +15550000000", announce(MSGService.class, started));
    }

    @Test
    public void messageOffDoesNothing() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("message", false).commit();
        // With message false, no service is started for the SMS.
        assertNull(sms(ALICE_MEET_AT_NOON));
    }
}
