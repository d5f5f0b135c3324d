/*
 * Adds no members of its own to BaseCallback.
 */
package app.sweeper.view

import mvp.BaseCallback

interface SweeperBaseView  : BaseCallback {

}
