/*
 * Home screen of the invitation maker. It sets up the StartApp ad SDK with return ads, the splash
 * ad and automatic interstitials turned off, then inflates the layout. Its three navigation
 * buttons share the activity's own onClick switch, which picks the target screen by view id. It
 * also makes the privacy text open a web page, adds a confirm dialog to the exit button, and gives
 * the welcome texts their entry animations and asset fonts.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
	Button nextButton,promoButton,aboutUsButton;
	TextView welcomeText1;
	TextView welcomeText2;
	TextView welcomeText3;
	TextView welcomeHeading;
	public static boolean isWelcomeShown;
	/**
	 * Only read in onCreate and never assigned here, so a fresh instance holds 0 and the intro
	 * animations run.
	 */
	int animationStage;
	TextView privacyText;
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Finishes every activity in this task and then ends the process, so back from the home
		// screen leaves nothing running.
		finishAffinity();
		System.exit(0);

	}
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.nextM:
            // frameState is static, so it is set back to 0 before each launch rather than keeping
            // a value left by an earlier visit to SelectFrame.
            SelectFrame.frameState = 0;
			startActivity(new Intent(MainActivity.this, SelectFrame.class));
			break;
		case R.id.aboutus:
			startActivity(new Intent(MainActivity.this, AboutUs.class));
			break;

		case R.id.btnPromo:
			startActivity(new Intent(MainActivity.this, GiftsAndOffers.class));
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		// Return ads are turned off here because they would show when the user comes back to the
		// app.
		StartAppSDK.enableReturnAds(false);
		StartAppAd.disableSplash();
		StartAppAd.disableAutoInterstitial(); // No automatic interstitial ads
		setContentView(R.layout.activity_main);

		DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
		nextButton = findViewById(R.id.nextM);
		aboutUsButton = findViewById(R.id.aboutus);
		promoButton = findViewById(R.id.btnPromo);
		welcomeText1 = findViewById(R.id.wlc_txt1);
		welcomeText2 = findViewById(R.id.wlc_txt2);
		welcomeText3 = findViewById(R.id.wlc_txt3);
		welcomeHeading = findViewById(R.id.wlc_head);
		nextButton.setOnClickListener(this);
		aboutUsButton.setOnClickListener(this);
		promoButton.setOnClickListener(this);
       privacyText = findViewById(R.id.privacy);
		// The resource string holds HTML markup, which fromHtml turns into styled text, and
		// LinkMovementMethod makes its links tappable.
		privacyText.setText(Html.fromHtml(getResources().getString(R.string.privacypolicy)));
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());
		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the privacy text also opens this page in whatever app handles
				// ACTION_VIEW.
				Uri uri = Uri.parse("http://www.app-maker.example/bulk-sms/privacy-policy.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		View exitButton= findViewById(R.id.exit);
exitButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				MainActivity.this);
		dialog.setMessage("Want to close the app?");
		dialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
									int which) {
						// "Yes" only moves the task to the background and does not finish it,
						// unlike the back button, which ends the process.
						moveTaskToBack(true);
					}
				});
		// A null listener means "No" just closes the dialog.
		dialog.setNegativeButton("No", null);
		dialog.show();
	}
});
		if(animationStage == 0){

			Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade);
			Animation moveAnim1 = AnimationUtils.loadAnimation(this, R.anim.move_left_text1);
			Animation moveAnim2 = AnimationUtils.loadAnimation(this, R.anim.move_left_text2);
			Animation moveAnim3 = AnimationUtils.loadAnimation(this, R.anim.move_left_text3);
			welcomeHeading.setAnimation(fadeAnim);
			welcomeText1.setAnimation(moveAnim1);
			welcomeText2.setAnimation(moveAnim2);
			welcomeText3.setAnimation(moveAnim3);
		}
		// createFromAsset throws if the font file is missing from assets.
		Typeface externalFont = Typeface.createFromAsset(getAssets(), "fonts/welcome_scr.ttf");
		welcomeText1.setTypeface(externalFont);
		welcomeText2.setTypeface(externalFont);
		welcomeText3.setTypeface(externalFont);
		Typeface externalFont2 = Typeface.createFromAsset(getAssets(), "fonts/wel_head.ttf");
		welcomeHeading.setTypeface(externalFont2);


	}
}
