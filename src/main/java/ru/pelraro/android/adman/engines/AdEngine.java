package ru.pelraro.android.adman.engines;

import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.sections.Section;

/**
 * Engine that shows one ad section and reports its progress through AdEngineListener.
 */
public interface AdEngine extends Engine{
	
	/**
	 * Callbacks from an ad engine; each carries the source engine so the receiver can ignore
	 * engines that are not current.
	 */
	public interface AdEngineListener{
		
		/**
		 * Вызывается если рекламная секция отработала как свернутое баннерное место.
		 * @param destHeight - высота на которую необходимо расширить рекламное место (в dp).
		 * @param destWidth - ширина на которую необходимо расширить рекламное место (в dp).
		 * @param source - окрывающий движок. 
		 */
		void onExpand(int destWidth, int destHeight, AdEngine source);
		
		/**
		 * Вызывается если рекламная секция отработала как расширенное баннерное место
		 * и отработала ссылка на свернутие 
		 * @param source - окрывающий движок.
		 */
		void onCollapse(AdEngine source);
		
		/**
		 * Уведомление о завершении инициализации рекламного движка.
		 * @param source - окрывающий движок.
		 */
		void onInit(AdEngine source);
		
		/**
		 * Уведомление о невозможности инициализации рекламного движка.
		 * @param source - окрывающий движок.
		 */
		void onInitError(AdEngine source);
		
		/**
		 * Уведомление об отсутствии рекламных материалов в рекламной раздале требуемого для запуска типа.
		 * @param source - окрывающий движок.
		 */
		void onNoAd(AdEngine source);
		
		/**
		 * Уведомление о возникновении ошибки во время отработки каких-либо команд.
		 * @param source - окрывающий движок.
		 */
		void onError(AdEngine source);
		
		/**
		 * Уведомление о завершении работы движка.
		 * @param source - окрывающий движок.
		 */
		void onComplete(AdEngine source);
		
		/**
		 * 
		 * @param destWidth
		 * @param destHeight
		 * @param source - окрывающий движок.
		 */
		void onRequestSize(int destWidth, int destHeight, AdEngine source);

		/**
		 *   
		 * @param banner
		 * @param source - окрывающий движок.
		 */
		void onAdClick(Banner banner, AdEngine source);
		
		/**
		 * 
		 * @param bannerId
		 * @param sectionName
		 * @param source - окрывающий движок.
		 */
		void onAdClick(String bannerId, String sectionName, AdEngine source);
		
		/**
		 * 
		 * @param banner
		 * @param source - окрывающий движок.
		 */
		void onAdStart(Banner banner, Section section, AdEngine source);
		
		/**
		 * 
		 * @param bannerId
		 * @param sectionName
		 * @param source - окрывающий движок.
		 */
		void onAdStart(String[] bannerId, String sectionName, AdEngine source);
				
		/**
		 * Запрос на загрузку новых рекламных данных.
		 * @param source - окрывающий движок.
		 */
		void onRequestNewAds(AdEngine source);
		
		/**
		 * 
		 * @param source - окрывающий движок.
		 */
		void onCloseClick(AdEngine source);
		
		/**
		 * Массив адресов для отправки на сервер статистики
		 * @param statArray
		 * @param source
		 */
		void onStat(List<String> statArray, AdEngine source);
	}
	
	/**
	 * Size values are in dp, matching onExpand.
	 */
	void expand(int width, int height);
	void collapse();
	
	/**
	 * Completion is reported with onInit or onInitError.
	 */
	void init(AdmanParams params, AdmanDB db);
	
	/**
	 * Replaces data while running, without a new init.
	 */
	void updateData(AdmanDB db);
	
	/**
	 * Banners passed here are the ones to exclude from showing.
	 */
	void start(Section section, Banner[] banners);
	void stop();
	void pause();
	void resume();
	
	void setListener(AdEngineListener listener);
	AdEngineListener getListener();
}
