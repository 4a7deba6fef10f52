package com.torlalin.sleepgreattonight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torlalin.sleepgreattonight.Fragments.MeditationFragment;
import com.torlalin.sleepgreattonight.Fragments.MysteriesFragment;
import com.torlalin.sleepgreattonight.Fragments.NatureFragment;
import com.torlalin.sleepgreattonight.Fragments.RelaxingFragment;
import com.torlalin.sleepgreattonight.Fragments.StoriesFragment;
import com.torlalin.sleepgreattonight.Helper.Constants;
import com.torlalin.sleepgreattonight.SharedPreferences.AppSP;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Sets up the host as a device would be: the tracks reachable, the networks named, the music
 * stream's volume.
 */
class Host {

    /** Clears what an earlier test left in the app's static fields, as a new process would. */
    static void newProcess() {
        MeditationFragment.meditationMediaPlayer = null;
        MysteriesFragment.mysteriesMediaPlayer = null;
        NatureFragment.natureMediaPlayer = null;
        RelaxingFragment.relaxingMediaPlayer = null;
        StoriesFragment.sleepMediaPlayer = null;
        ReflectionHelpers.setStaticField(AppSP.class, "instance", null);
        Constants.AD_COUNTER = 0;
    }

    /** Each track lasts two hours, so no loop comes round in a test: the host's looping slows each lap. */
    static void registerTracks(String[]... tracks) {
        for (String[] urls : tracks) {
            for (String url : urls) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7_200_000, 0));
            }
        }
    }

    /** Wi-Fi stays disconnected; the mobile network is connected or not. */
    static void mobileNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network(cm, ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(cm, ConnectivityManager.TYPE_MOBILE, "MOBILE", connected);
    }

    private static void network(ConnectivityManager cm, int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    static void musicVolume(int volume) {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs a tapped card's 100 ms delay, then, once the track is prepared, its 500 ms delay. */
    static void untilTrackStarts() {
        idleFor(100);
        idleFor(500);
    }
}
