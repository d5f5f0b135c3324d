/*
 * Gathers what the device-add flow needs and writes it into the shared device record held by
 * calvaRexInfoManager. getIotInfo runs as a flow. It fills in RTSP auth for offline-config
 * devices, then copies the user's families and the bind-query fields, with defaults for missing
 * values. Next it picks the config modes and the current mode, narrows them when self-unbinding,
 * and, unless the next step is gateway selection, builds network info and the APN card type.
 * resetIotState only asks the repository to reload devices.
 */
package com.mm.android.iotdeviceadd.module

import app.calvarex.IotDeviceAddState
import app.calvarex.toConfigMode
import app.calvarex.toConfigModes
import app.calvarex.toApnCardType

import com.lc.lib.coroutine.suspendFlow
import com.mm.android.iotdeviceadd.ConfigMode
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import com.mm.android.iotdeviceadd.base.BaseViewModel
import com.mm.android.iotdeviceadd.entity.NotSupportSelfUnBindException
import com.mm.android.iotdeviceadd.helper.buildRtspAuth
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.repository.IotModel

import java.util.Locale

import kotlinx.coroutines.flow.Flow

internal class StartViewModel(private val iotModel: IotModel, private val calvaRexInfoManager: CalvaRexInfoManager) : BaseViewModel() {

    /**
     * The getter is evaluated on each access, so the section introduction is fetched only while
     * section-add is supported at that moment.
     */
    private val networkIntroduction get() = if (calvaRexInfoManager.isSupportNetConfigSectionAdd()) iotModel.getSectionNetworkIntroduction() else iotModel.getNetworkIntroduction()

    fun resetIotState() {
        iotModel.loadDevicesWithAbilityRef()
    }

