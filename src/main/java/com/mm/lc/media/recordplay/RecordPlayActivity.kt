package com.mm.lc.media.recordplay

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/**
 * 单录像播放页：RecordPlayNavigator、RecordPlayProtocol、SingleRecordPlayExecute 打开它，
 * 播放什么由 Intent 中的 SINGLE_RECORD_PLAY_TYPE 及 RECORD_INFO_LIST / MESSAGE_INFO / LOCAL_FILE_LIST 决定；
 * 回放插件 RecordPlayFragment 挂在 record_play_container 上。
 */
class RecordPlayActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_play_activity_layout)
        findViewById<TextView>(R.id.record_play_title).setText(R.string.record_play_title)
        findViewById<ImageView>(R.id.record_play_back).setOnClickListener { finish() }
    }
}
