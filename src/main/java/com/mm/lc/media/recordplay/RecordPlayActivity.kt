/*
 * Hosts single record playback. When the intent carries RECORD_INFO_LIST, onCreate plays it at
 * once. Otherwise, when MESSAGE_INFO holds an alarm message, MessageRecordPlugin looks up its
 * record first, and its callback adds the result to the intent before playing. play puts a
 * RecordPlayHostFragment into record_play_container with the intent extras as its arguments; the
 * fragment creates the RecordPlayFragment plugin, builds its views and forwards lifecycle calls to
 * it. If fragment state is already saved, the extras wait in pendingExtras until onPostResume.
 */
package com.mm.lc.media.recordplay

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.plugin.MessageRecordPlugin
import com.mm.lc.media.recordplay.plugin.RecordPlayFragment

/**
 * 单录像播放页：RecordPlayNavigator、RecordPlayProtocol、SingleRecordPlayExecute 打开它，
 * 播放什么由 Intent 中的 SINGLE_RECORD_PLAY_TYPE 及 RECORD_INFO_LIST / MESSAGE_INFO / LOCAL_FILE_LIST 决定；
 * 回放插件 RecordPlayFragment 挂在 record_play_container 上；消息的录像由 MessageRecordPlugin 先查出。
 */
class RecordPlayActivity : FragmentActivity() {
    private var messagePlugin: MessageRecordPlugin? = null
    private var pendingExtras: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_play_activity_layout)
        findViewById<TextView>(R.id.record_play_title).setText(R.string.record_play_title)
        findViewById<ImageView>(R.id.record_play_back).setOnClickListener { finish() }
        // 一组录像（RECORD_INFO_LIST）由回放插件播放；消息（MESSAGE_INFO）先查出其录像
        val message = intent.getSerializableExtra("MESSAGE_INFO") as? UniAlarmMessageInfo
        // Both branches require savedInstanceState to be null, so recreation starts no new query
        // and no new fragment transaction.
        if (savedInstanceState == null && intent.getSerializableExtra("RECORD_INFO_LIST") != null) {
            play(intent.extras)
        } else if (savedInstanceState == null && message != null) {
            // This callback can run after the activity state is saved, which is why play checks
            // isStateSaved.
            messagePlugin = MessageRecordPlugin(this) { records ->
                intent.putExtra("RECORD_INFO_LIST", records)
                play(intent.extras)
            }
            messagePlugin?.queryAlarmMessage(message)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // pendingExtras is cleared before playing, so a later resume does not play the same extras
        // again.
        pendingExtras?.let { pendingExtras = null; play(it) }
    }

    private fun play(extras: Bundle?) {
        // Committing a fragment transaction after state is saved throws, so the extras are parked
        // and played from onPostResume.
        if (supportFragmentManager.isStateSaved) {
            pendingExtras = extras
            return
        }
        val host = RecordPlayHostFragment()
        host.arguments = extras
        // commitNow runs the host's onCreate synchronously, so plugin is already set when the next
        // line reads it.
        supportFragmentManager.beginTransaction().replace(R.id.record_play_container, host).commitNow()
        // Only the message path creates messagePlugin; on the record list path it is null and this
        // line does nothing.
        host.plugin?.let { messagePlugin?.controller = it.viewHolderListener }
    }

    /**
     * 回放插件的宿主：把插件的各块视图自上而下排好，并把生命周期交给插件。
     */
    class RecordPlayHostFragment : Fragment() {
        var plugin: RecordPlayFragment? = null
            private set

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val recordPlugin = RecordPlayFragment(this, FragmentOrientationHelper(this, Handler(Looper.getMainLooper())))
            recordPlugin.initPlugin(savedInstanceState, arguments)
            plugin = recordPlugin
        }

        @Suppress("UNCHECKED_CAST")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // plugin is set in onCreate, which runs before onCreateView.
            val recordPlugin = plugin!!
            val args = requireArguments()
            val records = args.getSerializable("RECORD_INFO_LIST") as? ArrayList<RecordInfo> ?: ArrayList()
            // A missing play type falls back to "commonRecordPlay"; only "dailyRecordPlay" passes
            // false as the second flag.
            val playType = args.getString("SINGLE_RECORD_PLAY_TYPE") ?: "commonRecordPlay"
            recordPlugin.setFunctionSupport(true, playType != "dailyRecordPlay")
            recordPlugin.setRecordList(
                args.getString("CHANNEL_UUID") ?: "", records,
                args.getBoolean("IS_CORRIDOR_COMPOSE_PLAY", false), playType, null
            )
            val root = LinearLayout(inflater.context)
            root.orientation = LinearLayout.VERTICAL
            // Views are stacked vertically in this order, and any view the plugin returns as null
            // is skipped.
            listOf(
                recordPlugin.createTopView(inflater, root),
                recordPlugin.createContentView(inflater, root),
                recordPlugin.createBottomView(inflater, root),
                recordPlugin.createLeftView(inflater, root)
            ).forEach { view -> view?.let { root.addView(it) } }
            return root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            plugin?.onViewCreated(view, savedInstanceState)
            // The plugin receives both calls here, after the view exists.
            plugin?.onActivityCreated(savedInstanceState)
        }

        override fun onResume() {
            super.onResume()
            plugin?.onResume()
        }

        override fun onPause() {
            super.onPause()
            plugin?.onPause()
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            plugin?.onConfigurationChanged(newConfig)
        }

        override fun onDestroy() {
            // Plugin teardown runs before the fragment's own onDestroy.
            plugin?.onDestroy()
            plugin?.onDetach()
            super.onDestroy()
        }
    }
}
