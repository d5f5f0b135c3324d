// Stand-in for Kotlin's Function2 under the shrunk name (p_2) the app's copy of the Kotlin runtime
// gives it: a function of two arguments (the served Kotlin runtime's Function2).
package Pq;

import kotlin.jvm.functions.Function2;

public interface p_2<P1, P2, R> extends Function2<P1, P2, R> {
}
