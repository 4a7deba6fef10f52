/*
 * Maps each category's track positions to Android view resource IDs from the generated R class,
 * with one text view array (TV) and one card view array (CV) per category. The numeric suffix of
 * each ID equals its array index, and the lengths (6, 3, 5, 5, 3) equal those of the matching
 * title and media arrays.
 */
package com.torlalin.sleepgreattonight.DataSource;

import com.torlalin.sleepgreattonight.R;

public class IDs {
  /**
   * The trailing comma is legal in a Java array initializer and adds no element, so this array
   * still holds six IDs.
   */
  static public final int[] MEDITATION_TV = {
    R.id.meditation_textview_0,R.id.meditation_textview_1,R.id.meditation_textview_2,
    R.id.meditation_textview_3,R.id.meditation_textview_4,R.id.meditation_textview_5,
  };

  static public final int[] MYSTERIES_TV = {
    R.id.mysteries_textview_0,R.id.mysteries_textview_1,R.id.mysteries_textview_2,
  };

  static public final int[] NATURE_TV = {
    R.id.nature_textview_0,R.id.nature_textview_1,R.id.nature_textview_2,
    R.id.nature_textview_3,R.id.nature_textview_4,
  };

  static public final int[] RELAXING_TV = {
    R.id.relaxing_textview_0,R.id.relaxing_textview_1,R.id.relaxing_textview_2,
    R.id.relaxing_textview_3,R.id.relaxing_textview_4,
  };

  static public final int[] SLEEP_TV = {
    R.id.sleep_textview_0,R.id.sleep_textview_1,R.id.sleep_textview_2,
  };

  /**
   * Index i here is the card for the same slot as MEDITATION_TV[i]; for example,
   * meditation_cardview_3 pairs with meditation_textview_3.
   */
  static public final int[] MEDITATION_CV = {
    R.id.meditation_cardview_0,R.id.meditation_cardview_1,R.id.meditation_cardview_2,
    R.id.meditation_cardview_3,R.id.meditation_cardview_4,R.id.meditation_cardview_5,
  };

  static public final int[] MYSTERIES_CV = {
    R.id.mysteries_cardview_0,R.id.mysteries_cardview_1,R.id.mysteries_cardview_2,
  };

  static public final int[] NATURE_CV = {
    R.id.nature_cardview_0,R.id.nature_cardview_1,R.id.nature_cardview_2,
    R.id.nature_cardview_3,R.id.nature_cardview_4,
  };

  static public final int[] RELAXING_CV = {
    R.id.relaxing_cardview_0,R.id.relaxing_cardview_1,R.id.relaxing_cardview_2,
    R.id.relaxing_cardview_3,R.id.relaxing_cardview_4,
  };

  /**
   * Three IDs, so together with SLEEP_TV, index 0 to 2 addresses one sleep story slot.
   */
  static public final int[] SLEEP_CV = {
    R.id.sleep_cardview_0,R.id.sleep_cardview_1,R.id.sleep_cardview_2,
  };
}
