/*
 * Launches the app the way the launcher does and walks the welcome screen's buttons, checking the
 * texts and fonts shown and the screen or intent each button starts. It also holds the static
 * helpers that the other test classes import: font reads the font path a TextView was given, text
 * reads its string, and open starts the activity an intent names.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

// The welcome screen, started as Android starts the app; also the README's start command.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String font(TextView view) {
        // Reads the family name that Robolectric's typeface shadow records. For asset fonts it
        // ends in the asset path, such as "fonts/font3.ttf", which is why callers match it with
        // endsWith.
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Starts the activity that the intent names, as the system would.
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Passing the intent along lets the started activity read its extras, such as "photopath".
        // asSubclass throws if the named class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void welcomeScreenOpensEachScreenAndExits() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the next check also
        // confirms that MainActivity is the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        assertTrue(activity instanceof MainActivity);

        assertEquals(activity.getString(R.string.welcome_heading), text(activity, R.id.wlc_head));
        assertEquals(activity.getString(R.string.welcome_text1), text(activity, R.id.wlc_txt1));
        assertEquals(activity.getString(R.string.welcome_text3), text(activity, R.id.wlc_txt3));
        assertTrue(font(activity.findViewById(R.id.wlc_head)).endsWith("fonts/wel_head.ttf"));
        assertTrue(font(activity.findViewById(R.id.wlc_txt2)).endsWith("fonts/welcome_scr.ttf"));
        assertTrue(text(activity, R.id.privacy).contains("Privacy Policy"));

        // Seeded with a stale pick. The walk to the frames screen must leave it at 0, and
        // SelectFrame.onCreate never sets it.
        SelectFrame.frameState = 5;
        activity.findViewById(R.id.nextM).performClick();
        Activity frames = open(shadowOf(activity).getNextStartedActivity());
        assertTrue(frames instanceof SelectFrame);
        assertEquals(0, SelectFrame.frameState);
        // The grid must offer exactly FRAME_COUNT frames.
        assertEquals(SelectFrame.FRAME_COUNT, ((GridView) frames.findViewById(R.id.frames)).getCount());

        activity.findViewById(R.id.aboutus).performClick();
        Activity about = open(shadowOf(activity).getNextStartedActivity());
        // shownText reads the first child of the content view, so the about and gifts layouts must
        // each have a TextView as their root.
        assertEquals(activity.getString(R.string.about_us_text), shownText(about));

        activity.findViewById(R.id.btnPromo).performClick();
        Activity gifts = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.gifts_and_offers_text), shownText(gifts));

        activity.findViewById(R.id.privacy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // Privacy opens the policy page with ACTION_VIEW, handing it to whatever app views web
        // pages.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.app-maker.example/bulk-sms/privacy-policy.html", policy.getDataString());

        activity.findViewById(R.id.exit).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to close the app?", shadowOf(exit).getMessage().toString());
        // Confirming exit moves the task to the back instead of finishing the activity. idle()
        // runs the click's queued work first.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    private static String shownText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
