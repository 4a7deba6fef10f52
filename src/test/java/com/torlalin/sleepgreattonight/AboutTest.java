/*
 * Opens About under Robolectric and checks three things: its back icon and Back close it, closing
 * it changes the shared ad counter in Constants, and its three link icons start view and mail
 * intents without closing it. Each test starts from reset static state, so the counter's expected
 * values do not depend on test order.
 */
package com.torlalin.sleepgreattonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torlalin.sleepgreattonight.Activities.AboutActivity;
import com.torlalin.sleepgreattonight.Helper.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Closing About, its ad count, and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        // Among other statics, this resets AD_COUNTER to 0, and the counts expected in the ad test
        // are traced from that zero.
        Host.newProcess();
    }

    private AboutActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void backIconAndBackCloseIt() {
        AboutActivity about = open();
        about.findViewById(R.id.ivBack).performClick();
        assertTrue(about.isFinishing());

        about = open();
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    /**
     * The first opening is never closed; the test expects the counter at 2 after closing the
     * second opening, and back at 0 after closing the third.
     */
    @Test
    public void fromTheThirdOpeningClosingTriesTheAdAndCountsAgain() {
        open();
        AboutActivity second = open();
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(2, Constants.AD_COUNTER);

        AboutActivity third = open();
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertEquals(0, Constants.AD_COUNTER);
    }

    private Intent tap(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        // Each call takes the oldest started intent not yet read, so each tap reads the intent its
        // own click started.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void linksOpenThePagesAndTheFeedbackMail() {
        AboutActivity about = open();

        Intent facebook = tap(about, R.id.ivFacebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse(about.getString(R.string.facebook_page)), facebook.getData());
        Intent twitter = tap(about, R.id.ivTwitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse(about.getString(R.string.twitter_page)), twitter.getData());
        Intent feedback = tap(about, R.id.ivFeedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + about.getString(R.string.feedback_email), feedback.getData().toString());
        assertFalse(about.isFinishing());
    }
}
