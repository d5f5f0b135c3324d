/*
 * Base for objects that turn a progress percent and a View into a clip Path, always combined with
 * INTERSECT.
 */
package clippath

import android.graphics.Path
import android.graphics.Region
import android.view.View

abstract class ClipPathProvider {
    protected val path: Path = Path()

    val op: Region.Op
        get() = Region.Op.INTERSECT

    abstract fun buildPath(percent: Float, view: View): Path
}
