/*
 * Announces an incoming call by reusing MSGService's start flow with an empty "message" extra.
 * Once the speech engine is ready, it says the caller's name, or the number when no contact
 * matches.
 */
package com.valbezo.callername.sms.announcer;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

// Looks the caller up and speaks like MSGService, which it reuses with no message text.
public class CallerIdentityService extends MSGService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent == null ? null : intent.putExtra("message", ""), flags, startId);
    }

    @Override
    public void onInit(int status) {
        // A setLanguage result below LANG_AVAILABLE means the US data is missing or unsupported,
        // so nothing is spoken.
        if (status == TextToSpeech.SUCCESS && tts.setLanguage(Locale.US) >= TextToSpeech.LANG_AVAILABLE) {
            sayHello("Incoming call from " + callerName);
        }
    }
}
