/*
 * Decides from a MediaChannel whether the PTZ control and the alarm tab are shown; a null channel
 * hides both.
 */
package app.alarm5;

import app.media.MediaChannel;

import com.mm.lc.baseplaymodule.utils.PipUtils;

public class PlayCheckUtils {
    public static boolean shouldShowPtzControl(MediaChannel deviceChannel) {
        if (deviceChannel == null) {
            return false;
        }
        // A channel whose hasAuth is true never shows the control, whatever its other state.
        if (deviceChannel.hasAuth()) {
            return false;
        }
        boolean isEmpty = deviceChannel.getRules().isEmpty();
        boolean isChannelOffline = deviceChannel.isChannelOffline();
        boolean isLcProject = PipUtils.INSTANCE.isLcProject();
        boolean isVTO = "VisualTalk".equals(deviceChannel.getCategory()) && "VTO_OUT".equals(deviceChannel.getSubCategory());
        // Shown only when the ref set and rules are both non-empty, the channel is online,
        // isLcProject holds and the category pair is not the excluded "VisualTalk"/"VTO_OUT"
        // combination.
        return (deviceChannel.getChannelRefSet().isEmpty() || isEmpty || isChannelOffline || !isLcProject || isVTO) ? false : true;
    }

    public static boolean shouldShowAlarmTab(MediaChannel deviceChannel) {
        if (deviceChannel == null) {
            return false;
        }
        boolean isIhgDevice = "IHG".equals(deviceChannel.getCatalog());
        boolean isEmpty = deviceChannel.getRules().isEmpty();
        boolean isVTO = "VisualTalk".equals(deviceChannel.getCategory()) && "VTO_OUT".equals(deviceChannel.getSubCategory());
        // Hidden for the catalog string checked above, an empty rule list or the same excluded
        // category pair; offline state and auth play no part here.
        return (isIhgDevice || isEmpty || isVTO) ? false : true;
    }
}
