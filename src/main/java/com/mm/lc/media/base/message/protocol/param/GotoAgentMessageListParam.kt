package com.mm.lc.media.base.message.protocol.param

import java.io.Serializable

/**
 * EventBus event from the AI chat page: show the agent's message list.
 */
class GotoAgentMessageListParam : Serializable
