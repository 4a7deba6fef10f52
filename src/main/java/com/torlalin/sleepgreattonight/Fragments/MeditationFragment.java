/*
 * Lists meditation tracks as cards and plays the chosen one as a looping network stream, through a
 * static MediaPlayer shared by every instance of the fragment. A card tap shows a loading screen
 * and blocks window touch. After a short delay, startMediaPlayerView readies the player and its
 * panel and hands the source to autoPlay, whose prepared callback starts playback and lifts the
 * block. Play, pause, timer and volume buttons are wired again for each track. The timer dialog
 * passes a minute count through minutesSelected into a CountdownView; when the countdown ends, the
 * player stops and the play button is tagged "0", so the next play prepares again before it
 * starts. Keep-screen-on is set when playback starts from the listener or the play button, and
 * cleared on pause, at timer end and when the view is destroyed.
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

import cn.iwgang.countdownview.CountdownView;

import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.DataSource.FirebaseData;
import com.torlalin.sleepgreattonight.DataSource.IDs;
import com.torlalin.sleepgreattonight.Debug.Debug;
import com.torlalin.sleepgreattonight.R;

import java.io.IOException;

/**
 * The fragment is the click listener only for the track cards; the player panel's buttons get
 * their own anonymous listeners in startMediaPlayerView.
 */
public class MeditationFragment extends Fragment implements View.OnClickListener{

    /**
     * The view passed to onViewCreated; every later findViewById goes through it, so every method
     * that uses it must run after onViewCreated.
     */
    private View fragmentView = null;
    private TextView[] textViews;
    View mRootView = null;
    ImageView ivTimer, ivVolumeDown, ivVolumeUp, ivPlay, ivPause;

    private TextView tvMediaName;
    AudioManager audioManager;
    CountdownView tvTimePrompt;
    /**
     * Carries the seek bar's last snapped value from the dialog's change listener to its Set
     * button; startTimer sets it back to 0.
     */
    private int minutesSelected = 0;
    /**
     * Written in onPause and read in onResume, so onResume restarts only a track that was playing
     * when the fragment paused.
     */
    private boolean playingWhenPaused = false;

