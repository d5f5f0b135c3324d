/*
 * Lets a component receive the RecordTypeAbility it uses to announce the current record type.
 */
package app.playback.notify

import app.playback.ability.RecordTypeAbility

interface RecordTypeAbilityHost {
    fun attachRecordTypeAbility(ability: RecordTypeAbility)
}
