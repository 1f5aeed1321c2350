/*
 * Lets the user pick an invitation title and message by stepping through two resource string
 * arrays, editing them in text fields, and handing the chosen text to FillDetails through the
 * "Key" preferences. Next buttons push the field's current text onto a static history list before
 * advancing, and previous buttons pop that list, so typed edits come back. A "check" flag in the
 * "payment" preferences decides whether StartApp banners load. Google Play Billing sells one
 * in-app product, and a successful purchase clears the flag and restarts the activity so onCreate
 * rebuilds the screen without ads.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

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
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class SelectContent extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Last text recorded by a next or previous title click; being static, it is shared by every
     * instance of this activity.
     */
    static String currentTitle;
    static String currentContent;
    /**
     * Stacks of texts replaced by next clicks, newest last; being static, they outlive an
     * instance, which is why onDestroy empties them.
     */
    static ArrayList<String> titleHistory = new ArrayList<>();
    static ArrayList<String> contentHistory = new ArrayList<>();
    /**
     * Filled from the Title and Content string arrays in onCreate; the two indices below point
     * into them and wrap at both ends.
     */
    String[] titles;
    String[] contentTexts;
    int titleIndex = 0;
    int contentIndex = 0;
    Button fillDetailsButton, backButton, prevContentButton, nextContentButton, nextTitleButton, prevTitleButton, billingButton;
    ImageButton aboutUsButton;
    SharedPreferences myPrefs, paymentPrefs;
    /**
     * Mirrors the payment "check" preference: true means ads are shown, and each purchase path
     * sets it false together with the preference.
     */
    Boolean adsEnabled;
    EditText titleField, contentField;
    /**
     * Tappable area that is shown only while the top banner holds an ad; once billing is ready, it
     * starts the same purchase as billingButton.
     */
    LinearLayout crossLayout;
    Banner topBanner;
    Mrec bottomBanner;
    BillingClient billingClient;

    private void initBanners() {
        topBanner = findViewById(R.id.adView);
        bottomBanner = findViewById(R.id.adView1);
    }


    /**
     * Builds the Play Billing client with this activity as the purchase listener, then connects.
     * Purchase clicks are wired only if setup reports OK; a failed setup or a disconnect leaves
     * them unwired, and no reconnect is attempted.
     */
    private void initBilling() {
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setupPurchaseButtons();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Consumes a purchase whose state code is 1. When the store confirms the consume, the ad-free
     * flag is persisted and mirrored in adsEnabled. Consuming lets the same product be bought
     * again, so the ad-free state lives only in the "payment" preferences.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams.Builder params = ConsumeParams.newBuilder();
            params.setPurchaseToken(purchase.getPurchaseToken());
            // Consume purchase and grant entitlement to the user.
            ConsumeResponseListener ackPurchaseResult = new ConsumeResponseListener() {

                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    Log.i(TAG, billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //Entitlement
                        SharedPreferences.Editor editor = paymentPrefs.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        adsEnabled = false;
                    }
                }
            };
            // The consume result arrives later on the listener above, not as a return value here.
            billingClient.consumeAsync(params.build(), ackPurchaseResult);
        }
    }

    /**
     * Asks the store for the details of the "stop.ads" product and, once they arrive, makes both
     * billingButton and crossLayout open the purchase dialog for it. Before that answer, or if the
     * answer is not OK or the list is null, neither view gets this click handler.
     */
    public void setupPurchaseButtons() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(
                params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            billingButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
                                    try {
                                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                                        // Uses the first and only requested product; an empty list
                                        // makes get(0) throw, the catch below swallows it, and the
                                        // tap does nothing.
                                        flowParams.setSkuDetails(skuDetailsList.get(0));
                                        BillingFlowParams purchaseParams = flowParams.build();
                                        // The returned response code is discarded; the outcome of
                                        // the purchase is delivered to onPurchasesUpdated.
                                        billingClient.launchBillingFlow(SelectContent.this, purchaseParams).getResponseCode();
                                    } catch (Exception e) {

                                    }

                                }
                            });
                            crossLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                                        // Same launch as the billingButton handler, so tapping the
                                        // cross next to an ad offers the ad-free purchase.
                                        flowParams.setSkuDetails(skuDetailsList.get(0));
                                        BillingFlowParams purchaseParams = flowParams.build();
                                        billingClient.launchBillingFlow(SelectContent.this, purchaseParams).getResponseCode();

                                    } catch (Exception e) {

                                    }

                                }
                            });

                        }
                    }
                });

    }


    /**
     * Pulses the about button without end. scaleUp grows it from 100% to 108% in 1000 ms, and its
     * end starts scaleDown; scaleDown's end starts scaleUp again, so one full cycle takes 2000 ms.
     */
    public void animateAboutButton() {
        /*set up scale Animation*/
        final ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f);
        final ScaleAnimation scaleDown = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f);
        scaleUp.setDuration(1000);
        scaleDown.setDuration(1000);
        aboutUsButton.setAnimation(scaleUp);
        scaleUp.start();
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aboutUsButton.setAnimation(scaleDown);
                scaleDown.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aboutUsButton.setAnimation(scaleUp);
                scaleUp.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Called by the billing client after a purchase flow. On OK with purchases, any purchase in
     * the PURCHASED state clears the ad flag. The activity then restarts with its own intent so
     * onCreate reads adsEnabled as false and skips the banners. Finally, each purchase is handed
     * to handlePurchase to be consumed.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                }
            }
            // The flag is written here only while ads are still enabled; handlePurchase writes it
            // again after a successful consume.
            if (purchased && adsEnabled) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                adsEnabled = false;
            }
            // finish() followed by startActivity(getIntent()) recreates the screen, so the banners
            // and the about button disappear under the new flag.
            finish();
            startActivity(getIntent());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // nothing to do when the user cancels

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An earlier purchase that was never consumed also unlocks ad-free mode, but without a
            // restart the banners already on screen stay until the activity is created again.
            if (adsEnabled) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                adsEnabled = false;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the ad SDK before the layout is inflated, with return ads, the splash ad and
        // automatic interstitials turned off.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.select_content);
        // Billing connects before the views are looked up below; its setup answer comes back later
        // through a callback that uses billingButton and crossLayout.
        initBilling();
        crossLayout = findViewById(R.id.cross);
        // Kept hidden until the top banner receives an ad.
        crossLayout.setVisibility(View.GONE);
        initBanners();

        //initializing
        billingButton = findViewById(R.id.billing);
        fillDetailsButton = findViewById(R.id.button);
        backButton = findViewById(R.id.back);
        aboutUsButton = findViewById(R.id.aboutus);
        titleField = findViewById(R.id.etTitle);
        contentField = findViewById(R.id.etContent);
        prevContentButton = findViewById(R.id.prev);
        nextContentButton = findViewById(R.id.next);
        nextTitleButton = findViewById(R.id.titleNext);
        prevTitleButton = findViewById(R.id.titlePrev);
        myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        myPrefs.getInt("key", 0);
        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        // A missing preference defaults to true, so a fresh install shows ads until a purchase
        // writes false.
        adsEnabled = paymentPrefs.getBoolean("check", true);

        //set about page functionality
        animateAboutButton();
        // The about button, which opens GiftsAndOffers, is shown only in ad mode; its pulse
        // animation starts either way.
        if (!adsEnabled) {
            aboutUsButton.setVisibility(View.GONE);
        } else {
            aboutUsButton.setVisibility(View.VISIBLE);
        }

        // Banners are requested only in ad mode; otherwise they keep whatever visibility the
        // layout gives them.
        if (adsEnabled) {


            //setting up banners
            topBanner.setBannerListener(new BannerListener() {

                @Override
                public void onReceiveAd(View banner) {
                    // The cross appears and disappears together with the top banner, so the buy
                    // option is offered only next to a loaded ad.
                    topBanner.setVisibility(View.VISIBLE);
                    crossLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    topBanner.setVisibility(View.GONE);
                    crossLayout.setVisibility(View.GONE);

                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            topBanner.loadAd();


            //setting up banners
            bottomBanner.setBannerListener(new BannerListener() {

                @Override
                public void onReceiveAd(View banner) {
                    bottomBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    bottomBanner.setVisibility(View.GONE);

                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
            bottomBanner.loadAd();

        }


        //Instantiating resources
        Resources res = getResources();
        // Both arrays must be non-empty, because index 0 is read right away.
        titles = res.getStringArray(R.array.Title);
        contentTexts = res.getStringArray(R.array.Content);
        //setting first title and content to their respective textViews for initiallization
        titleField.setText(titles[titleIndex]);
        // titleIndex is still 0 at this point, so the content also starts at its first entry and
        // agrees with contentIndex.
        contentField.setText(contentTexts[titleIndex]);

        //set next functionality for Title
        nextTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                titleField = findViewById(R.id.etTitle);
                //save previous title to a string and store it in an arrayList for previous functionality
                currentTitle = titleField.getText().toString();
                // The pushed text is whatever the field currently holds, including typed edits, so
                // a previous click restores it exactly rather than the array entry.
                titleHistory.add(titleField.getText().toString());
                titleIndex++;
                // Wraps past the end: with 3 titles, index 2 becomes 3 and is reset to 0.
                if (titleIndex >= titles.length) {
                    //wrap around to the first title when the end is passed
                    titleIndex = 0;

                }

                titleField.setText(titles[titleIndex]);
            }
        });

        //set previous functionality for title
        prevTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    //store size in a variable as it will be helpful for the second statement
                    int historySize = titleHistory.size();
                    // With an empty history there is nothing to restore, and the click only keeps
                    // the button visible.
                    if (historySize != 0) {
                        //store current Title as the last value in the arrayList
                        currentTitle = titleHistory.get(historySize - 1);
                        //we are setting the Textview to the last element
                        titleField.setText(currentTitle);
                        //and remove the last element as it is current
                        titleHistory.remove(historySize - 1);
                        //step the index back with it, wrapping round to the last title
                        if (--titleIndex < 0) {
                            // Wraps below zero: index 0 becomes -1 and then titles.length - 1,
                            // mirroring the wrap in the next handler.
                            titleIndex = titles.length - 1;
                        }
                        //if the history size becomes zero the previous button stays visible
                        if (--historySize == 0) {
                            prevTitleButton.setVisibility(View.VISIBLE);
                        }

                    } else {
                        prevTitleButton.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {

                    e.printStackTrace();
                }
            }
        });

        //set next button functionality for content
        nextContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentField = findViewById(R.id.etContent);
                currentContent = contentField.getText().toString();
                // Content follows the same history scheme as titles, with its own list and index.
                contentHistory.add(contentField.getText().toString());
                contentIndex++;
                // With 4 content texts, index 3 advances to 4 and is reset to 0.
                if (contentIndex >= contentTexts.length) {
                    contentIndex = 0;
                }
                contentField.setText(contentTexts[contentIndex]);
            }
        });

        //set previous button functionality for content
        prevContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    int historySize = contentHistory.size();
                    // Nothing to restore when no next click has been recorded.
                    if (historySize != 0) {
                        currentContent = contentHistory.get(historySize - 1);
                        contentField.setText(currentContent);
                        contentHistory.remove(historySize - 1);
                        // With 4 content texts, index 0 becomes -1 and then 3.
                        if (--contentIndex < 0) {
                            contentIndex = contentTexts.length - 1;
                        }
                        if (--historySize == 0) {
                            prevContentButton.setVisibility(View.VISIBLE);
                        }

                    } else {
                        prevContentButton.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {

                    e.printStackTrace();
                }
            }

        });

        //set next activity functionality
        fillDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //we will store title and content in shared preference

                SharedPreferences.Editor editor = getSharedPreferences("Key", MODE_PRIVATE).edit();

                // Stores the fields' current text, so hand edits reach FillDetails, which reads
                // the values from the "Key" preferences.
                editor.putString("title", titleField.getText().toString());
                editor.putString("content", contentField.getText().toString());

                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the next activity already sees the values.
                editor.apply();
                Intent intent = new Intent(SelectContent.this, FillDetails.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back key and closes this screen.
                SelectContent.this.onBackPressed();
            }
        });

        //Set about us page functionality
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SelectContent.this, GiftsAndOffers.class);
                startActivity(intent);

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection opened in initBilling.
        billingClient.endConnection();

        // The histories are static, so they are emptied here; otherwise a new instance would
        // inherit stale entries.
        titleHistory.clear();
        contentHistory.clear();
    }
}
