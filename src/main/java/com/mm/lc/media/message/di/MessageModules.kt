package com.mm.lc.media.message.di

import app.message.api.AlarmMessageProcessor
import app.message.api.ChannelMessageHandler
import app.message.api.MessageProvider
import com.mm.lc.media.message.vm.MediaMessageViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 消息页的 Koin 定义：告警处理与通道消息缓存取自消息 provider；消息页的视图模型用消息页作用域
 * （"LCMediaMessageActivity"）里的播放助手。
 */
val messageModule = module {
    single<AlarmMessageProcessor> { MessageProvider.get().alarmProcessor }
    single<ChannelMessageHandler> { MessageProvider.get().channelMessageHandler }
    viewModel { MediaMessageViewModel(getKoin().getScope("LCMediaMessageActivity").get()) }
}
