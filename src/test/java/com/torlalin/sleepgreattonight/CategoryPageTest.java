/*
 * Runs one set of tests per category page. Each row of pages() names the tab to select, the page's
 * titles, its track URLs, its card and label view IDs, and a reader for its static player.
 * openPage resets statics, registers the tracks with the media shadow, connects the mobile network
 * and sets the music volume to 7 before building MainActivity, then finds the page's view by its
 * first card. The tap and click helpers move the main looper's clock so queued delays run, and the
 * tests then check the player, the icons, the loading screen and the window flags.
 */
package com.torlalin.sleepgreattonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torlalin.sleepgreattonight.Activities.MainActivity;
import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.DataSource.FirebaseData;
import com.torlalin.sleepgreattonight.DataSource.IDs;
import com.torlalin.sleepgreattonight.Fragments.MeditationFragment;
import com.torlalin.sleepgreattonight.Fragments.MysteriesFragment;
import com.torlalin.sleepgreattonight.Fragments.NatureFragment;
import com.torlalin.sleepgreattonight.Fragments.RelaxingFragment;
import com.torlalin.sleepgreattonight.Fragments.StoriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

/**
 * Playback, pause and play, volume, the timer and leaving the page on each category page,
 * reached through the main screen's tab.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CategoryPageTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pages() {
        // A Supplier is passed rather than the player itself because each page's player is a
        // static field that openPage clears and the page assigns later; get() reads whatever
        // object is current at that moment.
        return java.util.Arrays.asList(new Object[][]{
                {"Meditation", 0, Arrays.MEDITATION_TITLES, FirebaseData.Meditation.mediaFiles, IDs.MEDITATION_CV, IDs.MEDITATION_TV,
                        (Supplier<MediaPlayer>) () -> MeditationFragment.meditationMediaPlayer},
                {"Mysteries", 1, Arrays.MYSTERIES_TITLES, FirebaseData.Mysteries.mediaFiles, IDs.MYSTERIES_CV, IDs.MYSTERIES_TV,
                        (Supplier<MediaPlayer>) () -> MysteriesFragment.mysteriesMediaPlayer},
                {"Nature", 2, Arrays.NATURE_TITLES, FirebaseData.Nature.mediaFiles, IDs.NATURE_CV, IDs.NATURE_TV,
                        (Supplier<MediaPlayer>) () -> NatureFragment.natureMediaPlayer},
                {"Relaxing Music", 3, Arrays.RELAXING_TITLES, FirebaseData.Relaxing.mediaFiles, IDs.RELAXING_CV, IDs.RELAXING_TV,
                        (Supplier<MediaPlayer>) () -> RelaxingFragment.relaxingMediaPlayer},
                {"Sleep Stories", 4, Arrays.SLEEP_TITLES, FirebaseData.Sleep.mediaFiles, IDs.SLEEP_CV, IDs.SLEEP_TV,
                        (Supplier<MediaPlayer>) () -> StoriesFragment.sleepMediaPlayer},
        });
    }

    private final int tab;
    private final String[] titles;
    private final String[] tracks;
    private final int[] cards;
    private final int[] labels;
    private final Supplier<MediaPlayer> player;

    private ActivityController<MainActivity> controller;
    private View page;

    public CategoryPageTest(String name, int tab, String[] titles, String[] tracks, int[] cards, int[] labels,
                            Supplier<MediaPlayer> player) {
        this.tab = tab;
        this.titles = titles;
        this.tracks = tracks;
        this.cards = cards;
        this.labels = labels;
        this.player = player;
    }

    @Before
    public void openPage() {
        Host.newProcess();
        Host.registerTracks(tracks);
        // Connected here so each tap can play; withoutANetworkNothingPlays turns it off mid-test.
        Host.mobileNetwork(true);
        // Starting above zero keeps the volume warning from showing and gives the volume test its
        // base: 7 up one is 8, and down two is 6.
        Host.musicVolume(7);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Runs tasks already due on the main looper without moving its clock, so the selected
        // page's fragment view is in place before the search below.
        Host.idleFor(0);
        // The fragment manager can hold more than one page at once, so the page is found by
        // whether its view contains the first card's ID rather than by position. If none match,
        // page stays null and the first findViewById in a test throws.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(cards[0]) != null) {
                page = fragment.getView();
            }
        }
    }

    private void tap(int card) {
        page.findViewById(cards[card]).performClick();
        Host.untilTrackStarts();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        // A fixed 100 ms of looper time lets whatever the click posted run before the caller
        // checks state.
        Host.idleFor(100);
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private boolean windowHas(int flag) {
        // Tests a single bit of the window's flag mask, such as FLAG_NOT_TOUCHABLE, which is set
        // while a track loads.
        return (controller.get().getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void everyCardPlaysItsTrackInALoop() {
        for (int card = 0; card < cards.length; card++) {
            // Clicked directly rather than through tap(), so the loading state can be checked
            // before the looper runs the card's delayed start.
            page.findViewById(cards[card]).performClick();
            assertEquals(View.VISIBLE, visibility(R.id.rlLoadingScreen));
            assertTrue(windowHas(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));

            Host.untilTrackStarts();
            assertEquals(titles[card], ((TextView) page.findViewById(labels[card])).getText().toString());
            assertEquals(View.VISIBLE, visibility(R.id.rlMediaPlayer));
            assertEquals(titles[card], ((TextView) page.findViewById(R.id.tvMediaName)).getText().toString());
            // The player's data source must be the URL at the same index as the card, pairing
            // cards[i] with tracks[i].
            assertEquals(DataSource.toDataSource(tracks[card]), shadowOf(player.get()).getDataSource());
            assertTrue(player.get().isPlaying());
            assertTrue(player.get().isLooping());
            assertEquals(View.VISIBLE, visibility(R.id.ivPause));
            assertEquals(View.INVISIBLE, visibility(R.id.ivPlay));
            assertEquals(View.GONE, visibility(R.id.rlLoadingScreen));
            assertFalse(windowHas(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
            assertTrue(windowHas(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @Test
    public void pauseAndPlaySwapTheIcons() {
        tap(0);
        click(R.id.ivPause);
        assertFalse(player.get().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.ivPlay));
        assertEquals(View.INVISIBLE, visibility(R.id.ivPause));

        click(R.id.ivPlay);
        assertTrue(player.get().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.ivPause));
        assertEquals(View.INVISIBLE, visibility(R.id.ivPlay));
        assertTrue(windowHas(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    /** On a device, while music plays, the volume keys' stream is the music stream. */
    @Implements(AudioManager.class)
    public static class DeviceAudioManager extends ShadowAudioManager {
        @Implementation
        protected void adjustVolume(int direction, int flags) {
            // Sends the direction to the music stream, so ivVolumeUp and ivVolumeDown change the
            // volume that the test below reads back from STREAM_MUSIC.
            adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
        }
    }

    @Test
    @Config(shadows = DeviceAudioManager.class)
    public void volumeButtonsStepTheMusicStream() {
        AudioManager audio = controller.get().getSystemService(AudioManager.class);
        tap(0);
        click(R.id.ivVolumeUp);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.ivVolumeDown);
        click(R.id.ivVolumeDown);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private Dialog openTimer() {
        click(R.id.ivTimer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void timerSnapsToFiveMinutesStartsPlaybackAndStopsItAtTheEnd() {
        tap(0);
        // As on a device, a call the player's state doesn't allow puts it in its error state.
        shadowOf(player.get()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        click(R.id.ivPause);
        Dialog dialog = openTimer();
        ((SeekBar) dialog.findViewById(R.id.timerSeekbar)).setProgress(17);
        assertEquals("15 minutes", ((TextView) dialog.findViewById(R.id.tvTimerPrompt)).getText().toString());
        dialog.findViewById(R.id.rlSet).performClick();
        Host.idleFor(100);
        assertFalse(dialog.isShowing());
        assertTrue(player.get().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.tvTimePrompt));

        // One second short of 15 minutes the track still plays; two seconds later it has stopped,
        // so the countdown must end within a second either side of 15 minutes.
        Host.idleFor(15 * 60_000 - 1_000);
        assertTrue(player.get().isPlaying());
        Host.idleFor(2_000);
        assertFalse(player.get().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.ivPlay));
        assertEquals(View.INVISIBLE, visibility(R.id.ivPause));

        // After the timer has stopped the track, ivPlay must start it again within 500 ms.
        click(R.id.ivPlay);
        Host.idleFor(500);
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void timerAtZeroOrCancelledStartsNoCountdown() {
        tap(0);
        Dialog dialog = openTimer();
        // The seek bar starts at 0, and Set with 0 minutes only closes the dialog.
        assertEquals("0 minutes", ((TextView) dialog.findViewById(R.id.tvTimerPrompt)).getText().toString());
        dialog.findViewById(R.id.rlSet).performClick();
        assertFalse(dialog.isShowing());

        dialog = openTimer();
        ((SeekBar) dialog.findViewById(R.id.timerSeekbar)).setProgress(30);
        dialog.findViewById(R.id.rlCancel).performClick();
        assertFalse(dialog.isShowing());

        // 31 minutes passes the 30 that was chosen and then cancelled. The time prompt staying
        // invisible and the track still playing show that neither dialog started a countdown.
        Host.idleFor(31 * 60_000);
        assertEquals(View.INVISIBLE, visibility(R.id.tvTimePrompt));
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void withoutANetworkNothingPlays() {
        tap(0);
        click(R.id.ivPause);
        Host.mobileNetwork(false);

        // With the mobile network off and Wi-Fi disconnected, ivPlay shows the toast and leaves
        // the track paused with the play icon showing.
        click(R.id.ivPlay);
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertFalse(player.get().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.ivPlay));

        ShadowToast.reset();
        // A card tapped offline leaves the player with no data source, and the loading screen and
        // touch block that a tapped card raises in the first test are both lifted again.
        tap(cards.length - 1);
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player.get()).getDataSource());
        assertEquals(View.VISIBLE, visibility(R.id.ivPlay));
        assertEquals(View.GONE, visibility(R.id.rlLoadingScreen));
        assertFalse(windowHas(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
    }

    @Test
    public void aTrackThatFailsToLoadLiftsTheLoadingScreen() {
        // Makes the media shadow throw IOException when this track's URL is set as a data source,
        // so the load fails before playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks[0]), new IOException("unreachable"));
        tap(0);
        assertFalse(player.get().isPlaying());
        assertEquals(View.GONE, visibility(R.id.rlLoadingScreen));
        assertFalse(windowHas(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
    }

    @Test
    public void mutedMusicStreamWarnsAndStillPlays() {
        // Set before the tap, so the track starts with the music stream at 0.
        Host.musicVolume(0);
        tap(0);
        assertEquals("Please increase your volume", ShadowToast.getTextOfLatestToast());
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void leavingThePagePausesItsPlayerAndComingBackStartsIt() {
        // controller.pause() and resume() drive MainActivity's lifecycle, and the page's player
        // follows it: a playing track pauses and restarts, while a track the user paused stays
        // paused.
        tap(0);
        controller.pause();
        assertFalse(player.get().isPlaying());
        controller.resume();
        assertTrue(player.get().isPlaying());

        click(R.id.ivPause);
        controller.pause();
        controller.resume();
        assertFalse(player.get().isPlaying());
    }
}
