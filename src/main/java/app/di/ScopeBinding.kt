package app.di

/**
 * Holds a scope qualifier together with one module; both fields are read-only.
 */
class ScopeBinding(val scopeQualifier: qs.a_2, val module: os.a_2)
