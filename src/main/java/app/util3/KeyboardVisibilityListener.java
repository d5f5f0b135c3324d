/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on each global layout pass. It registers itself with the view tree when
 * built. Added listeners are notified only when the shown state flips, and on show they receive
 * the height difference.
 */
package app.util3;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Context context;
    private int keyboardHeight;   //这个是键盘的高
    private final View rootView;
    private final List<KeyboardListener> listeners;
    /**
     * Current state. It starts false through the public constructor and keeps small height changes
     * from repeating a notification.
     */
    private boolean keyboardShown;

    private KeyboardVisibilityListener(View rootView,boolean isVisible){
        listeners=new LinkedList<>();
        this.rootView = rootView;
        keyboardShown=isVisible;
        // Registration happens in the constructor, so no separate start call is needed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(View rootView,Context context){
        this(rootView,false);
        this.context=context;
    }

    //键盘的监听
    public interface KeyboardListener{
        void onKeyboardHidden();
        void onKeyboardShown(int KeyboardHeight);
    }

    //配置转换工具
    private static float dpToPx(Context context,float valueInDp){
        DisplayMetrics metrics=context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,valueInDp,metrics);
    }

    private void notifyKeyboardHidden(){
        for (KeyboardListener listener:listeners){
            if (listener!=null){
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * Keeps the height last reported as shown before notifying.
     */
    private void notifyKeyboardShown(int keyboardHeight){
        this.keyboardHeight=keyboardHeight;
        for (KeyboardListener listener:listeners){
            if (listener!=null){
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    /**
     * Listeners are never removed here. Null entries are accepted and skipped when notifying.
     */
    public void addListener(KeyboardListener listener){
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r=new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        //获取当前窗口可视的高度
        int visibleHeight=r.bottom-r.top;

        //获取屏幕高度

        int rootHeight = rootView.getRootView().getHeight();

        //计算输入法高度，原理是获取Activity的根视图高度，减去上面得到的可视高度，就是相差的结果

        int heightDiff = rootHeight - visibleHeight;

        // The threshold is 200 dp, which is 600 px at density 3.0. A root of 1920 px with a 1100
        // px frame gives 820, which reports shown with 820. A difference exactly at the threshold
        // changes nothing in either direction.
        if (!keyboardShown && heightDiff > dpToPx(context, 200)) {
            //软键盘弹起后高度
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);

        } else if (keyboardShown && heightDiff < dpToPx(context, 200)) {

            keyboardShown = false;

            notifyKeyboardHidden();

        }

    }




}
