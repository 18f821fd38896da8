/*
 * Contract for the data adapter that loads ad data and reports ad clicks, shows and events.
 * Implementations are set up with a Context and params, refreshed with update, and queried for
 * showcase sections or raw data once hasData is true.
 */
package ru.pelraro.android.adman;

import android.content.Context;

import java.util.ArrayList;

import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.utils.Destroyable;

public interface IAdmanAdapter extends Destroyable {
	public void adClickHandler(final String block);
	public void adClickHandler(final String block, final String subBlock);
	public void adShowsHandler(final String block);
	public void adShowsHandler(final String block, final String subBlock);
	public void adShowsHandler(final String[] blocks);
	public void adShowsHandler(final String[] blocks, final String subBlock);
	public void eventHandler(final String event, final String[] targetUrls);
	public String getData();
	public ShowcaseSection getShowcaseSection(final String id);
	public ArrayList<ShowcaseSection> getShowcaseSections();
	public void handleClick(final Banner b);
	public boolean hasData();
	public void init(Context context, AdmanParams params);
	public void update();
	/**
	 * force asks for fresh data even when the cached data is still valid.
	 */
	public void update(final boolean force);
}
