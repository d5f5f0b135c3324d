package com.mm.android.iotdeviceadd.base

import appcontext.AppContextHolder
import android.app.Application
import androidx.lifecycle.ViewModel

/**
 * ViewModel基类
 */
open class BaseViewModel(private val app: Application = AppContextHolder.get() as Application) : ViewModel() {
}
