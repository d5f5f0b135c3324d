/*
 * Wraps one LCSDK_Convert so a caller can start an .mp4 conversion with a listener and stop it
 * later.
 */
package app.media.convert;

import com.lc.lcsdk.LCSDK_Convert;
import com.lc.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class VideoConverter {
    /**
     * Per instance, so each VideoConverter keeps and stops its own converter.
     */
    private LCSDK_Convert converter;

    public VideoConverter() {
        converter = new LCSDK_Convert();
    }

    public int convertVideo( LCSDK_ConvertListener listener, String sourcePath, String outputDir,String fileName) {
        converter.setListener(listener);
        // The listener is set before the conversion starts. For outputDir "/sdcard/out" and
        // fileName "clip", the target is "/sdcard/out/clip.mp4".
        return converter.startConvert(sourcePath, outputDir+ File.separator+fileName+".mp4", 1);

    }
    public int stopConvert(){
       return converter.stopConvert();

    }
}
