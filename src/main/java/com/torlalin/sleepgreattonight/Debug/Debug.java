package com.torlalin.sleepgreattonight.Debug;

import android.content.Context;

// Debug output hooks; every method is a no-op in this build.
public class Debug {
  static public void i(String tag, String mssg) {
  }

  static public void e(String tag, String mssg) {
  }

  static public void d(String tag, String mssg) {
  }

  static public void v(String tag, String mssg) {
  }

  /**
   * The context is never used, so no toast appears and no reference to it is kept.
   */
  static public void toast(Context context, String mssg) {
  }

  static public void println(String mssg) {
  }

  static public void print(String mssg) {
  }
}
