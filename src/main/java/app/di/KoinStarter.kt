package app.di

import android.app.Application
import com.mm.android.iotdeviceadd.di.iotDeviceAddModule
import com.mm.lc.media.message.di.messageModule
import com.mm.lc.mediadownloadmodule.di.downloadModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Starts Koin with the app's modules when the application starts; a Koin left from an earlier
 * start in the same process is stopped first.
 */
object KoinStarter {
    @JvmStatic
    fun start(application: Application) {
        stopKoin()
        startKoin {
            androidContext(application)
            modules(messageModule, iotDeviceAddModule, downloadModule)
        }
    }
}
