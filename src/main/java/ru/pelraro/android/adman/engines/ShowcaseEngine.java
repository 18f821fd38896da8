/*
 * Shows showcase sections as banner views inside a layout placed in the parent, and moves that
 * layout into a dialog when the app layout is not used. init collects icon URLs from every
 * showcase section in the database, choosing HD or regular ones by screen density, and preloads
 * them; the listener gets onInit or onInitError when loading ends, or onInit at once when there is
 * nothing to load. start fills the layout with one section's banners and reports banner
 * impressions through onBannersShown. When the dialog is destroyed, the layout returns to the
 * parent and the listener gets collapse and completion; stop and destroy clear the banners, and
 * destroy also detaches the view and cancels the loader.
 */
package ru.pelraro.android.adman.engines;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.dialogs.AdDialog;
import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.models.IconStatus;
import ru.pelraro.android.adman.models.banners.Banner;
import ru.pelraro.android.adman.models.banners.ShowcaseBanner;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.net.ImageLoader;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.views.ShowcaseBannerView;
import ru.pelraro.android.adman.views.ShowcaseSectionLayout;

/**
 * Показывает баннеры витрины
 */
public class ShowcaseEngine extends AbstractAdEngine implements ShowcaseSectionLayout.BannerLayoutListener {

	/**
	 * Layout holding the banner views, created in the constructor and moved between parentView and
	 * the dialog; it is null after destroy, so no other method may run after that.
	 */
	private ShowcaseSectionLayout view;
	private LinearLayout layout;
	/**
	 * Created only by init when at least one icon URL was found; destroy detaches loaderListener
	 * before cancelling it.
	 */
	private ImageLoader loader;
	/**
	 * Non-null while the layout is wrapped in a dialog; cleared by stop, destroy and, for the
	 * current dialog only, by onDestroyListener.
	 */
	private AdDialog dialog;
	
	/**
	 * Set by start and cleared by stop, destroy and dialog destruction; stop reports onComplete
	 * only while it is set, so a second stop reports nothing.
	 */
	private ShowcaseSection currentSection;
	
	public ShowcaseEngine(RelativeLayout parent) {
		super("showcaseEngine", parent);
		initView();
	}

	@Override
	public void collapse() {
		// Only dismisses the dialog; clearing the field is left to onDestroyListener or to the
		// callers stop and destroy.
		if(dialog != null){
			Tracer.d("collapse ad");
			dialog.dismiss();
		}
	}

	@Override
	public void destroy() {
		// The destroyed flag makes a repeated destroy do nothing, which matters because view is
		// nulled below.
		if(!isDestroyed()){
			super.destroy();
			collapse();
			dialog = null;
			
			view.removeBanners();
			// The layout may sit either in parentView or in the dialog, so it is detached from
			// whichever parent holds it.
			if (((ViewGroup)view.getParent()) != null) {
				((ViewGroup)view.getParent()).removeView(view);
			}
			view = null;
			currentSection = null;
			
			// loader stays null when init never ran or found no URLs.
			if(loader != null){
				loader.setListener(null);
				loader.cancel();
				loader = null;
			}
		}
	}

