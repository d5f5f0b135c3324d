/*
 * Reads the device and channel from the cache by the bundle's ids, finds the channel's media
 * channel by its uuid, and loads and saves the motion region through ErrorHelperHolder. A load
 * decodes the region into a row-by-column byte grid, keeps it in loadedAreas and shows it. A save
 * encodes the view's grid and, on success, replaces loadedAreas and closes the page. isAreaChanged
 * compares the view's grid with loadedAreas.
 */
package presenter;

import android.os.Bundle;

import app.channel.cache.ChannelCache;
import app.http.FailureInterceptor;
import app.media.MediaChannel;
import app.provider.ProviderLocator;
import app.talranor.MotionDetectPresenter;

import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.mediasettingsmodule.R;
import com.mm.lc.mediasettingsmodule.api.IOTMotionDetect;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;

import java.util.Arrays;

import motionarea.MotionAreaSettingPresenter;
import motionarea.MotionAreaSettingView;

/**
 * The motion area page's presenter over the device's motion detection config: the grid is read as
 * one decimal number a row (bits from the left), shown, and written back the same way.
 */
public class MotionAreaSettingPresenterImpl<V extends MotionAreaSettingView> extends MotionAreaSettingPresenter<V> {
    private DHDevice device;
    private DHChannel channel;
    /**
     * The grid last loaded or saved; it is null until a load succeeds, so isAreaChanged stays
     * false before then.
     */
    private byte[][] loadedAreas;

    public MotionAreaSettingPresenterImpl(V view) {
        super(view);
    }

    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        if (bundle != null) {
            String deviceId = bundle.getString("device_id");
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, bundle.getString("channel_id"));
        }
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    /**
     * Null when there is no channel or the channel cache has no entry for its uuid; load and save
     * then do nothing.
     */
    private MediaChannel mediaChannel() {
        return channel == null ? null : ChannelCache.INSTANCE.getChannel(channel.getUuid());
    }

    @Override
    public void loadMotionAreas() {
        MediaChannel mediaChannel = mediaChannel();
        if (mediaChannel == null) {
            return;
        }
        ErrorHelperHolder.getInstance().fetchTalraNor(mediaChannel, new FailureInterceptor<IOTMotionDetect>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                getView().showToast(R.string.media_play_get_region_failed);
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<IOTMotionDetect> response) {
                super.onSuccess(response);
                IOTMotionDetect detect = response.data();
                // A reply without a region is treated like a failed fetch.
                if (detect == null || detect.MotionDetectRegion == null) {
                    getView().showToast(R.string.media_play_get_region_failed);
                    return;
                }
                // An 18 by 22 grid when the device reports no range.
                int row = detect.MotionDetectMaxRange == null ? 18 : detect.MotionDetectMaxRange.row;
                int column = detect.MotionDetectMaxRange == null ? 22 : detect.MotionDetectMaxRange.column;
                loadedAreas = new MotionDetectPresenter().decodeRegion(row, column, detect.MotionDetectRegion);
                getView().showMotionAreas(loadedAreas);
            }
        });
    }

    @Override
    public void saveMotionAreas() {
        final byte[][] areas = getView().getMotionAreas();
        MediaChannel mediaChannel = mediaChannel();
        if (areas == null || areas.length == 0 || mediaChannel == null) {
            return;
        }
        StringBuilder region = new StringBuilder();
        for (byte[] row : areas) {
            StringBuilder bits = new StringBuilder();
            for (byte cell : row) {
                bits.append(cell);
            }
            // Each row's cells are read as binary digits and written as a decimal, with rows
            // separated by commas: rows 1,0,1 and 0,1,1 give "5,3". Cells must be 0 or 1 and a row
            // at most 63 cells long, or parseLong throws.
            region.append(region.length() == 0 ? "" : ",").append(Long.parseLong(bits.toString(), 2));
        }
        // Taps stay disabled and the spinner shows until one of the callbacks re-enables them.
        getView().setClickEnabled(false);
        getView().showLoading();
        ErrorHelperHolder.getInstance().saveTalraNor(mediaChannel, region.toString(), new FailureInterceptor<Void>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                getView().dismissLoading();
                getView().setClickEnabled(true);
                // A null response maps to code -1000 for the error message.
                getView().showToast(ErrorHelperHolder.getInstance().getErrorMessage(response != null ? response.code() : -1000));
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Void> response) {
                super.onSuccess(response);
                // Storing the saved grid makes isAreaChanged false again.
                loadedAreas = areas;
                getView().dismissLoading();
                getView().setClickEnabled(true);
                getView().showToast(R.string.device_manager_save_success);
                getView().finishPage();
            }
        });
    }

    @Override
    public boolean isAreaChanged() {
        // deepEquals compares cell by cell, so a grid with equal content counts as unchanged.
        return loadedAreas != null && !Arrays.deepEquals(loadedAreas, getView().getMotionAreas());
    }
}
