/*
 * Checks the remove-ads purchase on SelectContent, DisplayPreview and SaveAndShare. It uses the
 * BillingClient's settable purchase answer, its list of consumed tokens, and the Banner's count of
 * ad requests. A paid state shows up as "check" false in the "payment" preferences, and each
 * screen then restarts itself with its ad views gone. The billing answer and the token list are
 * static, so unpaidAgain resets them after each test.
 */
package com.mirebex.KidsBirthdayInvitationMaker;

import static com.mirebex.KidsBirthdayInvitationMaker.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.android.billingclient.api.BillingClient;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Buying "stop.ads" on each screen that offers it, and the ads that it removes.
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * "check" is read with a default of true, meaning not paid, until a purchase succeeds.
     */
    private final SharedPreferences payment = RuntimeEnvironment.getApplication()
            .getSharedPreferences("payment", Context.MODE_PRIVATE);

    @After
    public void unpaidAgain() {
        BillingClient.answerPurchasesWith(BillingClient.BillingResponseCode.USER_CANCELED);
        BillingClient.consumedTokens.clear();
    }

    // Each screen that offers the purchase, with the views that start it.
    private static Activity[] screens() {
        return new Activity[]{
                Robolectric.buildActivity(SelectContent.class).setup().get(),
                Robolectric.buildActivity(DisplayPreview.class).setup().get(),
                Robolectric.buildActivity(SaveAndShare.class).setup().get()};
    }

    private static int[] buyButtons(Activity screen) {
        // DisplayPreview offers only the cross. The other two screens also have a billing button,
        // which is listed first.
        return screen instanceof DisplayPreview ? new int[]{R.id.cross} : new int[]{R.id.billing, R.id.cross};
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after each click so that the purchase result queued on the main looper is handled
        // before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAdsShown(Activity screen, int visibility) {
        assertEquals(visibility, screen.findViewById(R.id.adView).getVisibility());
        assertEquals(visibility, screen.findViewById(R.id.cross).getVisibility());
        // SaveAndShare's pulsing button is About us, which it keeps; the others' is the gift button.
        if (!(screen instanceof SaveAndShare)) {
            assertEquals(visibility, screen.findViewById(R.id.aboutus).getVisibility());
        }
        if (screen instanceof SelectContent) {
            assertEquals(visibility, screen.findViewById(R.id.adView1).getVisibility());
        }
    }

    @Test
    public void unpaidKeepsTheAdsOnEveryScreen() {
        for (Activity screen : screens()) {
            assertAdsShown(screen, View.VISIBLE);
            assertTrue(screen.findViewById(R.id.aboutus).getAnimation() instanceof ScaleAnimation);
            for (int id : buyButtons(screen)) {
                click(screen, id);
            }
            // A cancelled purchase leaves "check" at its default of true and the screen open.
            assertTrue(payment.getBoolean("check", true));
            assertFalse(screen.isFinishing());
            assertAdsShown(screen, View.VISIBLE);
        }
        // Nothing may be consumed on any of the three screens.
        assertTrue(BillingClient.consumedTokens.isEmpty());
    }

    @Test
    public void aReceivedAdAsksForNoMore() {
        // The counter is static, so it is zeroed before the screens are built.
        Banner.adsAsked = 0;
        screens();
        // Runs three seconds of queued work, long enough for every banner's request and for any
        // repeat request to be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One ad for each banner: two on SelectContent, one each on the others.
        assertEquals(4, Banner.adsAsked);
    }

    @Test
    public void buyingTurnsTheAdsOffAndStartsTheScreenAfresh() throws Exception {
        BillingClient.answerPurchasesWith(BillingClient.BillingResponseCode.OK);
        for (Activity screen : screens()) {
            // Clearing the preferences and tokens for each screen lets every purchase be checked
            // on its own.
            payment.edit().clear().commit();
            BillingClient.consumedTokens.clear();
            int[] buttons = buyButtons(screen);
            click(screen, buttons[0]);
            assertFalse(payment.getBoolean("check", true));
            // The consumed token is "token:" followed by the product id.
            assertEquals("token:stop.ads", BillingClient.consumedTokens.get(0));
            // After a purchase the screen finishes and starts a new copy of itself, which must
            // come up with its ads GONE.
            assertTrue(screen.isFinishing());

            Activity afresh = open(shadowOf(screen).getNextStartedActivity());
            assertEquals(screen.getClass(), afresh.getClass());
            assertAdsShown(afresh, View.GONE);
        }
    }

    @Test
    public void anAlreadyOwnedItemTurnsTheAdsOff() {
        BillingClient.answerPurchasesWith(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        for (Activity screen : screens()) {
            payment.edit().clear().commit();
            int[] buttons = buyButtons(screen);
            // The last button is the cross on all three screens, so this covers the already-owned
            // answer through the cross.
            click(screen, buttons[buttons.length - 1]);
            assertFalse(payment.getBoolean("check", true));
        }
    }
}