	@Override
	public void expand(int width, int height) {
		// Any open dialog is dismissed before a new one wraps the same layout.
		if (dialog != null) {
			collapse();
		}
		Tracer.d("expand ad");
		// Помещаем в диалог
		if (view.getParent() != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		// The layout is detached just above because an Android view can have only one parent; the
		// dialog holds it until onDestroyListener puts it back into parentView.
		dialog = new AdDialog(view);
		dialog.setOnDestroyListener(onDestroyListener);
		dialog.show();
		// Оповещаем о раскрытии формата
		if (listener != null) {
			// The sizes are passed through unchanged; start always calls expand(0, 0).
			listener.onExpand(width, height, this);
		}
	}

	@Override
	public void init(AdmanParams params, AdmanDB db) {
		super.init(params, db);		
		// Собираем список адресов иконок для предзагрузки
		float density = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();
		ArrayList<String> urls = new ArrayList<String>();
		for (Section section : db.getSections()) {
			// Both the type and the class are checked, so a section typed SHOWCASE that is not a
			// ShowcaseSection contributes no URLs.
			if (section.getType().equals(Sections.SHOWCASE) && section instanceof ShowcaseSection) {
				ShowcaseSection showcaseSection = (ShowcaseSection) section;
				
				if (density > 1) {
					// Each showcase section adds its bubble icon without a null check, while
					// banner and status icons below are added only when non-null.
					urls.add(showcaseSection.getBubbleIconHDUrl());
				} else {
					urls.add(showcaseSection.getBubbleIconUrl());
				}
				List<ShowcaseBanner> banners = showcaseSection.getBanners();
				for (ShowcaseBanner banner : banners) {
					if (density > 1) {
						if (banner.getIconHDUrl() != null) {
							urls.add(banner.getIconHDUrl());
						}
						if (banner.getCoinsIconHDUrl() != null) {
							urls.add(banner.getCoinsIconHDUrl());
						}
					} else {
						if (banner.getIconUrl() != null) {
							urls.add(banner.getIconUrl());
						}
						if (banner.getCoinsIconUrl() != null) {
							urls.add(banner.getCoinsIconUrl());
						}
					}
				}
				List<IconStatus> iconStatuses = showcaseSection.getIconStatuses();
				for (IconStatus status : iconStatuses) {
					if (density > 1) {
						if (status.getIconHDUrl() != null) {
							urls.add(status.getIconHDUrl());
						}
					} else {
						if (status.getIconUrl() != null) {
							urls.add(status.getIconUrl());
						}
					}
				}
			}
		}
		// With nothing to preload, init is reported at once; otherwise the listener hears only
		// from loaderListener.
		if (urls.size() > 0) {
			loader = new ImageLoader();
			loader.setListener(loaderListener);
			loader.loadImages(urls, getContext());
		} else {
			if (listener != null) {
				listener.onInit(this);
			}
		}
	}
	
	private void initView() {
		view = new ShowcaseSectionLayout(getContext());
		view.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(viewLayoutParams);
		
		parentView.addView(view);
	}
	
	private ImageLoader.LoaderListener loaderListener = new ImageLoader.LoaderListener() {
		
		@Override
		public void onComplete(List<String> urls) {
			if(listener != null){
				// A non-empty list passed to onComplete counts as success and an empty one as an
				// init error.
				if (urls.size() > 0) {
					listener.onInit(ShowcaseEngine.this);
				} else {
					listener.onInitError(ShowcaseEngine.this);
				}
			}
		}
	};
	
	@Override
	public void onBannersShown(List<Banner> banners) {
		// An empty list is ignored; one banner is reported with its Banner object and section,
		// several by their ids and the section name.
		if(listener != null && banners.size() != 0){
			if(banners.size() == 1){
				listener.onAdStart(banners.get(0), currentSection, this);
				Tracer.d("Counting banner " + banners.get(0));
			} else {
				List<String> bannerIds = new ArrayList<String>();
				for(Banner banner : banners) {
					bannerIds.add(banner.getId());
				}
				Tracer.d("Counting banners " + bannerIds);
				String[] ids = bannerIds.toArray(new String[banners.size()]);
				// Relies on start having set currentSection before the layout shows banners.
				listener.onAdStart(ids, currentSection.getName(), this);
			}
		}
	}

	/**
	 * pause and resume do nothing for this engine.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void start(Section section, Banner[] banners) {
		// A section that is not a ShowcaseSection or has no banners shows nothing and yields
		// onNoAd.
		if (section instanceof ShowcaseSection && section.getBannersCount() > 0) {
			currentSection = (ShowcaseSection) section;
			view.setSection(section, banners);
			view.setBannerClickListener(bannerClickListener);
			view.setBannerLayoutListener(this);
			view.setVisibility(View.VISIBLE);
			// With the app layout the banners stay in parentView; otherwise they go into a dialog
			// with no requested size.
			if (!params.isUseAppLayout()) {
				expand(0, 0);
			}
		} else {
			if (listener != null) {
				listener.onNoAd(this);
			}
		}
	}

	@Override
	public void stop() {
		view.setVisibility(View.INVISIBLE);
		view.removeBanners();
		collapse();
		// The field is cleared here whether or not the dialog's destroy listener has run.
		dialog = null;
		if (currentSection != null) {
			currentSection = null;
			if (listener != null) {
				listener.onComplete(this);
			}
		}
	}

	@Override
	public void updateData(AdmanDB db) {
	}
	
	private View.OnClickListener bannerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ShowcaseBannerView showcaseBannerView = (ShowcaseBannerView) view;
			if (listener != null) {
				// The notification is removed only when a listener exists to receive the click.
				showcaseBannerView.removeNotification();
				listener.onAdClick(showcaseBannerView.getBanner().getId(), showcaseBannerView.getSection().getName(), ShowcaseEngine.this);
			}
		}
	};
	
	private AdDialog.OnDestroyListener onDestroyListener = new AdDialog.OnDestroyListener() {
		
		@Override
		public void onDestroy(AdDialog dialog) {
			Tracer.d("onDestroy AdDialog");
			// expand dismisses an old dialog and then stores a new one, so a late destroy from the
			// old dialog no longer matches and is ignored.
			if (ShowcaseEngine.this.dialog == dialog) {
				ShowcaseEngine.this.dialog = null;
				view.setBannerLayoutListener(null);
				view.setBannerClickListener(null);
				ViewGroup parent = ((ViewGroup)view.getParent());
				if (parent != null) {
					parent.removeView(view);
				}
				// Returning the layout to parentView lets the next start show it again.
				if(parentView != null){
					parentView.addView(view);
				}
				currentSection = null;
				// Оповещаем об сворачивании формата
				if (listener != null) {
					listener.onCollapse(ShowcaseEngine.this);
					// The layout is hidden only when a listener is present.
					view.setVisibility(View.INVISIBLE);
					listener.onComplete(ShowcaseEngine.this);
				}
			}
		}
	};
}
