/*
 * A function object that fetches MessagePlayHelper from a Koin scope on every call, passing the
 * optional qualifier and parameters straight to scope.get.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.media.message.helper.MessagePlayHelper
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * PlayHelper 注入获取器
 */
class PlayHelperProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MessagePlayHelper {
    override fun invoke(): MessagePlayHelper = scope.get(qualifier, parameters)
}
