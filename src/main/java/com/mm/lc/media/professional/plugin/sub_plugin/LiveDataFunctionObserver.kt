/*
 * Adapts a lambda to an Observer that forwards each change; equality and hash follow the lambda,
 * so wrappers of one lambda match.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataFunctionObserver(private val function: (Any?) -> Unit) :
	Observer<Any?>, FunctionAdapter {
	override fun onChanged(value: Any?) {
		function.invoke(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * @see  Observer.equals
	 */
	override fun equals(other: Any?): Boolean {
		// Matches any Observer that is also a FunctionAdapter, not only this class.
		return if (other is Observer<*> && other is FunctionAdapter) {
			functionDelegate == other.functionDelegate
		} else false
	}

	/**
	 * @see  Observer.hashCode
	 */
	override fun hashCode(): Int {
		return functionDelegate.hashCode()
	}
}
