package brinoria.matrimony_lib

import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * Posts one multipart/form-data request to the given URL (the registration steps send their
 * fields and image files to mapiUrl this way). It runs on the caller's thread; the steps call it
 * from a worker thread and hand the reply text to their handler. The three completion forms the
 * steps use (execute, finish, upload) send the same request and differ only in the listener type.
 */
class Mat_MultipartUtility(private val url: URL) {

    interface ResponseListener {
        fun onResponse(response: String)
        fun onError(errorResId: Int) {}
    }

    interface UL_CallBack {
        fun Response(response: String)
    }

    abstract class Callback {
        abstract fun onSuccess(response: String)
        abstract fun onError(code: Int, networkError: String, networkErrorMessage: String)
    }

    private val boundary = "===" + System.currentTimeMillis() + "==="
    private val fields = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()

    fun addFormField(name: String, value: String) {
        fields.add(name to value)
    }

    /** folder and type only describe the file for the server log; the part carries the file's own name and MIME type. */
    fun addFilePart(fieldName: String, uploadFile: File, folder: String, type: String) {
        files.add(fieldName to uploadFile)
    }

    /** Sends the request; returns the HTTP status and the reply text. */
    private fun send(): Pair<Int, String> {
        val connection = url.openConnection() as HttpURLConnection
        connection.useCaches = false
        connection.doOutput = true
        connection.doInput = true
        connection.requestMethod = "POST"
        connection.connectTimeout = 60000
        connection.readTimeout = 60000
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        DataOutputStream(connection.outputStream).use { out ->
            for ((name, value) in fields) {
                out.writeBytes("--$boundary\r\n")
                out.writeBytes("Content-Disposition: form-data; name=\"$name\"\r\n")
                out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n")
                out.write(value.toByteArray(Charsets.UTF_8))
                out.writeBytes("\r\n")
            }
            for ((name, file) in files) {
                val mime = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                out.writeBytes("--$boundary\r\n")
                out.writeBytes("Content-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"\r\n")
                out.writeBytes("Content-Type: $mime\r\n\r\n")
                out.write(file.readBytes())
                out.writeBytes("\r\n")
            }
            out.writeBytes("--$boundary--\r\n")
        }
        val code = connection.responseCode
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
        connection.disconnect()
        return code to body
    }

    fun execute(listener: ResponseListener) {
        val (code, body) = send()
        if (code == HttpURLConnection.HTTP_OK) listener.onResponse(body) else listener.onError(R.string.some_think)
    }

    fun finish(callBack: UL_CallBack) {
        val (code, body) = send()
        callBack.Response(body)
    }

    fun upload(callback: Callback) {
        val (code, body) = send()
        if (code == HttpURLConnection.HTTP_OK) callback.onSuccess(body) else callback.onError(code, "" + code, body)
    }
}
