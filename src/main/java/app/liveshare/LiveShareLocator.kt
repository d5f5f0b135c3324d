/*
 * Resolves the share manager through the router on every read, and gives null if the result isn't
 * a ShareManager.
 */
package app.liveshare

import liveshare.api.ShareManager
import router.Router

class LiveShareLocator {
    companion object {
        val shareManager: ShareManager?
            get() = Router.getInstance().build("/bizLiveShare/provider/LiveShareManagerProvider").navigation() as? ShareManager
    }
}
