/*
 * Lets a component receive the PlayerProgressAbility through which loading and progress are
 * reported.
 */
package app.playback.notify

import app.playback.ability.PlayerProgressAbility

interface ProgressAbilityHost {
    fun attachProgressAbility(ability: PlayerProgressAbility)
}
