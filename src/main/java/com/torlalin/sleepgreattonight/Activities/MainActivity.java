/*
 * Builds a tabbed home screen where each title in Arrays.MAIN_CATEGORY gets a tab and a matching
 * fragment page, and keeps the tab strip and the pager in step. onCreate calls init, which creates
 * the lists before the views so that initTabLayouts can fill fragmentArrayList before
 * initViewPager hands it to CategoriesPagerAdapter. Selecting a tab, swiping to a page and tapping
 * the info icon all run the same stop routine. For each of the five category fragments, it hides
 * that fragment's static player view and stops its static media player if it is playing, so sound
 * from one category does not go on under another tab or on the about screen.
 */
package com.torlalin.sleepgreattonight.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlalin.sleepgreattonight.Adapters.CategoriesPagerAdapter;
import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.Fragments.MeditationFragment;
import com.torlalin.sleepgreattonight.Fragments.MysteriesFragment;
import com.torlalin.sleepgreattonight.Fragments.NatureFragment;
import com.torlalin.sleepgreattonight.Fragments.RelaxingFragment;
import com.torlalin.sleepgreattonight.Fragments.StoriesFragment;
import com.torlalin.sleepgreattonight.Model.Tabs;
import com.torlalin.sleepgreattonight.Parent.BaseActivity;
import com.torlalin.sleepgreattonight.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    ViewPager viewpager;
    /**
     * Page order here must line up with Arrays.MAIN_CATEGORY, because title i is paired with
     * fragments[i] and initTabLayouts indexes this array by the title count, so there must be at
     * least as many entries as titles.
     */
    Fragment fragments[] = {
            new MeditationFragment(),
            new MysteriesFragment(),
            new NatureFragment(),
            new RelaxingFragment(),
            new StoriesFragment()
    };
    ArrayList<Fragment> fragmentArrayList;
    ArrayList<Tabs> tabsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        createBannerAds();
    }

    private void init() {
        // The lists must exist before initViews, since initTabLayouts adds to fragmentArrayList
        // and initViewPager passes both lists on.
        initArrayList();
        initViews();
    }

    private void initArrayList() {
        tabsArrayList = new ArrayList<>();
        fragmentArrayList = new ArrayList<>();
    }

    private void initViews() {
        // Tabs are built first so fragmentArrayList is already filled when the adapter is created
        // in the next call.
        initTabLayouts();
        initViewPager();
        // The listeners are attached last because their callbacks use tabLayout and viewpager,
        // which are only looked up in the two calls above.
        setTabLayoutListener();
        setViewPagerListener();
        findViewById(R.id.ivInfo).setOnClickListener(this);
    }

    private void initTabLayouts() {
        tabLayout = findViewById(R.id.tabLayout);
        for (int i = 0; i < Arrays.MAIN_CATEGORY.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(Arrays.MAIN_CATEGORY[i]));
            fragmentArrayList.add(fragments[i]);
        }
        // This second pass spaces the tabs apart. The TabLayout's first child is the strip holding
        // one view per tab, and each tab view's margin params get a right margin of the _5sdp
        // dimension, truncated to whole pixels by the int cast (for example, 7.5 px becomes 7).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(0, 0, (int) getResources().getDimension(R.dimen._5sdp), 0);
            // Without this request the changed margin is not applied until some other layout pass
            // happens.
            tab.requestLayout();
        }
    }

    private void initViewPager() {
        viewpager = findViewById(R.id.viewpager);
        // The adapter gets the fragment list in tab order, so page i belongs to tab i.
        CategoriesPagerAdapter pagerAdapter = new CategoriesPagerAdapter(getSupportFragmentManager(), this, tabsArrayList, fragmentArrayList);
        viewpager.setAdapter(pagerAdapter);
    }

    private void setTabLayoutListener() {

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager fires onPageSelected below, which selects this same tab again.
                // Reselecting a tab lands in the empty onTabReselected, so the two listeners do
                // not keep calling each other.
                viewpager.setCurrentItem(tab.getPosition());

                // Each fragment's player and player view are reached through static fields that
                // may be null, so each is checked before use, and a player that isn't playing is
                // left untouched.
                if (MeditationFragment.meditationMediaPlayerView != null) {
                    MeditationFragment.meditationMediaPlayerView.setVisibility(View.GONE);
                }
                if (MeditationFragment.meditationMediaPlayer != null) {
                    if (MeditationFragment.meditationMediaPlayer.isPlaying()) {
                        MeditationFragment.meditationMediaPlayer.stop();
                    }
                }

                if (MysteriesFragment.mysteriesMediaPlayerView != null) {
                    MysteriesFragment.mysteriesMediaPlayerView.setVisibility(View.GONE);
                }
                if (MysteriesFragment.mysteriesMediaPlayer != null) {
                    if (MysteriesFragment.mysteriesMediaPlayer.isPlaying()) {
                        MysteriesFragment.mysteriesMediaPlayer.stop();
                    }
                }
                if (NatureFragment.natureMediaPlayerView != null) {
                    NatureFragment.natureMediaPlayerView.setVisibility(View.GONE);
                }
                if (NatureFragment.natureMediaPlayer != null) {
                    if (NatureFragment.natureMediaPlayer.isPlaying()) {
                        NatureFragment.natureMediaPlayer.stop();
                    }
                }

                if (RelaxingFragment.relaxingMediaPlayerView != null) {
                    RelaxingFragment.relaxingMediaPlayerView.setVisibility(View.GONE);
                }
                if (RelaxingFragment.relaxingMediaPlayer != null) {
                    if (RelaxingFragment.relaxingMediaPlayer.isPlaying()) {
                        RelaxingFragment.relaxingMediaPlayer.stop();
                    }
                }
                if (StoriesFragment.sleepMediaPlayerView != null) {
                    StoriesFragment.sleepMediaPlayerView.setVisibility(View.GONE);
                }
                if (StoriesFragment.sleepMediaPlayer != null) {
                    if (StoriesFragment.sleepMediaPlayer.isPlaying()) {
                        StoriesFragment.sleepMediaPlayer.stop();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setViewPagerListener() {
        // Keeps the tab strip in step when the user swipes between pages instead of tapping a tab.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();


                // This is the same stop routine as in onTabSelected, repeated so that a swipe also
                // silences every category, whichever tab started playback.
                if (MeditationFragment.meditationMediaPlayerView != null) {
                    MeditationFragment.meditationMediaPlayerView.setVisibility(View.GONE);
                }
                if (MeditationFragment.meditationMediaPlayer != null) {
                    if (MeditationFragment.meditationMediaPlayer.isPlaying()) {
                        MeditationFragment.meditationMediaPlayer.stop();
                    }
                }

                if (MysteriesFragment.mysteriesMediaPlayerView != null) {
                    MysteriesFragment.mysteriesMediaPlayerView.setVisibility(View.GONE);
                }
                if (MysteriesFragment.mysteriesMediaPlayer != null) {
                    if (MysteriesFragment.mysteriesMediaPlayer.isPlaying()) {
                        MysteriesFragment.mysteriesMediaPlayer.stop();
                    }
                }
                if (NatureFragment.natureMediaPlayerView != null) {
                    NatureFragment.natureMediaPlayerView.setVisibility(View.GONE);
                }
                if (NatureFragment.natureMediaPlayer != null) {
                    if (NatureFragment.natureMediaPlayer.isPlaying()) {
                        NatureFragment.natureMediaPlayer.stop();
                    }
                }

                if (RelaxingFragment.relaxingMediaPlayerView != null) {
                    RelaxingFragment.relaxingMediaPlayerView.setVisibility(View.GONE);
                }
                if (RelaxingFragment.relaxingMediaPlayer != null) {
                    if (RelaxingFragment.relaxingMediaPlayer.isPlaying()) {
                        RelaxingFragment.relaxingMediaPlayer.stop();
                    }
                }
                if (StoriesFragment.sleepMediaPlayerView != null) {
                    StoriesFragment.sleepMediaPlayerView.setVisibility(View.GONE);
                }
                if (StoriesFragment.sleepMediaPlayer != null) {
                    if (StoriesFragment.sleepMediaPlayer.isPlaying()) {
                        StoriesFragment.sleepMediaPlayer.stop();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivInfo:
                // The stop routine runs once more before AboutActivity is started, so no category
                // keeps playing while the about screen is open.
                if (MeditationFragment.meditationMediaPlayerView != null) {
                    MeditationFragment.meditationMediaPlayerView.setVisibility(View.GONE);
                }
                if (MeditationFragment.meditationMediaPlayer != null) {
                    if (MeditationFragment.meditationMediaPlayer.isPlaying()) {
                        MeditationFragment.meditationMediaPlayer.stop();
                    }
                }

                if (MysteriesFragment.mysteriesMediaPlayerView != null) {
                    MysteriesFragment.mysteriesMediaPlayerView.setVisibility(View.GONE);
                }
                if (MysteriesFragment.mysteriesMediaPlayer != null) {
                    if (MysteriesFragment.mysteriesMediaPlayer.isPlaying()) {
                        MysteriesFragment.mysteriesMediaPlayer.stop();
                    }
                }
                if (NatureFragment.natureMediaPlayerView != null) {
                    NatureFragment.natureMediaPlayerView.setVisibility(View.GONE);
                }
                if (NatureFragment.natureMediaPlayer != null) {
                    if (NatureFragment.natureMediaPlayer.isPlaying()) {
                        NatureFragment.natureMediaPlayer.stop();
                    }
                }

                if (RelaxingFragment.relaxingMediaPlayerView != null) {
                    RelaxingFragment.relaxingMediaPlayerView.setVisibility(View.GONE);
                }
                if (RelaxingFragment.relaxingMediaPlayer != null) {
                    if (RelaxingFragment.relaxingMediaPlayer.isPlaying()) {
                        RelaxingFragment.relaxingMediaPlayer.stop();
                    }
                }
                if (StoriesFragment.sleepMediaPlayerView != null) {
                    StoriesFragment.sleepMediaPlayerView.setVisibility(View.GONE);
                }
                if (StoriesFragment.sleepMediaPlayer != null) {
                    if (StoriesFragment.sleepMediaPlayer.isPlaying()) {
                        StoriesFragment.sleepMediaPlayer.stop();
                    }
                }

                // AboutActivity opens on top of this one and returns by calling finish, so this
                // activity is not recreated when the user comes back.
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}
