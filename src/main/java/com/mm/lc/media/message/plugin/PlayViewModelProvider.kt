/*
 * Supplies MediaMessageViewModel from the given owner's store through Koin, with an optional
 * qualifier and parameters, as a no-argument function returning a ViewModel.
 */
package com.mm.lc.media.message.plugin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.mm.lc.media.message.vm.MediaMessageViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PlayViewModelProvider(
    owner: ViewModelStoreOwner,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
) : () -> ViewModel {
    private val owner: ViewModelStoreOwner = owner
    private val qualifier: Qualifier? = qualifier
    private val parameters: ParametersDefinition? = parameters

    override fun invoke(): ViewModel {
        // The requested class is fixed to MediaMessageViewModel for every call.
        return owner.getViewModel(qualifier, MediaMessageViewModel::class, parameters)
    }
}
