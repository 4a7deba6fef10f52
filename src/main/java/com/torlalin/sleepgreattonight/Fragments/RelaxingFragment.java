/*
 * Plays one of several looping relaxing audio streams, chosen from a list of cards, through one
 * static MediaPlayer, with play, pause, volume and a sleep timer. A card tap shows a loading
 * overlay and blocks touches. startMediaPlayerView then readies the player and its controls, and
 * autoPlay loads the stream; the prepared listener lifts the overlay and starts playback. The
 * sleep timer runs a CountdownView that stops the player when it ends and tags ivPlay with "0",
 * which actionPlayButton reads to prepare the stream again instead of resuming. The player and its
 * panel are static, so playback state outlives each fragment instance, and onPause and onResume
 * pause and restart it.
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
import androidx.fragment.app.FragmentTransaction;

import cn.iwgang.countdownview.CountdownView;

import com.torlalin.sleepgreattonight.DataSource.Arrays;
import com.torlalin.sleepgreattonight.DataSource.FirebaseData;
import com.torlalin.sleepgreattonight.DataSource.IDs;
import com.torlalin.sleepgreattonight.Debug.Debug;
import com.torlalin.sleepgreattonight.Helper.Constants;
import com.torlalin.sleepgreattonight.R;

import java.io.IOException;

public class RelaxingFragment extends Fragment implements View.OnClickListener {

    private View fragmentView = null;
    /**
     * Holds the card title views, indexed the same way as IDs.RELAXING_TV and
     * Arrays.RELAXING_TITLES.
     */
    private TextView[] textViews;
    /**
     * Minutes picked on the timer seek bar, in 5-minute steps from 0 to 90; startTimer reads it
     * and then resets it to 0.
     */
    private int minutesSelected = 0;
    /**
     * Set in onPause to whether the player was playing; onResume restarts playback only when this
     * is true.
     */
    private boolean playingWhenPaused = false;

    public RelaxingFragment() {
        // Required empty public constructor
    }

    View mRootView = null;
    /**
     * Static, so one player is shared by every instance and survives view destruction;
     * startMediaPlayerView creates or replaces it, and every control method acts on it.
     */
    public static MediaPlayer relaxingMediaPlayer;

    private TextView tvMediaName;
    /**
     * Static reference to the player panel, assigned each time a track is selected.
     */
    public static RelativeLayout relaxingMediaPlayerView;
    ImageView ivTimer, ivVolumeDown, ivPlay, ivPause, ivVolumeUp;
    CountdownView tvTimePrompt;
    AudioManager audioManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_relaxing, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentView = view;
        init();
    }

    /**
     * Wires every card in IDs.RELAXING_CV to onClick and fills each title view from
     * Arrays.RELAXING_TITLES at the same index, so RELAXING_TITLES must have at least as many
     * entries as RELAXING_TV. ivPlay and ivPause are looked up here so onClick can set them before
     * the player panel is first set up.
     */
    private void init() {
        textViews = new TextView[IDs.RELAXING_TV.length];
        for (int i = 0; i < IDs.RELAXING_CV.length; i++) {
            fragmentView.findViewById(IDs.RELAXING_CV[i]).setOnClickListener(this);
        }
        for (int i = 0; i < IDs.RELAXING_TV.length; i++) {
            textViews[i] = fragmentView.findViewById(IDs.RELAXING_TV[i]);
            textViews[i].setText(Arrays.RELAXING_TITLES[i]);
        }

        ivPlay = fragmentView.findViewById(R.id.ivPlay);
        ivPause = fragmentView.findViewById(R.id.ivPause);
    }

    @Override
    public void onClick(View v) {
        // Every card does the same steps: show the loading overlay, block all window touches, show
        // the play icon, and 100 ms later call startMediaPlayerView with the title and media file
        // at the card's index. For example, card 2 uses entry 2 of both arrays. Touches stay
        // blocked until autoPlay or its prepared listener calls enableViews.
        switch (v.getId()) {
            case R.id.relaxing_cardview_0:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startMediaPlayerView(Arrays.RELAXING_TITLES[0], FirebaseData.Relaxing.mediaFiles[0]);
                    }
                }, 100);

                break;
            case R.id.relaxing_cardview_1:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startMediaPlayerView(Arrays.RELAXING_TITLES[1], FirebaseData.Relaxing.mediaFiles[1]);
                    }
                }, 100);
                break;
            case R.id.relaxing_cardview_2:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startMediaPlayerView(Arrays.RELAXING_TITLES[2], FirebaseData.Relaxing.mediaFiles[2]);
                    }
                }, 100);
                break;
            case R.id.relaxing_cardview_3:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startMediaPlayerView(Arrays.RELAXING_TITLES[3], FirebaseData.Relaxing.mediaFiles[3]);
                    }
                }, 100);
                break;
            case R.id.relaxing_cardview_4:
                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.VISIBLE);
                disableViews();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startMediaPlayerView(Arrays.RELAXING_TITLES[4], FirebaseData.Relaxing.mediaFiles[4]);
                    }
                }, 100);
                break;
        }
    }

    /**
     * Passes the name and source as Bundle arguments under Constants.FILE_NAME and
     * Constants.FILE_MEDIA_SOURCE, then replaces whatever is in R.id.fragHolder using a slide-up
     * animation; addToBackStack lets Back return to this fragment.
     */
    private void startFragment(Fragment startedFragment, String fileName, String mediaSource) {
        Bundle args = new Bundle();
        args.putString(Constants.FILE_NAME, fileName);
        args.putString(Constants.FILE_MEDIA_SOURCE, mediaSource);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
        fragmentTransaction.addToBackStack(null);
        startedFragment.setArguments(args);
        fragmentTransaction.replace(R.id.fragHolder, startedFragment);
        fragmentTransaction.commit();
    }

    private void startMediaPlayerView(String fileName, String mediaSource) {
        relaxingMediaPlayerView = fragmentView.findViewById(R.id.rlMediaPlayer);
        relaxingMediaPlayerView.setVisibility(View.VISIBLE);

        // A playing player is only stopped and kept, so autoPlay then finds it not playing and
        // resets it. An idle player is released and replaced, and a missing one is created.
        if (relaxingMediaPlayer != null && relaxingMediaPlayer.isPlaying()) {
            relaxingMediaPlayer.stop();
        } else if (relaxingMediaPlayer != null && !relaxingMediaPlayer.isPlaying()) {
            relaxingMediaPlayer.release();
            relaxingMediaPlayer = new MediaPlayer();
        } else if (relaxingMediaPlayer == null) {
            relaxingMediaPlayer = new MediaPlayer();
        }

        ivTimer = fragmentView.findViewById(R.id.ivTimer);
        ivVolumeDown = fragmentView.findViewById(R.id.ivVolumeDown);
        ivPlay = fragmentView.findViewById(R.id.ivPlay);
        ivPause = fragmentView.findViewById(R.id.ivPause);
        ivVolumeUp = fragmentView.findViewById(R.id.ivVolumeUp);
        // The prepared listener's zero-volume check reads this audioManager.
        audioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        tvMediaName = fragmentView.findViewById(R.id.tvMediaName);
        tvMediaName.setText(fileName);

        tvTimePrompt = fragmentView.findViewById(R.id.tvTimePrompt);
        tvTimePrompt.setVisibility(View.INVISIBLE);

        // A new track is prepared from its source, so the timer's stop tag no longer holds.
        ivPlay.setTag(null);
        // Both icons stay hidden while the stream loads; the prepared listener, or autoPlay's
        // error and offline paths, reveal one of them.
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.INVISIBLE);
        autoPlay(mediaSource);

        // These listeners are set again on each track selection and replace the earlier ones, so
        // each click runs its action once.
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
            public void onClick(View v) {
                decreaseVolume();
            }
        });
        ivVolumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseVolume();
            }
        });

    }

    private void showTimerDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_timer);
        // The dialog closes only through Set or Cancel, because outside touches and Back are both
        // ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView tvTimerPrompt = dialog.findViewById(R.id.tvTimerPrompt);
        tvTimerPrompt.setText("0 minutes");

        SeekBar seekBar = dialog.findViewById(R.id.timerSeekbar);
        seekBar.setMax(90);
        seekBar.incrementProgressBy(5);
        // The listener is attached after this call, so the starting value of 0 does not pass
        // through onProgressChanged.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snap to 5-minute steps
                progress = (progress / 5) * 5;
                // Integer division rounds down, so a raw progress of 37 stores 35 and a raw
                // progress of 4 stores 0; the thumb itself is not moved to the snapped value.
                minutesSelected = progress;
                Debug.i("Seekbar", "minutesSelected: " + minutesSelected);
                tvTimerPrompt.setText(progress + " minutes");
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
                // An idle player is started first, through the same path as the play icon, so an
                // offline device gets the same toast and reverted icons.
                if (!relaxingMediaPlayer.isPlaying()) {
                    actionPlayButton();
                }
                // A selection of 0 starts no timer, but the dialog still closes.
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

    private void startTimer(int min) {
        // Clearing minutesSelected first means a later Set without moving the bar starts no timer.
        minutesSelected = 0;
        if (min > 0) {
            // A choice of 15 minutes gives 15 * 60 * 1000 = 900,000 ms; the maximum of 90 gives
            // 5,400,000, well inside int range before widening to long.
            long millis = min * 60 * 1000;
            Debug.i("Timer", "long: " + millis);
            countdown(millis);
        }
    }

    private void countdown(long millis) {
        // The countdown view shows the remaining time while it runs; when it reaches zero, its end
        // listener calls killMusic.
        tvTimePrompt.setVisibility(View.VISIBLE);

        tvTimePrompt.start(millis);
        tvTimePrompt.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                killMusic();
            }
        });
    }

    /**
     * Stops rather than pauses, which takes the player out of its prepared state; the "0" tag on
     * ivPlay records this so actionPlayButton prepares the stream again. A player that was already
     * paused is left paused with no tag, so play simply resumes it. Clearing keep-screen-on lets
     * the device sleep.
     */
    private void killMusic() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragmentView.findViewById(R.id.ivPause).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);
        if (relaxingMediaPlayer != null && relaxingMediaPlayer.isPlaying()) {
            relaxingMediaPlayer.stop();
            fragmentView.findViewById(R.id.ivPlay).setTag("0");
        }
    }

    /**
     * Loads mediaSource only when haveNetworkConnection reports Wi-Fi or mobile. prepare() blocks
     * the calling main thread until the stream is ready. On IOException the overlay is hidden and
     * touches are restored so another card can be picked; an IllegalStateException is only
     * printed.
     */
    public void autoPlay(String mediaSource) {
        if (haveNetworkConnection()) {
            try {
                if (relaxingMediaPlayer.isPlaying()) {
                    relaxingMediaPlayer.stop();
                } else {
                    try {
                        relaxingMediaPlayer.reset();
                        relaxingMediaPlayer.setDataSource(mediaSource);
                        relaxingMediaPlayer.prepare(); // might take long! (for buffering, etc)
                        relaxingMediaPlayer.setVolume(1.0f, 1.0f);
                        relaxingMediaPlayer.setLooping(true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                        enableViews();
                    }
                }
                // The listener registered here is also what the prepareAsync call in
                // actionPlayButton triggers, which is how playback resumes after the timer stopped
                // the player.
                relaxingMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // This only warns the user; playback still starts at zero volume.
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                            Toast.makeText(getActivity(), "Please increase your volume", Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The 500 ms callback can run after the fragment has left its
                                // activity; in that case it returns at once and the player is not
                                // started.
                                if (getActivity() == null) return;
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                ivPlay.setVisibility(View.INVISIBLE);
                                ivPause.setVisibility(View.VISIBLE);
                                enableViews();
                                fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
                                relaxingMediaPlayer.start();
                            }
                        }, 500);

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Without a network the stream is not loaded: the play icon and a toast are shown, and
            // the loading screen and touch block are lifted.
            ivPlay.setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.rlLoadingScreen).setVisibility(View.GONE);
            enableViews();
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the pause icon at once, and reverts to the play icon with a toast when offline. An
     * idle player that still holds a prepared stream is started 100 ms later with keep-screen-on
     * set; a player that is already playing is left as it is.
     */
    public void actionPlayButton() {
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);
        if (haveNetworkConnection()) {
            if (relaxingMediaPlayer != null && !relaxingMediaPlayer.isPlaying()) {
                // The timer's stop() (tag "0") leaves the player unprepared: it is prepared again,
                // and the prepared listener starts it.
                if ("0".equals(ivPlay.getTag())) {
                    ivPlay.setTag(null);
                    relaxingMediaPlayer.prepareAsync();
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        ivPlay.setVisibility(View.INVISIBLE);
                        ivPause.setVisibility(View.VISIBLE);
                        relaxingMediaPlayer.start();

                    }
                }, 100);

            }
        } else {
            ivPause.setVisibility(View.INVISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pauses only a playing player, then 100 ms later switches to the play icon and clears
     * keep-screen-on. With an idle player, nothing changes except that the pause icon is shown.
     */
    public void actionPauseButton() {
        ivPlay.setVisibility(View.INVISIBLE);
        ivPause.setVisibility(View.VISIBLE);
        if (relaxingMediaPlayer != null && relaxingMediaPlayer.isPlaying()) {
            relaxingMediaPlayer.pause();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }

    /**
     * Counts only networks whose type name is WIFI or MOBILE (matched case-insensitively) and that
     * report connected. Other types are ignored, so a device connected only through them returns
     * false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connmgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connmgr.getAllNetworkInfo();

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo ni : allNetworkInfo) {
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
     * adjustVolume lowers by one step the stream the system picks. The music stream's current
     * volume is then set again with FLAG_SHOW_UI so the system volume panel appears.
     */
    private void decreaseVolume() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustVolume(
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_PLAY_SOUND);
        int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Works like decreaseVolume but raises the volume by one step.
     */
    private void increaseVolume() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustVolume(
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
        int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses when the fragment leaves the foreground, and the flag records whether
        // onResume should start it again.
        playingWhenPaused = relaxingMediaPlayer != null && relaxingMediaPlayer.isPlaying();
        if (playingWhenPaused) {
            relaxingMediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the shared player again on resume if onPause paused it.
        if (playingWhenPaused && relaxingMediaPlayer != null && !relaxingMediaPlayer.isPlaying()) {
            relaxingMediaPlayer.start();
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches, not only this fragment's views.
     * enableViews undoes it; autoPlay calls enableViews when loading succeeds, when it fails with
     * IOException and when no network is found.
     */
    public void disableViews() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableViews() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Only the keep-screen-on flag is cleared here; the static player is not released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
