/*
 * Robolectric tests for the save and share screen, reached as a user reaches it: the before-step
 * clicks save on a built preview screen and keeps the intent that click starts, and start()
 * launches the screen from that intent. Tests click the screen's buttons and check, through
 * Robolectric shadows, the intents started, the latest dialog, the saved picture's MediaStore row
 * and content stream, and values in the MyPref preferences. The rate and subscribe tests rely on
 * the order of clicks, since their dialogs come and go with counts and flags kept in those
 * preferences.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;

// The save and share screen, started as the preview starts it.
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {
    /**
     * The first four bytes of the PNG signature, which head() is compared against to show that a
     * stream holds PNG data.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screen keeps ratekey, key and subscribed in these preferences; tests read them after
     * clicks, and one test writes ratekey before start.
     */
    private final SharedPreferences myPref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    private Intent fromPreview;

    @Before
    public void saveACardOnThePreview() {
        Activity preview = Robolectric.buildActivity(DisplayPreview.class).setup().get();
        preview.findViewById(R.id.save).performClick();
        // Every test opens the screen from this intent, so it gets whatever the preview puts in it
        // rather than a hand-built one.
        fromPreview = shadowOf(preview).getNextStartedActivity();
    }

    private SaveAndShare start() throws ClassNotFoundException {
        return (SaveAndShare) open(fromPreview);
    }

    private static byte[] head(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Copying to four bytes pads a shorter stream with zeros, so a two-byte stream gives
            // {b0, b1, 0, 0} and the comparison fails instead of throwing.
            return Arrays.copyOf(in.readAllBytes(), 4);
        }
    }

    // Share, then come back from the app that was shared to.
    private static Intent share(SaveAndShare activity) {
        activity.findViewById(R.id.share).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // Returns the intent that was sent, not the result, so callers can check its type, flags
        // and stream.
        return sent.intent;
    }

    @Test
    public void saveWritesTheCardToTheGalleryAndOffersToShareIt() throws Exception {
        SaveAndShare activity = start();
        activity.findViewById(R.id.save).performClick();

        // The save is expected to add a gallery row titled Card; only the first row with that
        // title is checked.
        try (Cursor row = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.TITLE + " = ?", new String[]{"Card"}, null)) {
            assertTrue(row.moveToFirst());
            Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
            assertArrayEquals(PNG, head(context, saved));
        }
        assertFalse(activity.findViewById(R.id.save).isEnabled());
        // Robolectric records which resource a drawable was made from, so this checks that the
        // button now shows save_d.
        assertEquals(R.drawable.save_d, shadowOf(activity.findViewById(R.id.save).getBackground()).getCreatedFromResId());

        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.OkButton).performClick();
        assertFalse(offer.isShowing());
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareSendsThePngThroughTheFileProvider() throws Exception {
        SaveAndShare activity = start();
        Intent sent = share(activity);
        assertEquals("image/png", sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mirebex.KidsBirthdayInvitationMaker.provider", stream.getAuthority());
        assertArrayEquals(PNG, head(context, stream));
        // Decoding the whole stream checks the full picture, not only its header, against the
        // width of the screen's current bitmap.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertEquals(activity.currentBitmap.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void theRateDialogComesAfterTheSecondSaveOrShareAndLaterPutsItOff() throws Exception {
        SaveAndShare activity = start();
        share(activity);
        assertEquals(1, myPref.getInt("ratekey", 0));
        activity.findViewById(R.id.save).performClick();
        // After the offer is cancelled, the latest dialog is the rate dialog for this second
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.CancelButton).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.blater).performClick();
        assertFalse(rate.isShowing());
        // The default of -1 tells a stored 0 apart from a missing value, so this passes only if
        // later writes 0 back.
        assertEquals(0, myPref.getInt("ratekey", -1));

        share(activity);
        share(activity);
        // After two more shares counted from 0, the rate dialog is showing again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.breason).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@appmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(3, myPref.getInt("key", 0));
    }

    @Test
    public void rateNowOpensTheStoreLink() throws Exception {
        // With ratekey already at 1, one share is enough to bring up the rate dialog; commit
        // stores the value before the screen starts.
        myPref.edit().putInt("ratekey", 1).commit();
        SaveAndShare activity = start();
        share(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.bawesome).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.applink), store.getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        SaveAndShare activity = start();
        activity.findViewById(R.id.shareApp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.applink)));
    }

    @Test
    public void youtubeAsksToSubscribeOnceThenOpensTheChannel() throws Exception {
        SaveAndShare activity = start();
        activity.findViewById(R.id.youtube).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.notNow).performClick();
        assertFalse(ask.isShowing());
        // Not now starts no activity and leaves subscribed unset.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(myPref.getBoolean("subscribed", false));

        activity.findViewById(R.id.youtube).performClick();
        Dialog askAgain = ShadowDialog.getLatestDialog();
        askAgain.findViewById(R.id.subscribeNow).performClick();
        assertTrue(myPref.getBoolean("subscribed", false));
        assertEquals("https://www.youtube.com/SampleCreator", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.youtube).performClick();
        // The latest dialog is still the one from the second click, so once subscribed is set the
        // channel opens without asking again.
        assertEquals(askAgain, ShadowDialog.getLatestDialog());
        assertEquals("https://www.youtube.com/SampleCreator", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void createAgainAndAboutUsOpenTheirScreens() throws Exception {
        SaveAndShare activity = start();
        // A non-zero value is set first, so reading 0 afterwards shows that frameState was reset.
        SelectFrame.frameState = 9;
        activity.findViewById(R.id.createAgain).performClick();
        assertTrue(open(shadowOf(activity).getNextStartedActivity()) instanceof SelectFrame);
        assertEquals(0, SelectFrame.frameState);
        activity.findViewById(R.id.aboutus).performClick();
        assertTrue(open(shadowOf(activity).getNextStartedActivity()) instanceof AboutUs);
    }
}
