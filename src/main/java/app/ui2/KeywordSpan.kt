/*
 * Base for clickable spans that carry their keyword. Subclasses supply onClick.
 */
package app.ui2

import android.text.style.ClickableSpan

abstract class KeywordSpan(val keyword: String) : ClickableSpan()
