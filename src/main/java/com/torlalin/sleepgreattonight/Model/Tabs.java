package com.torlalin.sleepgreattonight.Model;

/**
 * One tab of the main screen, as handed to CategoriesPagerAdapter.
 */
public class Tabs {

}
