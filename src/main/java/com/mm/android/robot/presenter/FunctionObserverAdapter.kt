/*
 * Adapts a callable function to the LiveData Observer interface so that it receives each changed
 * value. Equality and hashing are taken from the wrapped function, so two adapters around the same
 * function compare equal and can stand in for each other as the same observer.
 */
package com.mm.android.robot.presenter

import functions.Consumer
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as a LiveData [Observer]; equality follows the wrapped function.
 */
class FunctionObserverAdapter(private val function: Consumer<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // An object counts as equal only if it is both an Observer and a FunctionAdapter whose
        // delegate equals this one's.
        return if (other !is Observer<*> || other !is FunctionAdapter) false else getFunctionDelegate() == (other as FunctionAdapter)
            .getFunctionDelegate()
    }

    override fun getFunctionDelegate(): kotlin.Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
