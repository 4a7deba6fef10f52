/*
 * Lists three sleep stories and streams the chosen one through one static MediaPlayer that every
 * instance of this fragment shares. Tapping a card shows a loading screen and blocks touch. After
 * 100 ms it calls startMediaPlayerView, which reuses or recreates the player, wires the player
 * controls and hands the media URL to autoPlay. Its prepared callback starts playback after 500
 * ms, keeps the screen on and lets touch through. A timer dialog picks a stop time in 5-minute
 * steps, and a CountdownView counts it down before stopping the player. The "0" tag on the play
 * icon marks that stopped state, so the play button prepares the player again instead of only
 * starting it.
 */
package com.torlalin.sleepgreattonight.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;

import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.DataSource.FirebaseData;
import com.torlalin.sleepgreattonight.DataSource.IDs;
import com.torlalin.sleepgreattonight.Debug.Debug;
import com.torlalin.sleepgreattonight.Helper.Constants;
import com.torlalin.sleepgreattonight.R;

import java.io.IOException;

/**
 * The fragment itself listens for taps on the story cards; the player controls get their own
 * anonymous listeners in startMediaPlayerView.
 */
public class StoriesFragment extends Fragment implements View.OnClickListener {

    private View fragmentView = null;
    View mRootView = null;

    private TextView[] textViews;
    /**
     * Minutes picked on the timer seek bar, always a multiple of 5 from 0 to 90; startTimer sets
     * it back to 0 once it has read its argument.
     */
    private int minutesSelected = 0;
    /**
     * Written in onPause and read in onResume, so only playback that onPause itself paused is
     * resumed.
     */
    private boolean playingWhenPaused = false;

    private TextView tvMediaName;
    CountdownView tvTimePrompt;

    /**
     * Static and filled in startMediaPlayerView, so it holds the player layout of whichever
     * instance last opened a story.
     */
    public static RelativeLayout sleepMediaPlayerView;
    ImageView ivPause;
    ImageView ivPlay;
    ImageView ivTimer;
    ImageView ivVolumeDown;
    ImageView ivVolumeUp;

    /**
     * Static, so the one player outlives this fragment's views and is shared by all its instances;
     * it stays null until a story card is first tapped.
     */
    public static MediaPlayer sleepMediaPlayer;

    /**
     * Set from the application context in startMediaPlayerView, replaced by the activity's service
     * in the volume methods, and read by the prepared callback to check for a muted stream.
     */
    AudioManager audioManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view is also stored as fragmentView in onViewCreated, and all later lookups go
        // through fragmentView.
        return mRootView = inflater.inflate(R.layout.frag_stories, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView = view;
        init();
    }

    private void init() {
        // The card and title arrays are walked in separate loops, so SLEEP_CV may differ in
        // length, but SLEEP_TITLES needs at least as many entries as SLEEP_TV or the second loop
        // goes out of bounds.
        textViews = new TextView[IDs.SLEEP_TV.length];
        for (int i = 0; i < IDs.SLEEP_CV.length; i++) {
            fragmentView.findViewById(IDs.SLEEP_CV[i]).setOnClickListener(this);
        }
        for (int i = 0; i < IDs.SLEEP_TV.length; i++) {
            textViews[i] = fragmentView.findViewById(IDs.SLEEP_TV[i]);
            textViews[i].setText(Arrays.SLEEP_TITLES[i]);
        }
        // Found here rather than in startMediaPlayerView because onClick sets their visibility
        // before the player view is set up.
        ivPlay = fragmentView.findViewById(R.id.ivPlay);
        ivPause = fragmentView.findViewById(R.id.ivPause);
    }

