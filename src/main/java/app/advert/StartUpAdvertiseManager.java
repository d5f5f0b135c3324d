/*
 * Keeps a process-wide list of start-up adverts, chooses which one to show, and loads its images
 * through Universal Image Loader. The list and the id of the last clicked advert are stored in
 * PreferenceStore. reload copies both into memory and must run before the getters, which otherwise
 * find no advert and return their defaults. Every getter runs the same selection again on the
 * in-memory list, so recordClick and updateDisplayedState change what later getters return. A list
 * passed to updateAdverts is saved and preloaded, but it reaches memory only at the next reload.
 */
package app.advert;

import app.host.UserSession;

import minelog.AppLog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.mm.android.mine.R;
import com.mm.android.mine.entity.StartUpAdvertiseInfo;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import storage.PreferenceStore;

public class StartUpAdvertiseManager {
    //赋值volatile，保证多个线程间的可见性
    private volatile static StartUpAdvertiseManager instance = null;
    /**
     * In-memory list that only reload assigns. It stays null until then, and every selection step
     * reads it.
     */
    private List<StartUpAdvertiseInfo> adverts;
    /**
     * advertOptions and logoOptions serve both preloading and display. Each caches in memory and
     * on disk, and shows a bundled drawable when the URL is empty or the load fails.
     */
    private DisplayImageOptions advertOptions;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions logoOptions;
    /**
     * Id of the advert clicked before the last reload. The stored copy is reset to -1 as soon as
     * it is read.
     */
    private long clickedAdId;
    private String defaultTitle;

