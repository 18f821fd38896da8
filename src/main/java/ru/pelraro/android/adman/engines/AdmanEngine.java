/*
 * Coordinates the ad engines and reports their outcome to the Adman listener, acting on commands
 * it gets from the pool by type. startEngineCommand must come first: it fetches the registered ad
 * engines and attaches the shared callback listener to each. A ready-data command then stores the
 * database and initialises every engine, or only updates the running one; when the last engine
 * reports back, initFinish marks the status ready. Only then does admanStartCommand pick a section
 * by format and start the engine for its type, after which pause, resume and stop act on that
 * engine, guarded by the started and paused flags in status.
 */
package ru.pelraro.android.adman.engines;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.engines.commands.AdmanStartCommand;
import ru.pelraro.android.adman.engines.commands.AdmanStopCommand;
import ru.pelraro.android.adman.engines.commands.DataActionCommand;
import ru.pelraro.android.adman.engines.commands.EngineCommand;
import ru.pelraro.android.adman.engines.executors.EngineCommandExecutor;
import ru.pelraro.android.adman.enums.Engines;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.net.Sender;
import ru.pelraro.android.adman.utils.AdmanStatus;

/**
 * Центральный движок Adman, обеспечивающий взаимодействие между остальными движками
 */
public class AdmanEngine extends AbstractEngine{
		
	private AdmanParams admanParams;
	private AdmanDB db;
	private AdmanStatus status = new AdmanStatus();
	
	private Adman adman;
	private ArrayList<AdEngine> adEngines;
	private AdEngine currentAdEngine;
	
