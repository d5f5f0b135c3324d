// Stand-in for the GuideView library's Guide (com.binioter:guideview, third-party, not served by the registry): a dimmed layer over the
// activity's content that rings each target and shows its component beside it; d() dismisses it.
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a full-size dimmed FrameLayout over the activity's content view when shown. Each target's
 * window bounds are made relative to the content and grown by padding, then stroked as white
 * rounded rings after the children draw. The component at the same index is placed beside its ring
 * by its anchor and offsets. show does nothing while a layer exists, and d removes the layer so
 * show can run again.
 */
public class d_2 {
    private final List<View> targets = new ArrayList<>();
    private final List<b_2> components = new ArrayList<>();
    private final int padding;
    private FrameLayout layer;

    /** A guide of the targets and their components, index by index; each target's ring grows by padding pixels. */
    public d_2(List<View> targets, List<b_2> components, int padding) {
        this.targets.addAll(targets);
        this.components.addAll(components);
        this.padding = padding;
    }

    /** Adds the layer over the activity's content; a touch outside the components is swallowed. */
    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || layer != null) {
            return;
        }
        final int[] origin = new int[2];
        content.getLocationInWindow(origin);
        final List<RectF> rings = new ArrayList<>();
        for (View target : targets) {
            rings.add(bounds(target, origin));
        }
        final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(4f);
        layer = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                for (RectF r : rings) {
                    canvas.drawRoundRect(r, 12f, 12f, ring);
                }
            }
        };
        layer.setWillNotDraw(false);
        layer.setBackgroundColor(0xB3000000);
        layer.setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < components.size(); i++) {
            b_2 component = components.get(i);
            View view = component.c(inflater);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RectF r = i < rings.size() ? rings.get(i) : new RectF();
            int x = (int) r.left;
            int y = (int) r.bottom;
            switch (component.a()) {
                case b_2.ANCHOR_TOP:
                    y = (int) r.top;
                    params.gravity = android.view.Gravity.BOTTOM;
                    params.bottomMargin = content.getHeight() - y;
                    break;
                case b_2.ANCHOR_LEFT:
                    x = (int) r.left;
                    y = (int) r.top;
                    params.gravity = android.view.Gravity.END;
                    params.rightMargin = content.getWidth() - x;
                    break;
                case b_2.ANCHOR_RIGHT:
                    x = (int) r.right;
                    y = (int) r.top;
                    break;
                case b_2.ANCHOR_OVER:
                    y = (int) r.top;
                    break;
                default:
                    break;
            }
            if (params.gravity != android.view.Gravity.END) {
                params.leftMargin = Math.max(0, x + component.getXOffset());
            }
            if (params.gravity != android.view.Gravity.BOTTOM) {
                params.topMargin = Math.max(0, y + component.getYOffset());
            }
            layer.addView(view, params);
        }
        content.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** True while the layer is shown. */
    public boolean isShowing() {
        return layer != null && layer.getParent() != null;
    }

    /** Dismisses the guide: the layer leaves the activity. */
    public void d() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private RectF bounds(View target, int[] origin) {
        if (target == null) {
            return new RectF();
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        Rect rect = new Rect(at[0] - origin[0], at[1] - origin[1],
                at[0] - origin[0] + target.getWidth(), at[1] - origin[1] + target.getHeight());
        return new RectF(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
    }
}
