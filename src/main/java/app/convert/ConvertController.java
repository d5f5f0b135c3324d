/*
 * Wraps one LCSDK_Convert converter so a caller can start a conversion from a source path into an
 * .mp4 file and stop it later.
 */
package app.convert;

import com.lc.lcsdk.LCSDK_Convert;
import com.lc.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class ConvertController {
    /**
     * Each ConvertController holds its own converter, created by its constructor.
     */
    private LCSDK_Convert converter;

    public ConvertController(){
        converter = new LCSDK_Convert();
    }

    public int startConvert(LCSDK_ConvertListener listener, String mdPath, String saveFolder,
                            String newFileName) {
        // The listener is set before starting, so the converter already has it when conversion
        // begins.
        converter.setListener(listener);
        // The output path is folder, separator, name and ".mp4". For example, "/out" and "clip"
        // give "/out/clip.mp4".
        return converter.startConvert(mdPath, saveFolder + File.separator +newFileName+".mp4",1);
    }

    public int stopConvert() {
        return converter.stopConvert();
    }
}
