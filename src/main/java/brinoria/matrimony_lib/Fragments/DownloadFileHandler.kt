/*
 * Receives the completion message from the download thread and shares the downloaded file. It
 * reads the same filePath array the thread fills, so both must be given one shared array. When
 * filePath[0] is non-empty, it builds a content URI through FileProvider and opens a share
 * chooser. The chooser uses appName and message as subject and text. The progress dialog is
 * dismissed whether or not anything was shared.
 */
package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.core.content.FileProvider
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * The no-argument Handler constructor binds to the creating thread's Looper, so this must be built
 * on a thread that has one, and handleMessage runs there.
 */
internal class DownloadFileHandler : Handler() {
    lateinit var filePath: Array<String>
    lateinit var context: Context
    lateinit var appName: Ref.ObjectRef<String>
    lateinit var message: Ref.ObjectRef<String>
    lateinit var fragment: Mat_Match_full_view_fragment
    lateinit var progressDialog: ProgressDialog

    private fun shareFile(
        filePath: Array<String>,
        context: Context,
        appName: Ref.ObjectRef<String>,
        message: Ref.ObjectRef<String>,
        fragment: Mat_Match_full_view_fragment,
        progressDialog: ProgressDialog
    ) {
        if (filePath[0] != "") {
            // The authority is the package name plus ".imagepicker.provider"; getUriForFile needs
            // it to match a FileProvider declared for the app.
            val url = FileProvider.getUriForFile(
                context,
                context.packageName + ".imagepicker.provider",
                File(filePath[0])
            )
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "image/*"
            sharingIntent.putExtra(Intent.EXTRA_STREAM, url)
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName.element)
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                message.element
            )
            fragment.startActivity(Intent.createChooser(sharingIntent, "Matrimony"))
        }
        // Dismissed outside the if, so an empty path still closes the dialog.
        progressDialog.dismiss()
    }

    override fun handleMessage(msg: Message) {
        // Any message triggers the share, whatever its what value.
        shareFile(filePath, context, appName, message, fragment, progressDialog)
    }
}
