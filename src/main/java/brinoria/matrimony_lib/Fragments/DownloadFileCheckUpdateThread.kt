/*
 * Background thread that downloads url into a dirName folder under the app's internal files
 * directory, then signals handler. All lateinit fields must be set before start(). resultPath[0]
 * carries the outcome back: the absolute file path on success, or "" when the file ended up empty
 * or an exception was thrown.
 */
package brinoria.matrimony_lib.Fragments

import android.content.Context
import android.os.Handler
import brinoria.matrimony_lib.Mat_PDFDownloader
import java.io.File
import java.io.IOException

internal class DownloadFileCheckUpdateThread : Thread() {
    lateinit var context: Context
    lateinit var dirName: String
    lateinit var fileName: String
    lateinit var url: String
    lateinit var handler: Handler
    lateinit var resultPath: Array<String>

    override fun run() {
        try {
            val filepath = context.filesDir
            val dir = File(filepath, dirName)
            if (!dir.exists()) {
                // mkdir creates a single level, so dirName has to name one folder directly under
                // filesDir.
                dir.mkdir()
            }
            val pdfFile = File(dir, fileName)
            // The path is stored before the download and cleared again if the download fails.
            resultPath[0] = pdfFile.absolutePath
            try {
                // A failure to create the file is only logged, and the download is still
                // attempted.
                pdfFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            Mat_PDFDownloader.downloadFile(url, pdfFile)
            // A zero-length file after the download is treated as a failed download.
            if (pdfFile.length() == 0L) resultPath[0] = ""
        } catch (e: Exception) {
            e.printStackTrace()
            resultPath[0] = ""
        }
        // Sent on every path, so the waiting handler is always notified and can dismiss its
        // dialog.
        handler.sendEmptyMessage(0)
    }
}