    fun getIotInfo(): Flow<Unit> = suspendFlow {
        val curDeviceInfo = calvaRexInfoManager.deviceInfo
        // Auth is built only when a serial is present, sc is still empty and the device uses
        // offline config, so an existing sc is kept.
        if (curDeviceInfo.sn.isNotEmptyText() && curDeviceInfo.sc.length == 0 && curDeviceInfo.isOfflineConfig) {
            curDeviceInfo.sc = iotModel.getDeviceTagInfo().buildRtspAuth()
        }

        val userCreateFamily = iotModel.getUserCreateFamily()
        // A null families list leaves the record's list and familyId unchanged, and familyId is
        // also kept when no family is marked default.
        userCreateFamily.families?.apply { curDeviceInfo.familyList = this }
        userCreateFamily.families?.firstOrNull { it.isDefault }?.familyId?.apply { curDeviceInfo.familyId = this }

        val iotDeviceAddInfo = iotModel.getIotInfoByBind()
        // The flag is true only for the exact string "exist"; any other value or null gives false.
        calvaRexInfoManager.addReport.isDeviceExist = iotDeviceAddInfo.deviceExist == "exist"
        curDeviceInfo.nextStep = iotDeviceAddInfo.nextStep
        curDeviceInfo.bindAcount = iotDeviceAddInfo.userAccount.orEmpty()
        curDeviceInfo.mac = iotDeviceAddInfo.mac
        curDeviceInfo.model = iotDeviceAddInfo.model.orEmpty()
        curDeviceInfo.communicateProtocol = iotDeviceAddInfo.communicateProtocol
        curDeviceInfo.bindProcessConfig = iotDeviceAddInfo.bindProcessConfig.toMutableList()
        curDeviceInfo.componentOrAp = iotDeviceAddInfo.componentOrAp ?: false
        curDeviceInfo.extraNetworkConfig = iotDeviceAddInfo.extraNetworkConfig.orEmpty()
        curDeviceInfo.secondaryNetworkConfigFlag = iotDeviceAddInfo.secondaryNetworkConfigFlag ?: false
        curDeviceInfo.deviceModelPic = iotDeviceAddInfo.deviceModelPic.orEmpty()
        curDeviceInfo.cloudModels = iotDeviceAddInfo.cloudModels.toMutableList()
        // Missing server values fall back to defaults, for example a null deviceSpec becomes
        // "2.4G" and a null clientUpgradeFlag becomes 0.
        curDeviceInfo.deviceSpec = iotDeviceAddInfo.deviceSpec ?: "2.4G"
        curDeviceInfo.clientUpgradeFlag = iotDeviceAddInfo.clientUpgradeFlag ?: 0
        curDeviceInfo.deviceType = iotDeviceAddInfo.deviceType ?: ""
        curDeviceInfo.supportSelfUnBind = iotDeviceAddInfo.supportSelfUnBind ?: false
        curDeviceInfo.status = iotDeviceAddInfo.status ?: ""
        if (!calvaRexInfoManager.isSupportNetConfigSectionAdd()) {
            // The server's communicate value wins over wifiConfigMode; if both are null the record
            // gets an empty string.
            curDeviceInfo.communicate = iotDeviceAddInfo.communicate ?: iotDeviceAddInfo.wifiConfigMode.orEmpty()

            curDeviceInfo.configMode = curDeviceInfo.communicate.toConfigModes()
            // The current mode is chosen in order: the record's own defaultCommunication, then a
            // non-empty server defaultCommunication, then the first parsed mode. first() throws if
            // the parsed list is empty.
            if (curDeviceInfo.defaultCommunication.isNotEmptyText()) {
                curDeviceInfo.curConfigMode = curDeviceInfo.defaultCommunication.toConfigMode()
            } else iotDeviceAddInfo.defaultCommunication?.let { communicate ->
                if (communicate.isNotEmpty()) curDeviceInfo.curConfigMode = communicate.toConfigMode()
                else curDeviceInfo.curConfigMode = curDeviceInfo.configMode.first()
            } ?: run {
                curDeviceInfo.curConfigMode = curDeviceInfo.configMode.first()
            }
        } else {
            // In section-add mode, communicate is not refreshed from the server, and the server's
            // defaultCommunication is not consulted.
            curDeviceInfo.configMode = curDeviceInfo.communicate.toConfigModes()
            if (curDeviceInfo.defaultCommunication.isNotEmptyText()) {
                curDeviceInfo.curConfigMode = curDeviceInfo.defaultCommunication.toConfigMode()
            } else {
                curDeviceInfo.curConfigMode = curDeviceInfo.configMode.first()
            }
        }
        if (IotDeviceAddState.isSelfUnbind()) {
            // The check ignores case. For example, "Bluetooth,WiFi" passes and is reduced to
            // "bluetooth", because Bluetooth is checked first. A value with neither word aborts
            // the flow with the exception.
            if (curDeviceInfo.communicate.lowercase().let { !it.contains("bluetooth") && !it.contains("wifi") })
                throw NotSupportSelfUnBindException("Self-unbind is not supported for this device; only Bluetooth and soft AP are supported")
            curDeviceInfo.communicate = if (curDeviceInfo.communicate.lowercase().contains("bluetooth")) "bluetooth" else "wifi"
            curDeviceInfo.configMode = curDeviceInfo.communicate.toConfigModes()
            curDeviceInfo.curConfigMode = curDeviceInfo.communicate.toConfigMode()
        }
        // Network info and the APN card type are skipped entirely when the next step is
        // "selectGateway".
        if (iotDeviceAddInfo.nextStep != "selectGateway") {
            networkIntroduction.let {
                calvaRexInfoManager.createNetWorkInfo(it)
                if (curDeviceInfo.configMode.contains(ConfigMode.Iot4G)) {
                    // The 4G network item decides which APN card type is used
                    it.item?.firstOrNull {
                        // Picks the first network item whose parsed mode value appears inside the
                        // lowercase Iot4G value. The card type then comes from that item's first
                        // unit type, or null if it has no units.
                        ConfigMode.Iot4G.value.lowercase(Locale.getDefault()).contains(it.communicate.toConfigMode().value)
                    }?.apply {
                        calvaRexInfoManager.currentApnCardType = toApnCardType(multiUnits?.firstOrNull()?.unitType)
                    }
                }
            }
        }
    }

}