    @Override
    public void onClick(View view) {
        // All three card cases run the same steps and differ only in the index into the title and
        // media arrays; any other view id is ignored.
        switch (view.getId()) {
            case R.id.sleep_cardview_0:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                // Blocks touch on the whole window. In this class only enableViews lifts it, and
                // autoPlay calls that from the prepared callback, or at once without a network or
                // when the stream fails to load.
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                // Posting with a delay returns control to the looper first, so the loading screen
                // can be drawn before the synchronous prepare() in autoPlay holds the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       startMediaPlayerView(Arrays.SLEEP_TITLES[0], FirebaseData.Sleep.mediaFiles[0]);
                    }
                }, 100);
                break;
            case R.id.sleep_cardview_1:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.SLEEP_TITLES[1], FirebaseData.Sleep.mediaFiles[1]);
                    }
                },100);
                break;
            case R.id.sleep_cardview_2:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.SLEEP_TITLES[2], FirebaseData.Sleep.mediaFiles[2]);
                    }
                },100);
                break;
        }
    }

    /**
     * Passes the file name and media source as arguments and swaps the given fragment into
     * fragHolder with a slide animation; addToBackStack lets Back return to this screen.
     */
    private void startFragment(Fragment fragment, String fileName, String mediaSource){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.FILE_NAME, fileName);
        bundle.putString(Constants.FILE_MEDIA_SOURCE, mediaSource);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        transaction.addToBackStack(null);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragHolder, fragment);
        transaction.commit();
    }

    private void startMediaPlayerView(final String title, final String mediaFile) {
        sleepMediaPlayerView = fragmentView.findViewById(R.id.rlMediaPlayer);
        sleepMediaPlayerView.setVisibility(View.VISIBLE);

        // There are three cases. A playing player is stopped and kept, which leaves it not
        // playing, so autoPlay resets and reloads it. An idle player is released and replaced, and
        // a null one is created.
        if (sleepMediaPlayer != null && sleepMediaPlayer.isPlaying()) {
            sleepMediaPlayer.stop();
        } else if (sleepMediaPlayer != null && !sleepMediaPlayer.isPlaying()) {
            sleepMediaPlayer.release();
            sleepMediaPlayer = new MediaPlayer();
        } else if (sleepMediaPlayer == null) {
            sleepMediaPlayer = new MediaPlayer();
        }

        ivTimer = fragmentView.findViewById(R.id.ivTimer);
        ivVolumeDown = fragmentView.findViewById(R.id.ivVolumeDown);
        ivVolumeUp = fragmentView.findViewById(R.id.ivVolumeUp);
        // Application context is used here, while the volume methods use the activity's service.
        audioManager = (AudioManager) this.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        tvMediaName = fragmentView.findViewById(R.id.tvMediaName);
        tvMediaName.setText(title);

        tvTimePrompt = fragmentView.findViewById(R.id.tvTimePrompt);
        // Hidden until countdown() shows it for a new timer.
        tvTimePrompt.setVisibility(View.INVISIBLE);

        // A new track is prepared from its source, so the timer's stop tag no longer holds.
        ivPlay.setTag(null);
        // Both icons stay hidden while loading; the prepared callback later shows pause, or the
        // no-network branch of autoPlay shows play.
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.INVISIBLE);

        autoPlay(mediaFile);

        // The listeners are set again on every story start and always act on the static player.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPauseButton();
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPlayButton();
            }
        });
        ivTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });
        ivVolumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseVolume();
            }
        });
        ivVolumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseVolume();
            }
        });
    }

    private void showTimerDialog(){
        // Full-screen translucent dialog; with cancel and outside touch turned off, only the Set
        // and Cancel buttons close it.
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView tvTimerPrompt = dialog.findViewById(R.id.tvTimerPrompt);
        tvTimerPrompt.setText("0 minutes");

        SeekBar seekBar = dialog.findViewById(R.id.timerSeekbar);
        seekBar.setMax(90);
        seekBar.incrementProgressBy(5);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap to 5-minute steps
                int minutes = (progress/5)*5;
                // Progress is rounded down to 5 minutes: progress 47 gives 47/5 = 9, then 9*5 = 45
                // minutes.
                minutesSelected = minutes;
                Debug.i("Seekbar","minutesSelected: "+minutesSelected);
                tvTimerPrompt.setText(minutes+" minutes");
            }// onProgressChanged
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        dialog.findViewById(R.id.rlSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the player is idle it is started before the timer is armed; with 0 minutes no
                // countdown starts, but playback still begins.
                if(!sleepMediaPlayer.isPlaying()){
                    actionPlayButton();
                }
                // The field is passed by value, and startTimer then clears it for the next dialog.
                startTimer(minutesSelected);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startTimer(int minutesSelected) {
        this.minutesSelected = 0;
        if(minutesSelected >0){
            // Int arithmetic widened to long, for example 30 minutes gives 30*60*1000 = 1,800,000
            // ms; the 90-minute maximum, 5,400,000, fits easily in an int.
            long millis = (minutesSelected*60*1000);
            Debug.i("Timer","long: "+millis);
            countdown(millis);
        }
    }

    private void countdown(long millisInFuture){
        // The countdown is shown and started, and its end listener stops playback through
        // killMusic.
        tvTimePrompt.setVisibility(View.VISIBLE);
        tvTimePrompt.start(millisInFuture);

        tvTimePrompt.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                killMusic();
            }
        });
    }

    private void killMusic() {
        // Screen-on is dropped and the play icon shown whether or not anything was playing.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentView.findViewById(R.id.ivPause).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);
        // Only a playing player is stopped and tagged "0". A paused player keeps no tag, so the
        // play button resumes it with start() instead of preparing it again.
        if (sleepMediaPlayer != null && sleepMediaPlayer.isPlaying()) {
            sleepMediaPlayer.stop();
            fragmentView.findViewById(R.id.ivPlay).setTag("0");
        }
    }

    /**
     * Skips loading entirely without WIFI or MOBILE connectivity. In that case it shows the play
     * icon and a toast, hides the loading screen and lets touch through again.
     */
    public void autoPlay(final String media) {
        if (haveNetworkConnection()) {
            try {
                // Called from startMediaPlayerView, the player has just been stopped or created,
                // so this is false and the new source is loaded.
                if (sleepMediaPlayer.isPlaying()) {
                    sleepMediaPlayer.stop();
                } else {
                    try {
                        // reset() returns the player to the idle state so setDataSource is allowed
                        // after an earlier track or a stop; prepare() then blocks until the stream
                        // is ready.
                        sleepMediaPlayer.reset();
                        sleepMediaPlayer.setDataSource(media);
                        sleepMediaPlayer.prepare();
                        sleepMediaPlayer.setVolume(1F, 1F);
                        sleepMediaPlayer.setLooping(true);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a load failure the loading screen is hidden and touch is restored
                        // so the screen is usable again.
                        fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                        enableViews();
                    }
                }
                // Registered on each call; the callback checks the volume and then starts playback
                // after a 500 ms delay.
                sleepMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // A muted music stream only triggers a toast; playback still goes ahead.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                            Toast.makeText(getActivity(), "Please increase your volume", Toast.LENGTH_SHORT).show();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity() returns null once the fragment is detached, so a
                                // callback that arrives late does nothing.
                                if (getActivity() == null) return;
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                ivPlay.setVisibility(View.INVISIBLE);
                                ivPause.setVisibility(View.VISIBLE);
                                // Touch is let through before the loading screen is hidden and
                                // playback starts.
                                enableViews();
                                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                                sleepMediaPlayer.start();
                            }
                        }, 500);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
            enableViews();
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void actionPlayButton() {
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);
        // A network connection is needed even to resume a player that is already loaded; without
        // one the icons are switched back and a toast is shown.
        if (haveNetworkConnection()) { // have internet
            // Resumes the existing player rather than loading the source again.
            if (sleepMediaPlayer != null && !sleepMediaPlayer.isPlaying()) {
                // The timer's stop() (tag "0") leaves the player unprepared: it is prepared again,
                // and the prepared listener starts it.
                if ("0".equals(ivPlay.getTag())) {
                    ivPlay.setTag(null);
                    sleepMediaPlayer.prepareAsync();
                    return;
                }
                // After 100 ms the screen is kept on and the loaded player starts; if the player
                // is already playing, nothing is scheduled and the pause icon stays.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        ivPlay.setVisibility(View.INVISIBLE);
                        ivPause.setVisibility(View.VISIBLE);
                        sleepMediaPlayer.start();
                    }
                },100L);
            }
        } else {
            ivPause.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void actionPauseButton() {
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);
        if (sleepMediaPlayer != null) {
            // Only a playing player is paused; after 100 ms the icons swap to play and
            // keep-screen-on is cleared.
            if (sleepMediaPlayer.isPlaying()) {
                sleepMediaPlayer.pause();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        ivPlay.setVisibility(View.VISIBLE);
                        ivPause.setVisibility(View.INVISIBLE);
                    }
                },100L);
            }
        }
    }

    private boolean haveNetworkConnection() {
        // Every NetworkInfo is checked by type name, and the result is true if any WIFI or MOBILE
        // entry is connected; a connected network of another type alone gives false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    private void decreaseVolume() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // adjustVolume lowers the most relevant stream by one step with a sound. The music stream
        // is then set to its own current value only to show the system volume UI.
        audioManager.adjustVolume(AudioManager.ADJUST_LOWER,AudioManager.FLAG_PLAY_SOUND);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,AudioManager.FLAG_SHOW_UI);
    }
    private void increaseVolume(){
        audioManager = (AudioManager)getActivity(). getSystemService(Context.AUDIO_SERVICE);
        // Same steps as decreaseVolume, but raising the volume by one step.
        audioManager.adjustVolume(AudioManager.ADJUST_RAISE,AudioManager.FLAG_PLAY_SOUND);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether audio was actually playing, so a player the user paused stays paused
        // after onResume.
        playingWhenPaused = sleepMediaPlayer != null && sleepMediaPlayer.isPlaying();
        if (playingWhenPaused) {
            sleepMediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player that onPause paused is started again when the fragment returns.
        if (playingWhenPaused && sleepMediaPlayer != null) {
            if (!sleepMediaPlayer.isPlaying()) {
                sleepMediaPlayer.start();
            }
        }
    }

    public void disableViews() {
        // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touch until enableViews clears
        // it, so every call here needs a matching enableViews.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    public void enableViews() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the keep-screen-on flag is cleared here; the static player is neither paused nor
        // released.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
