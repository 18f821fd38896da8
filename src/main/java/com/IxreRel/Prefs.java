/*
 * Settings screen built from R.xml.settings, where two entries open single-choice dialogs instead
 * of their own editors. Tapping typeNotif shows dialog 10, which stores the notification type
 * index. Tapping zvuk shows dialog 20, which stores the sound choice; for the two picker options
 * it also starts a picker and records in keyF which key the result belongs to. onActivityResult
 * then writes the picked URI as text into the "myPrefs" file under that key, where SoondsPlayer
 * reads it back when building what to play.
 */
package com.IxreRel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

public class Prefs extends PreferenceActivity  {
	/**
	 * Key under which the next picker result is stored: "zvukDef" for the ringtone picker, "zvuk"
	 * for the file picker.
	 */
	String keyF;
	SharedPreferences sharedPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); //Получаем настройки программы 
		Preference typeNotif = findPreference("typeNotif");
		typeNotif.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showDialog(10);
		        return true;
		    }
		});
		Preference zvuk = findPreference("zvuk");
		zvuk.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
		        showDialog(20);
		        return true;
		    }
		});
		
	}
	/**
	 * commit() writes before returning; SoondsPlayer.getURISoond opens the same "myPrefs" file and
	 * falls back to the text "null" for a missing key.
	 */
	public void mySaveUri(String key,String uri) {
	    SharedPreferences customSharedPreference = getSharedPreferences("myPrefs",Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = customSharedPreference.edit();
	    editor.putString(key,uri);
	    editor.commit(); // commit changes
	    Log.d("test154","mySaveUri"+uri);
	}
	/**
	 * Any app that can return an openable audio file may answer; the result comes back with
	 * request code 1.
	 */
	private void myGetPrefSoond(){
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 1);
	}
	/**
	 * System picker limited to notification tones with nothing preselected; the result comes back
	 * with request code 5.
	 */
	private void getDefSoond(){
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
		startActivityForResult(intent, 5);	
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        // Only RESULT_OK is handled, so a cancelled picker leaves the stored URI as it was, while
        // ZvukId already holds the picker option.
        switch(resultCode){ 
        case RESULT_OK: 
        	if (requestCode == 5) {
            // Get the Uri of the selected file 
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // Choosing Silent in the picker yields a null extra, which String.valueOf stores as
            // the text "null".
            mySaveUri(keyF,String.valueOf(uri)); // save settings prefs 
            Log.d("test154",requestCode+"");
            Log.d("test154",uri+""); } 
        if (requestCode == 1) { 
            Uri uri = data.getData(); 
            Log.d("test154",requestCode+"");
            mySaveUri(keyF,uri+""); // save settings prefs 
            Log.d("test154",uri+""); } 
        }
 }
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder adb = null;
		final PrefenceMySettings prefenceMySettings = new PrefenceMySettings(getApplicationContext());
		switch(id){
		case 10://диалог по типу уведомления
			adb = new AlertDialog.Builder(this);//создаем диалог
			// -1 marks a value never saved and falls back to index 2, the same default
			// SoondsPlayer.getResAudio uses; there 0 plays voice only and 1 the sound only.
			int check = prefenceMySettings.loadTextL("idTypeNotif");
			if (check == -1) {
				check = 2;
			}
			String mTypeName[] = {"Только голос","Только звук","Звук + голос"};
			adb.setTitle("Тип");//заголовок диалога
			adb.setSingleChoiceItems(mTypeName, check, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	prefenceMySettings.saveTextL("idTypeNotif",item);
			    	dialog.cancel();
			}
			});
			break;
		case 20:
			adb = new AlertDialog.Builder(this);
			adb.setTitle("Звук");
			// As in SoondsPlayer.getZvuk: 0 plays the bundled notification sound, 1 the tone saved
			// under zvukDef and 2 the file saved under zvuk; -1 becomes 0.
			int checkZvuk = prefenceMySettings.loadTextL("ZvukId");
			if (checkZvuk == -1) {
				checkZvuk=0;
			}
			String mName[] = {"Стандартный звук увед.","Выбрать из стандартных", "Выбрать"};
			adb.setSingleChoiceItems(mName, checkZvuk, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	// The index is saved at once; for 1 and 2 the URI follows later through
			    	// onActivityResult.
			    	prefenceMySettings.saveTextL("ZvukId", item);
			    	switch(item){
			    	case 0:
			    		dialog.cancel();
			    		break;
			    	case 1:
			    		getDefSoond();
			    		// keyF is set after the picker starts, but onActivityResult runs only
			    		// after this handler returns, so it is in place when the result arrives.
			    		keyF = "zvukDef";
				    	dialog.cancel();
			    		break;
			    	case 2:
			    		myGetPrefSoond();
			    		keyF = "zvuk";
				    	dialog.cancel();
			    		break;
			    	}
			}
			});
		}
		// Only ids 10 and 20 assign adb; any other id leaves it null here.
		adb.setCancelable(false);//диалог не закрывется при нажатии кнопки назад
		return adb.create();
	}
}
