package html;

import android.text.Html;
import android.text.Spanned;

import text.ScreenUtils;

/**
 * Text built from pieces of HTML, shown as styled text (colours, line breaks).
 */
public final class HtmlText {
    private HtmlText() {
    }

    public static final class Builder {
        private final StringBuilder html = new StringBuilder();

        /** Appends a piece of HTML as it is. */
        public Builder append(CharSequence piece) {
            html.append(piece);
            return this;
        }

        /** Appends the text in the colour (#rrggbb). */
        public Builder appendColored(String text, String color) {
            return append(ScreenUtils.colored(ScreenUtils.plain(text), color));
        }

        public Spanned build() {
            return Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY);
        }
    }
}
