/*
 * Koin definitions for the add flow. Each single is created on first request and shared by every
 * later get(). Each viewModel is scoped to the page that asks for it. get() fills each constructor
 * parameter with the definition that matches its type.
 */
package com.mm.android.iotdeviceadd.di

import com.mm.android.iotdeviceadd.CalvaRexControl
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.module.StartViewModel
import com.mm.android.iotdeviceadd.module.common.IotBluetoothConnectViewModel
import com.mm.android.iotdeviceadd.module.common.IotConnectCloudViewModel
import com.mm.android.iotdeviceadd.repository.HttpClientProvider
import com.mm.android.iotdeviceadd.repository.IotModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** IoT 添加流程的对象：一次添加共用的设备信息、控制与模型，各页的 ViewModel */
val iotDeviceAddModule = module {
    single { CalvaRexInfoManager() }
    single { CalvaRexControl(get()) }
    // The API service is built only once, when IotModel is first requested.
    single { IotModel(HttpClientProvider().getApiService(), get(), get()) }
    viewModel { StartViewModel(get(), get()) }
    viewModel { IotConnectCloudViewModel(get()) }
    viewModel { IotBluetoothConnectViewModel(get()) }
}
