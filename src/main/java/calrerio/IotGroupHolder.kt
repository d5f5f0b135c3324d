/*
 * Holds a group name and builds an IotManager from it at construction.
 */
package calrerio

import com.lc.lib.http.bean.IotManager

class IotGroupHolder(private val groupName: String) {

    private val iotManager = IotManager(groupName)
    
}
