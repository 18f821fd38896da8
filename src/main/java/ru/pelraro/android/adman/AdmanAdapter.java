/*
 * Holds the downloaded ad data model (AdmanDB) and fetches it through an AdRequest queued with
 * Sender. update checks whether the cached data is missing, expired or being forcibly refreshed.
 * If so, it clears db and queues one request; otherwise it notifies the update listener at once.
 * The shared executeListener takes the db from the finished request and re-queues a failed request
 * while its failure count is below 3. Otherwise it reports success or error to the weakly held
 * UpdateListener. Click, show and event handlers pass calls to the db with the application
 * context, and they do nothing while no data is loaded.
 */
package ru.pelraro.android.adman;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.pelraro.android.adman.factories.RequestsFactory;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.FullscreenSection;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.net.AdRequest;
import ru.pelraro.android.adman.net.Hosts;
import ru.pelraro.android.adman.net.HttpRequest;
import ru.pelraro.android.adman.net.Sender;
import ru.pelraro.android.adman.providers.DeviceParamsDataProvider;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;

/**
 * Класс для работы с моделью данных. Использует для получения баннеров заданный протокол.
 * 
 */
public final class AdmanAdapter implements IAdmanAdapter {
	/**
	 * The request in flight. It is non-null while a fetch is queued or being retried, which stops
	 * update from queuing a second one.
	 */
	private AdRequest adRequest;
	/**
	 * Application context from init, reused when re-queuing requests and when passing events to
	 * the db.
	 */
	private Context context;
	private AdmanDB db;
	private HttpRequest.ExecuteListener executeListener = new HttpRequest.ExecuteListener()
	{
		@Override
		public void onExecute(final HttpRequest request)
		{
			// Only the request currently stored in adRequest is handled; callbacks from any other
			// request are ignored.
			if (request == adRequest)
			{
				// The db is replaced from the request whatever the outcome, and adRequest is
				// cleared so a later update can queue a new request.
				db = adRequest.getDb();
				
				String error = adRequest.getError();
				adRequest = null;
				
				if (request.isSuccess())
				{
					// успешное выполнение
					request.setExecuteListener(null);
					
					if (updateListenerWeakReference != null) {
						UpdateListener updateListener = updateListenerWeakReference.get();
						
						if (updateListener != null) {
							// A successful request can still carry no db; the listener then gets
							// onError with the request's error text.
							if (db != null) {
								updateListener.onUpdate();
							} else {
								updateListener.onError(error);
							}
						}
					}
					
				}
				else
				{
					// ошибка в запросе
					if (request.getFailExecutions() < 3) {
						// повторяем запрос
						adRequest = (AdRequest) request;
						Sender.addRequest(request, context);
					} else {
						// не повторяем запрос
						request.setExecuteListener(null);
						
						if (updateListenerWeakReference != null) {
							UpdateListener updateListener = updateListenerWeakReference.get();
							
							if (updateListener != null) {
								updateListener.onError(error);
							}
						}
					}
				}
			}
		}
	};
	private boolean isDestroyed;
	private AdmanParams params;
	/**
	 * Held weakly, so the adapter does not keep the listener reachable on its own; a collected
	 * listener is simply not notified.
	 */
	private WeakReference<UpdateListener> updateListenerWeakReference;
	
	private static AdmanAdapter instance;

