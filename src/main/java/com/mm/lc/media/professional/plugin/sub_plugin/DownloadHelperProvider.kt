package com.mm.lc.media.professional.plugin.sub_plugin

import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [DownloadHelper] from the component's own scope if it has one, else from the root scope.
 */
class DownloadHelperProvider(
	private val thisInject: KoinComponent,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : () -> Any? {
	/**
	 * The lookup runs on every call, and the result is not cached.
	 */
	override fun invoke(): Any? {
		// A scoped component resolves from its own scope. Any other component falls back to the
		// root scope.
		return if (thisInject is KoinScopeComponent) {
			thisInject.scope
		} else {
			thisInject.getKoin().scopeRegistry.rootScope
		}.get(DownloadHelper::class, qualifier, parameters)
	}
}
