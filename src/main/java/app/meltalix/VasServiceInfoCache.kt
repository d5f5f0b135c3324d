/*
 * Holds one process-wide, lazily created instance; MeltaLixHelper reads its vasServiceList first
 * and falls back to stored preferences when it is null.
 */
package app.meltalix

import com.mm.android.vas.entity.VasServiceInfoResponse

class VasServiceInfoCache private constructor() {
  var vasServiceList: List<VasServiceInfoResponse>? = null
  companion object {
    private val instanceLazy: Lazy<VasServiceInfoCache> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VasServiceInfoCache() }
    val instance: VasServiceInfoCache
      get() = instanceLazy.value
  }

}
