/*
 * Runs the card-making screens under Robolectric against the app's own "Key" preferences. Each
 * next screen is started from the intent the previous screen fired, so data passes between screens
 * as it does in the app. SelectContent keeps its title and content histories in static lists that
 * outlive any single activity, so they are emptied before every test.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.open;
import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Frame, title and message, party details and the preview, chained as the app chains them.
@RunWith(RobolectricTestRunner.class)
public class CardFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences key = context.getSharedPreferences("Key", Context.MODE_PRIVATE);

    @Before
    public void freshHistory() {
        // Without this, Previous in one test could walk back into titles that an earlier test
        // chose.
        SelectContent.titleHistory.clear();
        SelectContent.contentHistory.clear();
    }

    /**
     * Returns the resource id the preview's background drawable was inflated from; for example,
     * R.drawable.card_7 after frame 7 is picked.
     */
    static int frameShown(Activity preview) {
        return shadowOf(preview.findViewById(R.id.relative).getBackground()).getCreatedFromResId();
    }

    private Activity next(Activity from) throws ClassNotFoundException {
        // Takes the intent the given activity last started and launches it, so the real next
        // screen runs with that intent's extras.
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theChosenFrameIsStoredAndShownOnThePreview() throws Exception {
        Activity frames = Robolectric.buildActivity(SelectFrame.class).setup().get();
        GridView grid = frames.findViewById(R.id.frames);
        // Position 6 is the seventh cell. The click goes through the grid's item listener just as
        // a tap would.
        grid.performItemClick(grid.getChildAt(6), 6, grid.getItemIdAtPosition(6));
        // Expects 7 because grid positions count from 0 and frames count from 1.
        assertEquals(7, key.getInt("image", 0));
        assertEquals(7, SelectFrame.frameState);

        Activity content = next(frames);
        assertTrue(content instanceof SelectContent);
        // Pressing each screen's button with its defaults carries the stored frame through
        // SelectContent and FillDetails to the preview.
        click(content, R.id.button);
        Activity details = next(content);
        click(details, R.id.button);
        assertEquals(R.drawable.card_7, frameShown(next(details)));
    }

    @Test
    public void anUnknownFrameShowsTheFirst() {
        // 99 lies outside 1 to 36, and the preview is expected to fall back to card_1.
        key.edit().putInt("image", 99).commit();
        assertEquals(R.drawable.card_1, frameShown(Robolectric.buildActivity(DisplayPreview.class).setup().get()));
    }

    @Test
    public void titlesAndMessagesWalkTheirArraysAndComeBackInOrder() {
        Activity activity = Robolectric.buildActivity(SelectContent.class).setup().get();
        String[] titles = activity.getResources().getStringArray(R.array.Title);
        String[] contents = activity.getResources().getStringArray(R.array.Content);
        assertEquals(titles[0], text(activity, R.id.etTitle));
        assertEquals(contents[0], text(activity, R.id.etContent));

        // Takes titles.length steps forward. Because of i % titles.length, the last step expects
        // titles[0], which proves Next wraps around.
        for (int i = 1; i <= titles.length; i++) {
            click(activity, R.id.titleNext);
            assertEquals(titles[i % titles.length], text(activity, R.id.etTitle));
        }
        // Two clicks on the message's Next move it from contents[0] to contents[2].
        click(activity, R.id.next);
        click(activity, R.id.next);
        assertEquals(contents[2], text(activity, R.id.etContent));

        // Previous pops the history instead of stepping back through the array. The title before
        // the wrap was titles[length - 1], and the one before that was titles[length - 2].
        click(activity, R.id.titlePrev);
        assertEquals(titles[titles.length - 1], text(activity, R.id.etTitle));
        click(activity, R.id.titlePrev);
        assertEquals(titles[titles.length - 2], text(activity, R.id.etTitle));
        // Two clicks on Previous undo the two clicks on Next, bringing the message back to
        // contents[0].
        click(activity, R.id.prev);
        click(activity, R.id.prev);
        assertEquals(contents[0], text(activity, R.id.etContent));
        // No history left: Previous leaves the field as it is.
        click(activity, R.id.prev);
        assertEquals(contents[0], text(activity, R.id.etContent));
        // The button stays visible even when it has nothing left to undo.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prev).getVisibility());
    }

    @Test
    public void editedTitleAndMessageAreWhatFillDetailsStores() {
        Activity activity = Robolectric.buildActivity(SelectContent.class).setup().get();
        // Text typed over the suggested title and message is exactly what gets stored under
        // "title" and "content".
        type(activity, R.id.etTitle, "Sam turns five!");
        type(activity, R.id.etContent, "Cake at noon");
        click(activity, R.id.button);
        assertEquals("Sam turns five!", key.getString("title", null));
        assertEquals("Cake at noon", key.getString("content", null));
        // Only the target class of the started intent is checked; FillDetails itself is not
        // launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillDetails.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void partyDetailsAreStoredAndShownOnThePreview() throws Exception {
        // Title and message are written directly because this test starts at FillDetails and skips
        // the earlier screens.
        key.edit().putString("title", "Party!").putString("content", "Come along").commit();
        Activity details = Robolectric.buildActivity(FillDetails.class).setup().get();
        type(details, R.id.name, "Sam");
        type(details, R.id.recipient, "Alex");
        type(details, R.id.venue, "Park Hall");
        type(details, R.id.date, "5 May");
        type(details, R.id.time, "3 pm");
        click(details, R.id.button);
        assertEquals("Sam", key.getString("name", null));
        assertEquals("Alex", key.getString("recipient", null));
        assertEquals("Park Hall", key.getString("venue", null));
        assertEquals("5 May", key.getString("date", null));
        assertEquals("3 pm", key.getString("time", null));

        Activity preview = next(details);
        assertEquals("Party!", text(preview, R.id.textTitle));
        assertEquals("Come along", text(preview, R.id.textContent));
        assertEquals("Sam", text(preview, R.id.name));
        assertEquals("Alex", text(preview, R.id.recipient));
        assertEquals("Park Hall", text(preview, R.id.venue));
        assertEquals("5 May", text(preview, R.id.date));
        assertEquals("3 pm", text(preview, R.id.time));
        // With every field filled, all six labels stay visible.
        for (int label : new int[]{R.id.tvFrom, R.id.tvDear, R.id.comma, R.id.tvDate, R.id.tvTime, R.id.tvVenue}) {
            assertEquals(View.VISIBLE, preview.findViewById(label).getVisibility());
        }
    }

    @Test
    public void eachEmptyFieldHidesItsLabel() {
        // Every field except time is empty. The labels are expected to be INVISIBLE, which keeps
        // their space in the layout, rather than GONE. Only tvTime stays shown.
        key.edit().putString("name", "").putString("recipient", "").putString("date", "")
                .putString("time", "3 pm").putString("venue", "").commit();
        Activity preview = Robolectric.buildActivity(DisplayPreview.class).setup().get();
        for (int label : new int[]{R.id.tvFrom, R.id.tvDear, R.id.comma, R.id.tvDate, R.id.tvVenue}) {
            assertEquals(View.INVISIBLE, preview.findViewById(label).getVisibility());
        }
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tvTime).getVisibility());
    }
}
