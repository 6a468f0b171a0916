/*
 * Settings screen for the announcer, with three toggles for announcing calls, announcing messages
 * and reading message text aloud, plus rows that open the notification screen and the system
 * text-to-speech settings. Each toggle writes two entries to the default SharedPreferences: its
 * own checked state (KEY, KEYMSG, KEYFULLMSG), used only to restore the toggle here, and the flag
 * callerReceiver reads (callerId, message, fullMessage). During onCreate the screen also requests
 * a native ad, which is inflated into a container when it loads, and an interstitial ad, which is
 * shown the moment it loads. If the interstitial fails to load, an AppLovin interstitial is shown
 * instead, and one is also shown on back press.
 */
package com.valbezo.callername.sms.announcer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class MainActivity extends Activity implements InterstitialAdListener {
    ToggleButton Caller,Msg,MsgFull;
    SharedPreferences prefs;
    /**
     * Both preference fields resolve to the same default preferences file, so the toggle keys and
     * the receiver flags are stored side by side.
     */
    SharedPreferences pref;
    LinearLayout ll;
    public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    private InterstitialAd interstitialAd_fb;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private NativeAd nativeAd;
    private RelativeLayout nativeAdContainer;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    ToggleButton MesgUnknown,CallerUnknown;

    Intent fullIntent;
    Intent msgIntent;




	
	
	/**
	 * This activity is the listener, so onAdLoaded shows the ad straight away and onError switches
	 * to the AppLovin interstitial.
	 */
	private void loadInterstitialAdFB() {
			interstitialAd_fb = new InterstitialAd(getApplicationContext(),innerstialIDFB);
			interstitialAd_fb.setAdListener(this);
			interstitialAd_fb.loadAd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Both ad requests only start loading here; their results arrive later through the
		// listeners.
		loadInterstitialAdFB();
		showNativeAd();

        ll = findViewById(R.id.LAYFULLMSG);


        pref =  PreferenceManager.getDefaultSharedPreferences(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        Caller = findViewById(R.id.toggleButtonCaller);


        // The default of true matches the receiver's default for callerId, so on a fresh install
        // the toggle shows on and calls are announced.
        Caller.setChecked(prefs.getBoolean("KEY", true));
        Caller.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // commit writes synchronously, so the receiver sees the new value on the very next
                // broadcast.
                prefs.edit().putBoolean("KEY", isChecked).commit();


                    // callerId always ends up equal to isChecked; the two branches differ only in
                    // the value written.
                    if(isChecked){
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("callerId", true);
                        editor.commit();

                    }else{
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("callerId", false);
                        editor.commit();

                    }

            }
        });





            Msg = findViewById(R.id.toggleButtonMSG);
            // Defaults to true like the receiver's message flag; turning it off stops
            // callerReceiver from starting MSGService.
            Msg.setChecked(prefs.getBoolean("KEYMSG", true));
            Msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    prefs.edit().putBoolean("KEYMSG", isChecked).commit();

                    if (isChecked) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("message", true);
                        editor.commit();

                    } else {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("message", false);
                        editor.commit();

                    }


                }
            });


        MsgFull = findViewById(R.id.toggleButtonFullMSG);
        // Defaults to true, which matches the receiver's default for fullMessage.
        MsgFull.setChecked(prefs.getBoolean("KEYFULLMSG", true));
        MsgFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("KEYFULLMSG", isChecked).commit();

                // fullMessage is stored as true only when the message toggle is also on. For
                // example, with Msg off, turning this toggle on still writes false. It is
                // recomputed only when this toggle changes, not when Msg changes.
                if (isChecked && Msg.isChecked()) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("fullMessage", true);
                    editor.commit();

                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("fullMessage", false);
                    editor.commit();

                }

            }
        });


        // Opens NotificationActivity from this row.
        LinearLayout notify = findViewById(R.id.Noyificaion);

        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
            }
        });

        LinearLayout Settings = findViewById(R.id.SpeechSettings);

        Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The component is chosen by which text-to-speech settings activity the device
                // actually has.
                Intent intent = new Intent("android.intent.action.MAIN");

                int sdkVer = Build.VERSION.SDK_INT;
                // The older settings class is tried first, then the nested Settings activity, then
                // the TV settings one. Each sdkVer branch sets the same class in both arms, so
                // only the existence checks decide.
                if (isClassExist("com.android.settings.TextToSpeechSettings")) {
                    if( (sdkVer <= Build.VERSION_CODES.HONEYCOMB_MR2 ) & (sdkVer >= Build.VERSION_CODES.HONEYCOMB ) ) {
                        intent.setClassName("com.android.settings", "com.android.settings.TextToSpeechSettings");
                    } else {
                        intent.setClassName("com.android.settings", "com.android.settings.TextToSpeechSettings");
                    }
                } else if (isClassExist("com.android.settings.Settings$TextToSpeechSettingsActivity")) {
                    if(sdkVer == Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$TextToSpeechSettingsActivity");
                    } else {
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$TextToSpeechSettingsActivity");
                    }
                } else if (isClassExist("com.google.tv.settings.TextToSpeechSettingsTop")) {
                    intent.setClassName("com.google.tv.settings", "com.google.tv.settings.TextToSpeechSettingsTop");
                }



                startActivity(intent);
            }
        });



	}

    /**
     * Load errors are ignored, and no native ad is shown when loading fails.
     */
    private void showNativeAd() {
            nativeAd = new NativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    error.getErrorCode();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only the ad instance this activity holds is inflated.
                    if (ad != nativeAd) {
                        return;
                    }
                    // Inflate Native Ad into Container
                    inflateAd(nativeAd);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            // Request an ad
            nativeAd.loadAd();
        }


    /**
     * The package is everything before the last dot.
     * "com.android.settings.Settings$TextToSpeechSettingsActivity" gives "com.android.settings",
     * because '$' is not a split point. The method returns true only on an exact match among that
     * package's activities, and a missing package ends in NameNotFoundException and false.
     */
    private boolean isClassExist(String className) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(className.substring(0, className.lastIndexOf(".")), PackageManager.GET_ACTIVITIES);

            if (packageInfo.activities != null) {
                for(int i = 0 ; i < packageInfo.activities.length ; i++ ) {
                    if(packageInfo.activities[i].name.equals(className)) {
                        return true;
                    }
                }
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }



    @Override
    public void onBackPressed() {
        // The SDK is initialised before showing, and the normal back navigation still runs
        // afterwards.
        AppLovinSdk.initializeSdk(getApplicationContext());
        AppLovinInterstitialAd.show(this);
        super.onBackPressed();
    }



    @Override
    public void onAdClicked(Ad arg0) {

    }
    @Override
    public void onAdLoaded(Ad arg0) {
         // Called on the first successful load after onCreate, so the interstitial appears without
         // any user action.
         interstitialAd_fb.show();

    }
    @Override
    public void onError(Ad arg0, AdError arg1) {

        // Fallback path: a failed interstitial load shows the AppLovin interstitial instead.
        AppLovinSdk.initializeSdk(getApplicationContext());
        AppLovinInterstitialAd.show(this);

    }
    @Override
    public void onInterstitialDismissed(Ad arg0) {

    }
    @Override
    public void onInterstitialDisplayed(Ad arg0) {

    }
    @Override
    protected void onDestroy() {
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        super.onDestroy();
    }

    private void inflateAd(NativeAd nativeAd) {

        nativeAdContainer = findViewById(R.id.native2);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The view is inflated without attaching it and then added explicitly, so each call adds
        // one more ad view to native2.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_nativead, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        nativeAd.getAdCoverImage();


        // Add the media and AdChoices views
        nativeAdMedia.setNativeAd(nativeAd);
        // The AdChoices view is created only once per activity and inserted at index 0, so it sits
        // first in the ad layout.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd);
            adView.addView(adChoicesView, 0);
        }

        // Register the ad view for interaction
        nativeAd.registerViewForInteraction(adView);



    }

}
