package imagedata

import android.graphics.Bitmap

/** A decoded image kept in the app's in-memory image cache. */
class CachedImage(val bitmap: Bitmap)
