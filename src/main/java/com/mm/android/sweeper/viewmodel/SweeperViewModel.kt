package com.mm.android.sweeper.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lc.lib.http.bean.IOTPropGetParam
import com.mm.android.sweeper.base.constant.MapLoadState
import com.mm.android.sweeper.bean.SweeperMapData
import com.mm.android.sweeper.bean.SweeperPropertyBean
import com.mm.android.sweeper.service.SweeperService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sweeperutil.SweeperFeatures

/**
 * The sweeper pages' shared state in their activity: the map's load state, the sweeper's properties
 * (as loaded, and each change) and its map.
 */
class SweeperViewModel : ViewModel() {
    private val mapLoadState = MutableLiveData<MapLoadState>()
    private val property = MutableLiveData<SweeperPropertyBean>()
    private val propertyChanged = MutableLiveData<SweeperPropertyBean>()
    private val mapData = MutableLiveData<SweeperMapData>()

    fun mapLoadState(): LiveData<MapLoadState> = mapLoadState

    fun property(): LiveData<SweeperPropertyBean> = property

    fun propertyChanged(): LiveData<SweeperPropertyBean> = propertyChanged

    fun mapData(): LiveData<SweeperMapData> = mapData

    fun setMapLoadState(state: MapLoadState) {
        mapLoadState.value = state
    }

    /**
     * Reads the sweeper's properties from the device: an offline device (13002) or a failed read
     * ends the load. The map file itself is not fetched here, so the load ends with no map data.
     */
    fun loadMap(context: Context, productId: String, deviceId: String) {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                val builder = IOTPropGetParam.Builder(deviceId, productId)
                SweeperPropertyBean.NAMES.forEach { builder.addProperty(it) }
                SweeperService.getIotManager().getPropertiesSync(builder.builder(), SweeperPropertyBean::class.java)
            }
            val properties = response.data()
            if (response.code() == 13002) {
                setMapLoadState(MapLoadState.STATE_MAP_LOAD_OFFLINE)
            } else if (response.code() != 200 || properties == null) {
                setMapLoadState(MapLoadState.STATE_MAP_LOAD_FAIL)
            } else {
                SweeperFeatures.setProperties(productId, deviceId, properties)
                property.value = properties
                propertyChanged.value = properties
                setMapLoadState(MapLoadState.STATE_MAP_LOAD_NO_DATA)
            }
        }
    }
}
