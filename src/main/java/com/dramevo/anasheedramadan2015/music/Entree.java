/*
 * Entry screen with a banner ad and three buttons: enter, rate this app, and see more apps from
 * the same developer. Each button shows its own interstitial ad when one has loaded, and otherwise
 * runs its action at once. When that ad is closed, its listener requests a fresh ad and then runs
 * the same action, so the action happens on either path. Enter finishes this activity with a
 * custom transition, and the back key is ignored, so the enter button is the on-screen way to
 * leave. The two store actions try the store app's market link, then the web page, and show a
 * toast if both fail.
 */
package com.dramevo.anasheedramadan2015.music;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Entree extends Activity {

	/**
	 * One interstitial per button, so each loads and shows on its own; all three use the same ad
	 * unit id.
	 */
	InterstitialAd mInterstitialAd;
	InterstitialAd mInterstitialAd1;
	InterstitialAd mInterstitialAd2;
	Button enterbutton;
	Button rateappbutton;
	Button moreappbutton;
	boolean exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.entree_principal);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Create an ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		mInterstitialAd1 = new InterstitialAd(this);
		mInterstitialAd1.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		mInterstitialAd2 = new InterstitialAd(this);
		mInterstitialAd2.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		enterbutton = (Button) findViewById(R.id.enterbutton);
		rateappbutton = (Button) findViewById(R.id.rateappbutton);
		moreappbutton = (Button) findViewById(R.id.moreappbutton);
		// On close, reloads first so an ad is ready for the next tap, then continues to the action
		// the tap asked for.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				entrer();
			}
		});
		mInterstitialAd1.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial1();
				rateapp();
			}
		});
		mInterstitialAd2.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial2();
				moreapps();
			}
		});
		// Starts all three loads at creation; until a load completes, isLoaded is false and the
		// buttons run their actions directly.
		requestNewInterstitial();
		requestNewInterstitial1();
		requestNewInterstitial2();
		enterbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				else {
					entrer();
				}
			}
		});
		rateappbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				}
				else {
					rateapp();
				}
			}
		});
		moreappbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mInterstitialAd2.isLoaded()) {
					mInterstitialAd2.show();
				}
				else {
					moreapps();
				}
			}
		});
	}
	/**
	 * Returns false instead of throwing when no installed app handles the intent, which lets
	 * callers try a fallback.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try
		{
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
	/**
	 * The three request methods differ only in which interstitial they reload.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		.build();
		mInterstitialAd.loadAd(adRequest);
	}
	private void requestNewInterstitial1() {
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		.build();
		mInterstitialAd1.loadAd(adRequest);
	}
	private void requestNewInterstitial2() {
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
		.build();
		mInterstitialAd2.loadAd(adRequest);
	}
	public void entrer() {
		// Sets the animations for the transition that the following finish() triggers.
		overridePendingTransition (R.animator.activity_open_translate
				, R.animator.activity_close_scale);
		finish();
	}
	public void onBackPressed() {
        // Ignoring back keeps the user on this screen until the enter button is pressed.
        return;
    }
	public void rateapp() {
		// Tries the store app's market link first; if no app can open it, the same intent is
		// retried with the web address, and a toast appears only when both fail.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.dramevo.anasheedramadan2015.music"));
		if (!MyStartActivity(i)) {
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dramevo.anasheedramadan2015.music"));
			if (!MyStartActivity(i)){
				Toast.makeText(getApplicationContext() , "Could not open Android market, please install the market app." , Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void moreapps() {
		// Same fallback order as rateapp, pointed at the developer's page.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://developer?id=Fajr+INC"));
		if (!MyStartActivity(i)) {
			i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Fajr+INC"));
			if (!MyStartActivity(i)){
				Toast.makeText(getApplicationContext() , "Could not open Android market, please install the market app." , Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Empty, so any result delivered to this activity is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
}