	public AdmanAdapter() {
		Tracer.i("AdmanAdapter created. Version: " + AdmanVersion.VERSION);
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards; the
	 * public constructor can still make separate instances.
	 */
	public static AdmanAdapter getInstance() {
		if (instance == null)
		    instance = new AdmanAdapter();
		
		return instance;
	}

	@Override
	public void adClickHandler(String block)
	{
		if (db != null)
		{
			db.adClickHandler(block, null, context);
		}
	}
	
	@Override
	public void adClickHandler(String block, String subBlock)
	{
		if (db != null)
		{
			db.adClickHandler(block, subBlock, context);
		}
	}

	@Override
	public void adShowsHandler(String block)
	{
		if (db != null)
		{
			db.adShowsHandler(block, null, context);
		}
	}
	
	@Override
	public void adShowsHandler(String block, String subBlock)
	{
		if (db != null)
		{
			db.adShowsHandler(block, subBlock, context);
		}
	}
	
	@Override
	public void adShowsHandler(String[] blocks)
	{
		if (db != null)
		{
			db.adShowsHandler(blocks, null, context);
		}
	}
	
	@Override
	public void adShowsHandler(String[] blocks, String subBlock)
	{
		if (db != null)
		{
			db.adShowsHandler(blocks, subBlock, context);
		}
	}

	/**
	 * Detaching the listener from the request in flight means a late response is dropped.
	 * isDestroyed stays true, because init does not reset it.
	 */
	@Override
	public void destroy() {
		context = null;
		params = null;
		
		if (adRequest != null) {
			adRequest.setExecuteListener(null);
			adRequest = null;
		}
		
		updateListenerWeakReference = null;
		db = null;
		
		isDestroyed = true;
	}

	@Override
	public void eventHandler(String event, String[] targetUrls) {
		if (db != null) {
			db.eventHandler(event, targetUrls, context);
		}
	}
	
	public AdmanDB getDB() {
		return db;
	}
	
	@Override
	public String getData() {
		// Returns the db's raw data as text, or null when no data or no raw data is loaded.
		return ((db != null) && (db.getRawData() != null)) ? db.getRawData().toString() : null;
	}
	
	public Map<String, String> getDeviceParams() {
		return FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDeviceParams();
	}
	
	/**
	 * Returns null both when no data is loaded and when the id names a section of another type.
	 */
	public FullscreenSection getFullscreenSection(String id) {
		if (db != null) {
			Section section = db.getSection(id);
			
			if (section instanceof FullscreenSection) {
				return (FullscreenSection) section;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns null, not an empty list, when no data is loaded; otherwise it returns only the
	 * FullscreenSection entries, in db order.
	 */
	public ArrayList<FullscreenSection> getFullscreenSections() {
		ArrayList<FullscreenSection> sections = null;
		
		if (db != null) {
			sections = new ArrayList<FullscreenSection>();
			List<Section> allSections = db.getSections();
			
			for (Section section : allSections) {
				if (section instanceof FullscreenSection)
					sections.add((FullscreenSection) section);
			}
		}
		
		return sections;
	}
	
	@Override
	public ShowcaseSection getShowcaseSection(String id) {
		if (db != null) {
			Section section = db.getSection(id);
			
			if (section instanceof ShowcaseSection) {
				return (ShowcaseSection) section;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public ArrayList<ShowcaseSection> getShowcaseSections() {
		ArrayList<ShowcaseSection> sections = null;
		
		if (db != null) {
			sections = new ArrayList<ShowcaseSection>();
			List<Section> allSections = db.getSections();
			
			for (Section section : allSections) {
				if (section instanceof ShowcaseSection)
					sections.add((ShowcaseSection) section);
			}
		}
		
		return sections;
	}
	
	public UpdateListener getUpdateListener()
	{
		return updateListenerWeakReference != null ? updateListenerWeakReference.get() : null;
	}
	
	@Override
	public void handleClick(Banner banner) {
		if (db != null) {
			db.handleClick(banner, context);
		}
	}

	@Override
	public boolean hasData()
	{
		return db != null;
	}

	@Override
	public void init(Context context, AdmanParams params) {
		Tracer.d("adapter initialize...");
		
		// Only the application context is kept, while device data is collected from the context
		// passed in; params must be set before update builds a request from them.
		this.context = context.getApplicationContext();
		this.params = params;
		Hosts.init(this.context);
		
		FingerprintDataProvider fdp = FingerprintDataProvider.getInstance();
		DeviceParamsDataProvider dp = fdp.getDeviceParamsDataProvider();
		dp.collectData(context);
		
		Tracer.d("adapter initialized");
	}
	
	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}
	
	public void setUpdateListener(UpdateListener updateListener)
	{
		// Passing null clears the listener; since it is held only weakly, the caller must keep its
		// own reference.
		updateListenerWeakReference = null;
		
		if (updateListener != null)
			updateListenerWeakReference = new WeakReference<UpdateListener>(updateListener);
	}
	
	@Override
	public void update() {
		update(false);
	}
	
	@Override
	public void update(final boolean force) {
		// Example: with fresh cached data and force false, no request is made and onUpdate fires
		// at once. With force true, db is dropped and a new request is queued unless one is
		// already in flight, and the listener then hears back from executeListener.
		if ((force) || (db == null) || (db.isExpired())) {
			// данные не доступны
			// делаем запрос на получение
			db = null;
			
			if (adRequest == null) {
				adRequest = RequestsFactory.getAdRequest(params);
				adRequest.setExecuteListener(executeListener);
				Sender.addRequest(adRequest, context);
			}
		} else {
			// данные доступны
			if (updateListenerWeakReference != null) {
				UpdateListener updateListener = updateListenerWeakReference.get();
				
				if (updateListener != null) {
					updateListener.onUpdate();
				}
			}
		}
	}

	public static interface UpdateListener {
		public void onError(final String message);
        public void onUpdate();
	}
}
