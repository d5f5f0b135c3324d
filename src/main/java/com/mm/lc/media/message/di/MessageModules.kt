/*
 * Registers the message page's Koin definitions. Singles resolve the provider's objects at first
 * request and then share them. Plugin factories need the fragment passed as a parameter on every
 * request.
 */
package com.mm.lc.media.message.di

import app.message.api.AlarmMessageProcessor
import app.message.api.ChannelMessageHandler
import app.message.api.MessageProvider
import androidx.fragment.app.Fragment
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.plugin.MessageBusinessPlugin
import com.mm.lc.media.message.plugin.MessagePlayPlugin
import com.mm.lc.media.message.plugin.MessageTitlePlugin
import com.mm.lc.media.message.vm.MediaMessageViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 消息页的 Koin 定义：告警处理与通道消息缓存取自消息 provider；消息页的视图模型用消息页作用域
 * （"LCMediaMessageActivity"）里的播放助手，一页一个；消息页的三个插件（标题、播放、业务）各按所在的页面生成。
 */
val messageModule = module {
    single<AlarmMessageProcessor> { MessageProvider.get().alarmProcessor }
    single<ChannelMessageHandler> { MessageProvider.get().channelMessageHandler }
    // getScope throws unless a scope with the id "LCMediaMessageActivity" is already open. The
    // view model can therefore be created only while that scope exists, and it gets the
    // MessagePlayHelper held there.
    viewModel { MediaMessageViewModel(getKoin().getScope("LCMediaMessageActivity").get()) }
    scope<LCMediaMessageActivity> { scoped { MessagePlayHelper() } }
    // Each get must supply the fragment through parametersOf and returns a new plugin instance.
    factory { (fragment: Fragment) -> MessageTitlePlugin(fragment) }
    factory { (fragment: Fragment) -> MessagePlayPlugin(fragment) }
    factory { (fragment: Fragment) -> MessageBusinessPlugin(fragment) }
}
