package callback

import com.lc.lib.dispatch.callback.Callback

/**
 * A callback for calls whose outcome nobody waits on: success and failure are both ignored.
 */
class DefaultCallback : Callback<Any?> {
    override fun onSuccess(t: Any?) {
    }

    override fun onFail(code: String?, msg: String?) {
    }
}
