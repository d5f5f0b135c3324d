/*
 * Process-wide singleton that caches the app's advert lists in PreferenceStore, preloads their
 * pictures through ImageLoader2 and loads them into views, each category with its own bundled
 * default image. New server data arrives through dispatchAdvertises, which saves and preloads each
 * category and then posts ADVERT_LIST_UPDATED on the default EventBus so screens can re-read the
 * stored lists through the getters. Start-up adverts go through saveAndLoadStartUpAdvertise, which
 * keeps an in-memory copy and carries each ad's displayed flag over when the list is replaced. The
 * constructor also reads the cached tab lists and fixes the default tab icons and titles.
 */
package advert;

import appevent.BaseEvent;
import eventcode.EventCodes;
import mvp.AdvertiseLogger;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lc.btl.image.impl.option.LCImageLoaderOptions;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.btl.image.impl.util.ImageConfig;
import com.mm.android.adv.R;
import com.mm.android.adv.entity.AdvertiseInfo;
import com.mm.android.adv.entity.StartUpAdvertiseInfo;
import com.mm.android.business.entity.TabListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import storage.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

public class AdvertManager {
    /**
     * Prefix for AdvertiseLogger messages; it is joined to each message with no separator.
     */
    public static final String TAG = "w";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AdvertManager instance;
    private Context context;
    /**
     * Last saved start-up list, kept so merges need not re-read preferences; null until
     * saveAndLoadStartUpAdvertise first runs.
     */
    private List<StartUpAdvertiseInfo> startUpAdvertises;
    /**
     * Each ImageConfig here sets one bundled drawable as placeholder, error and fallback image, so
     * the view shows that drawable while loading, when loading fails and in the fallback case.
     */
    private ImageConfig backgroundOptions02 = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_beijing02);
        imageOptionsBuilder.error(R.drawable.common_beijing02);
        imageOptionsBuilder.fallback(R.drawable.common_beijing02);
        return null;
    });

    private ImageConfig backgroundOptions01 = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_beijing01);
        imageOptionsBuilder.error(R.drawable.common_beijing01);
        imageOptionsBuilder.fallback(R.drawable.common_beijing01);
        return null;
    });

    private ImageConfig backgroundOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_beijing);
        imageOptionsBuilder.error(R.drawable.common_beijing);
        imageOptionsBuilder.fallback(R.drawable.common_beijing);
        return null;
    });

    /**
     * Public static tab-icon configs, in nor/click pairs per tab, are shared with callers outside
     * this class; each pair uses its own bundled drawables.
     */
    public static ImageConfig tabNormalLcOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_lc_nor).error(R.drawable.common_image_tab_lc_nor)
                .fallback(R.drawable.common_image_tab_lc_nor);
        return null;
    });

    public static ImageConfig tabClickLcOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_lc_click).error(R.drawable.common_image_tab_lc_click)
                .fallback(R.drawable.common_image_tab_lc_click);
        return null;
    });

    public static ImageConfig tabMessageNorOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_message_nor).error(R.drawable.common_image_tab_message_nor)
                .fallback(R.drawable.common_image_tab_message_nor);
        return null;
    });

    public static ImageConfig tabIntelligentNorOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_intelligent_nor).error(R.drawable.common_image_tab_intelligent_nor)
                .fallback(R.drawable.common_image_tab_intelligent_nor);
        return null;
    });

    public static ImageConfig tabMessageClickOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_message_click).error(R.drawable.common_image_tab_message_click)
                .fallback(R.drawable.common_image_tab_message_click);
        return null;
    });

    public static ImageConfig tabIntelligentClickOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_intelligent_click).error(R.drawable.common_image_tab_intelligent_click)
                .fallback(R.drawable.common_image_tab_intelligent_click);
        return null;
    });

    public static ImageConfig tabShopNorOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_shop_nor).error(R.drawable.common_image_tab_shop_nor)
                .fallback(R.drawable.common_image_tab_shop_nor);
        return null;
    });

    public static ImageConfig tabShopClickOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_shop_click).error(R.drawable.common_image_tab_shop_click)
                .fallback(R.drawable.common_image_tab_shop_click);
        return null;
    });

    public static ImageConfig tabDiscoverNorOptions = ImageLoader2.options(imageOptionsBuilder -> {
        // The two discover configs also attach a listener that sets a loaded GIF's loop count to
        // 1.
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_discover_nor).error(R.drawable.common_image_tab_discover_nor)
                .listener(new GifLoopResetOne()).fallback(R.drawable.common_image_tab_discover_nor);
        return null;
    });

    public static ImageConfig tabDiscoverClickOptions= ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_discover_click).error(R.drawable.common_image_tab_discover_click)
                .listener(new GifLoopResetTwo()).fallback(R.drawable.common_image_tab_discover_click);
        return null;
    });

    public static ImageConfig tabMeNorOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_me_nor).error(R.drawable.common_image_tab_me_nor)
                .fallback(R.drawable.common_image_tab_me_nor);
        return null;
    });

    public static ImageConfig tabMeClickOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.common_image_tab_me_click).error(R.drawable.common_image_tab_me_click)
                .fallback(R.drawable.common_image_tab_me_click);
        return null;
    });

    // startup advert picture
    private ImageConfig splashOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.splash).error(R.drawable.splash).fallback(R.drawable.splash);
        return null;
    });

    // brand logo
    private ImageConfig logoOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.logo).error(R.drawable.logo).fallback(R.drawable.logo);
        return null;
    });

    private ImageConfig homeAdOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.home_ad_default).error(R.drawable.home_ad_default).fallback(R.drawable.home_ad_default);
        return null;
    });

    /**
     * The only config with an explicit size, Integer.MIN_VALUE for both width and height;
     * loadHomeAd uses it, while home-ad preloading uses homeAdOptions, which sets no size.
     */
    private ImageConfig homeAdOptionsWithSize = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.home_ad_default).error(R.drawable.home_ad_default)
                .fallback(R.drawable.home_ad_default).size(new LCImageLoaderOptions.Size(Integer.MIN_VALUE, Integer.MIN_VALUE));
        return null;
    });

    private ImageConfig recommendAdOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.home_ad_default).error(R.drawable.home_ad_default).fallback(R.drawable.home_ad_default);
        return null;
    });

    private ImageConfig windowAdOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.home_windowad_default).error(R.drawable.home_windowad_default).fallback(R.drawable.home_windowad_default);
        return null;
    });

    private ImageConfig newPeopleAdOptions = ImageLoader2.options(imageOptionsBuilder -> {
        imageOptionsBuilder.placeholder(R.drawable.home_newpeoplead_default).error(R.drawable.home_newpeoplead_default).fallback(R.drawable.home_newpeoplead_default);
        return null;
    });

    /**
     * Both tab lists are read from cache once, in the constructor.
     */
    private List<TabListInfo.TabListBean> tabList;
    private List<TabListInfo.TabListBean> darkTabList;
    /**
     * Filled in the constructor with five entries each in the same order, so index i of tabIcons
     * pairs with index i of tabTitles.
     */
    private List<Integer> tabIcons;
    private List<Integer> tabTitles;
    private String websiteName;

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument. The outer null check avoids locking once the instance exists, and the inner one
     * stops two threads that both saw null from each building an instance.
     */
    public static AdvertManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvertManager.class) {
                if (instance == null) {
                    instance = new AdvertManager(context);
                }
            }
        }
        return instance;
    }

    private AdvertManager(Context context) {
        this.context = context;
        this.websiteName = "Official website";
        tabList = TabListInfo.getTabListFormCache(context);
        darkTabList = TabListInfo.getDarkTabListFormCache(context);
        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.tab_icon_lc);
        tabIcons.add(R.drawable.tab_icon_intelligent);
        tabIcons.add(R.drawable.tab_icon_shop);
        tabIcons.add(R.drawable.tab_icon_discovery);
        tabIcons.add(R.drawable.tab_icon_me);
        tabTitles = new ArrayList<>();
        tabTitles.add(R.string.application_name_cn);
        tabTitles.add(R.string.smart_rules_title);
        tabTitles.add(R.string.homepage_shop_icon_title);
        tabTitles.add(R.string.homepage_explore_icon_title);
        tabTitles.add(R.string.common_mine);
    }

    /**
     * Reads the list saved by saveStartUpAdvertises under the same key, passing a fresh empty list
     * as the default, and logs what it got.
     */
    private List<StartUpAdvertiseInfo> loadStartUpAdvertises() {
        List<StartUpAdvertiseInfo> list = PreferenceStore.getInstance(context).getObject("STARTUP_ADVERTISE_LIST", new ArrayList<StartUpAdvertiseInfo>());
        AdvertiseLogger.INSTANCE.log(TAG + "get List : " + list);
        return list;
    }

    /**
     * This and the next four preload methods follow one pattern: a null list does nothing, null
     * entries and entries whose picture URL is null or empty are skipped, and each remaining URL
     * goes to ImageLoader2.preload with the category's config.
     */
    private void preloadWindowAds(List<AdvertiseInfo> windowAds) {
        if (windowAds != null) {
            for (AdvertiseInfo advertiseInfo : windowAds) {
                if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getPicUrl())) {
                    ImageLoader2.preload(context, advertiseInfo.getPicUrl(), windowAdOptions);
                }
            }
        }
    }

    private void preloadNewPeopleAds(List<AdvertiseInfo> newPeopleAds) {
        if (newPeopleAds != null) {
            for (AdvertiseInfo advertiseInfo : newPeopleAds) {
                if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getPicUrl())) {
                    ImageLoader2.preload(context, advertiseInfo.getPicUrl(), newPeopleAdOptions);
                }
            }
        }
    }

    private void preloadHomeAds(List<AdvertiseInfo> advertiseList) {
        if (advertiseList != null) {
            for (AdvertiseInfo advertiseInfo : advertiseList) {
                if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getPicUrl())) {
                    ImageLoader2.preload(context, advertiseInfo.getPicUrl(), homeAdOptions);
                }
            }
        }
    }

    private void preloadEmptyListAds(List<AdvertiseInfo> advertiseList) {
        if (advertiseList != null) {
            for (AdvertiseInfo advertiseInfo : advertiseList) {
                if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getPicUrl())) {
                    ImageLoader2.preload(context, advertiseInfo.getPicUrl(), homeAdOptions);
                }
            }
        }
    }

    private void preloadRecommendAds(List<AdvertiseInfo> advertiseList) {
        if (advertiseList != null) {
            for (AdvertiseInfo advertiseInfo : advertiseList) {
                if (advertiseInfo != null && !TextUtils.isEmpty(advertiseInfo.getPicUrl())) {
                    ImageLoader2.preload(context, advertiseInfo.getPicUrl(), recommendAdOptions);
                }
            }
        }
    }

    /**
     * Has no null check on the list; its only caller passes a freshly built list. The two URLs are
     * checked separately, so an entry with only a logo URL still has its logo preloaded.
     */
    private void preloadStartUpImages(List<StartUpAdvertiseInfo> startUpAdvertiseInfos) {
        for (StartUpAdvertiseInfo startUpAdvertiseInfo : startUpAdvertiseInfos) {
            if (startUpAdvertiseInfo != null && !TextUtils.isEmpty(startUpAdvertiseInfo.getAdvertPicUrl())) {
                ImageLoader2.preload(context, startUpAdvertiseInfo.getAdvertPicUrl(), splashOptions);
            }
            if (startUpAdvertiseInfo != null && !TextUtils.isEmpty(startUpAdvertiseInfo.getLogoPicUrl())) {
                ImageLoader2.preload(context, startUpAdvertiseInfo.getLogoPicUrl(), logoOptions);
            }
        }
    }

    /**
     * Each save writes under a fixed key that the matching getter reads; a null list is passed to
     * the store as it is.
     */
    private void saveFreshList(List<AdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putObject("FRESH_LIST", list);
    }

    private void saveHomeEmptyList(List<AdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putObject("HOME_EMPTY_LIST_ADVERTISE_LIST", list);
    }

    private void saveHomeList(List<AdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putObject("HOME_LIST_ADVERTISE_LIST", list);
    }

    private void saveMineList(List<AdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putObject("MINE_LIST", list);
    }

    private void saveRecommendList(List<AdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putObject("Recommand_LIST", list);
    }

    private void saveStartUpAdvertises(List<StartUpAdvertiseInfo> startUpAdvertiseInfo) {
        PreferenceStore.getInstance(context).putObject("STARTUP_ADVERTISE_LIST", startUpAdvertiseInfo);
        AdvertiseLogger.INSTANCE.log(TAG + "save List : " + startUpAdvertiseInfo);
    }

    /**
     * The getters pass a fresh empty list as the default value for the case where nothing is
     * stored under the key.
     */
    public List<AdvertiseInfo> getFreshList() {
        return PreferenceStore.getInstance(context).getObject("FRESH_LIST", new ArrayList<AdvertiseInfo>());
    }

    public List<AdvertiseInfo> getHomeEmptyList() {
        return PreferenceStore.getInstance(context).getObject("HOME_EMPTY_LIST_ADVERTISE_LIST", new ArrayList<AdvertiseInfo>());
    }

    public List<AdvertiseInfo> getHomeList() {
        return PreferenceStore.getInstance(context).getObject("HOME_LIST_ADVERTISE_LIST", new ArrayList<AdvertiseInfo>());
    }

    /**
     * The map must not be null. Every category is looked up by its AdvertiseType enum name, saved
     * first and then preloaded.
     */
    public void dispatchAdvertises(long advertiserId, Map<String, List<AdvertiseInfo>> advertiseMap) {
        // A category missing from the map yields null, which is still saved and which the preload
        // step skips.
        List<AdvertiseInfo> advertisementList = advertiseMap.get(AdvertiseInfo.AdvertiseType.Advertisement.name());
        saveHomeList(advertisementList);
        preloadHomeAds(advertisementList);

        List<AdvertiseInfo> emptyListAdList = advertiseMap.get(AdvertiseInfo.AdvertiseType.EmptyListAD.name());
        saveHomeEmptyList(emptyListAdList);
        preloadHomeAds(emptyListAdList);

        List<AdvertiseInfo> bouncedList = advertiseMap.get(AdvertiseInfo.AdvertiseType.Bounced.name());
        // Bounced adverts are stored under a key built from advertiserId, so each advertiser keeps
        // its own list.
        saveBouncedList(advertiserId, bouncedList);
        preloadWindowAds(bouncedList);

        List<AdvertiseInfo> freshList = advertiseMap.get(AdvertiseInfo.AdvertiseType.Fresh.name());
        saveFreshList(freshList);
        preloadNewPeopleAds(freshList);

        List<AdvertiseInfo> mineList = advertiseMap.get(AdvertiseInfo.AdvertiseType.TopMine.name());
        saveMineList(mineList);
        // The TopMine list is preloaded through preloadEmptyListAds, which uses homeAdOptions.
        preloadEmptyListAds(mineList);

        List<AdvertiseInfo> recommendList = advertiseMap.get(AdvertiseInfo.AdvertiseType.Recommend.name());
        saveRecommendList(recommendList);
        preloadRecommendAds(recommendList);

        // Posted only after all six categories have been saved and preloaded.
        BaseEvent baseEvent = new BaseEvent(EventCodes.ADVERT_LIST_UPDATED);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * The list must not be null, since the ArrayList copy constructor throws on null. The copy is
     * shallow: entries are the caller's objects, so setDisplayed below also changes them in the
     * caller's list.
     */
    public void saveAndLoadStartUpAdvertise(List<StartUpAdvertiseInfo> list) {
        List<StartUpAdvertiseInfo> copyList = new ArrayList<>(list);
        // Read from preferences only while the field is null; after that it holds the last saved
        // list.
        if (startUpAdvertises == null) {
            AdvertiseLogger.INSTANCE.log(TAG + "saveAndLoadStartUpAdvertise get List null ");
            startUpAdvertises = loadStartUpAdvertises();
        }
        if (startUpAdvertises != null) {
            // Carries the displayed flag over by advert id. Example: stored [id 1 displayed, id 2
            // not displayed], incoming [id 2, id 3]; id 2 gets false from the stored entry, id 3
            // keeps its own value, and id 1 drops out when the new list is saved.
            for (StartUpAdvertiseInfo copyInfo : copyList) {
                boolean find = false;
                for (StartUpAdvertiseInfo startUpAdvertiseInfo : startUpAdvertises) {
                    if (copyInfo != null && startUpAdvertiseInfo != null && copyInfo.getAdvertId() == startUpAdvertiseInfo.getAdvertId()) {
                        find = true;
                        copyInfo.setDisplayed(startUpAdvertiseInfo.isDisplayed());
                    }
                    // Stops at the first stored entry with the same id, so if stored ids repeat,
                    // only the first one's flag is used.
                    if (find) {
                        break;
                    }
                }
            }
        }
        // Saves the merged list, then makes it the in-memory copy so the next call merges against
        // it, and only then preloads its images.
        saveStartUpAdvertises(copyList);
        startUpAdvertises = copyList;
        preloadStartUpImages(copyList);
    }

    public void saveBouncedList(long advertiserId, List<AdvertiseInfo> bouncedList) {
        // Key is the id followed by "_BOUNCED_LIST", e.g. advertiserId 42 gives "42_BOUNCED_LIST";
        // getBouncedList builds the same key.
        PreferenceStore.getInstance(context).putObject(advertiserId + "_BOUNCED_LIST", bouncedList);
    }

    /**
     * The three load methods show a URL in the given view with the matching category's placeholder
     * config.
     */
    public void loadWindowAd(ImageView view, String url) {
        ImageLoader2.load(url, windowAdOptions, view);
    }

    public void loadNewPeopleAd(ImageView view, String url) {
        ImageLoader2.load(url, newPeopleAdOptions, view);

    }

    public void loadHomeAd(ImageView view, String url) {
        ImageLoader2.load(url, homeAdOptionsWithSize, view);
    }

    public List<AdvertiseInfo> getBouncedList(long advertiserId) {
        return PreferenceStore.getInstance(context).getObject(advertiserId + "_BOUNCED_LIST", new ArrayList<AdvertiseInfo>());
    }
}
