/*
 * Downloads a URL's body into a file with HttpURLConnection on the caller's thread, copying it in
 * 1 MiB chunks.
 */
package brinoria.matrimony_lib

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object Mat_PDFDownloader {
    /** A failed download leaves no file behind, so callers never take an empty or partial file for the PDF. */
    fun downloadFile(url: String?, file: File?) {
        // Errors are printed and swallowed, not rethrown, so the caller can tell success from
        // failure only by whether the file exists afterwards.
        try {
            val u = URL(url)
            val c = u.openConnection() as HttpURLConnection
            try {
                c.connect()

                // use closes both streams even when a read or write throws, and the finally block
                // then drops the connection.
                c.inputStream.use { `is` ->
                    FileOutputStream(file).use { fileOutputStream ->
                        val bufferLen = 1048576
                        val buffer = ByteArray(bufferLen)
                        val totalLength = c.contentLength
                        var sizeRead: Int

                        // read returns -1 at end of stream, which ends the loop. Only sizeRead
                        // bytes are written, which may be fewer than the buffer holds.
                        while ((`is`.read(buffer).also { sizeRead = it }) > 0) {
                            fileOutputStream.write(buffer, 0, sizeRead)
                        }
                    }
                }
            } finally {
                c.disconnect()
            }

        } catch (fnfe: FileNotFoundException) {
            fnfe.printStackTrace()
            file?.delete()
        } catch (mu: MalformedURLException) {
            mu.printStackTrace()
            file?.delete()
        } catch (e: IOException) {
            e.printStackTrace()
            file?.delete()
        }
    }
}
