/*
 * PlayView callbacks for a sound camera: siren start and stop events, siren status and integer
 * count time, an open flag, and camera status info to show or update.
 */
package app.iot.preview

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo

interface SoundCameraView : PlayView {
    fun onSirenStarted()
    fun onSirenStopped()

    fun showSirenCountTime(sirenCountTime: Int)

    fun setSirenStatus(status: Boolean)

    fun showCameraStatus(info: SoundCameraStatusInfo)

    fun setOpen(isOpen : Boolean)

    fun updateCameraStatus(info: SoundCameraStatusInfo)

    fun setSirenCountTime(sirenCountTime: Int)
}
