package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/** A popup that floats over the live page, at the right in landscape and at the bottom in portrait. */
public class FloatPopup extends PopupWindow {

    /** Told of a tap in the popup. */
    public interface Listener {
        void onClick2(View v);
    }

    private final FrameLayout content;

    public FloatPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = new FrameLayout(context);
        setContentView(content);
        setOutsideTouchable(true);
    }

    public FloatPopup(Context context, Listener listener) {
        this(context);
        content.setOnClickListener(listener::onClick2);
    }

    /** The popup's size and where its content sits in it. */
    public void updateSize(int width, int height, int gravity) {
        content.setForegroundGravity(gravity);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = gravity;
            child.setLayoutParams(lp);
        }
        update(width, height);
    }
}
