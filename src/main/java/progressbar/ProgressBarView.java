/*
 * Adds nothing to SeekBar yet; each constructor only passes its arguments up.
 */
package progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放页进度条的基类：进度以秒计的拖动条，监听者由它得知是哪一条进度条。
 */
public class ProgressBarView extends SeekBar {

    public ProgressBarView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor with the XML attributes.
     */
    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
