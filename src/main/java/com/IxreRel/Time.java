/*
 * Reads the local clock through Calendar, formats the time and a Russian date string, and plays
 * spoken-time clips with SoondsPlayer. It picks the raw resource for the current hour and minute.
 * Each getter takes a fresh Calendar instance, so separate calls can see different moments.
 */
package com.IxreRel;

import android.content.Context;

import java.util.Calendar;

public class Time {

	public String getCurrentTime() {
		String timeNow = null;
		Calendar calendar = Calendar.getInstance();
		int hour, minute;

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Zero-pads both fields; for example, hour 9 and minute 5 give "09:05".
		timeNow = String.format("%02d:%02d", hour, minute);
		return timeNow;
	}
    /**
     * MONTH counts from 0, so it indexes monthDate directly. DAY_OF_WEEK is 1 for Sunday, hence
     * the minus one against day[0]. For example, day 5, MONTH 2 and DAY_OF_WEEK 4 give "5 Март
     * СР".
     */
    public String getDate(){
    	String []day = new String[]{"ВС","ПН","ВТ","СР","ЧТ","ПТ","СБ"};
    	String []monthDate = new String[]{"Январь","Февраль","Март","Апрель","Май","Июнь","Июль","Август","Сентябрь","Октябрь","Ноябрь","Декабрь"};
    	int month;
		Calendar calendar = Calendar.getInstance();
    	int date = calendar.get(Calendar.DAY_OF_MONTH);
    	int dayOfWeek= calendar.get(Calendar.DAY_OF_WEEK);
    	month = calendar.get(Calendar.MONTH);
    	String calendarText = String.valueOf(date)+" "+monthDate[month]+" "+day[dayOfWeek-1];
    	return calendarText;
    }
	public int getHour() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.SECOND);
	}

	public int getMillisecond() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * resHourMp3 is indexed 0 to 23 by HOUR_OF_DAY. resMinuteMp3 holds 59 clips for minutes 1 to
	 * 59, so a minute m uses index m - 1. For example, 14:07 plays hour_14 with minute_7, at index
	 * 6.
	 */
	public void playTime(Context context, boolean clickButtonPlay) {
		int resHourMp3[] = new int[] { R.raw.hour_0, R.raw.hour_1,
				R.raw.hour_2, R.raw.hour_3, R.raw.hour_4, R.raw.hour_5,
				R.raw.hour_6, R.raw.hour_7, R.raw.hour_8, R.raw.hour_9,
				R.raw.hour_10, R.raw.hour_11, R.raw.hour_12, R.raw.hour_13,
				R.raw.hour_14, R.raw.hour_15, R.raw.hour_16, R.raw.hour_17,
				R.raw.hour_18, R.raw.hour_19, R.raw.hour_20, R.raw.hour_21,
				R.raw.hour_22, R.raw.hour_23 };

		int resMinuteMp3[] = new int[] { R.raw.minute_1, R.raw.minute_2,
				R.raw.minute_3, R.raw.minute_4, R.raw.minute_5, R.raw.minute_6,
				R.raw.minute_7, R.raw.minute_8, R.raw.minute_9, R.raw.minute_10,
				R.raw.minute_11, R.raw.minute_12, R.raw.minute_13,
				R.raw.minute_14, R.raw.minute_15, R.raw.minute_16,
				R.raw.minute_17, R.raw.minute_18, R.raw.minute_19,
				R.raw.minute_20, R.raw.minute_21, R.raw.minute_22,
				R.raw.minute_23, R.raw.minute_24, R.raw.minute_25,
				R.raw.minute_26, R.raw.minute_27, R.raw.minute_28,
				R.raw.minute_29, R.raw.minute_30, R.raw.minute_31,
				R.raw.minute_32, R.raw.minute_33, R.raw.minute_34,
				R.raw.minute_35, R.raw.minute_36, R.raw.minute_37,
				R.raw.minute_38, R.raw.minute_39, R.raw.minute_40,
				R.raw.minute_41, R.raw.minute_42, R.raw.minute_43,
				R.raw.minute_44, R.raw.minute_45, R.raw.minute_46,
				R.raw.minute_47, R.raw.minute_48, R.raw.minute_49,
				R.raw.minute_50, R.raw.minute_51, R.raw.minute_52,
				R.raw.minute_53, R.raw.minute_54, R.raw.minute_55,
				R.raw.minute_56, R.raw.minute_57, R.raw.minute_58,
				R.raw.minute_59 };
		SoondsPlayer soundplay = new SoondsPlayer(context);
		// minute 0 has no sound of its own, -1 means "hour only"
		int indexMin;
		if (getMinute() == 0) {
			indexMin = -1;
		} else {
			indexMin = getMinute() - 1;
		}
		soundplay.startPlay(resHourMp3[getHour()], ((indexMin == -1) ? indexMin
				: resMinuteMp3[indexMin]), clickButtonPlay, false);
	}
    
	/**
	 * Plays a single greeting clip, with -1 as the second clip and both flags true. Only the
	 * resource id depends on night.
	 */
	public void playTimeNightAndMorn(Context context,boolean night){
		SoondsPlayer sound = new SoondsPlayer(context);
		int res;
		if(night){
			res = R.raw.good_night;
			sound.startPlay(res, -1, true, true);
		}else{
			res=R.raw.good_morning;
			sound.startPlay(res, -1, true, true);	
		}
	}
	
}