    /**
     * Builds three option sets that differ only in their fallback drawable.
     */
    private StartUpAdvertiseManager(){
        advertOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.splash_width_bottom)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.splash_width_bottom)
                .build();
        logoOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.icon)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.icon)
                .build();
        defaultOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.home_ad_default)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.home_ad_default)
                .build();
    }

    //单例获取
    public static StartUpAdvertiseManager getInstance(){
          // The first null check skips the lock once the instance exists. The second check stops
          // two threads that both saw null from each building one. The lock is taken on
          // ImageLoader.class.
          if (instance==null){
              synchronized (ImageLoader.class){
                  if (instance==null){
                      instance=new StartUpAdvertiseManager();
                  }
              }
          }
          return instance;
    }

    /**
     * Looks up the file stored under this URL in the loader's disk cache. Returns false when there
     * is no disk cache, no file, or any exception.
     */
    private boolean isImageCached(String paramString) {
        try {
            DiskCache localObject = ImageLoader.getInstance().getDiskCache();
            File localFile = null;
            if (localObject != null)
                localFile = localObject.get(paramString);
            if ((localFile == null) || (!localFile.exists())) {
                return false;
            }
            return true;
        } catch (Exception localException) {
        }
        return false;
    }

    private String getAdvertPicUrl() {
        StartUpAdvertiseInfo advertiseInfo = this.getCurrentAdvert();
        if (advertiseInfo != null) {
            return advertiseInfo.getAdvertPicUrl();
        }
        return "";
    }

    /**
     * Reads the stored click id and immediately overwrites it with -1, so a click steers the
     * choice for one reload only.
     */
    private long loadClickedAdId(){
          long localObject = PreferenceStore.getInstance().getLong("STARTUP_ADVERTISE_CLICK_ID");
          AppLog.logger.log("get ID : " + localObject);
          this.saveClickedAdId(-1L);
          return localObject;
    }

    private String getLogoPicUrl() {
        StartUpAdvertiseInfo localObject = this.getCurrentAdvert();
        if (localObject != null) {
            return ((StartUpAdvertiseInfo)localObject).getLogoPicUrl();
        }
        return "";
    }

    /**
     * Chooses in three steps: the clicked advert if it is inside its time window, else the first
     * non-null advert that is not yet displayed and is inside its window, else the first entry
     * whatever its state. Example: with ids 1, 2 and 3, where 1 is displayed and nothing was
     * clicked, it returns 2. If all three are displayed, it returns 1. Returns null only when the
     * list is null or empty.
     */
    private StartUpAdvertiseInfo getCurrentAdvert() {
        StartUpAdvertiseInfo localStartUpAdvertiseInfo = null;

        if (this.adverts != null && !this.adverts.isEmpty()) {
            if (this.clickedAdId != -1L) {
                for (StartUpAdvertiseInfo advert : this.adverts) {
                    if (advert != null && advert.getAdvertId() == this.clickedAdId && this.isInTimeRange(advert)) {
                        localStartUpAdvertiseInfo = advert;
                        break;
                    }
                }

                AppLog.logger.log("User click ad : "+ this.clickedAdId + " " + localStartUpAdvertiseInfo);
            }

            if (localStartUpAdvertiseInfo == null) {
                for (StartUpAdvertiseInfo advert : this.adverts) {
                    if (advert != null && !advert.isDisplayed() && this.isInTimeRange(advert)) {
                        localStartUpAdvertiseInfo = advert;
                        break;
                    }
                }

                AppLog.logger.log("first no render ad : "+ localStartUpAdvertiseInfo);
            }

            if (localStartUpAdvertiseInfo == null) {
                localStartUpAdvertiseInfo = (StartUpAdvertiseInfo)this.adverts.get(0);
                AppLog.logger.log("all render find first ad : " + localStartUpAdvertiseInfo);
            }
        }

        return localStartUpAdvertiseInfo;
    }

    private List<StartUpAdvertiseInfo> loadAdvertList() {
        List<StartUpAdvertiseInfo> localList;
        // The anonymous TypeToken carries the full generic type ArrayList<StartUpAdvertiseInfo> to
        // the store.
        localList = (List<StartUpAdvertiseInfo>)PreferenceStore.getInstance().getObject("STARTUP_ADVERTISE_LIST", new TypeToken<ArrayList<StartUpAdvertiseInfo>>() {
        }.getType());
        AppLog.logger.log("get List : " + localList);
       return localList;
    }

    /**
     * Queues a background download of each advert's picture and logo when the URL is non-empty and
     * not already on disk. The null listener means no callback runs when a download finishes. Null
     * entries are skipped.
     */
    private void preloadImages(List<StartUpAdvertiseInfo> adverts) {
        Iterator localIterator = adverts.iterator();
        while (true) {
            if (!localIterator.hasNext())
                return;
            StartUpAdvertiseInfo localStartUpAdvertiseInfo = (StartUpAdvertiseInfo)localIterator.next();
            if ((localStartUpAdvertiseInfo != null) && (!TextUtils.isEmpty(localStartUpAdvertiseInfo.getAdvertPicUrl())) && (!isImageCached(localStartUpAdvertiseInfo.getAdvertPicUrl())))
                ImageLoader.getInstance().loadImage(localStartUpAdvertiseInfo.getAdvertPicUrl(), this.advertOptions, null);
            // Inverse of the test above: the logo is skipped when the entry is null, has no logo
            // URL, or its logo is already cached.
            if ((localStartUpAdvertiseInfo == null) || (TextUtils.isEmpty(localStartUpAdvertiseInfo.getLogoPicUrl())) || (isImageCached(localStartUpAdvertiseInfo.getLogoPicUrl())))
                continue;
            ImageLoader.getInstance().loadImage(localStartUpAdvertiseInfo.getLogoPicUrl(), this.logoOptions, null);
        }
    }

    private void saveClickedAdId(long paramLong) {
        PreferenceStore.getInstance().putLong("STARTUP_ADVERTISE_CLICK_ID", paramLong);
        AppLog.logger.log("save ID : " + paramLong);
    }

    private void saveAdvertList(List<StartUpAdvertiseInfo> paramList) {
        PreferenceStore.getInstance().putObject("STARTUP_ADVERTISE_LIST", paramList);
        AppLog.logger.log("save List : " + paramList);
    }

    /**
     * Whole seconds since the epoch by integer division, so 1,500 ms gives 1. A null date gives 0.
     */
    public static long toUnixSeconds(Date paramDate){

        if (paramDate == null)
            return 0;
        return Long.valueOf(paramDate.getTime() / 1000L + "").longValue();
    }

    /**
     * Stored once for all users, unlike the show time, whose key has the current user id appended.
     */
    public void saveShowInterval(int paramInt){
        AppLog.logger.log("saveStartUpAdvertiseInterval：" + paramInt);
        PreferenceStore.getInstance().putInt("STARTUP_ADVERTISE_INTERVAL", paramInt);
    }

    public void saveShowTime(long paramLong){
        AppLog.logger.log("saveStartUpAdvertiseShowTime：" + paramLong );
        PreferenceStore.getInstance().putLong("STARTUP_ADVERTISE_SHOWTIME" + UserSession.getInstance().getUserId(), paramLong);
    }

    /**
     * Saves the id of the advert the getters pick right now, or -1 when there is none.
     * loadClickedAdId consumes it at the next reload.
     */
    public void recordClick() {
        long l = getCurrentAdId();
        this.saveClickedAdId(l);
    }

    /**
     * Marks the current advert displayed. Once every non-null entry in its time range is displayed,
     * all flags reset,
     * so with 3 adverts, showing the third clears all three. The flags stay in memory until
     * updateAdverts carries them into a saved list.
     */
    public void updateDisplayedState(){
         // The id is read before any flag changes, so the advert marked here is the one currently
         // chosen.
         long l = this.getCurrentAdId();
         if (this.adverts != null) {
             boolean bool = true;
             for (StartUpAdvertiseInfo advert : this.adverts) {
                 if ((advert != null) && (advert.getAdvertId() == l)) {
                     advert.setDisplayed(true);
                 }
                 // Only non-null adverts inside their window count toward the all-shown test, so
                 // expired adverts never block the reset.
                 if ((advert != null) && this.isInTimeRange(advert) && (!advert.isDisplayed())) {
                     bool = false;
                 }
             }
             //全部广告都已展示过时，重置展示状态
             if (bool)
                 for (StartUpAdvertiseInfo advert : this.adverts)
                     if (advert != null)
                         advert.setDisplayed(false);
         }
    }

    /**
     * Both bounds are exclusive and compared as Unix seconds. With start 100 and end 200, a time
     * of 100 or 200 is outside and 150 is inside.
     */
    public boolean isInTimeRange(StartUpAdvertiseInfo paramStartUpAdvertiseInfo){
        long l = toUnixSeconds(new Date());
        return (l > paramStartUpAdvertiseInfo.getStartTime()) && (l < paramStartUpAdvertiseInfo.getEndTime());
    }

    /**
     * True only when both the picture and the logo of the current advert are on disk.
     */
    public boolean isAdReady(){
        return (isImageCached(this.getAdvertPicUrl())) && (isImageCached(this.getLogoPicUrl()));
    }

    /**
     * Empties the in-memory list and stores null under the list key.
     */
    public void clearAdverts(){
        if (this.adverts != null) {
          this.adverts.clear();

        }
        PreferenceStore.getInstance().putObject("STARTUP_ADVERTISE_LIST", null);
        AppLog.logger.log("clear");
    }

    /**
     * Both URLs are read before the readiness check. Missing images are queued for download, but
     * display still runs at once, and the loader shows the configured drawables for an empty URL
     * or a failed load.
     */
    public void displayImages(ImageView advertView, ImageView logoView){
        String advertName = this.getAdvertPicUrl();
        String logoName = this.getLogoPicUrl();

        if (!this.isAdReady()) {
            this.preloadCurrentImages();
        }

        ImageLoader.getInstance().displayImage(advertName, advertView, this.advertOptions);
        ImageLoader.getInstance().displayImage(logoName, logoView, this.logoOptions);
    }

    public String getEventTrackData(){
          StartUpAdvertiseInfo objectData = this.getCurrentAdvert();

        if (objectData != null) {
            return objectData.getEventTrackData();
        }
        return "";
    }

    public long getCurrentAdId(){

        StartUpAdvertiseInfo objectData = this.getCurrentAdvert();

        if (objectData != null) {
            return objectData.getAdvertId();
        }
        return -1;
    }
    
    public String getSkipUrl(){
         StartUpAdvertiseInfo objectData = this.getCurrentAdvert();
         if (objectData != null) {
            return objectData.getSkipUrl();
         }
         return "";
    }

    /**
     * Returns 5 when there is no advert. The other getters fall back to an empty string, -1, or
     * defaultTitle.
     */
    public int getCountDown(){
          StartUpAdvertiseInfo objectData = this.getCurrentAdvert();
          if (objectData != null) {
              return objectData.getCountDown();
          }
          return 5;
    }

    public String getTitle(){
          StartUpAdvertiseInfo object = this.getCurrentAdvert();

          if (object != null)
              return object.getTitle();

          return defaultTitle;
    }

    public String getAdvertUrl(){
          StartUpAdvertiseInfo object = this.getCurrentAdvert();
          if (object != null) {
              return object.getAdvertUrl();
          }
          return "";
    }

    public long getLastShowTime(){
        // The key is the show-time key plus the current user id, so each user has a separate last
        // show time.
        long l = PreferenceStore.getInstance().getLong("STARTUP_ADVERTISE_SHOWTIME" + UserSession.getInstance().getUserId());
        AppLog.logger.log("getLastStartUpAdvertiseShowTime：" + l);
          return l;
    }

    /**
     * The list and the click id must be in memory before preloadCurrentImages runs, because it
     * picks the advert from them.
     */
    public void reload(){
          adverts = loadAdvertList();
          clickedAdId = loadClickedAdId();
          preloadCurrentImages();
    }

    public int getShowInterval(){
        int i = PreferenceStore.getInstance().getInt("STARTUP_ADVERTISE_INTERVAL");
        AppLog.logger.log("getStartUpAdvertiseInterval：" +i);
          return i;
    }

    /**
     * Unlike preloadImages, this covers only the advert the getters pick now, and each URL is read
     * again through getCurrentAdvert.
     */
    public void preloadCurrentImages(){
        if ((!TextUtils.isEmpty(getAdvertPicUrl())) && (!isImageCached(getAdvertPicUrl())))
            ImageLoader.getInstance().loadImage(getAdvertPicUrl(), this.advertOptions, null);
        if ((!TextUtils.isEmpty(getLogoPicUrl())) && (!isImageCached(getLogoPicUrl())))
            ImageLoader.getInstance().loadImage(getLogoPicUrl(), this.logoOptions, null);
    }

    public void updateAdverts(List<StartUpAdvertiseInfo> adverts) {
        // Copies the new list, and for each new entry whose id matches one in the in-memory list
        // copies that entry's displayed flag, so the rotation survives a refresh. Entries with new
        // ids keep their own flags. The copy is saved and preloaded, but this.adverts is left
        // unchanged.
        List<StartUpAdvertiseInfo> localList = new ArrayList<>(adverts);
        if (this.adverts != null) {
            for (StartUpAdvertiseInfo info : localList) {
                for (StartUpAdvertiseInfo info2 : this.adverts) {
                    if (((info == null) || (info2 == null) || (info.getAdvertId() != info2.getAdvertId())))
                        continue;
                    info.setDisplayed(info2.isDisplayed());
                    break;
                }
            }
        }
        saveAdvertList(localList);
        preloadImages(localList);
    }
}
