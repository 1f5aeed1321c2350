/*
 * Shows an editable preview of a birthday invitation card built from strings saved in the "Key"
 * preferences. The user can recolor, change the font of, resize and drag the card's texts, replace
 * the background with a camera or gallery photo, and save the rendered card as a PNG that is
 * handed to SaveAndShare. onCreate reads the stored card data, wires every button and starts the
 * banner ad and billing. Later callbacks (permission results, activity results, billing events)
 * finish work that those listeners began, and pendingAction and photoPath carry state from a
 * request to its callback. The "check" flag in the "payment" preferences decides whether ads and
 * the gifts button appear; the billing callbacks clear it once a purchase of "stop.ads" succeeds
 * or is already owned.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the touch listener for the draggable text groups and as the purchase listener
 * registered in setupBilling, so drag events and purchase updates both arrive in this activity.
 */
public class DisplayPreview extends AppCompatActivity implements View.OnTouchListener, PurchasesUpdatedListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. launchCamera
     * starts REQUEST_CAPTURE_IMAGE and the source dialog starts REQUEST_GALLERY, and
     * onActivityResult accepts the other two codes in the same branches.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_WRITE_FILE = 3;
    private static final int REQUEST_SELECT_IMAGE = 2;
    private static final int REQUEST_GALLERY = 4;
    /**
     * Root card view: it holds the chosen background, it is drawn into the saved PNG, and the
     * reset, color and font actions all act on texts inside it.
     */
    RelativeLayout cardLayout;
    /**
     * The value texts and the Dear/From/Date/Time/Venue labels are kept in separate fields because
     * the color, font and size actions each touch a different subset of them.
     */
    TextView titleText, nameText;
    TextView contentText;

    /**
     * Background number read from the "image" preference. Values 1 to 36 pick card_1 to card_36,
     * and anything else, including the default 0, falls back to card_1.
     */
    int imageIndex = 0;
    /**
     * Names the action that waits on the storage permission prompt: 1 opens the photo source
     * dialog, 2 saves the card, and 0 means nothing has been asked yet. It is set before the
     * request so that onRequestPermissionsResult can resume the right step.
     */
    int pendingAction = 0;
    /**
     * Some field names do not match the views they hold: colorButton comes from R.id.share and
     * fontButton from R.id.back, while backButton is R.id.bck.
     */
    Button saveButton, colorButton, fontButton, plusButton, minusButton, galleryButton, backButton, hintButton;
    /**
     * photoPath holds the camera target file between createImageFile and onActivityResult, and
     * saveCardImage later overwrites it with the path of the saved PNG.
     */
    String title, content, name, recipient, venue, date, time, photoPath;
    TextView recipientText, venueText, dateText, timeText, dateLabel, timeLabel, dearText, fromText, venueLabel, commaText;
    /**
     * These dialogs are rebuilt on every button tap, and the fields let the swatch and font
     * handlers dismiss the dialog that opened them.
     */
    AlertDialog colorDialog, fontDialog;
    AlertDialog hintDialog;
    /**
     * mainPrefs and denyPrefs both open the "MyPref" file. paymentPrefs opens "payment", whose
     * "check" flag controls the ads.
     */
    SharedPreferences mainPrefs, paymentPrefs, denyPrefs;
    /**
     * True while ads are shown. It is loaded from the "check" flag (default true), and the billing
     * callbacks set it to false together with that flag.
     */
    Boolean adsEnabled;
    Banner adBanner;
    /**
     * Offset from the finger's raw screen position to the dragged view's position. It is captured
     * on ACTION_DOWN and reused on every ACTION_MOVE of the same gesture.
     */
    float dX, dY;
    /**
     * crossLayout starts hidden and appears only alongside a loaded banner. Once product details
     * arrive, it becomes the tap target that launches the purchase flow.
     */
    LinearLayout topLayout, bottomLayout, leftLayout, centerLayout, timeLayout, venueLayout, crossLayout;
    /**
     * Opens GiftsAndOffers when tapped. It is visible only while ads are enabled, and
     * startPulseAnimation pulses it regardless.
     */
    ImageButton aboutUsButton;

    /**
     * Reads the EXIF orientation tag of the file at imgPath and returns the clockwise degrees
     * needed to stand the picture upright: 90, 180 or 270 for the three pure rotations, 0 for
     * normal. Mirrored orientations, a missing tag and an IOException while opening the file all
     * give 0, so callers then draw the image unrotated.
     */
    public static int getExifRotation(String imgPath) {
        try {
            File file = new File(imgPath);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A missing tag falls back to ORIENTATION_NORMAL, which maps to 0 below.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                // Flip and transpose values are treated as upright, so only pure rotations are
                // corrected.
                default:
                    return 0;

            }
        } catch (IOException e) {
            // A read failure is logged and the image is treated as upright, so loading the picture
            // still goes ahead.
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Only looks up the banner view. Its listener and its load request are set in onCreate, and
     * only when ads are enabled.
     */
    private void initAdView() {
        adBanner = findViewById(R.id.adView);
    }

    /**
     * Permission set passed to every storage request in this class. Each request uses request code
     * 1, and the result callback reads only the first entry of grantResults.
     */
    private static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Built and connected in setupBilling. It is used for the product query, the purchase flow and
     * consuming, and its connection is ended in onDestroy.
     */
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad SDK is set up before the layout is inflated. Return ads, the splash ad and
        // automatic interstitials are turned off, so the only ad this screen loads is the banner
        // further down.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.display_preview);

        // The billing connection reports back through a callback. When setup succeeds, that
        // callback queries the product, and the query result attaches a click handler to
        // crossLayout.
        setupBilling();
        crossLayout = findViewById(R.id.cross);
        // Kept hidden until a banner ad loads; the banner listener shows and hides it together
        // with the ad.
        crossLayout.setVisibility(View.GONE);

        denyPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        Boolean permissionStatus = denyPrefs.getBoolean("deny", false);
        // The reset button asks for confirmation and then recreates the activity. The rebuild
        // reads the stored preferences again, so colors, fonts, sizes, drag positions and any
        // photo background applied in this session are dropped.
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder alertDialog =
                        new android.support.v7.app.AlertDialog.Builder(DisplayPreview.this);
                alertDialog.setMessage("Reset all changes!");
                alertDialog.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recreate();
                    }
                });
                alertDialog.setNegativeButton("Cancel", null);
                alertDialog.show();
            }
        });

        initAdView();
        mainPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        mainPrefs.getInt("key", 0);
        paymentPrefs = getSharedPreferences("payment", Context.MODE_PRIVATE);
        // A missing "check" entry means ads are on. The billing callbacks write false to turn them
        // off for this and later launches.
        adsEnabled = paymentPrefs.getBoolean("check", true);
        // Touches that reach onTouchEvent feed this detector, and its PinchZoomListener resizes
        // all card texts together.
        scaleDetector = new ScaleGestureDetector(DisplayPreview.this, new PinchZoomListener());
        cardLayout = findViewById(R.id.relative);
        titleText = findViewById(R.id.textTitle);
        contentText = findViewById(R.id.textContent);
        nameText = findViewById(R.id.name);
        recipientText = findViewById(R.id.recipient);
        venueText = findViewById(R.id.venue);
        dateText = findViewById(R.id.date);
        timeText = findViewById(R.id.time);
        dateLabel = findViewById(R.id.tvDate);
        timeLabel = findViewById(R.id.tvTime);
        dearText = findViewById(R.id.tvDear);
        fromText = findViewById(R.id.tvFrom);
        venueLabel = findViewById(R.id.tvVenue);
        commaText = findViewById(R.id.comma);


        saveButton = findViewById(R.id.save);
        colorButton = findViewById(R.id.share);
        fontButton = findViewById(R.id.back);
        minusButton = findViewById(R.id.buttonMinus);
        plusButton = findViewById(R.id.buttonPlus);
        galleryButton = findViewById(R.id.chooseFromGallary);
        backButton = findViewById(R.id.bck);
        hintButton = findViewById(R.id.hint_button);

        topLayout = findViewById(R.id.linearLayout);
        bottomLayout = findViewById(R.id.linearLayout3);
        leftLayout = findViewById(R.id.linearL);
        centerLayout = findViewById(R.id.linearLayout6);
        timeLayout = findViewById(R.id.linearTime);
        venueLayout = findViewById(R.id.linearLayoutVenue);
        aboutUsButton = findViewById(R.id.aboutus);

        // The title and the six text groups are draggable through onTouch. Each drag moves only
        // the view that was touched, and its children move with it.
        titleText.setOnTouchListener(this);
        topLayout.setOnTouchListener(this);
        bottomLayout.setOnTouchListener(this);
        leftLayout.setOnTouchListener(this);
        centerLayout.setOnTouchListener(this);
        timeLayout.setOnTouchListener(this);
        venueLayout.setOnTouchListener(this);


        // Both buttons share fontSizeListener, which tells them apart by view id.
        minusButton.setOnClickListener(fontSizeListener);
        plusButton.setOnClickListener(fontSizeListener);


        // When ads are off, the gifts-and-offers button is hidden, though its click handler and
        // pulse animation are still set up below.
        if (!adsEnabled) {
            aboutUsButton.setVisibility(View.GONE);
        } else {
            aboutUsButton.setVisibility(View.VISIBLE);
        }
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DisplayPreview.this, GiftsAndOffers.class);
                startActivity(i);
            }
        });
        // Starts the endless grow-and-shrink loop on aboutUsButton.
        startPulseAnimation();

        // The banner is requested only while ads are enabled. A received ad shows the banner
        // together with the close cross, and a failed load hides both.
        if (adsEnabled) {
            adBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    adBanner.setVisibility(View.VISIBLE);
                    crossLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    adBanner.setVisibility(View.GONE);
                    crossLayout.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {

                }

                @Override
                public void onImpression(View view) {

                }
            });
            adBanner.loadAd();
        }
        // Card strings come from the "Key" preferences with an empty default, so a field that was
        // never saved shows as empty text.
        SharedPreferences cardPrefs = getSharedPreferences("Key", MODE_PRIVATE);
        title = cardPrefs.getString("title", "");
        content = cardPrefs.getString("content", "");
        name = cardPrefs.getString("name", "");
        recipient = cardPrefs.getString("recipient", "");
        venue = cardPrefs.getString("venue", "");
        date = cardPrefs.getString("date", "");
        time = cardPrefs.getString("time", "");

        // The title font is applied to the title and to the From, Date, Venue and Time labels. The
        // body font is applied to the entered values and the Dear label. The font dialog later
        // changes only the body group, so labels keep this title font.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/title_text.ttf");
        titleText.setText(title);
        titleText.setTypeface(typeface);
        fromText.setTypeface(typeface);
        dateLabel.setTypeface(typeface);
        venueLabel.setTypeface(typeface);
        timeLabel.setTypeface(typeface);
        Typeface typeface1 = Typeface.createFromAsset(this.getAssets(), "fonts/bodyFont.ttf");
        contentText.setText(content);
        contentText.setTypeface(typeface1);
        nameText.setText(name);
        nameText.setTypeface(typeface1);
        recipientText.setText(recipient);
        recipientText.setTypeface(typeface1);
        venueText.setText(venue);
        venueText.setTypeface(typeface1);
        dateText.setText(date);
        dateText.setTypeface(typeface1);
        timeText.setText(time);
        timeText.setTypeface(typeface1);
        dearText.setTypeface(typeface1);


        // An empty field hides its label with INVISIBLE rather than GONE, so the label keeps its
        // space in the layout. An empty recipient also hides the comma after it.
        if (name.equals("")) {
            fromText.setVisibility(View.INVISIBLE);
        }
        if (recipient.equals("")) {
            dearText.setVisibility(View.INVISIBLE);
            commaText.setVisibility(View.INVISIBLE);
        }
        if (date.equals("")) {
            dateLabel.setVisibility(View.INVISIBLE);
        }
        if (time.equals("")) {
            timeLabel.setVisibility(View.INVISIBLE);
        }
        if (venue.equals("")) {
            venueLabel.setVisibility(View.INVISIBLE);
        }

        // Keeps the field's starting value of 0 when no "image" entry exists, and the chain below
        // sends 0 to card_1.
        imageIndex = cardPrefs.getInt("image", imageIndex);

        // Example: a stored 12 sets card_12, while a stored 40 or 0 reaches the final else and
        // sets card_1.
        if (imageIndex == 1) {
            cardLayout.setBackgroundResource(R.drawable.card_1);
        } else if (imageIndex == 2) {
            cardLayout.setBackgroundResource(R.drawable.card_2);
        } else if (imageIndex == 3) {
            cardLayout.setBackgroundResource(R.drawable.card_3);
        } else if (imageIndex == 4) {
            cardLayout.setBackgroundResource(R.drawable.card_4);
        } else if (imageIndex == 5) {
            cardLayout.setBackgroundResource(R.drawable.card_5);
        } else if (imageIndex == 6) {
            cardLayout.setBackgroundResource(R.drawable.card_6);
        } else if (imageIndex == 7) {
            cardLayout.setBackgroundResource(R.drawable.card_7);
        } else if (imageIndex == 8) {
            cardLayout.setBackgroundResource(R.drawable.card_8);
        } else if (imageIndex == 9) {
            cardLayout.setBackgroundResource(R.drawable.card_9);
        } else if (imageIndex == 10) {
            cardLayout.setBackgroundResource(R.drawable.card_10);
        } else if (imageIndex == 11) {
            cardLayout.setBackgroundResource(R.drawable.card_11);
        } else if (imageIndex == 12) {
            cardLayout.setBackgroundResource(R.drawable.card_12);
        } else if (imageIndex == 13) {
            cardLayout.setBackgroundResource(R.drawable.card_13);
        } else if (imageIndex == 14) {
            cardLayout.setBackgroundResource(R.drawable.card_14);
        } else if (imageIndex == 15) {
            cardLayout.setBackgroundResource(R.drawable.card_15);
        } else if (imageIndex == 16) {
            cardLayout.setBackgroundResource(R.drawable.card_16);
        } else if (imageIndex == 17) {
            cardLayout.setBackgroundResource(R.drawable.card_17);
        } else if (imageIndex == 18) {
            cardLayout.setBackgroundResource(R.drawable.card_18);
        } else if (imageIndex == 19) {
            cardLayout.setBackgroundResource(R.drawable.card_19);
        } else if (imageIndex == 20) {
            cardLayout.setBackgroundResource(R.drawable.card_20);
        } else if (imageIndex == 21) {
            cardLayout.setBackgroundResource(R.drawable.card_21);
        } else if (imageIndex == 22) {
            cardLayout.setBackgroundResource(R.drawable.card_22);
        } else if (imageIndex == 23) {
            cardLayout.setBackgroundResource(R.drawable.card_23);
        } else if (imageIndex == 24) {
            cardLayout.setBackgroundResource(R.drawable.card_24);
        } else if (imageIndex == 25) {
            cardLayout.setBackgroundResource(R.drawable.card_25);
        } else if (imageIndex == 26) {
            cardLayout.setBackgroundResource(R.drawable.card_26);
        } else if (imageIndex == 27) {
            cardLayout.setBackgroundResource(R.drawable.card_27);
        } else if (imageIndex == 28) {
            cardLayout.setBackgroundResource(R.drawable.card_28);
        } else if (imageIndex == 29) {
            cardLayout.setBackgroundResource(R.drawable.card_29);
        } else if (imageIndex == 30) {
            cardLayout.setBackgroundResource(R.drawable.card_30);
        } else if (imageIndex == 31) {
            cardLayout.setBackgroundResource(R.drawable.card_31);
        } else if (imageIndex == 32) {
            cardLayout.setBackgroundResource(R.drawable.card_32);
        } else if (imageIndex == 33) {
            cardLayout.setBackgroundResource(R.drawable.card_33);
        } else if (imageIndex == 34) {
            cardLayout.setBackgroundResource(R.drawable.card_34);
        } else if (imageIndex == 35) {
            cardLayout.setBackgroundResource(R.drawable.card_35);
        } else if (imageIndex == 36) {
            cardLayout.setBackgroundResource(R.drawable.card_36);
        } else {
            cardLayout.setBackgroundResource(R.drawable.card_1);
        }

        // pendingAction 1 marks the source dialog as the step to resume after a permission grant.
        // Up to Android 9, a missing storage grant triggers the request. From Android 10 on, the
        // dialog opens with no check.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(DisplayPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DisplayPreview.this, storagePermissions, 1);
                    } else {
                        showImageSourceDialog();
                    }
                } else {
                    showImageSourceDialog();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the normal back handling, which closes this screen.
                onBackPressed();
            }
        });

        // The hint dialog calls show before setContentView so that the custom layout replaces the
        // content AlertDialog installs on its first show. Only after that does findViewById find
        // the hint views. setCancelable(false) keeps back presses and outside taps from closing
        // it.
        hintButton.setOnClickListener(v -> {
            hintDialog = new AlertDialog.Builder(DisplayPreview.this).create();
            hintDialog.show();
            hintDialog.setContentView(R.layout.hint);
            hintDialog.setCancelable(false);

            TextView hintTitle = hintDialog.findViewById(R.id.hint_title);
            TextView gotit = hintDialog.findViewById(R.id.gotit);

            // The font is loaded from assets each time the hint opens and is applied only to the
            // hint title.
            Typeface interFont = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
            hintTitle.setTypeface(interFont);

            // The got-it view gets a DismissClickListener built with this activity.
            gotit.setOnClickListener(new DismissClickListener(DisplayPreview.this));
        });


        // pendingAction 2 lets a later grant resume with saveCardImage. The Android version split
        // is the same as for the gallery button.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 2;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(DisplayPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DisplayPreview.this, storagePermissions, 1);
                    } else {
                        saveCardImage();
                    }
                } else {
                    saveCardImage();
                }
            }
        });

        // The color dialog has sixteen swatches, and each recolors the same thirteen card texts
        // (values, labels and the comma) and then closes the dialog. Chosen colors are not stored,
        // so a reset returns the layout's colors.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same show-then-setContentView order as the hint dialog, so the swatch
                // views exist when they are looked up.
                colorDialog = new AlertDialog.Builder(DisplayPreview.this).create();
                colorDialog.show();
                colorDialog.setContentView(R.layout.color_picker);
                colorDialog.setCancelable(true);
                colorDialog.setTitle("Select Color");
                ImageButton red = colorDialog.findViewById(R.id.imageButtonred);
                ImageButton pink = colorDialog.findViewById(R.id.imageButtonpink);
                ImageButton orange = colorDialog.findViewById(R.id.imageButtonOrange);
                ImageButton yellow = colorDialog.findViewById(R.id.imageButtonYellow);
                ImageButton yellowLight = colorDialog.findViewById(R.id.imageButtonYelloLight);
                ImageButton purple = colorDialog.findViewById(R.id.imageButtonPurple);
                ImageButton indigo = colorDialog.findViewById(R.id.imageButtonIndigo);
                ImageButton blue = colorDialog.findViewById(R.id.imageButtonBlue);
                ImageButton cyan = colorDialog.findViewById(R.id.imageButtonCyan);
                ImageButton teal = colorDialog.findViewById(R.id.imageButtonTeal);
                ImageButton green = colorDialog.findViewById(R.id.imageButtonGreen);
                ImageButton darkGreen = colorDialog.findViewById(R.id.imageButtonDarkGreen);
                ImageButton brown = colorDialog.findViewById(R.id.imageButtonBrown);
                ImageButton grey = colorDialog.findViewById(R.id.imageButtonGrey);
                ImageButton black = colorDialog.findViewById(R.id.imageButtonBlack);
                ImageButton white = colorDialog.findViewById(R.id.imageButtonWhite);
                // Color.parseColor turns each hex string into an ARGB int. A text view added to
                // the card needs a matching setTextColor line in all sixteen handlers to stay in
                // step.
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#f80023"));
                        contentText.setTextColor(Color.parseColor("#f80023"));
                        nameText.setTextColor(Color.parseColor("#f80023"));
                        recipientText.setTextColor(Color.parseColor("#f80023"));
                        venueText.setTextColor(Color.parseColor("#f80023"));
                        dateText.setTextColor(Color.parseColor("#f80023"));
                        timeText.setTextColor(Color.parseColor("#f80023"));
                        dearText.setTextColor(Color.parseColor("#f80023"));
                        fromText.setTextColor(Color.parseColor("#f80023"));
                        venueLabel.setTextColor(Color.parseColor("#f80023"));
                        dateLabel.setTextColor(Color.parseColor("#f80023"));
                        timeLabel.setTextColor(Color.parseColor("#f80023"));
                        commaText.setTextColor(Color.parseColor("#f80023"));
                        // Dismissing inside the handler closes the picker right after one choice.
                        colorDialog.dismiss();
                    }
                });
                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#E91E63"));
                        contentText.setTextColor(Color.parseColor("#E91E63"));
                        nameText.setTextColor(Color.parseColor("#E91E63"));
                        recipientText.setTextColor(Color.parseColor("#E91E63"));
                        venueText.setTextColor(Color.parseColor("#E91E63"));
                        dateText.setTextColor(Color.parseColor("#E91E63"));
                        timeText.setTextColor(Color.parseColor("#E91E63"));
                        dearText.setTextColor(Color.parseColor("#E91E63"));
                        fromText.setTextColor(Color.parseColor("#E91E63"));
                        venueLabel.setTextColor(Color.parseColor("#E91E63"));
                        dateLabel.setTextColor(Color.parseColor("#E91E63"));
                        timeLabel.setTextColor(Color.parseColor("#E91E63"));
                        commaText.setTextColor(Color.parseColor("#E91E63"));
                        colorDialog.dismiss();
                    }
                });
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FF5722"));
                        contentText.setTextColor(Color.parseColor("#FF5722"));
                        nameText.setTextColor(Color.parseColor("#FF5722"));
                        recipientText.setTextColor(Color.parseColor("#FF5722"));
                        venueText.setTextColor(Color.parseColor("#FF5722"));
                        dateText.setTextColor(Color.parseColor("#FF5722"));
                        timeText.setTextColor(Color.parseColor("#FF5722"));
                        dearText.setTextColor(Color.parseColor("#FF5722"));
                        fromText.setTextColor(Color.parseColor("#FF5722"));
                        venueLabel.setTextColor(Color.parseColor("#FF5722"));
                        dateLabel.setTextColor(Color.parseColor("#FF5722"));
                        timeLabel.setTextColor(Color.parseColor("#FF5722"));
                        commaText.setTextColor(Color.parseColor("#FF5722"));
                        colorDialog.dismiss();
                    }
                });
                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FFEB3B"));
                        contentText.setTextColor(Color.parseColor("#FFEB3B"));
                        nameText.setTextColor(Color.parseColor("#FFEB3B"));
                        recipientText.setTextColor(Color.parseColor("#FFEB3B"));
                        venueText.setTextColor(Color.parseColor("#FFEB3B"));
                        dateText.setTextColor(Color.parseColor("#FFEB3B"));
                        timeText.setTextColor(Color.parseColor("#FFEB3B"));
                        dearText.setTextColor(Color.parseColor("#FFEB3B"));
                        fromText.setTextColor(Color.parseColor("#FFEB3B"));
                        venueLabel.setTextColor(Color.parseColor("#FFEB3B"));
                        dateLabel.setTextColor(Color.parseColor("#FFEB3B"));
                        timeLabel.setTextColor(Color.parseColor("#FFEB3B"));
                        commaText.setTextColor(Color.parseColor("#FFEB3B"));
                        colorDialog.dismiss();
                    }
                });
                yellowLight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FFC107"));
                        contentText.setTextColor(Color.parseColor("#FFC107"));
                        nameText.setTextColor(Color.parseColor("#FFC107"));
                        recipientText.setTextColor(Color.parseColor("#FFC107"));
                        venueText.setTextColor(Color.parseColor("#FFC107"));
                        dateText.setTextColor(Color.parseColor("#FFC107"));
                        timeText.setTextColor(Color.parseColor("#FFC107"));
                        dearText.setTextColor(Color.parseColor("#FFC107"));
                        fromText.setTextColor(Color.parseColor("#FFC107"));
                        venueLabel.setTextColor(Color.parseColor("#FFC107"));
                        dateLabel.setTextColor(Color.parseColor("#FFC107"));
                        timeLabel.setTextColor(Color.parseColor("#FFC107"));
                        commaText.setTextColor(Color.parseColor("#FFC107"));
                        colorDialog.dismiss();
                    }
                });
                purple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#9C27B0"));
                        contentText.setTextColor(Color.parseColor("#9C27B0"));
                        nameText.setTextColor(Color.parseColor("#9C27B0"));
                        recipientText.setTextColor(Color.parseColor("#9C27B0"));
                        venueText.setTextColor(Color.parseColor("#9C27B0"));
                        dateText.setTextColor(Color.parseColor("#9C27B0"));
                        timeText.setTextColor(Color.parseColor("#9C27B0"));
                        dearText.setTextColor(Color.parseColor("#9C27B0"));
                        fromText.setTextColor(Color.parseColor("#9C27B0"));
                        venueLabel.setTextColor(Color.parseColor("#9C27B0"));
                        dateLabel.setTextColor(Color.parseColor("#9C27B0"));
                        timeLabel.setTextColor(Color.parseColor("#9C27B0"));
                        commaText.setTextColor(Color.parseColor("#9C27B0"));
                        colorDialog.dismiss();
                    }
                });
                indigo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#3F51B5"));
                        contentText.setTextColor(Color.parseColor("#3F51B5"));
                        nameText.setTextColor(Color.parseColor("#3F51B5"));
                        recipientText.setTextColor(Color.parseColor("#3F51B5"));
                        venueText.setTextColor(Color.parseColor("#3F51B5"));
                        dateText.setTextColor(Color.parseColor("#3F51B5"));
                        timeText.setTextColor(Color.parseColor("#3F51B5"));
                        dearText.setTextColor(Color.parseColor("#3F51B5"));
                        fromText.setTextColor(Color.parseColor("#3F51B5"));
                        venueLabel.setTextColor(Color.parseColor("#3F51B5"));
                        dateLabel.setTextColor(Color.parseColor("#3F51B5"));
                        timeLabel.setTextColor(Color.parseColor("#3F51B5"));
                        commaText.setTextColor(Color.parseColor("#3F51B5"));
                        colorDialog.dismiss();
                    }
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#2196F3"));
                        contentText.setTextColor(Color.parseColor("#2196F3"));
                        nameText.setTextColor(Color.parseColor("#2196F3"));
                        recipientText.setTextColor(Color.parseColor("#2196F3"));
                        venueText.setTextColor(Color.parseColor("#2196F3"));
                        dateText.setTextColor(Color.parseColor("#2196F3"));
                        timeText.setTextColor(Color.parseColor("#2196F3"));
                        dearText.setTextColor(Color.parseColor("#2196F3"));
                        fromText.setTextColor(Color.parseColor("#2196F3"));
                        venueLabel.setTextColor(Color.parseColor("#2196F3"));
                        dateLabel.setTextColor(Color.parseColor("#2196F3"));
                        timeLabel.setTextColor(Color.parseColor("#2196F3"));
                        commaText.setTextColor(Color.parseColor("#2196F3"));
                        colorDialog.dismiss();
                    }
                });
                cyan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#00BCD4"));
                        contentText.setTextColor(Color.parseColor("#00BCD4"));
                        nameText.setTextColor(Color.parseColor("#00BCD4"));
                        recipientText.setTextColor(Color.parseColor("#00BCD4"));
                        venueText.setTextColor(Color.parseColor("#00BCD4"));
                        dateText.setTextColor(Color.parseColor("#00BCD4"));
                        timeText.setTextColor(Color.parseColor("#00BCD4"));
                        dearText.setTextColor(Color.parseColor("#00BCD4"));
                        fromText.setTextColor(Color.parseColor("#00BCD4"));
                        venueLabel.setTextColor(Color.parseColor("#00BCD4"));
                        dateLabel.setTextColor(Color.parseColor("#00BCD4"));
                        timeLabel.setTextColor(Color.parseColor("#00BCD4"));
                        commaText.setTextColor(Color.parseColor("#00BCD4"));
                        colorDialog.dismiss();
                    }
                });
                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#009688"));
                        contentText.setTextColor(Color.parseColor("#009688"));
                        nameText.setTextColor(Color.parseColor("#009688"));
                        recipientText.setTextColor(Color.parseColor("#009688"));
                        venueText.setTextColor(Color.parseColor("#009688"));
                        dateText.setTextColor(Color.parseColor("#009688"));
                        timeText.setTextColor(Color.parseColor("#009688"));
                        dearText.setTextColor(Color.parseColor("#009688"));
                        fromText.setTextColor(Color.parseColor("#009688"));
                        venueLabel.setTextColor(Color.parseColor("#009688"));
                        dateLabel.setTextColor(Color.parseColor("#009688"));
                        timeLabel.setTextColor(Color.parseColor("#009688"));
                        commaText.setTextColor(Color.parseColor("#009688"));
                        colorDialog.dismiss();
                    }
                });
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#4CAF50"));
                        contentText.setTextColor(Color.parseColor("#4CAF50"));
                        nameText.setTextColor(Color.parseColor("#4CAF50"));
                        recipientText.setTextColor(Color.parseColor("#4CAF50"));
                        venueText.setTextColor(Color.parseColor("#4CAF50"));
                        dateText.setTextColor(Color.parseColor("#4CAF50"));
                        timeText.setTextColor(Color.parseColor("#4CAF50"));
                        dearText.setTextColor(Color.parseColor("#4CAF50"));
                        fromText.setTextColor(Color.parseColor("#4CAF50"));
                        venueLabel.setTextColor(Color.parseColor("#4CAF50"));
                        dateLabel.setTextColor(Color.parseColor("#4CAF50"));
                        timeLabel.setTextColor(Color.parseColor("#4CAF50"));
                        commaText.setTextColor(Color.parseColor("#4CAF50"));
                        colorDialog.dismiss();
                    }
                });
                darkGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#00E676"));
                        contentText.setTextColor(Color.parseColor("#00E676"));
                        nameText.setTextColor(Color.parseColor("#00E676"));
                        recipientText.setTextColor(Color.parseColor("#00E676"));
                        venueText.setTextColor(Color.parseColor("#00E676"));
                        dateText.setTextColor(Color.parseColor("#00E676"));
                        timeText.setTextColor(Color.parseColor("#00E676"));
                        dearText.setTextColor(Color.parseColor("#00E676"));
                        fromText.setTextColor(Color.parseColor("#00E676"));
                        venueLabel.setTextColor(Color.parseColor("#00E676"));
                        dateLabel.setTextColor(Color.parseColor("#00E676"));
                        timeLabel.setTextColor(Color.parseColor("#00E676"));
                        commaText.setTextColor(Color.parseColor("#00E676"));
                        colorDialog.dismiss();
                    }
                });
                brown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#795548"));
                        contentText.setTextColor(Color.parseColor("#795548"));
                        nameText.setTextColor(Color.parseColor("#795548"));
                        recipientText.setTextColor(Color.parseColor("#795548"));
                        venueText.setTextColor(Color.parseColor("#795548"));
                        dateText.setTextColor(Color.parseColor("#795548"));
                        timeText.setTextColor(Color.parseColor("#795548"));
                        dearText.setTextColor(Color.parseColor("#795548"));
                        fromText.setTextColor(Color.parseColor("#795548"));
                        venueLabel.setTextColor(Color.parseColor("#795548"));
                        dateLabel.setTextColor(Color.parseColor("#795548"));
                        timeLabel.setTextColor(Color.parseColor("#795548"));
                        commaText.setTextColor(Color.parseColor("#795548"));
                        colorDialog.dismiss();
                    }
                });
                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#9E9E9E"));
                        contentText.setTextColor(Color.parseColor("#9E9E9E"));
                        nameText.setTextColor(Color.parseColor("#9E9E9E"));
                        recipientText.setTextColor(Color.parseColor("#9E9E9E"));
                        venueText.setTextColor(Color.parseColor("#9E9E9E"));
                        dateText.setTextColor(Color.parseColor("#9E9E9E"));
                        timeText.setTextColor(Color.parseColor("#9E9E9E"));
                        dearText.setTextColor(Color.parseColor("#9E9E9E"));
                        fromText.setTextColor(Color.parseColor("#9E9E9E"));
                        venueLabel.setTextColor(Color.parseColor("#9E9E9E"));
                        dateLabel.setTextColor(Color.parseColor("#9E9E9E"));
                        timeLabel.setTextColor(Color.parseColor("#9E9E9E"));
                        commaText.setTextColor(Color.parseColor("#9E9E9E"));
                        colorDialog.dismiss();
                    }
                });
                black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#000000"));
                        contentText.setTextColor(Color.parseColor("#000000"));
                        nameText.setTextColor(Color.parseColor("#000000"));
                        recipientText.setTextColor(Color.parseColor("#000000"));
                        venueText.setTextColor(Color.parseColor("#000000"));
                        dateText.setTextColor(Color.parseColor("#000000"));
                        timeText.setTextColor(Color.parseColor("#000000"));
                        dearText.setTextColor(Color.parseColor("#000000"));
                        fromText.setTextColor(Color.parseColor("#000000"));
                        venueLabel.setTextColor(Color.parseColor("#000000"));
                        dateLabel.setTextColor(Color.parseColor("#000000"));
                        timeLabel.setTextColor(Color.parseColor("#000000"));
                        commaText.setTextColor(Color.parseColor("#000000"));
                        colorDialog.dismiss();
                    }
                });
                white.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#ffffff"));
                        contentText.setTextColor(Color.parseColor("#ffffff"));
                        nameText.setTextColor(Color.parseColor("#ffffff"));
                        recipientText.setTextColor(Color.parseColor("#ffffff"));
                        venueText.setTextColor(Color.parseColor("#ffffff"));
                        dateText.setTextColor(Color.parseColor("#ffffff"));
                        timeText.setTextColor(Color.parseColor("#ffffff"));
                        dearText.setTextColor(Color.parseColor("#ffffff"));
                        fromText.setTextColor(Color.parseColor("#ffffff"));
                        venueLabel.setTextColor(Color.parseColor("#ffffff"));
                        dateLabel.setTextColor(Color.parseColor("#ffffff"));
                        timeLabel.setTextColor(Color.parseColor("#ffffff"));
                        commaText.setTextColor(Color.parseColor("#ffffff"));
                        colorDialog.dismiss();
                    }
                });
            }
        });

        // The font dialog's ten sample views each show their own font. Picking one applies it to
        // seven body texts (content, name, recipient, venue, date, time and Dear), while the
        // title, From and the three labels keep the title font from onCreate.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontDialog = new AlertDialog.Builder(DisplayPreview.this).create();
                fontDialog.show();
                fontDialog.setContentView(R.layout.font);
                fontDialog.setCancelable(true);
                // The same show-then-setContentView order as the color dialog makes the ten sample
                // views findable.
                fontDialog.setTitle("Select Color");
                TextView font1 = fontDialog.findViewById(R.id.font1);
                TextView font2 = fontDialog.findViewById(R.id.font2);
                TextView font3 = fontDialog.findViewById(R.id.font3);
                TextView font4 = fontDialog.findViewById(R.id.font4);
                TextView font5 = fontDialog.findViewById(R.id.font5);
                final TextView font6 = fontDialog.findViewById(R.id.font6);
                TextView font7 = fontDialog.findViewById(R.id.font7);
                TextView font8 = fontDialog.findViewById(R.id.font8);
                TextView font9 = fontDialog.findViewById(R.id.font9);
                TextView font10 = fontDialog.findViewById(R.id.font10);
                // All ten typefaces are loaded from assets on every opening of the dialog and are
                // captured by the click handlers below.
                Typeface typeFont1 = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                Typeface typeFont2 = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                Typeface typeFont3 = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                Typeface typeFont4 = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                Typeface typeFont5 = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                Typeface typeFont6 = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                final Typeface typeFont7 = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                final Typeface typeFont8 = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                final Typeface typeFont9 = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                final Typeface typeFont10 = Typeface.createFromAsset(getAssets(), "fonts/font10.ttf");

                font1.setTypeface(typeFont1);
                font2.setTypeface(typeFont2);
                font3.setTypeface(typeFont3);
                font4.setTypeface(typeFont4);
                font5.setTypeface(typeFont5);
                font6.setTypeface(typeFont6);
                font7.setTypeface(typeFont7);
                font8.setTypeface(typeFont8);
                font9.setTypeface(typeFont9);
                font10.setTypeface(typeFont10);


                // Each handler sets the same seven views and then closes the dialog, so keep the
                // seven lists in step when a body text is added.
                font1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeFont1);
                        nameText.setTypeface(typeFont1);
                        recipientText.setTypeface(typeFont1);
                        venueText.setTypeface(typeFont1);
                        dateText.setTypeface(typeFont1);
                        timeText.setTypeface(typeFont1);
                        dearText.setTypeface(typeFont1);
                        fontDialog.dismiss();
                    }
                });
                font2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeFont2);
                        nameText.setTypeface(typeFont2);
                        recipientText.setTypeface(typeFont2);
                        venueText.setTypeface(typeFont2);
                        dateText.setTypeface(typeFont2);
                        timeText.setTypeface(typeFont2);
                        dearText.setTypeface(typeFont2);
                        fontDialog.dismiss();
                    }
                });
                font3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont3);
                        nameText.setTypeface(typeFont3);
                        recipientText.setTypeface(typeFont3);
                        venueText.setTypeface(typeFont3);
                        dateText.setTypeface(typeFont3);
                        timeText.setTypeface(typeFont3);
                        dearText.setTypeface(typeFont3);
                        fontDialog.dismiss();
                    }
                });
                font4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont4);
                        nameText.setTypeface(typeFont4);
                        recipientText.setTypeface(typeFont4);
                        venueText.setTypeface(typeFont4);
                        dateText.setTypeface(typeFont4);
                        timeText.setTypeface(typeFont4);
                        dearText.setTypeface(typeFont4);
                        fontDialog.dismiss();
                    }
                });
                font5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont5);
                        nameText.setTypeface(typeFont5);
                        recipientText.setTypeface(typeFont5);
                        venueText.setTypeface(typeFont5);
                        dateText.setTypeface(typeFont5);
                        timeText.setTypeface(typeFont5);
                        dearText.setTypeface(typeFont5);
                        fontDialog.dismiss();
                    }
                });
                font6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont6);
                        nameText.setTypeface(typeFont6);
                        recipientText.setTypeface(typeFont6);
                        venueText.setTypeface(typeFont6);
                        dateText.setTypeface(typeFont6);
                        timeText.setTypeface(typeFont6);
                        dearText.setTypeface(typeFont6);
                        fontDialog.dismiss();
                    }
                });
                font7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont7);
                        nameText.setTypeface(typeFont7);
                        recipientText.setTypeface(typeFont7);
                        venueText.setTypeface(typeFont7);
                        dateText.setTypeface(typeFont7);
                        timeText.setTypeface(typeFont7);
                        dearText.setTypeface(typeFont7);
                        fontDialog.dismiss();
                    }
                });
                font8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont8);
                        nameText.setTypeface(typeFont8);
                        recipientText.setTypeface(typeFont8);
                        venueText.setTypeface(typeFont8);
                        dateText.setTypeface(typeFont8);
                        timeText.setTypeface(typeFont8);
                        dearText.setTypeface(typeFont8);
                        fontDialog.dismiss();
                    }
                });
                font9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeFont9);
                        nameText.setTypeface(typeFont9);
                        recipientText.setTypeface(typeFont9);
                        venueText.setTypeface(typeFont9);
                        dateText.setTypeface(typeFont9);
                        timeText.setTypeface(typeFont9);
                        dearText.setTypeface(typeFont9);
                        fontDialog.dismiss();
                    }
                });
                font10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        contentText.setTypeface(typeFont10);
                        nameText.setTypeface(typeFont10);
                        recipientText.setTypeface(typeFont10);
                        venueText.setTypeface(typeFont10);
                        dateText.setTypeface(typeFont10);
                        timeText.setTypeface(typeFont10);
                        dearText.setTypeface(typeFont10);
                        fontDialog.dismiss();
                    }
                });
            }
        });

    }

    ScaleGestureDetector scaleDetector;

    /**
     * Steps twelve card texts by half a pixel; every one except the comma is included. Each text
     * keeps its own size, so differences between them survive the step. Example: a 42px title
     * becomes 41.5px on minus and 42.5px on plus.
     */
    public View.OnClickListener fontSizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonMinus:
                    // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX.
                    // Passing the value as sp would apply the density scaling a second time and
                    // make the size jump.
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize() - .5f);
                    recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, recipientText.getTextSize() - .5f);
                    dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dearText.getTextSize() - .5f);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() - .5f);
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameText.getTextSize() - .5f);
                    fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fromText.getTextSize() - .5f);
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateText.getTextSize() - .5f);
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateLabel.getTextSize() - .5f);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeText.getTextSize() - .5f);
                    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLabel.getTextSize() - .5f);
                    venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, venueText.getTextSize() - .5f);
                    venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, venueLabel.getTextSize() - .5f);
                    break;
                case R.id.buttonPlus:
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize() + .5f);
                    recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, recipientText.getTextSize() + .5f);
                    dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dearText.getTextSize() + .5f);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleText.getTextSize() + .5f);
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameText.getTextSize() + .5f);
                    fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fromText.getTextSize() + .5f);
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateText.getTextSize() + .5f);
                    dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateLabel.getTextSize() + .5f);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeText.getTextSize() + .5f);
                    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLabel.getTextSize() + .5f);
                    venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, venueText.getTextSize() + .5f);
                    venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, venueLabel.getTextSize() + .5f);
                    break;
            }
        }
    };


    /**
     * Every request in this class uses request code 1, so the code is not checked and
     * pendingAction decides what to resume. A grant asked for from the camera or gallery choice
     * inside the source dialog leaves pendingAction at 1, so the source dialog is shown again
     * instead of starting the capture or the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request arrives with an empty grantResults array and goes to the denial
        // branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, resume the action that asked for it
            if (pendingAction == 1) {
                showImageSourceDialog();
            } else if (pendingAction == 2) {
                saveCardImage();
            }
        } else {
            // Permission denied for good: point the user to the app settings
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Shows the permission layout with the HTML-formatted msg string. Its button opens this
     * package's app details screen, where storage access can be granted, and closes the dialog.
     */
    public void showPermissionDeniedDialog() {
        final AlertDialog permissionDialog = new AlertDialog.Builder(DisplayPreview.this).create();
        permissionDialog.show();
        // setContentView follows show so that the custom layout replaces the AlertDialog's own
        // content and the two views below can be found.
        permissionDialog.setContentView(R.layout.permissiondialog);

        TextView permissionText = permissionDialog.findViewById(R.id.permissiontextview);
        Button permissionButton = permissionDialog.findViewById(R.id.permissionButton);

        // Html.fromHtml turns the string resource's markup into styled text for the TextView.
        permissionText.setText(Html.fromHtml(getString(R.string.msg)));

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI is fixed text, so it has to match the application id for the
                // settings screen to open this app.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.mirebex.KidsBirthdayInvitationMaker")));
                permissionDialog.dismiss();
            }
        });
    }


    /**
     * Turns a returned picture into the card background: decode it, rotate it upright from EXIF,
     * shrink it with downscaleBitmap, then set it as cardLayout's background. Any result other
     * than RESULT_OK, such as a cancelled camera or picker, leaves the background unchanged. Any
     * exception while loading, including a null bitmap from an unreadable file, ends in the
     * picture_not_loaded toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            // In the camera branch, the picture is read back from the file at photoPath, which
            // createImageFile set before the capture started.
            if (requestCode == REQUEST_CAPTURE_IMAGE || requestCode == REQUEST_WRITE_FILE) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side while decoding, so a 4000x3000 photo loads
                    // as 2000x1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(photoPath, options);
                    Matrix matrix = new Matrix();
                    // decodeFile ignores the EXIF tag, so the rotation is read separately. The
                    // filtered createBitmap below applies the turn and swaps width and height for
                    // 90 or 270.
                    matrix.postRotate(getExifRotation(photoPath));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // Resources.getSystem() supplies system display metrics for the drawable, and
                    // as a view background the drawable is stretched to the layout's bounds.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), downscaleBitmap(bitmap));
                    cardLayout.setBackground(bitmapDrawable);
                    // Returns as soon as the background is set; the catch below runs only when
                    // decoding, rotating or scaling fails.
                    return;

                } catch (Exception e) {
                    // The old background stays in place and only the toast reports the failure.
                    Toast.makeText(this, R.string.picture_not_loaded, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_SELECT_IMAGE || requestCode == REQUEST_GALLERY) {
                // The picker returns the chosen image as a content URI in data.
                Uri imageUri = data.getData();
                // From Android 7, ExifInterface can read an InputStream, so the content URI is
                // read directly. Older versions resolve a file path through MediaStore instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    InputStream input = null;
                    try {
                        input = getContentResolver().openInputStream(imageUri);
                        // Stays 0 for any orientation the switch does not list, such as the
                        // mirrored ones.
                        int orientation = 0;
                        ExifInterface exif = new ExifInterface(input);
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (exifOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientation = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientation = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientation = 90;
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                                orientation = 0;
                                break;
                        }
                        // ExifInterface has read from the first stream, so a fresh stream is
                        // opened for decoding. The finally block closes this second stream.
                        input.close();
                        input = getContentResolver().openInputStream(imageUri);
                        // The gallery image is decoded at full size here, unlike in the camera
                        // branch, so downscaleBitmap does all of the shrinking.
                        bitmap = BitmapFactory.decodeStream(input);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), downscaleBitmap(bitmap));
                        cardLayout.setBackground(bitmapDrawable);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.picture_not_loaded, Toast.LENGTH_SHORT).show();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    // Before Android 7, the URI is turned into a file path so that getExifRotation
                    // can read the file's tag.
                    Cursor cursor = null;
                    try {
                        // The DATA column holds the file path behind the content URI.
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        cursor = getContentResolver().query(imageUri, filePath, null, null, null);
                        // An empty result makes getString throw, and a null cursor fails on this
                        // call. Both end in the toast, and the finally block closes any cursor
                        // that was opened.
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                        bitmap = BitmapFactory.decodeFile(imagePath);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(getExifRotation(imagePath));
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), downscaleBitmap(bitmap));
                        cardLayout.setBackground(bitmapDrawable);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.picture_not_loaded, Toast.LENGTH_SHORT).show();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }

        }
    }

    // Drags the touched view along with the finger.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // dX and dY record how far the view sits from the finger in raw screen coordinates. Each
        // move places the view at the finger position plus that offset, so the grab point stays
        // under the finger. Example: a view at x 100 with the finger at raw x 250 gives dX = -150;
        // moving the finger to raw 320 puts the view at x 170.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // With duration 0 the animator jumps straight to the new x and y on each move. Raw
                // coordinates are used because coordinates relative to the view would shift as the
                // view itself moves.
                view.animate()
                        .x(event.getRawX() + dX)
                        .y(event.getRawY() + dY)
                        .setDuration(0)
                        .start();
                break;
            // Other actions, including ACTION_UP, are not consumed.
            default:
                return false;
        }
        // Consuming ACTION_DOWN is what keeps the following ACTION_MOVE events of the gesture
        // coming to this listener.
        return true;
    }

    /**
     * Receives only touches that no view consumed, for example on the card outside the draggable
     * groups, and passes them to the scale detector so that a two-finger pinch there resizes the
     * texts. Returning true keeps the gesture's later events arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * On each scale step, it multiplies the content text size by the step's factor and gives that
     * single size to the same twelve texts fontSizeListener resizes. Example: content at 40px with
     * a factor of 1.1 sets all twelve to 44px, so a title that was larger before ends up the same
     * size as the body.
     */
    public class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Every card text takes the scaled size of the content text
            float fontSize = contentText.getTextSize() * scaleGestureDetector.getScaleFactor();
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            venueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // Returning true tells the detector that the factor was used, so the next factor is
            // measured from the current span and the zoom does not compound.
            return true;

        }

    }

    /**
     * Draws bitmap into a new ARGB_8888 bitmap of newWidth by newHeight with bitmap filtering,
     * scaling each axis on its own. Example: 3000x2000 to 1000x666 gives ratioX 0.333 and ratioY
     * 0.333; the middle point is (500, 333).
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing the source centred on the middle point lets the centred scale map its edges onto
        // the new bitmap's edges. For a source 3000 wide and a target 1000 wide, left = 500 - 1500
        // = -1000, and scaling by one third about 500 moves it to 500 - 1500/3 = 0.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Picks a divisor from the smaller side and divides both sides by it, which keeps the aspect
     * ratio. Example: 4000x3000 has a smaller side of 3000, which is above 2500, so it becomes
     * 1333x1000. A 1200x900 image keeps its size.
     */
    public Bitmap downscaleBitmap(Bitmap inputBitmap) {

        Bitmap outputBitmap;
        // Divide both sides by a factor picked from the smaller side
        int smallerDimension = Math.min(inputBitmap.getWidth(), inputBitmap.getHeight());
        // The bounds are exclusive: a smaller side of exactly 1500 keeps full size, while 1501 is
        // halved.
        if (smallerDimension > 5500) {
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth() / 9, inputBitmap.getHeight() / 9);
        } else if (smallerDimension > 4500) {
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth() / 7, inputBitmap.getHeight() / 7);
        } else if (smallerDimension > 3500) {
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth() / 5, inputBitmap.getHeight() / 5);
        } else if (smallerDimension > 2500) {
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth() / 3, inputBitmap.getHeight() / 3);
        } else if (smallerDimension > 1500) {
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth() / 2, inputBitmap.getHeight() / 2);
        } else {
            // Even without shrinking, scaleBitmap returns a new bitmap of the same size rather
            // than the input.
            outputBitmap = scaleBitmap(inputBitmap, inputBitmap.getWidth(), inputBitmap.getHeight());
        }

        return outputBitmap;
    }

    /**
     * Creates an empty JPEG file named from the current time in the app's external Pictures folder
     * and remembers its path for the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a generated number between the prefix and the suffix, so two
        // captures in the same second still get distinct files. From Android 4.4, this
        // app-specific folder needs no storage permission.
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        // The field is the only way the camera result callback learns which file to read.
        photoPath = image.getAbsolutePath();
        return image;
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app on the device can handle the capture intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }

            // If the file could not be created, the attempt ends without a message.
            if (photoFile != null) {
                Uri photoURI;
                // FileProvider turns the file into a content URI that the camera app can write to.
                // The authority string has to match the provider declared for this app, or
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(this,
                        "com.mirebex.KidsBirthdayInvitationMaker.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
            }
        }
    }

    /**
     * Shows a borderless, full-width dialog with a camera choice and a gallery choice. Both
     * choices end in startActivityForResult, and onActivityResult picks up the result.
     */
    private void showImageSourceDialog() {
        final Dialog imageSourceDialog = new Dialog(this, android.R.style.Theme_Dialog);
        imageSourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageSourceDialog.setContentView(R.layout.dialog_cam_gal);

        // A transparent window background lets the dialog layout's own shape show instead of the
        // theme frame.
        imageSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout linearCamera = imageSourceDialog.findViewById(R.id.linearCamera);
        LinearLayout linearGallery = imageSourceDialog.findViewById(R.id.linearGallery);

        // The camera choice checks storage again up to Android 9. Without the grant it requests it
        // and leaves this dialog open; otherwise it closes the dialog and then launches the
        // camera.
        linearCamera.setOnClickListener(view1 -> {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(DisplayPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DisplayPreview.this, storagePermissions, 1);
                } else {
                    imageSourceDialog.dismiss();
                    launchCamera();
                }
            } else {
                imageSourceDialog.dismiss();
                launchCamera();
            }
        });

        // The gallery choice runs ACTION_PICK on the external images URI, behind the same version
        // and permission check. The chosen image's URI comes back to onActivityResult under
        // REQUEST_GALLERY.
        linearGallery.setOnClickListener(view1 -> {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(DisplayPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DisplayPreview.this, storagePermissions, 1);
                } else {
                    imageSourceDialog.dismiss();
                    startActivityForResult(
                            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            REQUEST_GALLERY);
                }
            } else {
                imageSourceDialog.dismiss();
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_GALLERY);
            }
        });

        // The soft keyboard is kept hidden, and the window spans the screen width with its height
        // fitted to the content.
        imageSourceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageSourceDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        imageSourceDialog.show();
    }


    /**
     * Renders the card as it looks now (background, texts and dragged positions) into a PNG in
     * private app storage, then opens SaveAndShare with the file path.
     */
    private void saveCardImage() {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns a private app directory and creates it if it is absent. The file name is
        // fixed, so each save replaces the previous Card.png.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "Card.png");
        // Captures the card at its laid-out size, so this has to run after layout. A zero width or
        // height makes createBitmap throw.
        Bitmap myBitmap = captureView(cardLayout, cardLayout.getWidth(), cardLayout.getHeight());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // photoPath now points at the PNG and replaces any earlier camera path. SaveAndShare
        // receives it in the "photopath" extra.
        photoPath = mypath.getAbsolutePath();

        Intent i = new Intent(DisplayPreview.this, SaveAndShare.class);
        i.putExtra("photopath", photoPath);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection opened in setupBilling when the activity goes away.
        billingClient.endConnection();
    }

    /**
     * Builds the client with this activity as its purchase listener, enables pending purchases
     * (this library requires that before build), and connects. Only a successful setup goes on to
     * query the product. A disconnect is ignored, so no reconnect is attempted from here.
     */
    private void setupBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryStopAdsProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Receives the outcome of the purchase flow started from crossLayout. OK saves the ads-off
     * flag when a purchase has state 1, rebuilds the screen and consumes the purchases.
     * ITEM_ALREADY_OWNED only saves the flag, and a cancel changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The flag is written only while ads are still on and only when some purchase has
            // state 1.
            if (adsEnabled && hasCompletedPurchase(purchases)) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                adsEnabled = false;
            }
            // Finishing the activity and starting its own intent rebuilds the screen, so onCreate
            // reads the cleared flag again and hides the banner and the gifts button.
            finish();
            startActivity(getIntent());
            // Each returned purchase goes to handlePurchase, which consumes those in state 1.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already bought: turn the ads off.
            if (adsEnabled) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                adsEnabled = false;
            }
        }
    }

    /**
     * Returns true when the list holds at least one non-null purchase whose state is 1. A null
     * list, an empty list or only other states give false.
     */
    private static boolean hasCompletedPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the view and its children into a new ARGB bitmap of w by h. Its background is
     * included, and anything outside those bounds is clipped.
     */
    private static Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * Consumes a purchase in state 1 by its token, which makes the product available to buy again.
     * When the store answers OK, the ads flag is cleared in both the preferences and memory.
     * Purchases in any other state are left untouched.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
            consumeBuilder.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParams = consumeBuilder.build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // The store's debug message is logged for every consume result, whether or not
                    // it succeeded.
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Consumed: turn the ads off.
                        SharedPreferences.Editor edt2 = paymentPrefs.edit();
                        edt2.putBoolean("check", false);
                        edt2.apply();
                        adsEnabled = false;
                    }
                }
            };
            // The listener above runs later, once the store answers.
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Asks the store for the in-app product "stop.ads". When the answer is OK with a list, tapping
     * crossLayout starts the purchase flow for it; otherwise crossLayout gets no click handler.
     */
    public void queryStopAdsProduct() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList);
        paramsBuilder.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams params = paramsBuilder.build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        crossLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                                    // Uses the first returned details. An empty list throws here
                                    // and the catch swallows it, so the tap then does nothing.
                                    flowBuilder.setSkuDetails(skuDetailsList.get(0));
                                    BillingFlowParams flowParams = flowBuilder.build();
                                    // The outcome of the flow arrives later through
                                    // onPurchasesUpdated.
                                    billingClient.launchBillingFlow(DisplayPreview.this, flowParams).getResponseCode();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loops two one-second scale animations on aboutUsButton. scale1 grows it to 108 percent, and
     * when scale1 ends scale2 shrinks it back; when scale2 ends, scale1 starts again, so the pulse
     * runs as long as the view exists. The four-argument constructor pivots on the view's top-left
     * corner, so the button grows toward the right and bottom.
     */
    public void startPulseAnimation() {

        final ScaleAnimation scale1 = new ScaleAnimation(1, 1.08f, 1, 1.08f);
        final ScaleAnimation scale2 = new ScaleAnimation(1.08f, 1, 1.08f, 1);


        scale1.setDuration(1000);
        scale2.setDuration(1000);
        aboutUsButton.setAnimation(scale1);
        scale1.start();
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation's end handler starts the other; that hand-off is the only thing
                // that keeps the loop going.
                aboutUsButton.setAnimation(scale2);
                scale2.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scale2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aboutUsButton.setAnimation(scale1);
                scale1.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
