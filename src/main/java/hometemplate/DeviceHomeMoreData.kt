/*
 * Value holder for an entry's icon, name, action, view id and optional subtitle colours.
 */
package hometemplate

data class DeviceHomeMoreData(
    val icon: String,
    val name: String,
    val action: String,
    val viewId: String,
    val subTitle: String?,
    val subColor: String?,
    val subTitleBackColorBegin: String?,
    val subTitleBackColorEnd: String?
){
    /**
     * This is declared in the body, so the data class's equals, hashCode, toString and copy ignore
     * it; it starts as an empty string, not null.
     */
    var extra: String? = ""
}
