/*
 * Holds one lazily created instance that wraps the app's default SharedPreferences, with typed
 * reads that fall back to defaults and typed writes that persist at once. The first getInstance
 * call fixes the context; later calls ignore their argument and return the same object.
 */
package com.torlalin.sleepgreattonight.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSP {

    /** properties */
    private Context context;
    public SharedPreferences instanceSP;
    private static AppSP instance;
    /** constructors */

    private AppSP(Context context) {
        this.context = context;
        // The preferences are looked up through the application context, but the field keeps
        // whatever context was passed in.
        this.instanceSP =
                PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
    }

    public static AppSP getInstance(Context context) {
        // Only the first caller's context builds the instance.
        if (instance == null) {
            instance = new AppSP(context);
        }

        return instance;
    }

    /** methods */

    public int readInt(String key) {
        // A missing key reads as 0.
        return instanceSP.getInt(key, 0);
    }

    public String readString(String key, String value) {
        return this.instanceSP.getString(key, value);
    }

    public boolean readBool(String key, boolean defaultValue) {
        return this.instanceSP.getBoolean(key, defaultValue);
    }

    public float readFloat(String key) {
        // A missing key reads as 1.0f rather than 0.
        return this.instanceSP.getFloat(key, 1.0f);
    }

    public long readLong(String key, long value) {
        return this.instanceSP.getLong(key, value);
    }

    public boolean savePreferences(String key, String value) {

        // commit() writes synchronously and returns whether the change was stored; the other
        // overloads do the same.
        return this.instanceSP.edit().putString(key, value).commit();
    }

    public boolean savePreferences(String key, int value) {

        return this.instanceSP.edit().putInt(key, value).commit();
    }

    public boolean savePreferences(String key, boolean value) {

        return this.instanceSP.edit().putBoolean(key, value).commit();
    }

    public boolean savePreferences(String key, float value) {

        return this.instanceSP.edit().putFloat(key, value).commit();
    }

    public boolean savePreferences(String key, long value) {

        return this.instanceSP.edit().putLong(key, value).commit();
    }


}
