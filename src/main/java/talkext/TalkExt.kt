package talkext

import com.biz.media.player.base.player.LCLiveBusPlayer
import talk.TalkSession

/**
 * The talk follows the player's channel: a talk to another channel than the one the player shows
 * is stopped.
 */
fun TalkSession.attachPlayer(player: LCLiveBusPlayer): TalkSession {
    val uuid = player.currentChannel?.channelUuid ?: return this
    if (currentSource != null && talkState(uuid) != "TALKING") stopTalk()
    return this
}
