/*
 * Streams an HTTP response body into a file at the given path in 10 KB chunks until the end of the
 * stream. It returns true when the copy finishes and false after an IOException. In both cases
 * both streams are flushed and closed.
 */
package app.cloud.http

import okhttp3.Response
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileDownloader {
	/** The object itself, for the callers that reach it as instance. */
	val instance: FileDownloader
		get() = this

	/**
	 * An existing file at savePath is overwritten, because FileOutputStream opens it without
	 * append.
	 */
	fun downloadTo(response: Response, savePath: String): Boolean {
		var result = true
		var inputStream: BufferedInputStream? = null
		var os: FileOutputStream? = null
		try {
			inputStream = BufferedInputStream(openBodyStream(response))
			val fileOutputStream = FileOutputStream(savePath)
			os = fileOutputStream
			val byteArray = ByteArray(10240)
			while (true) {
				val numberBytes = inputStream.read(byteArray)
				if (numberBytes != -1) {
					os!!.write(byteArray, 0, numberBytes)
				} else return true
			}
		} catch (e: IOException) {
			e.printStackTrace()
			result = false
		} finally {
			try {
				os?.flush()
				os?.close()
				inputStream?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
		return result
	}
	
	private fun openBodyStream(response: Response): InputStream? {
		val okHttpStrem = response.body?.byteStream()
		return okHttpStrem
	}
}
