/*
 * Handles phone-state and incoming-SMS broadcasts and starts the speaking services. It is gated by
 * the callerId, message and fullMessage flags that MainActivity writes, each of which defaults to
 * true. For calls it silences the ringer after saving the previous mode under RingerMode, starts
 * CallerIdentityService with the ringing number, and on off-hook or idle stops that service and
 * restores the saved mode. For messages it joins the body of every PDU and starts MSGService with
 * the sender and either the text or an empty string.
 */
package com.valbezo.callername.sms.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

public class callerReceiver extends BroadcastReceiver {
    SharedPreferences pref;
    AudioManager	aManager;
    String ACTION_PHONE = "android.intent.action.PHONE_STATE";
    String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    String number = null;
    String message = null;
    Boolean callFlag,msgFlag,MsgFullflag ;
    public boolean wasRinging = true;

    /**
     * Always 0, so the sender address comes from the first PDU.
     */
    int i = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        pref = PreferenceManager.getDefaultSharedPreferences(context);

        callFlag = pref.getBoolean("callerId", true);
        msgFlag = pref.getBoolean("message", true);
        MsgFullflag = pref.getBoolean("fullMessage", true);

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The call and message blocks are checked one after the other rather than as alternatives;
        // the broadcast action decides which one acts.
        if(callFlag){
            if (intent.getAction().equals(ACTION_PHONE)) {

                aManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);

                // Silence the ringer so the announcement can be heard
                switch(aManager.getRingerMode()){
                    // Only vibrate and normal are saved; a phone already on silent stores nothing,
                    // so restoreRingerMode later leaves it silent.
                    case AudioManager.RINGER_MODE_VIBRATE:
                        pref.edit().putString("RingerMode", "vibrate").commit();
                        aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("RingerMode", "normal");
                        editor.commit();
                        aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                }

                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                    // The ringing number goes to CallerIdentityService under "number".
                    context.startService(new Intent(context, CallerIdentityService.class).putExtra("number", incomingNumber).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {

                    aManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);
                    context.stopService(new Intent(context, CallerIdentityService.class));
                    // Answering the call stops the announcement and puts the ringer mode back.
                    restoreRingerMode();

                }
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    // When the call ends, the ring stream volume is set to 7, the service is
                    // stopped and the saved mode is restored.
                    aManager.setStreamVolume(AudioManager.STREAM_RING, 7, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);

                    context.stopService(new Intent(context, CallerIdentityService.class));
                    restoreRingerMode();
                }

            }
        }
        if(msgFlag){
            if(intent.getAction().equals(ACTION)){
                Bundle bundle = intent.getExtras();
                if (bundle == null)
                    return;
                // A long message arrives as several PDUs in order, each a byte array.
                Object[] pdusObj = (Object[]) bundle.get("pdus");

                SmsMessage message = SmsMessage
                        .createFromPdu((byte[]) pdusObj[i]);
                number = message.getOriginatingAddress();
                this.message = message.getMessageBody();
                // A long message comes in several parts: read them all
                for (int part = 1; part < pdusObj.length; part++) {
                    this.message += SmsMessage.createFromPdu((byte[]) pdusObj[part]).getMessageBody();
                }


                // With full text off, an empty message makes MSGService announce only the sender.
                // Otherwise the second branch always runs and sends the joined text.
                if (!MsgFullflag) {
                    context.startService(new Intent(context, MSGService.class).putExtra("number", number).putExtra("message", "").putExtra("withMessage", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                } else if ((MsgFullflag)) {
                    context.startService(new Intent(context, MSGService.class).putExtra("number", number).putExtra("message", this.message).putExtra("withMessage", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }


        }

    }

    // Give back the mode the ringer had before it was silenced
    private void restoreRingerMode() {
        // A saved "vibrate" restores vibrate and any other saved value restores normal. The key is
        // then removed, so a later off-hook or idle broadcast leaves the mode unchanged.
        if (pref.contains("RingerMode")) {
            aManager.setRingerMode(pref.getString("RingerMode", "").equals("vibrate") ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
            pref.edit().remove("RingerMode").commit();
        }
    }
}
