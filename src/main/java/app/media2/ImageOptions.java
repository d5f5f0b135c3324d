/*
 * Turns two cache flags into the image loader's DisplayImageOptions. Each toDisplayOptions call
 * builds a new options object, and every other setting keeps the library default.
 */
package app.media2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 封面图的加载选项：是否走内存、磁盘缓存
 */
public class ImageOptions {
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;

    public ImageOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        this.cacheInMemory = cacheInMemory;
        this.cacheOnDisk = cacheOnDisk;
    }

    /**
     * The object is immutable, so repeated calls give equal options.
     */
    public DisplayImageOptions toDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }
}
