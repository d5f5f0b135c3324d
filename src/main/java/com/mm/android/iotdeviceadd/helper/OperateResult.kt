package com.mm.android.iotdeviceadd.helper

/**
 * Define the result list while observe the results of specific operations.
 */
enum class OperateResult {
    /**
     * Only the OLD_OBTAIN pair has a success value. The rest name failures.
     */
    PPPOE_FAILED, STATIC_IP_FAILED, OLD_OBTAIN_FAILED, OLD_OBTAIN_SUCCESS
}
