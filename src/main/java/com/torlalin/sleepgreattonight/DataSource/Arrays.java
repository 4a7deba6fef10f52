/*
 * Holds the display text for five audio categories: one array of category names and, per category,
 * one array of track titles.
 */
package com.torlalin.sleepgreattonight.DataSource;

public class Arrays {
  /**
   * The category order matches the order of the title arrays below, which hold 6, 3, 5, 5 and 3
   * titles.
   */
  static public final String[] MAIN_CATEGORY = {"Meditation","Mysteries","Nature","Relaxing Music","Sleep Stories"};

  static public final String[] MEDITATION_TITLES = {"Deep Healing", "Inner Light", "Letting Go", "Never Give-Up", "Relax Mind", "Remove Negative Energy"};
  static public final String[] MYSTERIES_TITLES = {"Hedwings Theme", "Mysterious Night", "Sweet Dream Mysterious"};
  static public final String[] NATURE_TITLES = {"After Storm", "Dancing Of Flowers", "First Light", "Forest", "Nature Scene" };
  static public final String[] RELAXING_TITLES = {"Ever Dream", "Fearless motivation", "Moon Drops", "Lightness Within", "Night Sky"};
  static public final String[] SLEEP_TITLES = {"Secrets of the Blue Smokeless Fire", "The Golden Fish", "The Sword In The Stone "};
}
