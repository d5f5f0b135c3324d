package app.host

import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * The home list's advert services: the fresh-item adverts, their pictures and their click and show
 * reports. The advert service is not reached on this machine, so no fresh-item advert is listed.
 */
class ServiceHub private constructor() {

    /** The fresh-item adverts as the advert service's JSON array; empty when none are listed. */
    fun getFreshAdListJson(): String = ""

    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** The advert's event (shown, clicked, ...) with its tracking data, written to the log. */
    fun reportEvent(id: Long, event: String?, eventTrackData: String?) {
        Log.i("ServiceHub", "advert $id $event $eventTrackData")
    }

    companion object {
        private val instance = ServiceHub()

        @JvmStatic
        fun getInstance(): ServiceHub = instance

        @JvmStatic
        fun get(): ServiceHub = instance
    }
}
