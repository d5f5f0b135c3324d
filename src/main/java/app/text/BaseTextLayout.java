/*
 * Holds, unchanged after construction, the values a text is laid out with, from the text and
 * alignment to spacing, box size, padding and ellipsis mode. Every field is final and public, so a
 * reader takes the values straight from the instance.
 */
package app.text;

import android.text.Layout;

/**
 * The values a text is laid out with: the text, its alignment, line spacing, box size and
 * ellipsis mode.
 */
public class BaseTextLayout {

    public final CharSequence text;
    public final Layout.Alignment alignment;
    public final float spacingMult;
    public final int spacingAdd;
    public final int width;
    public final float height;
    public final int lineSpace;
    public final float verticalAlign;
    public final boolean includePad;
    public final int ellipsize;

    /**
     * The arguments are stored as given, without checks or defaults, so callers must pass every
     * value.
     */
    public BaseTextLayout(CharSequence text, Layout.Alignment alignment, float spacingMult,
                          int spacingAdd, int width, float height, int lineSpace,
                          float verticalAlign, boolean includePad, int ellipsize) {
        this.text = text;
        this.alignment = alignment;
        this.spacingMult = spacingMult;
        this.spacingAdd = spacingAdd;
        this.width = width;
        this.height = height;
        this.lineSpace = lineSpace;
        this.verticalAlign = verticalAlign;
        this.includePad = includePad;
        this.ellipsize = ellipsize;
    }
}
