/*
 * Static helpers that read and write int, long, String and boolean values in the default shared
 * preferences. Each call goes through the application context, so a Context of any kind may be
 * passed. Writes use apply(), so they return before the value reaches disk.
 */
package ru.telneza.common.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {

 /**
  * Getter: INT
  */
 public static int getInt(Context context, String arg_nameStr, int arg_defVal) {
  // Returns arg_defVal when the key is absent; a key stored under another type makes the getter
  // throw ClassCastException.
  return PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).getInt (arg_nameStr, arg_defVal);
 }

 /**
  * Getter: long
  */
 public static long getLong(Context context, String arg_name, long arg_defVal) {
  return PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).getLong (arg_name, arg_defVal);
 }


 /**
  * Getter: String
  */
 public static String getString(Context context, String arg_name, String arg_defVal) {
  return PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).getString(arg_name, arg_defVal);
 }

 /**
  * Getter: boolean
  */
 public static boolean getBoolean(Context context, String arg_name, boolean arg_defVal) {
  return PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).getBoolean (arg_name, arg_defVal);
 }



 /**
  * Setter: INT
  */
 public static void putInt(Context context, String arg_nameStr, int arg_val) {
  // apply() updates the in-memory copy at once, so a following getInt already sees arg_val even
  // before the disk write ends.
  PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).edit().putInt (arg_nameStr, arg_val).apply();
 }

 public static void putLong(Context context, String arg_name, long arg_val) {
  PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).edit().putLong (arg_name, arg_val).apply();
 }

 public static void putString(Context context, String arg_name, String arg_val) {
  PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).edit().putString (arg_name, arg_val).apply();
 }
 public static void putBoolean(Context context, String arg_name, boolean arg_val) {
  PreferenceManager.getDefaultSharedPreferences (context.getApplicationContext()).edit().putBoolean (arg_name, arg_val).apply();
 }

}
