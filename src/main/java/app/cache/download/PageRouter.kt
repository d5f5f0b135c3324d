package app.cache.download

/** The video montage page, as the record download helper opens it. */
typealias PageRouter = VideoMontageOpener
