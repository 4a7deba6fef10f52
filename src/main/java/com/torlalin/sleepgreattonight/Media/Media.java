/*
 * Wraps a MediaPlayer that either constructor creates; only the Context-taking constructor also
 * stores a Context, and neither field is exposed.
 */
package com.torlalin.sleepgreattonight.Media;

import android.content.Context;
import android.media.MediaPlayer;

public class Media {

    /** properties */
    private Context mContext;
    private MediaPlayer mediaPlayer;

    /** constructors */

    public Media() {
        // With this constructor, mContext stays null.
        mediaPlayer = new MediaPlayer();
    }

    public Media(Context context) {
        mContext = context;
        mediaPlayer = new MediaPlayer();
    }
}
