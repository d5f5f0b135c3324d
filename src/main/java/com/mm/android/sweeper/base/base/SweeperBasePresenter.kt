package com.mm.android.sweeper.base.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.Deferred
import mvp.BaseCallback
import mvp.IntentPresenter
import kotlin.reflect.KClass

/**
 * Sweeper presenter base: holds its page and finds the sweeper activity that its requests run in
 * (see submitInHost). The page hands it the device in its extras ("product_id", "device_id") through
 * onCreate.
 */
abstract class SweeperBasePresenter<V : BaseCallback>(protected val view: V) : IntentPresenter {
    private var productId = ""
    private var deviceId = ""

    /**
     * Null when the page's context is not a sweeper activity.
     */
    fun getHostActivity(): SweeperBaseActivity<*>? = view.getContext() as? SweeperBaseActivity<*>

    fun getActivity(): SweeperBaseActivity<*>? = getHostActivity()

    val sweeperActivity: SweeperBaseActivity<*>?
        get() = getHostActivity()

    /** The page's activity, whose lifecycle the presenter's observers follow. */
    val baseActivity: LifecycleOwner
        get() = getHostActivity()!!

    val context: Context
        get() = view.getContext()

    open fun onCreate(savedInstanceState: Bundle?, extras: Bundle?) {
        productId = extras?.getString("product_id") ?: ""
        deviceId = extras?.getString("device_id") ?: ""
    }

    /** The sweeper's product id. */
    fun cleanPlanIdsKey(): String = productId

    /** The sweeper's device id. */
    fun sweeperKey(): String = deviceId

    fun closePage() {
        view.finish()
    }

    override fun handleIntent(intent: Intent?) {}

    override fun parseIntent(intent: Intent?) {}

    override fun dispatchIntentData(intent: Intent?) {}

    override fun unInit() {}
}

/**
 * The sweeper code also names its presenter base PlayNetworkCallback.
 */
typealias PlayNetworkCallback<V> = SweeperBasePresenter<V>

/** A view model of the presenter's host activity, made on first use by the store and factory given. */
fun <VM : ViewModel> hostViewModels(
    presenter: SweeperBasePresenter<*>,
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = ViewModelLazy(viewModelClass, storeProducer, factoryProducer)

/** Runs the work in the host activity without a loading view (see submitInHost). */
fun <T> PlayNetworkCallback<out BaseCallback>.launchInHost(deferred: Deferred<T>, result: ResultCallback<T>) {
    submitInHost(deferred, result, false)
}
