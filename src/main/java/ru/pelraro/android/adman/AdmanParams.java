/*
 * Carries the settings for an ad request: a numeric slot id, an optional pad id, a list of ad
 * format names without duplicates, optional custom parameters and two layout flags. Formats go in
 * through addFormat, which rejects a value that is already present.
 */
package ru.pelraro.android.adman;

import java.util.ArrayList;

import ru.pelraro.android.adman.providers.CustomParamsDataProvider;

/**
 * Параметры плеера рекламного виджета.
 * 
 */
public final class AdmanParams {
	private CustomParamsDataProvider customParams;
	private ArrayList<String> formats;
	private String padId;
	private int slotId = 0;
	
	/**
	 * Использовать интерфейс показа рекламы, предоставленный приложением.
	 */
	private boolean useAppLayout = true;
	/**
	 * Использовать готовый шоукейс Adman'a в своем приложении.
	 * 
	 */
	private boolean useNativeShowcase;

	public AdmanParams(final int slotId) {
		this.formats = new ArrayList<String>();
		this.slotId = slotId;
	}
	
	public AdmanParams(final int slotId, final String padId) {
		this.formats = new ArrayList<String>();
		this.slotId = slotId;
		this.padId = padId;
	}
	
	/**
	 * Returns false and leaves the list unchanged when an equal format is already present; a null
	 * format can be added once.
	 */
	public boolean addFormat(String format) {
		if (this.formats.contains(format)) {
			return false;
		} else {
			this.formats.add(format);
			return true;
		}
	}
	
	public void addFormats(String[] formats) {
		for (String s : formats) {
			addFormat(s);
		}
	}
	
	public CustomParamsDataProvider getCustomParams() {
		return customParams;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller bypass the duplicate check.
	 */
	public ArrayList<String> getFormats() {
		return formats;
	}
	
	public String getPadId() {
		return padId;
	}
	
	public int getSlotId() {
		return slotId;
	}

	public boolean isUseAppLayout() {
		return useAppLayout;
	}

	public boolean isUseNativeShowcase() {
		return useNativeShowcase;
	}

	public void setCustomParams(CustomParamsDataProvider customParams) {
		this.customParams = customParams;
	}

	public void setUseAppLayout(boolean useAppLayout) {
		this.useAppLayout = useAppLayout;
	}

	public void setUseNativeShowcase(boolean useNativeShowcase) {
		this.useNativeShowcase = useNativeShowcase;
	}
}
