package com.mm.lc.media.record.plugin.sub

import androidx.lifecycle.Observer

// LiveData observer for PlayPlugin function calls
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    /**
     * Passes every value through unchanged, null included.
     */
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        if (other is FunctionObserver) {
            return function == other.function
        }
        return false
    }

    override fun hashCode(): Int {
        // Follows equals, so observers wrapping one function hash alike.
        return function.hashCode()
    }
}
