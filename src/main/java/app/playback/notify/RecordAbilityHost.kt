/*
 * Lets a component receive the RecordPlaybackAbility it uses to publish record playback events.
 */
package app.playback.notify

import app.playback.ability.RecordPlaybackAbility

interface RecordAbilityHost {
    fun attachRecordAbility(ability: RecordPlaybackAbility)
}