	/** количество движков, ещё не завершивших инициализацию */
	private int initCount;
	/**
	 * Set by any onInitError; when the countdown ends it turns the outcome into a load error
	 * instead of initFinish.
	 */
	private boolean isInitError;

	
	private EngineCommandExecutor startEngineExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			// The pool is cast to AdmanEnginesPool, so this engine only works in that pool;
			// adEngines stays null until this runs, and the data executor reads it.
			adEngines = ((AdmanEnginesPool)getPool()).getRegisteredAdEngines();
			for (AdEngine engine : adEngines) {
				engine.setListener(adEngineListener);
			}
		}
	};
	
	private EngineCommandExecutor dataReadyExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			DataActionCommand actionCommand = (DataActionCommand)command;
			AdmanEngine.this.db = actionCommand.getData();
			// Only data flagged for update goes to the current engine alone, and only once a start
			// has chosen one; any other data re-initialises every engine.
			if(actionCommand.isDataForUpdate() && currentAdEngine!=null){
				currentAdEngine.updateData(AdmanEngine.this.db);
			}else{
				// The countdown is set before the init calls, so it stays right even if an engine
				// reports from inside init; with no engines it starts at 0, no callback arrives,
				// and initFinish never runs.
				initCount = adEngines.size();
				isInitError = false;
				for (AdEngine engine : adEngines) {
					engine.init(admanParams, AdmanEngine.this.db);
				}
			}
		}
	};
	
	private EngineCommandExecutor noDataExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			status.reset();
			if(adman.getListener()!=null)adman.getListener().onNoAd();
		}
	};
	
	private EngineCommandExecutor loadErrorExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			status.reset();
			if(adman.getListener()!=null)adman.getListener().onLoadError();
		}
	};
	
	private EngineCommandExecutor startExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			// isExecuted stays true unless an engine is actually started, and while true the
			// listener gets onNoAd.
			boolean isExecuted = true;
			// Before initFinish marks the status ready, a start is only logged.
			if(status.isReady()){
				AdmanStartCommand startCommand = (AdmanStartCommand)command;
				if (db != null) {
					String type = startCommand.getFormat();
					Section section = db.getSection(type);
					if (section != null) {                                            // проверим, неужно ли запускать этот баннер с учетом исключения
						ArrayList<Banner> bannerList = section.getBanners();
						Banner[] excludedBanners = startCommand.getExcludeBanners();
						if (excludedBanners != null) {
							for (Banner excludeBanner : excludedBanners) {
								bannerList.remove(excludeBanner);
							}
						}
						// The size is taken after removal, so a section of two banners with both
						// excluded gives 0 and ends in onNoAd.
						if (bannerList.size() > 0) {                                 // если размер листа больше нуля, то запускаем
							// Marked started only when an engine matches the section type.
							currentAdEngine = getAdEngineForSection(section);
							// A section type with no matching engine leaves currentAdEngine null,
							// and the start ends in onNoAd.
							if(currentAdEngine!=null){
								status.setStarted(true);
								currentAdEngine.start(section, startCommand.getExcludeBanners());
								isExecuted = false;
							}
						}
					}
				}
					
				if (isExecuted) {
					Tracer.d("no ad to show");
					if (adman.getListener() != null) adman.getListener().onNoAd();
				}
			}else{
				Tracer.d("not ready");
			}
		}
	};
	
	private EngineCommandExecutor pauseExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			// Pausing needs a started ad and an unpaused state; a second pause is only logged, and
			// resume mirrors this.
			if(status.isStarted()){
				if(!status.isPaused()){
					status.setPaused(true);
					currentAdEngine.pause();
				}else{
					Tracer.d("already paused");
				}
			}else{
				Tracer.d("not started");
			}
		}
	};
	
	private EngineCommandExecutor resumeExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			if(status.isStarted()){
				if(status.isPaused()){			
					status.setPaused(false);
					currentAdEngine.resume();
				}else{
					Tracer.d("already started");
				}
			}else{
				Tracer.d("not started");
			}
		}
	};
	
	private EngineCommandExecutor stopExecutor = new EngineCommandExecutor() {
		public void execute(EngineCommand command) {
			if(status.isStarted()){
				// Both flags are cleared, so until the next start a pause or resume is only
				// logged.
				status.setPaused(false);
				status.setStarted(false);
				currentAdEngine.stop();
			}else{
				Tracer.d("not started");
			}
		}
	};
	
	/**
	 * Точка входа в движок. Все команды, выходящие из движков рекламной секции, получаются здесь
	 */
	private AdEngine.AdEngineListener adEngineListener = new AdEngine.AdEngineListener() {
		public void onExpand(int destWidth, int destHeight, AdEngine source) {
		}
	
		public void onCollapse(AdEngine source) {
		}
	
		public void onInit(AdEngine source) {
			// Three engines with one init error: after the third callback the count is 0 with
			// isInitError set, so onLoadError is reported rather than initFinish.
			initCount--;
			if (initCount == 0) {
				if (isInitError) {
					status.reset();
					if (adman.getListener() != null) adman.getListener().onLoadError();
				}else {
					initFinish();
				}
			}
		}
	
		public void onInitError(AdEngine source) {
			initCount--;
			isInitError = true;
			if (initCount == 0) {
				status.reset();
				if (adman.getListener() != null) adman.getListener().onLoadError();
			}
		}
	
		public void onNoAd(AdEngine source) {
			// Events from engines other than the current one are ignored here, unlike the init and
			// stat callbacks, which accept any source.
			if(source==currentAdEngine){
				status.setStarted(false);
				source.stop();
				if (adman.getListener() != null) adman.getListener().onNoAd();
			}
		}
	
		public void onError(AdEngine source) {
			if(source==currentAdEngine){
				// Stopping goes through the pool so stopExecutor handles it, clearing the status
				// flags before the engine stops.
				sendCommand(new AdmanStopCommand());
				if (adman.getListener() != null) adman.getListener().onError();
			}
		}
	
		public void onComplete(AdEngine source) {
			if(source==currentAdEngine){
				status.setStarted(false);
				status.setPaused(false);
				if (adman.getListener() != null) adman.getListener().onComplete();
			}
		}
	
		public void onRequestSize(int destWidth, int destHeight, AdEngine source) {
		}
	
		public void onAdClick(Banner banner, AdEngine source) {
			if(source==currentAdEngine){
				if(banner!=null){
					if(db!=null){
						if(adman.getListener()!=null)adman.getListener().onClick();
						db.handleClick(banner, getContext());
					}
				}
			}
		}
		
		public void onAdClick(String bannerId, String sectionName, AdEngine source) {
			if(source==currentAdEngine){
				Banner banner = null;
				if(db!=null){
					ArrayList<Section> sections = db.getSections();
					for(Section section:sections){
						// The notification flag for this banner id is cleared in every showcase
						// section; the loop does not stop at a match, so with repeated section
						// names the last match wins.
						if(section instanceof ShowcaseSection){
							((ShowcaseSection)section).setBannerHasNotification(bannerId, false);
						}
						if(section.getName().equals(sectionName)){
							banner = section.getBanner(bannerId); 
						}
					}
					if(banner!=null){
						if(adman.getListener()!=null)adman.getListener().onClick();
						db.handleClick(banner, getContext());
					}
				}
			}
		}		
	
		public void onAdStart(Banner banner, Section section, AdEngine source) {
			if(source==currentAdEngine){
				if(db!=null){
					db.adShowsHandler(banner, getContext());
				}
			}
		}
	
		public void onAdStart(String[] bannerId, String sectionName, AdEngine source) {
			if(source==currentAdEngine){
				if(db!=null){
					db.adShowsHandler(bannerId, sectionName, getContext());
				}
			}
		}
	
		public void onRequestNewAds(AdEngine source) {
			if(source==currentAdEngine){
				// The reload goes out through the pool to whichever engine executes
				// dataActionLoadCommand.
				sendCommand(new DataActionCommand("dataActionLoadCommand", true));
			}
		}
	
		public void onCloseClick(AdEngine source) {
			if(currentAdEngine==source){
				if(adman.getListener()!=null)adman.getListener().onClose();
				// With the app layout the ad ends through the pool, so the status is stopped too, and
				// the engine reports its completion; without it the engine only collapses.
				if(admanParams.isUseAppLayout()){
					sendCommand(new AdmanStopCommand());
				}else{
					source.collapse();
				}
			}
		}
	
		public void onStat(List<String> statArray, AdEngine source) {
			Sender.addStat(statArray, getContext());
		}
	
	};

	
	public AdmanEngine(Adman adman, AdmanParams params) {
		super("admanEngine", adman.getContext());
		
		this.adman = adman;
		this.admanParams = params;
		
		// Each string must equal the getType of the commands sent for it, or the command reaches
		// no executor here.
		addExecutor("startEngineCommand", startEngineExecutor);
		addExecutor("dataActionReadyCommand", dataReadyExecutor);
		addExecutor("dataActionNoDataCommand", noDataExecutor);
		addExecutor("dataActionErrorCommand", loadErrorExecutor);
		addExecutor("admanStartCommand", startExecutor);
		addExecutor("admanStopCommand", stopExecutor);
		addExecutor("admanPauseCommand", pauseExecutor);
		addExecutor("admanResumeCommand", resumeExecutor);
	}

	/**
	 * Завершение инициализации. 
	 * Сообщает пользователю, есть ли в текущих данных рекламные материалы.
	 */
	private void initFinish() {
		// Ready is set before the listener check, so starting works even without a listener.
		status.setReady(true);
		if (adman.getListener() != null) {		
			if (db != null) {
				ArrayList<Section> sections = db.getSections();
				int cnt = 0;
				ArrayList<String> showcasedSections = new ArrayList<String>();
				for (Section section : sections) {
					// Counts banners across all sections: sections holding 0 and 3 banners give 3
					// and onLoadComplete.
					cnt += section.getBannersCount();
					if(section instanceof ShowcaseSection){
						if(((ShowcaseSection) section).isHasNotification()){
							showcasedSections.add(section.getName());
						}
					}
				}
				if (cnt == 0){
					adman.getListener().onNoAd();
				}
				else {
					adman.getListener().onLoadComplete();
				}
			}else{
				adman.getListener().onNoAd();
			}
		}
	}
	
	/**
	 * Поиск рекламного движка по типу секции.
	 * @param section
	 * @return
	 */
	private AdEngine getAdEngineForSection(Section section){
		String adEngineType = Engines.getAdTypeForSection(section.getType(), admanParams);
		// Returns the first engine whose type matches; the mapping from section type depends on
		// the params.
		for(AdEngine ad:adEngines){
			if(ad.getType().equals(adEngineType)){
				return ad;
			}
		}
		return null;
	}

	@Override
	public void destroy() {
		// Guarded so a second destroy does nothing; adEngines is null if startEngineCommand never
		// ran, and then there are no engines to let go.
		if(!isDestroyed()){
			super.destroy();
			
			adman = null;
			admanParams = null;
			status = null;
			db = null;
			
			if(adEngines!=null){
				for(AdEngine engine:adEngines){
					// Detaching the listener keeps engines from calling back into this engine
					// after its adman and status are cleared.
					engine.setListener(null);
				}
				adEngines.clear();
				adEngines = null;
			}
			currentAdEngine = null;
		}
	}
	
}
