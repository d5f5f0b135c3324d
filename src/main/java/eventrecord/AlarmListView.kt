/*
 * View contract where one call asks for a paged, label-filtered record list over a time range and
 * another shows a single alarm.
 */
package eventrecord

import mvp.IntentPresenter

interface AlarmListView : IntentPresenter {
    fun showRecordList(productId:String?, deviceId:String, channelId:String, beginTime:String, endTime:String, labelTypes:java.util.ArrayList<String>, offset:Int, count:Int)

    fun showAlarm(productId:String, deviceId:String, channelId:String, alarmId:String?, type:String)
}
