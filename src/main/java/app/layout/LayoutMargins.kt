/*
 * Holds four margin values set through chainable setters, together with a requestLayout action
 * that callers run with invokeRequestLayout after changing them.
 */
package app.layout

import functions.Action

class LayoutMargins(private val requestLayout: Action<Unit>) {

    var marginTop = 0
        private set
    var marginBottom = 0
        private set

    /**
     * marginLeft is the only margin with a public setter; the other three change only through
     * their builder methods.
     */
    var marginLeft = 0

    var marginRight = 0
        private set
    fun marginTop(marginTop: Int): LayoutMargins {
        this.marginTop = marginTop
        return this
    }

    fun marginBottom(marginBottom: Int): LayoutMargins {
        this.marginBottom = marginBottom
        return this
    }

    fun marginLeft(marginLeft: Int): LayoutMargins {
        this.marginLeft = marginLeft
        return this
    }

    fun marginRight(marginRight: Int): LayoutMargins {
        this.marginRight = marginRight
        return this
    }

    /**
     * Returns true if any side is non-zero, negative values included.
     */
    fun hasMargin(): Boolean {
       return marginBottom != 0 ||marginRight != 0|| marginLeft!= 0||marginTop != 0
    }

    override fun toString(): String {
        return "marginLeft:$marginLeft marginTop:$marginTop marginRight:$marginRight  marginBottom:$marginBottom"
    }

    /**
     * Equality and hashCode use only the requestLayout action, so two instances with different
     * margins but the same action are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayoutMargins) return false

        if (requestLayout != other.requestLayout) return false

        return true
    }

    override fun hashCode(): Int {
        return requestLayout.hashCode()
    }

    fun invokeRequestLayout() {
        requestLayout.invoke()
    }
}
