/*
 * A function object that resolves MediaMessageViewModel through Koin from the given
 * ViewModelStoreOwner on each call. Because the model lives in the owner's store, the same owner
 * gets the same instance. The qualifier and parameters are passed through as given.
 */
package com.mm.lc.media.message.plugin

import androidx.lifecycle.ViewModelStoreOwner
import com.mm.lc.media.message.vm.MediaMessageViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * MediaMessageViewModel 注入获取器
 */
class MediaMessageViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MediaMessageViewModel {
    override fun invoke(): MediaMessageViewModel =
        owner.getViewModel(qualifier, parameters)
}
