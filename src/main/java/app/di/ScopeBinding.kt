/*
 * Holds a Koin scope qualifier together with a Koin module as one value.
 */
package app.di

import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

class ScopeBinding(val scopeQualifier: Qualifier, val module: Module)
