package com.IxreRel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;

public class SoondsPlayer extends Activity implements OnPreparedListener {
	AudioManager am;
	MediaPlayer mp;
	Context context;
	SharedPreferences sharedPreferencesV;
	PrefenceMySettings prefenceMySettings;
	NotificationManager nm;
	int countPlayRes=0;
	private Thread rampThread;
	private OnCompletionListener completion;
	String timeSS, timeDD;
	boolean NoNotif;
	@SuppressWarnings("deprecation")
	int audioFlow;
	private final int  id = 3;
	
	SoondsPlayer(Context context){
		this.context = context;
		 sharedPreferencesV = PreferenceManager.getDefaultSharedPreferences(context);
		 prefenceMySettings = new PrefenceMySettings(context);
		 getDaysSettingNight();
		String getSettFlow = sharedPreferencesV.getString("flow", "NOTIFICATION");//получаем настройки потока воспроизведения
		if (getSettFlow.equals("MUSIC")) {
			audioFlow = AudioManager.STREAM_MUSIC;
		}
		else if(getSettFlow.equals("NOTIFICATION")){
			audioFlow = AudioManager.STREAM_NOTIFICATION;
		}
		am = (AudioManager) context.getSystemService(AUDIO_SERVICE);//менеджер звука
		nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
	public void getDaysSettingNight(){
		final int days = getDayOfWeek();
		// Sunday and Saturday use the weekend keys.
		if (days == Calendar.SUNDAY || days == Calendar.SATURDAY) {
			NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekends", true);
			timeSS = sharedPreferencesV.getString("timeSS_weekends","23:00");
			timeDD = sharedPreferencesV.getString("timeDD_weekends","9:00");					
		}
		else{
			NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekdays", true);
			timeSS = sharedPreferencesV.getString("timeSS_weekdays","23:00");
			timeDD = sharedPreferencesV.getString("timeDD_weekdays","8:00");					
		}
		Log.d("NightNotifTest","days = " + days);
		Log.d("NightNotifTest","timeSS = " + timeSS);
		Log.d("NightNotifTest","timeDD = " + timeDD);
	}
	public void startPlay(final int hour,final int minute,final boolean clickButtonPlay,final boolean nightAndMorning){
		boolean vibro = sharedPreferencesV.getBoolean("vibro", false);//включена ли вибра
		boolean notifInVibrateSilent = sharedPreferencesV.getBoolean("NotifMODE_VIBRATE_SILENT", false);
		final int mode = am.getRingerMode();//тип режима
		// по кнопке или при уведомлении в тихом режиме включаем обычный режим и воспроизводим
			if (clickButtonPlay || notifInVibrateSilent && (nightAndMorning || getNight())) {
					am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					play(getResAudio(hour, minute, nightAndMorning),clickButtonPlay, notifInVibrateSilent, mode);
				}
				Log.d("SoondPlay","am.getRingerMode() "+ am.getRingerMode());
				// The ringer mode is read again here, so after the branch above has forced it to
				// normal, the normal case runs too, and its own guards are what stop a second
				// playback.
				switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_VIBRATE:
				if (vibro) {
					vibroNotif(context);
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
			if ((getNight() || nightAndMorning) && !clickButtonPlay && !notifInVibrateSilent){
				play(getResAudio(hour, minute, nightAndMorning), clickButtonPlay, notifInVibrateSilent, mode);
			}
			if (vibro) {
				vibroNotif(context);
			}
				break;
			default:
				break;
			}//switch end
	}
	public boolean getNight(){
		if (NoNotif) {
		long on = timeCal(timeSS);
		long off = timeCal(timeDD);
		Log.d("NightNotifTest","------------------------------ ");
		// When the start time is earlier in the day than the end, the allowed window runs from one
		// end to the next start across midnight. For example, with 1:00 and 9:00 it is yesterday 9:00
		// up to today 1:00 before 1:00, and today 9:00 up to tomorrow 1:00 after it.
		if (on < off) {
			if (System.currentTimeMillis() < on) {
				off -= DateUtils.DAY_IN_MILLIS;
			} else {
				on += DateUtils.DAY_IN_MILLIS;
			}
		}
		Log.d("NightNotifTest","on = " + on/1000/60/60);
		Log.d("NightNotifTest","off = " + off/1000/60/60);
		Log.d("NightNotifTest","(System.currentTimeMillis() < on && (System.currentTimeMillis() > off)) = " + (System.currentTimeMillis() < on && (System.currentTimeMillis() > off)));
		Log.d("NightNotifTest","(System.currentTimeMillis() > off) " + (System.currentTimeMillis() > off));
		Log.d("NightNotifTest","System.currentTimeMillis() < on" + (System.currentTimeMillis() < on));
		Log.d("NightNotifTest","------------------------------ ");

		if (System.currentTimeMillis() < on && (System.currentTimeMillis() > off)){
			Log.d("timetest","true ");
			return true;
		}
		else{
			return false;
		}
		}
		// With the NoNotif flag off, every moment counts as allowed.
		return true;
	}
	//костыль для проверки времени 
	public static long timeCal(String time) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(time));
		cal.set(Calendar.MINUTE, TimePreference.getMinute(time));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	private int getDayOfWeek() {
		Calendar calendarNow = Calendar.getInstance();
		return calendarNow.get(Calendar.DAY_OF_WEEK);// 1 = вс. 7 = сб.
	}
	@SuppressWarnings("deprecation")
	private void play(final Uri[] rezPlay,final boolean clickButton,final boolean notifInVibrateSilent,final int mode) {
		// Each player keeps its own counter, shared only with its completion listener.
		countPlayRes = 0;
		Log.d("timeRepeat","метод play {");
		int volume = sharedPreferencesV.getInt("volume",12);
		boolean fluentlyVolume = sharedPreferencesV.getBoolean("fluentlyVolume", true);
		final boolean typeVolume = sharedPreferencesV.getBoolean("myVolume", true);
		final int originalVolume = am.getStreamVolume(audioFlow);
		// The ringer mode is put back only for a button press, or when silent playback was forced
		// from silent or vibrate mode.
		final boolean restoreRinger = clickButton || (notifInVibrateSilent
				&& (mode == AudioManager.RINGER_MODE_VIBRATE || mode == AudioManager.RINGER_MODE_SILENT));
		if(typeVolume){
			am.setStreamVolume(audioFlow, volume, 0);
		}
		Log.d("timeRepeat","громкость"+originalVolume);
		// Запрос фокуса
		int result = am.requestAudioFocus(afChangeListener, audioFlow,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
		mp = new MediaPlayer();
		// A null first slot (voice type without "now") is skipped, and the counter is moved on so
		// the completion listener continues from slot 2.
		if (rezPlay[0] != null)
			setPlay(rezPlay[0]);
		else{
			setPlay(rezPlay[1]);
			countPlayRes++;
		}		
		if (fluentlyVolume) {
			setPlavVolume(volume);
		}
			
			mp.setOnCompletionListener(completion = new OnCompletionListener() {
				// освобождаем память после воспр.
				@Override
				public void onCompletion(MediaPlayer mp) {
					countPlayRes++;
					Log.d("SoondPlay","Звук закончил воспр.");
					Log.d("SoondPlay","countPlayRes "+ countPlayRes);
					mp.reset();	
					// One null slot is skipped directly, unless it is the last one. A null last
					// slot only advances the counter, which ends playback below.
					if(countPlayRes < rezPlay.length){
						//проверяет следующий элемент массива на пустоту и пропускает его
						if (rezPlay[countPlayRes] == null && countPlayRes!=rezPlay.length-1){
							countPlayRes++;
						}
						//ставит играть следующий аудиофайл
						if (rezPlay[countPlayRes] != null)//если аудиофайл не пустой
							setPlay(rezPlay[countPlayRes]);
						else{//если пустой - счетчик прибавляем и уходим из "if".
							countPlayRes++;}
					}
					// Once every slot has been used, the ramp is stopped, the volume is restored
					// if it was overridden or ramped, focus is given up, and the ringer mode is
					// restored when restoreRinger says so.
					if (countPlayRes >= rezPlay.length) {//когда звук закончен
						if (rampThread != null) {
							rampThread.interrupt();
							try {
								rampThread.join();
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
						if (typeVolume || fluentlyVolume) {
							am.setStreamVolume(audioFlow,originalVolume, 0);
						}
						am.abandonAudioFocus(afChangeListener);
						if (restoreRinger){
							am.setRingerMode(mode);
						}
						mp.release();
					}
				}
			});
		} else {
			// Nothing plays without focus, so what was changed for it is put back at once.
			if (typeVolume) {
				am.setStreamVolume(audioFlow, originalVolume, 0);
			}
			if (restoreRinger){
				am.setRingerMode(mode);
			}
		}
	}
	private void setPlavVolume(final int maxVolume) {
		Thread t = new Thread( new Runnable() {
		    public void run() {
			// The volume ramps from a third of the target up to target-1, one step every 500 ms.
			// For example, 12 gives steps 4 to 11 over 4 seconds.
			for(int i = maxVolume/3; i < maxVolume; i++){
				am.setStreamVolume(audioFlow, i, 0);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// Playback has ended and restored the volume, so the ramp stops.
					return;
				}
			}
		    }
		});
		rampThread = t;
		t.start();
	}
	private void setPlay(Uri element){
		try {
			mp.setDataSource(context,element);
			mp.setAudioStreamType(audioFlow);
			mp.setOnPreparedListener(this);
			// prepare() is synchronous, so onPrepared then starts playback. A slot that cannot be
			// read ends as if it had played, so the sequence goes on and finishes.
			mp.prepare();
			Log.d("timeRepeat","метод mp.start(); }");
		} catch (IOException e) {
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					completion.onCompletion(mp);
				}
			});
		}
	}
	OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			}
	};
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	private Uri[] getResAudio(int hour,int minute,boolean nightAndMorning){
		//получаем данные о типе и звуке оповещения
		int idTypeNotif = prefenceMySettings.loadTextL("idTypeNotif");
		int idZvuk = prefenceMySettings.loadTextL("ZvukId");
		boolean now;
		if (!nightAndMorning) {
			now = sharedPreferencesV.getBoolean("now", false);//произносит "сейчас"
		} else {
			now = false;
		}
		Uri rezPlay [] = null;//инициализация
		if (idTypeNotif == (-1)) {//проверка на первый запуск. Идентификатор = -1
			idTypeNotif = 2;
		}
		if (idZvuk == (-1)) {
			idZvuk = 0;
		}
		String packageVotes = prefenceMySettings.loadTextString("package");
		// A single space from loadTextString counts as "no voice package chosen", and the app's
		// own package is used instead.
		if (packageVotes.equals(" ")) {
			packageVotes = "com.IxreRel";
		}
	switch (idTypeNotif){
	case 0://голос
		rezPlay = new Uri[3];
		if (now) {
			rezPlay[0] = Uri.parse("android.resource://"+ packageVotes +"/" +R.drawable.now);//произносит "сейчас"
		}
		else{
			rezPlay[0] = null;
		}
		//время часы
		rezPlay[1] = Uri.parse("android.resource://"+ packageVotes +"/" +hour);//hour
		// A minute of -1 means only the hour is spoken.
		if (minute != -1) {
			//время минуты
			rezPlay[2] = Uri.parse("android.resource://"+ packageVotes +"/" +minute);//minute
		}
		else{
			rezPlay[2] = null;
		}
		break;
	case 1://заданный звук
		rezPlay = new Uri[1];
		rezPlay[0] = getZvuk(idZvuk);
		break;
	case 2://и звук (заданый и стандартный) и голос (сейчас и время)
		rezPlay = new Uri[4];
		//первый звук из настроек  или  из настроечного
		rezPlay[0] = getZvuk(idZvuk);
		if (now) {
			rezPlay[1] = Uri.parse("android.resource://"+ packageVotes +"/" +R.drawable.now);//произносит "сейчас"
		}
		else{
			rezPlay[1] = null;
		}
		//время часы
		rezPlay[2] = Uri.parse("android.resource://"+ packageVotes +"/" +hour);//hour
		if (minute != -1) {
		//время минуты
		rezPlay[3] = Uri.parse("android.resource://"+ packageVotes +"/" +minute);//minute
		}
		else{
			rezPlay[3] = null;
		}
		Log.d("test154","res[0] "+rezPlay[0]);
		Log.d("test154","res[1] "+rezPlay[1]);
		Log.d("test154","res[2] "+rezPlay[2]);
		break;
	}//swich
			return rezPlay;
	}
	private Uri getZvuk(int idTypeNotif){
		if (idTypeNotif == 0) {
			return Uri.parse("android.resource://com.IxreRel/2131099737");
		}
		else if(idTypeNotif == 1){
			return getURISoond("zvukDef");
		}
		else if (idTypeNotif == 2) {
			return getURISoond("zvuk");
		}
		else{
			return null;
		}
	}
	private Uri getURISoond(String key){	
		// A missing key gives the text "null", and it is parsed into a non-null Uri that points to
		// nothing.
		String savedText ="null"; // Значение по умолчанию
	    SharedPreferences customSharedPreference = context.getSharedPreferences("myPrefs",Context.MODE_MULTI_PROCESS);
	    savedText = customSharedPreference.getString(key, savedText);
	    Uri myUri = Uri.parse(savedText);
	    Log.d("test154","URL"+myUri);
		return myUri;
	}
	public void play(int id) {
		int volume = sharedPreferencesV.getInt("volume",15);
		final int originalVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,volume, 0);
		Log.d("test204","громкость"+originalVolume);
		int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_NOTIFICATION,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		mp = new MediaPlayer();
		try { // открываем файл по id
			Resources res = context.getResources();
			// Any resource id is opened from this app's resources, and the notification stream
			// volume is always overridden, whatever "flow" is set to.
			AssetFileDescriptor afd = res.openRawResourceFd(id);
			mp.reset();
			mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			// задаем источник для MediaPlayer по дескриптору файла
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			mp.prepare(); // инициализация
			mp.start();// запуск
			mp.setOnCompletionListener(new OnCompletionListener() {
				// освобождаем фокус после воспр.
				public void onCompletion(MediaPlayer mp) {
					am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,originalVolume, 0);
					am.abandonAudioFocus(afChangeListener);
					mp.release();
					Log.d("test204","Звук закончил воспр.");
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			mp.release();
		}
		}
	}
	public void vibroNotif(Context c){
		Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(250);
	}
	//Мигание светодиода
	private void redFlashLight(){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification();
		notif.ledARGB = 0x00FF00;
		notif.flags = Notification.FLAG_SHOW_LIGHTS;
		notif.ledOnMS = 100;
		notif.ledOffMS = 1000;
		nm.notify(10, notif);
	}
}
