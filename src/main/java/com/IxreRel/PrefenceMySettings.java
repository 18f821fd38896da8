/*
 * Thin wrapper over the MySettings preferences file, used by the activity, the service and the
 * receivers for counters and the spoken-time switch. Each save commits synchronously. Each load
 * returns a fixed default when the key is missing: -1 for ints and longs, true for booleans, and a
 * single space for strings.
 */
package com.IxreRel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefenceMySettings extends Activity{
    public final String NAME_PREF = "MySettings";
    SharedPreferences preferences;

     PrefenceMySettings(Context context){

        // MODE_MULTI_PROCESS is the Context constant reached through the Activity superclass; here
        // the class is built with new around the Context passed in.
        preferences = context.getSharedPreferences(NAME_PREF, MODE_MULTI_PROCESS);
    }
    public void saveTextL(String key,int status){
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(key, status);
        prefEditor.commit();
    }
    int loadTextL(String key){
        return preferences.getInt(key,-1);
    }
    public void saveBoolean(String key,boolean status){
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean(key, status);
        prefEditor.commit();
    }
    boolean loadBoolean(String key){
        return preferences.getBoolean(key, true);
    }
    public void saveTextString(String key,String value){
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(key, value);
        prefEditor.commit();
    }
    String loadTextString(String key){
        return preferences.getString(key," ");
    }
    public void saveLong(String key,long status){
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putLong(key, status);
        prefEditor.commit();
    }
    long loadLong(String key){
        return preferences.getLong(key,-1);
    }


}
