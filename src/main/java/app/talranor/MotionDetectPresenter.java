/*
 * Edits a channel's motion detection area as a grid of on/off cells. readArguments resolves the
 * channel and must run first, since loadTalraNor and saveTalraNor both pass that channel to the
 * service. Loading fetches a comma-separated string with one decimal number per grid row, expands
 * each number's bits into a row of the grid and hands the grid to the view. Saving reads the grid
 * back from the view, turns each row into one decimal number and sends the joined string.
 */
package app.talranor;

import appcontext.AppContextHolder;

import app.channel.cache.ChannelCache;
import app.http.FailureInterceptor;
import app.media.MediaChannel;
import regionview.RecordMapper;

import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.NvrDevDevice;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.util.NetworkUtil;
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter;
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter;
import com.mm.lc.mediasettingsmodule.R;
import com.mm.lc.mediasettingsmodule.api.IOTMotionDetect;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;

public class MotionDetectPresenter extends BasePresenter<RecordMapper> implements CoroutinePresenter {

    private MediaChannel channel;

    protected String deviceId;
    protected String channelId;
    protected String productId;
    /**
     * Raw region string from the last successful load, kept as received.
     */
    protected String talraNor;

    public void readArguments(Bundle args) {
        if (args != null) {
            deviceId = args.getString("device_id");
            channelId = args.getString("channel_id");
            productId = args.getString("productId", "");
            // The channel UUID uses the NVR parent's ids when present and empty ones otherwise.
            NvrDevDevice nvrDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId).getNvrDevInfo();
            String nvrDeviceId = "";
            String nvrProductId = "";
            if(nvrDevice!=null){
                nvrDeviceId = nvrDevice.getDeviceId();
                nvrProductId = nvrDevice.getProductId();
            }
            String uuid = BasicDeviceHelper.Companion.getChannelUUID(productId, deviceId, channelId, nvrProductId,nvrDeviceId);
            channel = ChannelCache.INSTANCE.getChannel(uuid);
            // Without a channel or a media config, the view is finished immediately.
            if (this.channel == null || this.channel.getMediaConfig() == null) {
                getViewRef().get().finishAfter(0L);
                return;
            }
        }
    }

    public MediaChannel getMediaChannel() {
        return channel;
    }

    /**
     * 解码区域显示数据：每行一个十进制数，按二进制位展开为网格
     */
    public byte[][] decodeRegion(int row, int column, String di) {
        // An empty string yields null instead of a grid.
        if (TextUtils.isEmpty(di)) {
            return null;
        }
        // Largest value that fits in column bits; for example, a column count of 4 gives 15.
        // Larger entries are clamped to it, so every row string is at most column digits long.
        long maxV = (long) Math.pow(2, column) - 1;

        // Each comma entry fills one row from the top. Fewer entries than row leave the remaining
        // rows all zero, and entries beyond row are ignored.
        String[] rowStrings = di.split(",");
        byte[][] result = new byte[row][column];
        // One buffer is reused for every row. Padding to exactly column digits means each row
        // overwrites all of it before it is copied.
        byte[] rowValues = new byte[column];
        // Worked example with 4 columns: "5" becomes "101", which is padded on the left to "0101"
        // and gives the row [0,1,0,1]. "20" is clamped to 15 and gives [1,1,1,1]. The leftmost bit
        // lands in column 0.
        for (int i = 0; i < rowStrings.length && i < row; i++) {
            long value = Long.valueOf(rowStrings[i]);

            if (maxV < value) {
                value = maxV;
            }
            // 转换成二进制
            String rowString = Long.toBinaryString(value);
            // 补位
            StringBuilder temp = new StringBuilder();
            for (int j = 0; j < column - rowString.length(); j++) {
                temp.append("0");
            }
            rowString = temp.toString() + rowString;

            for (int j = 0; j < rowString.length(); j++) {
                rowValues[j] = (byte) (rowString.charAt(j) - '0');
            }
            System.arraycopy(rowValues, 0, result[i], 0, column);
        }

        return result;
    }

    private String encodeRegion(byte[][] data) {
        StringBuilder sf = new StringBuilder();
        String[] regionStr = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            StringBuilder rowStr = new StringBuilder();
            for (int j = 0; j < data[i].length; j++) {
                rowStr.append(data[i][j]);
            }
            // Reverses decodeRegion: the row [0,1,0,1] reads as binary "0101" and becomes "5".
            regionStr[i] = String.valueOf(Long.parseLong(rowStr.toString(), 2));

            sf.append(regionStr[i]);
            sf.append(",");
        }

        // Drops the trailing comma; for example, rows 5 and 15 give "5,15".
        return sf.substring(0, sf.length() - 1);
    }

    /**
     * 先获取移动侦测区域，再显示
     */
    public void loadTalraNor() {
        if (!NetworkUtil.isConnected()) {
            getViewRef().get().showToast(R.string.mobile_common_bec_common_timeout);
            return;
        }
        ErrorHelperHolder.getInstance().fetchTalraNor(channel, new FailureInterceptor<IOTMotionDetect>() {
                    @Override
                    public boolean onFailure(HttpResponse response) {
                        getViewRef().get().showToast(R.string.media_play_get_region_failed);
                        // A failure shows a toast and returns true without calling the parent
                        // handler.
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<IOTMotionDetect> response) {
                        super.onSuccess(response);
                        if (response.data().MotionDetectRegion == null) {
                            getViewRef().get().showToast(R.string.media_play_get_region_failed);
                        } else {
                            talraNor = response.data().MotionDetectRegion;
                            // When the response gives no size, the grid defaults to 18 rows by 22
                            // columns.
                            int row = response.data().MotionDetectMaxRange == null ? 18 : response.data().MotionDetectMaxRange.row;
                            int column = response.data().MotionDetectMaxRange == null ? 22 : response.data().MotionDetectMaxRange.column;
                            getViewRef().get().showTalraNor(decodeRegion(row, column, response.data().MotionDetectRegion));
                        }
                    }
                }
        );
    }

    public void saveTalraNor() {
        // Nothing is sent and no loading indicator is shown when the view has no grid.
        if (getViewRef().get().getRegionData() == null) {
            return;
        }
        getViewRef().get().showLoading();
        String temp = encodeRegion(getViewRef().get().getRegionData());

        ErrorHelperHolder.getInstance().saveTalraNor(channel, temp, new FailureInterceptor<Void>() {
            @Override
            public boolean onFailure(HttpResponse response) {
                // Both callbacks return early once the view is no longer active, leaving the view
                // untouched.
                if (!getViewRef().get().isViewActive()) {
                    return true;
                }

                getViewRef().get().hideLoading();
                // A null response falls back to the message for code -1000.
                int code = response != null ? response.code() : -1000;
                getViewRef().get().showToast(ErrorHelperHolder.getInstance().getErrorMessage(code));
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Void> response) {
                super.onSuccess(response);
                if (!getViewRef().get().isViewActive()) {
                    return;
                }

                getViewRef().get().hideLoading();
                // Save is disabled, and the screen closes 1000 ms after the success toast.
                getViewRef().get().setSaveEnabled(false);
                getViewRef().get().showToast(AppContextHolder.getString(R.string.device_manager_save_success));
                getViewRef().get().finishAfter(1000L);
            }
        }
        );
    }
}
