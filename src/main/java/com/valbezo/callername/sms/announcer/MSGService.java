/*
 * Speaks an incoming text message aloud: each start request carries the sender number and optional
 * message text, the service looks up that number's contact display name, and a new TextToSpeech
 * engine then says who the message is from, adding the text when there is any. onStartCommand sets
 * number, message1 and callerName right after creating the engine, and the engine calls onInit
 * once it is ready, which reads those fields to build the sentence. The service is only started,
 * never bound.
 */
package com.valbezo.callername.sms.announcer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class MSGService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Recreated on every start request and shared by onInit, sayHello and onDestroy.
     */
    TextToSpeech tts;
    String number , typeStr ,message1;
    AudioManager aManager;

    /**
     * Overwritten on every start with the contact name or, failing that, the raw number.
     */
    String callerName="";

    SharedPreferences pref;
    String name;

    Boolean withMessage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart brings no message to announce
            return Service.START_STICKY;
        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        number = intent.getStringExtra("number");
        // callerReceiver sends an empty string when reading the full text is turned off, which
        // makes onInit announce only the sender.
        if(intent.getStringExtra("message").equals("")){
            message1 = "";

        }else{


            message1 =  intent.getStringExtra("message");
        }
        withMessage = intent.getBooleanExtra("withMessage", false);


        // Shutting down the previous engine means a new message replaces one still being set up or
        // spoken.
        if (tts != null) {
            tts.shutdown();
        }
        // The second argument registers this service as the init listener, so onInit runs once the
        // engine is ready and reads the fields set below.
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(1.1f);
        // PhoneLookup matches the number against saved contacts in whatever format they were
        // stored, and Uri.encode keeps characters such as '+' or '#' intact in the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        ContentResolver cr = getContentResolver();
        // When no contact matches, the cursor is empty and getString throws, and the catch below
        // turns that into the raw number.
        Cursor cc = cr.query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);cc.moveToFirst();
        int columnIndex = cc.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        try{
            if(tts!=null){
                callerName = cc.getString(columnIndex);
                if (TextUtils.isEmpty(callerName)) {
                    // No matching contact: announce the number instead
                    callerName=number;

                }

            }

        }catch(Exception ex){
            callerName=number;
        }

        cc.close();
        // A sticky restart delivers a null intent, which the check at the top handles.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // If US English data is missing or unsupported, nothing is spoken and only a log line
            // is written.
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("TAG", "Language not available");
            } else {


                    // Example: number 5550100 with no contact and text "On my way" gives "Incoming
                    // Message from 5550100 Message text is On my way".
                    if (!message1.equals("")) {
                        if (callerName != null) {
                            sayHello("Incoming Message from " + callerName + " Message text is " +message1);
                        } else {

                            sayHello("Incoming Message from " + number + " Message text is " +message1);

                        }

                    }else{
                        if (callerName != null) {
                            sayHello("Incoming Message from " + callerName);
                        } else {

                            sayHello("Incoming Message from " + number);

                        }

                    }


            }


        }
    }


    public void sayHello(String hello) {
        // QUEUE_FLUSH drops anything still queued or playing, so the newest announcement starts at
        // once.
        tts.speak(hello, TextToSpeech.QUEUE_FLUSH, null);


    }



}
