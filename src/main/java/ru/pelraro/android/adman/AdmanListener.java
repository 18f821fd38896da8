package ru.pelraro.android.adman;

/**
 * Часть интерфейса {@link Adman} плеера рекламного виджета.
 * 
 */
public abstract class AdmanListener {

	/**
	 * All callbacks default to no-ops; override only the needed ones.
	 */
	public void onClick() {}
	public void onClose() {}
	public void onComplete() {}
	public void onError() {}
	public void onLoadComplete() {}
	public void onLoadError() {}
	public void onNoAd() {}
}
