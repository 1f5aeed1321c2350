/*
 * Drives DisplayPreview's editing tools under Robolectric. These cover the colour and font
 * dialogs, the size buttons, pinch and drag gestures, the hint and reset dialogs, a photo from the
 * camera or the gallery with EXIF rotation, saving to SaveAndShare, and the storage-permission
 * dialog. Every test starts from a preview built over preferences seeded with frame 4 and a few
 * texts. Gestures are fed in as built MotionEvents, and idle() runs the work posted to the main
 * looper before results are checked.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static com.mirebex.KidsBirthdayInvitationMaker.CardFlowTest.frameShown;
import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.font;
import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

// The preview: dress the card up, put a photo behind it, save it.
@RunWith(RobolectricTestRunner.class)
public class DisplayPreviewTest {
    /**
     * Every text on the card, all of which the colour dialog is expected to recolour.
     */
    private static final int[] CARD_TEXTS = {R.id.textTitle, R.id.textContent, R.id.name, R.id.recipient, R.id.venue,
            R.id.date, R.id.time, R.id.tvDear, R.id.tvFrom, R.id.tvVenue, R.id.tvDate, R.id.tvTime, R.id.comma};
    /**
     * The texts that take the chosen body font. textTitle keeps its own title font and is checked
     * separately.
     */
    private static final int[] BODY_TEXTS = {R.id.textContent, R.id.name, R.id.recipient, R.id.venue, R.id.date,
            R.id.time, R.id.tvDear};
    private final Context context = RuntimeEnvironment.getApplication();
    private DisplayPreview activity;

    @Before
    public void openPreview() {
        // Frame 4 is not the fallback card_1, so the gallery test can tell the stored frame from a
        // replaced background.
        context.getSharedPreferences("Key", Context.MODE_PRIVATE).edit().putInt("image", 4)
                .putString("title", "Party!").putString("content", "Come along").putString("name", "Sam").commit();
        activity = Robolectric.buildActivity(DisplayPreview.class).setup().get();
    }

    private TextView textView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Runs everything queued on the main looper, such as a dialog button's follow-up work or the
     * effects of a drag.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dressingUpColoursFontsSizesAndMovesTheTexts() {
        // The share button opens the colour dialog here, and the back button below opens the font
        // dialog.
        activity.findViewById(R.id.share).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.imageButtonBlue).performClick();
        for (int id : CARD_TEXTS) {
            assertEquals(Color.parseColor("#2196F3"), textView(id).getCurrentTextColor());
        }
        // Picking a colour also dismisses the dialog.
        assertFalse(colours.isShowing());

        activity.findViewById(R.id.back).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        fonts.findViewById(R.id.font3).performClick();
        for (int id : BODY_TEXTS) {
            assertTrue(font(textView(id)).endsWith("fonts/font3.ttf"));
        }
        assertTrue(font(textView(R.id.textTitle)).endsWith("fonts/title_text.ttf"));
        assertFalse(fonts.isShowing());

        float size = textView(R.id.textContent).getTextSize();
        activity.findViewById(R.id.buttonPlus).performClick();
        activity.findViewById(R.id.buttonPlus).performClick();
        activity.findViewById(R.id.buttonMinus).performClick();
        // Two plus clicks and one minus click make a net single step, and the expected change is
        // .5f, so each step adds or removes half a pixel of text size.
        assertEquals(size + .5f, textView(R.id.textContent).getTextSize(), 0.01f);

        // Spreading the fingers from 100 to 300 pixels must enlarge the text beyond the button
        // step and give every checked text the same new size.
        pinch(100, 300);
        float pinched = textView(R.id.textContent).getTextSize();
        assertTrue(pinched > size + .5f);
        for (int id : new int[]{R.id.textTitle, R.id.name, R.id.tvVenue}) {
            assertEquals(pinched, textView(id).getTextSize(), 0.01f);
        }

        View block = activity.findViewById(R.id.linearLayout6);
        float x = block.getX();
        float y = block.getY();
        // A drag from (100, 100) to (130, 160) must move the block by exactly (30, 60).
        touch(block, MotionEvent.ACTION_DOWN, 100, 100);
        touch(block, MotionEvent.ACTION_MOVE, 130, 160);
        idle();
        assertEquals(x + 30, block.getX(), 0.01f);
        assertEquals(y + 60, block.getY(), 0.01f);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single-pointer event at (x, y) in the view's own coordinates straight to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // Two fingers moving apart from `from` to `to` pixels, as the screen reports them.
    private void pinch(int from, int to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down, then the second joins with its pointer index shifted into
        // the action bits, as a real two-finger touch reports it.
        activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, properties, fingers(from, 1), 0, 0, 1, 1, 0, 0, 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, properties, fingers(from, 2), 0, 0, 1, 1, 0, 0, 0, 0));
        // Five moves widen the span evenly. For 100 to 300 the spans are 140, 180, 220, 260 and
        // 300, so the scale detector sees a gradual change.
        for (int step = 1; step <= 5; step++) {
            activity.onTouchEvent(MotionEvent.obtain(down, down + 10 + step * 20, MotionEvent.ACTION_MOVE, 2, properties,
                    fingers(from + (to - from) * step / 5, 2), 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    private static MotionEvent.PointerCoords[] fingers(int span, int count) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit side by side at y 400, each span/2 either side of x 400. For
            // example, span 100 puts them at 350 and 450.
            coords[i].x = 400 + (i == 0 ? -span / 2f : span / 2f);
            coords[i].y = 400;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }

    @Test
    public void hintOpensAndGotItClosesIt() {
        activity.findViewById(R.id.hint_button).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The hint title is set in font6.
        assertTrue(font(hint.findViewById(R.id.hint_title)).endsWith("fonts/font6.ttf"));
        hint.findViewById(R.id.gotit).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void resetAsksThenStartsTheScreenAfresh() {
        // The text size is changed first so the reset has something to undo. Confirming and then
        // idling destroys this activity instance.
        activity.findViewById(R.id.buttonPlus).performClick();
        activity.findViewById(R.id.reset).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset all changes!", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isDestroyed());
    }

    private static File jpeg(File file, int width, int height, int orientation) throws Exception {
        // Writes a blank JPEG of the given size, then sets its EXIF orientation tag so the loader
        // has to turn it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private void assertBackgroundSize(int width, int height) {
        // Fails with ClassCastException unless a photo has replaced the frame drawable with a
        // BitmapDrawable.
        Bitmap photo = ((BitmapDrawable) activity.findViewById(R.id.relative).getBackground()).getBitmap();
        assertEquals(width, photo.getWidth());
        assertEquals(height, photo.getHeight());
    }

    @Test
    public void aPhotoFromTheCameraIsTurnedAndSetBehindTheCard() throws Exception {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the camera option's intent
        // resolves to something that can be started.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capturing);

        activity.findViewById(R.id.chooseFromGallary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI from the app's file provider authority, not a raw
        // file path.
        assertEquals("content", output.getScheme());
        assertEquals("com.mirebex.KidsBirthdayInvitationMaker.provider", output.getAuthority());

        // The camera app writes its picture, turned a quarter, to the file it was handed.
        File shot = jpeg(new File(context.getCacheDir(), "shot.jpg"), 400, 200, ExifInterface.ORIENTATION_ROTATE_90);
        // Writes the JPEG through the content resolver to the URI given to the camera, as a camera
        // app would.
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // The result carries no data intent, so the picture must be read from the file behind
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A 400x200 picture turned a quarter becomes 200x400. The expected 100x200 shows it is
        // also halved on each side.
        assertBackgroundSize(100, 200);
    }

    @Test
    public void aPickedPhotoIsTurnedAndACancelledPickChangesNothing() throws Exception {
        activity.findViewById(R.id.chooseFromGallary).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A cancelled pick must leave the card_4 frame in place.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.card_4, frameShown(activity));

        File picked = jpeg(new File(context.getCacheDir(), "picked.jpg"), 300, 100, ExifInterface.ORIENTATION_ROTATE_270);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A 300x100 picture turned 270 degrees is 100x300, which is the size expected here.
        assertBackgroundSize(100, 300);
    }

    @Test
    public void saveDrawsTheCardAndOpensSaveAndShareWithIt() throws Exception {
        activity.findViewById(R.id.save).performClick();
        // Save is expected to write Card.png into the private imageDir directory and pass its
        // absolute path under "photopath".
        File card = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "Card.png");
        assertTrue(card.length() > 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(card.getAbsolutePath(), started.getStringExtra("photopath"));

        Activity saved = open(started);
        assertTrue(saved instanceof SaveAndShare);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) saved.findViewById(R.id.image)).getDrawable();
        // SaveAndShare shows a bitmap as wide as the card layout, which shows that the saved image
        // covers the whole card.
        assertEquals(activity.findViewById(R.id.relative).getWidth(), shown.getBitmap().getWidth());
    }

    @Test
    public void aPermissionDeniedForGoodPointsToTheAppSettings() {
        // Feeds a denial for request code 1 directly, without going through the system dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.permissiontextview);
        assertTrue(message.getText().toString().contains("Storage"));
        // The message mentions Storage and differs from R.string.msg, so this case gets its own
        // text.
        assertNotEquals(activity.getString(R.string.msg), message.getText().toString());
        // The dialog's button opens this app's details page in the system settings.
        dialog.findViewById(R.id.permissionButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mirebex.KidsBirthdayInvitationMaker", settings.getDataString());
    }
}
