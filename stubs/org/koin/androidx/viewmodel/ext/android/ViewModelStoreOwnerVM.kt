// Stand-in for Koin's older ViewModelStoreOwner.getViewModel forms (koin-android 3.1), which the served koin-android 3.5.6
// no longer has: the view model is resolved through 3.5.6's resolveViewModel against the owner's store, from the root scope.
package org.koin.androidx.viewmodel.ext.android

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.mp.KoinPlatformTools

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
    qualifier: Qualifier? = null,
    clazz: KClass<T>,
    parameters: ParametersDefinition? = null
): T = resolveViewModel(
    clazz,
    viewModelStore,
    extras = (this as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty,
    qualifier = qualifier,
    scope = KoinPlatformTools.defaultContext().get().scopeRegistry.rootScope,
    parameters = parameters
)

inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(qualifier, T::class, parameters)
