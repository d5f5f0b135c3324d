/*
 * Declares channel-list and device-info queries that answer through an Android Handler, plus
 * unInit to release the shared scheduler.
 */
package app.devicecall;

import android.os.Handler;

import java.util.List;

public interface ChannelQueryApi {
     void fetchDeviceInfo(String deviceId, String productId, Handler handler);

     void updateChannelList(String deviceId, String productId, List<String> channels, Handler handler);

     void fetchChannelList(String deviceId, String productId, Handler handler);

     void unInit();
}
