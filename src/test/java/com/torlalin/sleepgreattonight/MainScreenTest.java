/*
 * Robolectric tests of the main screen, each starting from openMainScreen, which prepares Host and
 * then builds MainActivity. They check that the five tabs carry the Arrays.MAIN_CATEGORY names in
 * order, that each tab is paired with its pager page and that each tab has a right margin of
 * _5sdp. Selecting a tab and paging the pager stay in step both ways. The player and panel checks
 * go through static fields on the fragments. A track started from a card must stop and its panel
 * must hide when the user changes tab, changes page or taps the info icon, and the info icon must
 * also start AboutActivity.
 */
package com.torlalin.sleepgreattonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlalin.sleepgreattonight.Activities.AboutActivity;
import com.torlalin.sleepgreattonight.Activities.MainActivity;
import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.DataSource.FirebaseData;
import com.torlalin.sleepgreattonight.Fragments.MeditationFragment;
import com.torlalin.sleepgreattonight.Fragments.MysteriesFragment;
import com.torlalin.sleepgreattonight.Fragments.NatureFragment;
import com.torlalin.sleepgreattonight.Fragments.RelaxingFragment;
import com.torlalin.sleepgreattonight.Fragments.StoriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs and their pages, and the info icon.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void openMainScreen() {
        // Every Host call comes before buildActivity, so the activity's setup already sees the
        // registered tracks, the mobile network and the music volume.
        Host.newProcess();
        Host.registerTracks(FirebaseData.Meditation.mediaFiles, FirebaseData.Nature.mediaFiles);
        Host.mobileNetwork(true);
        Host.musicVolume(7);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tabLayout);
        pager = activity.findViewById(R.id.viewpager);
    }

    /**
     * Clicks a card found by its view id, then waits through Host until the track has started, so
     * isPlaying() is true before the test goes on.
     */
    private void play(int card) {
        activity.findViewById(card).performClick();
        Host.untilTrackStarts();
    }

    @Test
    public void tabsAreTheCategoriesEachPairedWithItsPage() {
        Class<?>[] pages = {MeditationFragment.class, MysteriesFragment.class, NatureFragment.class,
                RelaxingFragment.class, StoriesFragment.class};
        // getDimension gives float pixels; the cast truncates to match the int rightMargin read
        // from each tab view.
        int gap = (int) activity.getResources().getDimension(R.dimen._5sdp);
        assertEquals(pages.length, tabs.getTabCount());
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(Arrays.MAIN_CATEGORY[i], tabs.getTabAt(i).getText().toString());
            assertEquals(pages[i], ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            // The first child of the TabLayout holds one view per tab, so child i is the view of
            // tab i.
            View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
            assertEquals(gap, ((ViewGroup.MarginLayoutParams) tab.getLayoutParams()).rightMargin);
        }

        // Checks the link in both directions: tab 3 must move the pager to page 3, then page 1
        // must select tab 1.
        tabs.getTabAt(3).select();
        Host.idleFor(0);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        Host.idleFor(0);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void choosingATabOrAPageStopsThePlayerAndHidesItsPanel() {
        // The player and its panel are static fields, so the test reads them without looking up
        // the fragment instance.
        play(R.id.meditation_cardview_0);
        assertTrue(MeditationFragment.meditationMediaPlayer.isPlaying());
        tabs.getTabAt(2).select();
        Host.idleFor(0);
        assertFalse(MeditationFragment.meditationMediaPlayer.isPlaying());
        assertEquals(View.GONE, MeditationFragment.meditationMediaPlayerView.getVisibility());

        play(R.id.nature_cardview_0);
        assertTrue(NatureFragment.natureMediaPlayer.isPlaying());
        // Page 4 is StoriesFragment in the pages order; the Nature player is left through the
        // pager rather than a tab, which covers the second path.
        pager.setCurrentItem(4);
        Host.idleFor(0);
        assertFalse(NatureFragment.natureMediaPlayer.isPlaying());
        assertEquals(View.GONE, NatureFragment.natureMediaPlayerView.getVisibility());
    }

    @Test
    public void infoStopsThePlayerAndOpensAbout() {
        play(R.id.meditation_cardview_0);
        activity.findViewById(R.id.ivInfo).performClick();

        assertFalse(MeditationFragment.meditationMediaPlayer.isPlaying());
        assertEquals(View.GONE, MeditationFragment.meditationMediaPlayerView.getVisibility());
        // Robolectric records the started intent instead of launching it, so the About screen is
        // checked through the next started intent's component.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
