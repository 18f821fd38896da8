/*
 * Names of statistic events: playback start and click.
 */
package ru.pelraro.android.adman.enums;

public interface Stats {
    
    public static final String PLAYBACK_STARTED = "playbackStarted";
    public static final String CLICK = "click";
 
}
