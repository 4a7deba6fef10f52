/*
 * Holds Firebase Storage download URLs for the audio tracks, with one nested class per category,
 * each exposing a static mediaFiles array. Each URL gives the bucket, then the object path
 * percent-encoded after /o/: %2F for each folder separator, %20 for spaces and %26 for an
 * ampersand. It ends with alt=media plus a download token, so a plain HTTP GET returns the file
 * bytes rather than the object's metadata. Each array has as many entries as the matching title
 * and view ID arrays.
 */
package com.torlalin.sleepgreattonight.DataSource;

public class FirebaseData {
  /**
   * The nested classes are static, so each array is reached as FirebaseData.Meditation.mediaFiles
   * with no instance of either class.
   */
  static public class Meditation {
    /**
     * Six URLs, matching the six MEDITATION_TITLES in count and order; for example, index 2 is the
     * letting_go file that goes with the title "Letting Go".
     */
    static public String[] mediaFiles = {
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Fdeep_healing.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Finner_light.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Fletting_go.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Fnever_give_up.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Frelax_mind.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMeditation%20%26%20Help%2Fremove_negative_energy.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };
  }

  /**
   * Reached as FirebaseData.Mysteries.mediaFiles.
   */
  static public class Mysteries {
    /**
     * Three URLs, the same length as MYSTERIES_TITLES, MYSTERIES_TV and MYSTERIES_CV, so any index
     * from 0 to 2 is valid in all four arrays.
     */
    static public String[] mediaFiles = {
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMysteries%2FHedwigs%20-%20Theme.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMysteries%2FMusic%20box%20-%20Mysterious%20night.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FMysteries%2FSweet%20Dreams%20Are%20Made%20Of%20Screams.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };
  }

  static public class Nature {
    /**
     * Five URLs, one for each entry in NATURE_TITLES. An index of 5 or more would throw
     * ArrayIndexOutOfBoundsException here, just as it would in the title and ID arrays.
     */
    static public String[] mediaFiles = {
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FNature%2FAfter%20Thunder%20Rain%20affects.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FNature%2FDancing%20of%20Flowers.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FNature%2FFirst%20Light.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FNature%2FForest%20Nature.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FNature%2FNature%20Scenes.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };
  }

  /**
   * The files sit under the Relaxing Music folder, encoded as Relaxing%20Music in each path.
   */
  static public class Relaxing {
    /**
     * Five URLs, the same length as RELAXING_TITLES. Here the file names do not repeat the titles,
     * so index position is the only thing pairing a title with its URL.
     */
    static public String[] mediaFiles = {
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FRelaxing%20Music%2FEver%20Dream.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FRelaxing%20Music%2FFearless%20Motivation.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FRelaxing%20Music%2FMoonDrops%20-%20Piano.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FRelaxing%20Music%2FMusic%20to%20sleep%20in%205%20MIN.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FRelaxing%20Music%2FThe%20Path-%20Peaceful%20Soft%20Piano.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };
  }

  /**
   * The files sit under the Sleep Stories folder.
   */
  static public class Sleep {
    /**
     * Three URLs, the same length as SLEEP_TITLES. The parentheses in these file names are left
     * unencoded, while their spaces are encoded as %20.
     */
    static public String[] mediaFiles = {
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FSleep%20Stories%2FBEDTIME%20STORY%20Secrets%20of%20the%20Blue%20Smokeless%20Fire.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FSleep%20Stories%2FStory%20Before%20Bedtime%20The%20Golden%20Fish%20(Russia).mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN",
      "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/Media%20Files%2FSleep%20Stories%2FStory%20Before%20Bedtime%20The%20Sword%20In%20The%20Stone%20(Great%20Britain).mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN"
    };
  }
}
