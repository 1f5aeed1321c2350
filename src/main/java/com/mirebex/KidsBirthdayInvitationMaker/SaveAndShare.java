/*
 * Shows the finished invitation image, whose file path arrives in the "photopath" extra, and lets
 * the user save it to the gallery, share it through other apps, buy ad removal once, and open the
 * rating, app-sharing, about and video-channel screens. onCreate reads the rating and ad flags
 * from preferences, wires the screen's buttons, and loads a banner only while the ad flag is set.
 * Saving and sharing each raise a counter stored under "ratekey". Once that counter reaches 2, the
 * rate dialog appears, either when the share screen returns with request code 10 or when the
 * post-save dialog is cancelled. Billing connects at start and fetches the single product, and
 * only then arms the purchase controls. A completed purchase clears the ad flag and restarts the
 * activity.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveAndShare extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Handle to the "MyPref" preferences file, fetched again before each write. It holds the
     * rating state under "key", the save/share count under "ratekey", the animation flag under
     * "keyanim" and the channel flag under "subscribed".
     */
    SharedPreferences appPrefs;
    /**
     * Close control placed with the banner. It is hidden at start and shown only when a banner ad
     * arrives, and once product details load, tapping it opens the purchase flow.
     */
    LinearLayout crossLayout;
    Button createAgainButton;
    /**
     * Next suffix to try for ImageN.png in saveImageToStorage. It starts at 0 for each new
     * activity instance and ends one past the suffix last written.
     */
    int imageIndex;

    SharedPreferences prefs;
    Button saveButton;
    /**
     * Suffix for the CardN.png name in the file-path branch of saveBitmapToGallery. It rises by
     * one per call within this activity instance.
     */
    int saveCount;
    File savedFile;
    Button shareButton;
    /**
     * Rating progress stored under "key": 0 by default, 1 once the rate dialog has been triggered,
     * and 3 after the user chose to rate or to send feedback, which blocks further prompts.
     */
    int rateState = 0;
    int animState = 0;
    /**
     * Count of saves and shares, persisted under "ratekey". The rate dialog fires only when it
     * equals exactly 2, and "later" resets it to 0, so two more actions bring the dialog back.
     */
    int rateCount = 0;
    Banner adBanner;
    String saveDirectory;
    /**
     * Bitmap decoded from the "photopath" extra. shareImage and the MediaStore save write this
     * bitmap, while saveImageToStorage captures the ImageView instead.
     */
    Bitmap currentBitmap;
    Button billingButton;
    ImageView imageView;
    ImageButton aboutUsButton;
    String photoPath;
    Boolean subscribed;
    BillingClient billingClient;
    /**
     * Preferences file "payment". Its boolean "check" (true when absent) decides whether ads load,
     * and showAds caches that value for this instance.
     */
    SharedPreferences paymentPrefs;
    Boolean showAds;

    private void showDownloadShareDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before setContentView because an AlertDialog installs its own
        // content on first show, which would replace a layout set earlier.
        dialog.show();
        dialog.setContentView(R.layout.download_share);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button okButton = dialog.findViewById(R.id.OkButton);
        Button cancelButton = dialog.findViewById(R.id.CancelButton);
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // OK shares at once. shareImage raises rateCount, and the rate check then runs in
                // onActivityResult when the share screen returns.
                shareImage();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Example: an earlier share set rateCount to 1 and this save raised it to 2, with
                // rateState 0. Cancelling then stores 1 under "key" and opens the rate dialog.
                // With rateState 3, cancelling only closes this dialog.
                if (rateCount == 2 && rateState != 3) {
                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    Editor edit = appPrefs.edit();
                    edit.putInt("key", 1);
                    edit.apply();

                    showRateDialog();
                }

                dialog.dismiss();
            }
        });
    }

    private void initBanner() {
        // Only looks up the banner view. Its listener and the ad request are set in onCreate, and
        // only while showAds is true.
        adBanner = findViewById(R.id.adView);
    }

    private void saveBitmapToGallery(Bitmap bitmap, String folderName) throws IOException {
        OutputStream fileOutputStream;
        // From Android 10 the image is inserted as a MediaStore row named "Card" under DCIM, and
        // the bytes go through the content Uri the insert returns rather than through a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Card");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Kids Birthday Invitation Maker");
            fileOutputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
        } else {
            // Older path: Pictures/Kids Birthday Invitation Maker/CardN.png. mkdir creates only
            // the last folder, so the public Pictures directory must already exist.
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
            sb.append(File.separator);
            sb.append("Kids Birthday Invitation Maker");
            String directoryPath = sb.toString();
            StringBuilder fileName = new StringBuilder();
            fileName.append("Card");
            fileName.append(this.saveCount);
            fileName.append(".png");
            File directory = new File(directoryPath);
            if (!directory.exists()) {
                directory.mkdir();
            }
            File imageFile = new File(directoryPath, fileName.toString());
            // The counter rises after the name is built, so the first call in an instance writes
            // Card0.png.
            saveCount++;
            fileOutputStream = new FileOutputStream(imageFile);
        }
        // The save button is disabled and given its disabled drawable, so each visit to this
        // screen allows one save. The save also counts toward the rate prompt.
        saveButton.setEnabled(false);
        saveButton.setBackgroundResource(R.drawable.save_d);
        rateCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        Editor edit = appPrefs.edit();
        edit.putInt("ratekey", rateCount);
        edit.apply();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        showDownloadShareDialog();

        fileOutputStream.flush();
        fileOutputStream.close();
    }

    private void setupBilling() {
        // Purchase results are routed to onPurchasesUpdated through setListener(this).
        // enablePendingPurchases is called before build, as the billing library requires.
        BillingClient.Builder choosePlanCallback = BillingClient.newBuilder(this);
        choosePlanCallback.enablePendingPurchases();
        choosePlanCallback.setListener(this);
        billingClient = choosePlanCallback.build();
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is OK. Product details are requested only after the connection
                // is ready, so the purchase controls do nothing until that query succeeds.
                if (billingResult.getResponseCode() == 0) {
                    loadProductDetails();
                }
            }

            // No reconnect is attempted when the service drops.
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void showYoutubeSubscribeDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The window animation style is set before show so that it applies to the dialog's
        // entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
        dialog.setContentView(R.layout.youtube_share_dialog);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button notNowButton = dialog.findViewById(R.id.notNow);
        Button subscribeButton = dialog.findViewById(R.id.subscribeNow);
        notNowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        subscribeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The "subscribed" flag is stored on this tap, before the channel opens, so later
                // taps on the channel button skip this dialog. The flag records the tap, not a
                // confirmed subscription.
                markSubscribedAndOpenChannel();
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        // State 1 is PURCHASED. Pending purchases (state 2) are left unconsumed here.
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
            consumeBuilder.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParams = consumeBuilder.build();

            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                public void onConsumeResponse(BillingResult billingResult, String str) {
                    Log.i("ContentValues", billingResult.getDebugMessage());

                    // A successful consume writes false to "check", so the next onCreate requests
                    // no banner.
                    if (billingResult.getResponseCode() == 0) {
                        Editor edYit = paymentPrefs.edit();
                        edYit.putBoolean("check", false);
                        edYit.apply();
                        showAds = false;
                    }
                }
            };
            // Consuming the purchase lets "stop.ads" be bought again. The ad-free state lives only
            // in the "payment" preferences.
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    public void loadProductDetails() {
        // One product id, queried as type "inapp", meaning a one-time product.
        List<String> list = new ArrayList<>();
        list.add("stop.ads");
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(list);
        paramsBuilder.setType("inapp");
        billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> list) {
                // Both click listeners are attached only on an OK result with a non-null list, and
                // both use the first SKU. If the list is empty, get(0) throws, the catch swallows
                // it, and the tap does nothing.
                if (billingResult.getResponseCode() == 0 && list != null) {

                    billingButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            try {
                                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                                flowBuilder.setSkuDetails((SkuDetails) list.get(0));

                                BillingFlowParams flowParams = flowBuilder.build();
                                // The returned code is discarded. The purchase outcome arrives
                                // later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(SaveAndShare.this, flowParams).getResponseCode();
                            } catch (Exception e) {
                            }
                        }

                    });
                    // The cross by the banner launches the same purchase flow as the billing
                    // button.
                    crossLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            try {
                                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                                flowBuilder.setSkuDetails((SkuDetails) list.get(0));
                                BillingFlowParams flowParams = flowBuilder.build();
                                billingClient.launchBillingFlow(SaveAndShare.this, flowParams).getResponseCode();
                            } catch (Exception e) {
                            }
                        }

                    });
                }
            }
        });
    }

    public void showRateDialog() {
        // Any exception while building the dialog is printed and swallowed, so no prompt appears.
        try {

            final Dialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);
            dialog.setCancelable(false);
            Button awesomeButton = dialog.findViewById(R.id.bawesome);
            Button reasonButton = dialog.findViewById(R.id.breason);
            Button laterButton = dialog.findViewById(R.id.blater);
            awesomeButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                    // Choosing to rate stores state 3, so neither onActivityResult nor the cancel
                    // path prompts again. The store page then opens from R.string.applink.
                    rateState = 3;
                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    Editor edit = appPrefs.edit();
                    edit.putInt("key", rateState);
                    edit.apply();

                    Uri appLink = Uri.parse(getResources().getString(R.string.applink));
                    startActivity(new Intent(Intent.ACTION_VIEW, appLink));
                }
            });
            reasonButton.setOnClickListener(new OnClickListener() {
                @SuppressLint("IntentReset")
                public void onClick(View view) {
                    dialog.dismiss();

                    // Sending feedback also counts as answered and stores state 3.
                    rateState = 3;
                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    Editor edit = appPrefs.edit();
                    edit.putInt("key", rateState);
                    edit.apply();

                    // ACTION_SENDTO with bare mailto: data limits the choices to email apps. The
                    // recipient, subject and body travel as extras.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
                    StringBuilder subject = new StringBuilder();
                    subject.append("I did not like your App : ");
                    subject.append(getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
                    StringBuilder body = new StringBuilder();
                    body.append("Hey There! \nI downloaded your App ");
                    body.append(getResources().getString(R.string.app_name));
                    body.append(" and it doesn’t merit a 5 star rating from me due to following reasons. Please help:");
                    intent.putExtra(Intent.EXTRA_TEXT, body.toString());
                    // If no app can handle the intent, startActivity throws
                    // ActivityNotFoundException, which is turned into a toast.
                    try {
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SaveAndShare.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            laterButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // "Later" resets only the count. rateState stays at 1, so two more saves or
                    // shares show the dialog again.
                    rateCount = 0;
                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    Editor edit = appPrefs.edit();
                    edit.putInt("ratekey", rateCount);
                    edit.apply();

                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImageToStorage() {

        try {
            // The folder is Pictures/<app name>/, and mkdirs also creates any missing parents.
            saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getResources().getString(R.string.app_name) + "/";
            File dir = new File(saveDirectory);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The view is rendered through its drawing cache, so the saved image is the ImageView
            // as displayed rather than currentBitmap.
            imageView.setDrawingCacheEnabled(true);
            imageView.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.setDrawingCacheEnabled(false);

            // Picks the first free name. With Image0.png and Image1.png present and imageIndex 0,
            // it tries 0, then 1, then 2, writes Image2.png, and leaves imageIndex at 3.
            do {
                savedFile = new File(dir, "Image" + imageIndex + ".png");
                imageIndex++;
            } while (savedFile.exists());

            FileOutputStream fos = new FileOutputStream(savedFile);

            // PNG ignores the quality value of 80.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();

            // Scanning registers the new file so gallery apps list it. The callback only logs the
            // path and Uri.
            MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    StringBuilder sb = new StringBuilder();
                    sb.append("-> uri=");
                    sb.append(uri);
                    Log.i("ExternalStorage", sb.toString());
                }
            });
            // Same bookkeeping as the MediaStore save: the button is disabled, the count is raised
            // and persisted, and the share offer follows.
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.save_d);
            rateCount++;
            appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            Editor edit = appPrefs.edit();
            edit.putInt("ratekey", rateCount);
            edit.apply();

            showDownloadShareDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImage() {
        // Written to the app-specific external Pictures/my_images folder. Card.png is overwritten
        // on every share.
        File imagesDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images");
        imagesDir.mkdirs();
        FileOutputStream fileOutputStream;
        File imageFile = new File(imagesDir, "Card.png");
        // Write failures are only printed, and the share intent is still built for whatever file
        // exists.
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority, package name plus ".provider", must match a FileProvider declared with a
        // path covering this folder. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app read access to the content Uri for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        // Request code 10 is what onActivityResult checks before running the rate prompt.
        startActivityForResult(intent, 10);
        // The count rises right after launch, so it is already updated when onActivityResult runs
        // on return.
        rateCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        Editor edit = appPrefs.edit();
        edit.putInt("ratekey", rateCount);
        edit.apply();
    }

    public void startPulseAnimation() {
        // The four-argument ScaleAnimation pivots on the view's top-left corner, so the button
        // grows 8% toward the right and bottom.
        final ScaleAnimation scaleUp = new ScaleAnimation(1, 1.08f, 1, 1.08f);
        final ScaleAnimation scaleDown = new ScaleAnimation(1.08f, 1, 1.08f, 1);

        // Set duration for both animations
        scaleUp.setDuration(1000);
        scaleDown.setDuration(1000);

        // Start with the scaling up animation
        aboutUsButton.setAnimation(scaleUp);
        scaleUp.start();

        // Setup listeners to alternate between scaling up and down animations
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the scale-up animation ends, switch to scale-down
                aboutUsButton.setAnimation(scaleDown);
                scaleDown.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the scale-down animation ends, switch to scale-up
                aboutUsButton.setAnimation(scaleUp);
                scaleUp.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    void markSubscribedAndOpenChannel() {

        // Update preferences to mark as subscribed
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("subscribed", true);
        editor.apply();

        // Open the YouTube channel
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/SampleCreator"));
        startActivity(intent);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Code 0 is OK. Any purchase in state 1 marks the batch as bought.
        if (billingResult.getResponseCode() == 0) {
            boolean purchased = false;
            if (list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == 1) {
                        purchased = true;
                    }
                }
            }
            // The flag is written only while ads are still on. showAds is a Boolean unboxed here.
            if (showAds && purchased) {
                Editor edYit = paymentPrefs.edit();
                edYit.putBoolean("check", false);
                edYit.apply();
                showAds = false;
            }
            // finish followed by startActivity(getIntent()) recreates the screen with the same
            // photopath extra, so the new onCreate reads the updated "check" value.
            finish();
            startActivity(getIntent());

            // Each purchase is then consumed, and a successful consume writes false to "check"
            // again.
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
        } else {
            // Code 7, ITEM_ALREADY_OWNED, is treated as bought. Other error codes return
            // unchanged, and code 1, USER_CANCELED, falls into the empty branch above.
            if (billingResult.getResponseCode() != 7) {
                return;
            }
            if (showAds) {
                Editor edYit = paymentPrefs.edit();
                edYit.putBoolean("check", false);
                edYit.apply();
                showAds = false;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 10 is the share request from shareImage. resultCode is not checked, so any return from
        // the share screen counts.
        if (requestCode == 10) {
            // Unlike the cancel path in the save dialog, this check also skips the prompt when
            // rateState is 2.
            if (rateCount == 2 && rateState != 2 && rateState != 3) {
                appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                Editor edit = appPrefs.edit();
                edit.putInt("key", 1);
                edit.apply();
                showRateDialog();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Initialises the StartApp ad SDK, with return ads disabled right after.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);

        // Splash and automatic interstitial ads are turned off, so this screen requests only the
        // banner.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.save_and_share);

        // Billing starts connecting now. Its later callback arms billingButton and crossLayout,
        // which are assigned below.
        setupBilling();

        initBanner();

        crossLayout = findViewById(R.id.cross);
        // The cross stays hidden until the banner listener reports a received ad.
        crossLayout.setVisibility(View.GONE);

        billingButton = findViewById(R.id.billing);
        imageView = findViewById(R.id.image);
        shareButton = findViewById(R.id.share);
        saveButton = findViewById(R.id.save);
        createAgainButton = findViewById(R.id.createAgain);
        aboutUsButton = findViewById(R.id.aboutus);

        Animation myZoomAnim = AnimationUtils.loadAnimation(this, R.anim.zoom);
        imageView.setAnimation(myZoomAnim);

        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        rateState = appPrefs.getInt("key", 0); //0 is the default value.
        rateCount = appPrefs.getInt("ratekey", 0); //0 is the default value.

        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);

        // With "check" absent, ads are on.
        showAds = paymentPrefs.getBoolean("check", true);

        startPulseAnimation();

        // With ads off, no listener is set and no ad is requested.
        if (showAds) {

            adBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View banner) {
                    adBanner.setVisibility(View.VISIBLE);
                    crossLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    adBanner.setVisibility(View.GONE);
                    crossLayout.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            adBanner.loadAd();

        }

        startPulseAnimation();

        photoPath = getIntent().getStringExtra("photopath");

        // decodeFile returns null when the extra is missing or the file cannot be decoded, leaving
        // the image view blank.
        currentBitmap = BitmapFactory.decodeFile(photoPath);
        imageView.setImageBitmap(currentBitmap);

        aboutUsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaveAndShare.this, AboutUs.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                shareImage();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    // Android 10 and later save through MediaStore from currentBitmap. Older
                    // versions write a file from the view's drawing cache and scan it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        saveBitmapToGallery(currentBitmap, "Kids Birthday Invitation Maker");
                    } else {
                        saveImageToStorage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


        createAgainButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Resets SelectFrame's static frameState to 0 and stores 1 under "keyanim" in
                // "MyPref" through appPrefs. SelectFrame then opens on top, and this activity
                // stays on the back stack.
                SelectFrame.frameState = 0;
                prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                Editor editor = appPrefs.edit();
                animState = 1;
                editor.putInt("keyanim", animState);
                editor.apply();

                Intent intent = new Intent(SaveAndShare.this, SelectFrame.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.shareApp).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Sends plain text with the app name as subject and the store link from
                // R.string.applink. The EXTRA_EMAIL array holds only an empty string.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I found this cool app \"" + getResources().getString(R.string.app_name) + "\" on play store.\nDownload this FREE app here:\n\n " + getString(R.string.applink));
                emailIntent.setType("text/plain");
                startActivity(emailIntent);
            }
        });

        findViewById(R.id.youtube).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                // Check if the user has already subscribed
                subscribed = appPrefs.getBoolean("subscribed", false);
                if (!subscribed) {
                    showYoutubeSubscribeDialog();
                } else {

                    markSubscribedAndOpenChannel();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The billing connection is closed whenever this instance is destroyed, including the
        // restart after a purchase.
        billingClient.endConnection();
    }
}