    /**
     * Static, so one player is shared by every instance and outlives any single view; in this
     * class it is assigned only in startMediaPlayerView, so it is null until a card has been
     * chosen.
     */
    public static MediaPlayer meditationMediaPlayer;
    public static RelativeLayout meditationMediaPlayerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.frag_meditation, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView = view;
        // init reads fragmentView, so it must run after the field is set.
        init();
    }

    private void init() {
        // The array is sized by MEDITATION_TV. MEDITATION_TITLES needs at least that many entries,
        // or the loop below throws.
        textViews = new TextView[IDs.MEDITATION_TV.length];
        // Every card id gets this fragment as its listener; onClick's switch needs a case for each
        // id, or a tap on that card does nothing.
        for (int i = 0; i < IDs.MEDITATION_CV.length; i++) {
            fragmentView.findViewById(IDs.MEDITATION_CV[i]).setOnClickListener(this);
        }
        for (int i = 0; i < IDs.MEDITATION_TV.length; i++) {
            textViews[i] = fragmentView.findViewById(IDs.MEDITATION_TV[i]);
            textViews[i].setText(Arrays.MEDITATION_TITLES[i]);
        }

        // Looked up here so onClick can toggle them before startMediaPlayerView reads the rest of
        // the panel.
        ivPlay = fragmentView.findViewById(R.id.ivPlay);
        ivPause = fragmentView.findViewById(R.id.ivPause);
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so a view id that is not listed is ignored.
        switch (v.getId()) {
            case R.id.meditation_cardview_0:
                // The loading screen is shown and all window touch is blocked until autoPlay
                // calls enableViews(), in the prepared listener, or at once without a network or
                // when the stream fails to load.
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);

                // The 100 ms delay lets the loading screen be drawn before prepare() blocks the
                // main thread. Index 0 must name the same track in MEDITATION_TITLES and
                // mediaFiles.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[0], FirebaseData.Meditation.mediaFiles[0]);
                    }
                }, 100);
                break;
            // Cards 1 to 5 repeat card 0's steps; they differ only in the index passed to
            // MEDITATION_TITLES and mediaFiles.
            case R.id.meditation_cardview_1:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[1], FirebaseData.Meditation.mediaFiles[1]);
                    }
                }, 100);
                break;
            case R.id.meditation_cardview_2:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[2], FirebaseData.Meditation.mediaFiles[2]);
                    }
                }, 100);
                break;
            case R.id.meditation_cardview_3:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[3], FirebaseData.Meditation.mediaFiles[3]);
                    }
                }, 100);
                break;
            case R.id.meditation_cardview_4:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[4], FirebaseData.Meditation.mediaFiles[4]);
                    }
                }, 100);
                break;
            case R.id.meditation_cardview_5:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMediaPlayerView(Arrays.MEDITATION_TITLES[5], FirebaseData.Meditation.mediaFiles[5]);
                    }
                }, 100);
                break;
        }
    }

    /**
     * Reuses the static player. A playing one is stopped so autoPlay() takes its reset/prepare
     * path; an idle or absent one is replaced by a fresh instance. Afterwards
     * meditationMediaPlayer is never null.
     */
    private void startMediaPlayerView(String title, String mediaFile) {

        // Held in a public static field, so the latest view's panel can be reached without an
        // instance of this fragment.
        meditationMediaPlayerView = fragmentView.findViewById(R.id.rlMediaPlayer);
        meditationMediaPlayerView.setVisibility(View.VISIBLE);

        // Example: a playing track is stopped here and its player kept. A paused track's player is
        // released and replaced, so its old source and state are dropped.
        if (meditationMediaPlayer != null && meditationMediaPlayer.isPlaying()) {
            meditationMediaPlayer.stop();
        } else if (meditationMediaPlayer != null && ! meditationMediaPlayer.isPlaying()) {
            meditationMediaPlayer.release();
            meditationMediaPlayer = new MediaPlayer();
        } else if (meditationMediaPlayer == null) {
            meditationMediaPlayer = new MediaPlayer();
        }

        ivTimer = fragmentView.findViewById(R.id.ivTimer);
        ivVolumeDown = fragmentView.findViewById(R.id.ivVolumeDown);
        ivVolumeUp = fragmentView.findViewById(R.id.ivVolumeUp);


        // Uses the application context's service. The volume methods later replace the field with
        // the activity's AudioManager, and the prepared listener reads whichever is current.
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        tvMediaName = fragmentView.findViewById(R.id.tvMediaName);
        tvMediaName.setText(title);

        tvTimePrompt = fragmentView.findViewById(R.id.tvTimePrompt);
        // Stays hidden until a timer is set; countdown() makes it visible.
        tvTimePrompt.setVisibility(View.INVISIBLE);

        // A new track is prepared from its source, so the timer's stop tag no longer holds.
        ivPlay.setTag(null);
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.INVISIBLE);

        // autoPlay blocks on prepare() during this call, so the button listeners below are set
        // only after the source has loaded or failed.
        autoPlay(mediaFile);

        // setOnClickListener replaces the previous track's listener, so choosing tracks again and
        // again leaves one listener per button.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionPauseButton();
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionPlayButton();
            }
        });

        ivTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    private void showTimerDialog() {
        // Full-screen translucent theme with no title. Neither the back key nor an outside touch
        // can close it, so only Set and Cancel do.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView tvTimerPrompt = dialog.findViewById(R.id.tvTimerPrompt);
        tvTimerPrompt.setText("0 minutes");

        final SeekBar seekBar = dialog.findViewById(R.id.timerSeekbar);
        // Range is 0 to 90 minutes; the setProgress(0) that follows puts the thumb back at the
        // start, matching the "0 minutes" text.
        seekBar.setMax(90);
        seekBar.incrementProgressBy(5);
        seekBar.setProgress(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap to steps of 5 minutes
                int value = (progress/5) * 5;
                // Example: progress 37 gives 37/5 = 7, and 7*5 = 35, so minutesSelected becomes
                // 35.
                minutesSelected = value;
                Debug.i("Seekbar", "minutesSelected: "+minutesSelected);
                String prompt = value + " minutes";
                tvTimerPrompt.setText(prompt);
            }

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
                // Setting a timer also tries to resume a track that is not playing;
                // actionPlayButton gives up without a network. The player is non-null here because
                // the timer button is wired only in startMediaPlayerView.
                if (!meditationMediaPlayer.isPlaying()) {
                    actionPlayButton();
                }
                // A choice of 0 minutes starts no countdown; startTimer clears minutesSelected
                // either way.
                startTimer(minutesSelected);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves minutesSelected and any running countdown as they are.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void startTimer(int minutesSelected) {
        // The parameter shadows the field: the field is cleared first, and the parameter keeps the
        // chosen value.
        this.minutesSelected = 0;
        if (minutesSelected > 0) {
            // Example: 35 minutes gives 35*60*1000 = 2,100,000 ms. The largest choice, 90, gives
            // 5,400,000, which fits in int before it widens to long.
            long time = minutesSelected*60*1000;
            Debug.i("Timer", "long: "+time);
            countdown(time);
        }
    }

    private void countdown(long time) {
        tvTimePrompt.setVisibility(View.VISIBLE);
        tvTimePrompt.start(time);
        // When the countdown reaches zero, the end listener stops playback through killMusic.
        tvTimePrompt.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                killMusic();
            }
        });
    }

    private void killMusic() {
        // Lets the screen sleep again once the timer has ended.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentView.findViewById(R.id.ivPause).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);

        // Only a playing track is stopped and tagged. A paused one keeps its prepared state, so
        // actionPlayButton can start it directly with no "0" tag.
        if (meditationMediaPlayer != null && meditationMediaPlayer.isPlaying()) {
            meditationMediaPlayer.stop();
            fragmentView.findViewById(R.id.ivPlay).setTag("0");
        }
    }

    /**
     * Playback never starts here. It starts only in the prepared listener, 500 ms later. That
     * callback also re-enables touch, hides the loading screen and turns on keep-screen-on. A
     * stream that fails to load lifts the loading screen and the touch block at once.
     */
    public void autoPlay(String mediaFile) {
        // Without a network, the player and its source are not touched at all.
        if (haveNetworkConnection()) {
            try {
                // if already playing, then stop current audio file
                if (meditationMediaPlayer.isPlaying()) {
                    meditationMediaPlayer.stop();
                } else {
                    try {
                        meditationMediaPlayer.reset();
                        meditationMediaPlayer.setDataSource(mediaFile);
                        meditationMediaPlayer.prepare();
                        meditationMediaPlayer.setVolume(1.0f, 1.0f);
                        // Looping keeps the track repeating until pause, the timer or a new card
                        // stops it.
                        meditationMediaPlayer.setLooping(true);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A source that cannot be read hides the loading screen and gives touch
                        // back. The listener below is still set, so a later prepare can start
                        // playback.
                        fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                        enableViews();
                    }
                }
                // The listener stays attached to the player, so the prepareAsync() in
                // actionPlayButton also ends here and starts playback after 500 ms.
                meditationMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        int audioStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        // A zero music volume only adds a toast; playback still starts after the
                        // delay.
                        if (audioStreamVolume == 0) {
                            Toast.makeText(getActivity(), "Please increase your volume", Toast.LENGTH_SHORT).show();
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Returns if the fragment was detached during the 500 ms wait,
                                // before any window or view call.
                                if (getActivity() == null) return;
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                ivPlay.setVisibility(View.INVISIBLE);
                                ivPause.setVisibility(View.VISIBLE);
                                enableViews();
                                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                                meditationMediaPlayer.start();
                            }
                        }, 500);
                    }
                });
            } catch (Exception e) {
                // Logs any other exception from the network check's branch above.
                e.printStackTrace();
            }

        } else {
            // The no-network branch lifts the loading screen and touch block set in onClick, and
            // shows the play button so the user can retry.
            ivPlay.setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
            enableViews();
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no connection the play button is restored and nothing starts. Otherwise start() runs
     * after 100 ms on an idle player, or, after the timer's stop(), once it is prepared again.
     */
    public void actionPlayButton() {

        // The pause button is shown at once as feedback; the delayed branch below sets the same
        // state again before starting.
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);

        if (haveNetworkConnection()) {
            if (meditationMediaPlayer != null && !meditationMediaPlayer.isPlaying()) {
                // The timer's stop() (tag "0") leaves the player unprepared: it is prepared again,
                // and the prepared listener starts it.
                if ("0".equals(ivPlay.getTag())) {
                    ivPlay.setTag(null);
                    meditationMediaPlayer.prepareAsync();
                    return;
                }
                // Starts 100 ms later and turns keep-screen-on back on, which pause and the
                // timer's end had cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        ivPlay.setVisibility(View.INVISIBLE);
                        ivPause.setVisibility(View.VISIBLE);
                        meditationMediaPlayer.start();
                    }
                }, 100);
            }
        } else {
            ivPause.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }

    }

    public void actionPauseButton() {

        // These first lines match the playing state; the swap to the play button happens in the
        // delayed step, only when something was actually paused.
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);

        // if media is playing
        if (meditationMediaPlayer != null && meditationMediaPlayer.isPlaying()) {
            meditationMediaPlayer.pause();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Lets the screen sleep while the track is paused.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }

    }

    /**
     * Returns true if any entry named WIFI or MOBILE (any case) is connected; entries with other
     * type names are ignored. Example: WIFI disconnected and MOBILE connected gives true.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * After the one-step change, STREAM_MUSIC is set to its own current value with FLAG_SHOW_UI so
     * the system volume panel appears.
     */
    private void decreaseVolume() {
        // Replaces the field set in startMediaPlayerView with the activity's AudioManager;
        // FLAG_PLAY_SOUND plays a tone for the one-step change.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustVolume(AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_PLAY_SOUND);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    private void increaseVolume() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustVolume(AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A track the user had already paused records false, so onResume leaves it paused.
        playingWhenPaused = meditationMediaPlayer != null && meditationMediaPlayer.isPlaying();
        if (playingWhenPaused) {
            meditationMediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isPlaying check keeps start() from running on a player that is already playing.
        if (playingWhenPaused && meditationMediaPlayer != null && !meditationMediaPlayer.isPlaying()) {
            meditationMediaPlayer.start();
        }
    }

    public void disableViews() {
        // The flag is both value and mask, so only FLAG_NOT_TOUCHABLE changes: the whole window
        // ignores touch until enableViews clears it.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableViews() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the window flag is reset; the static player is left as it is for the next view.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
