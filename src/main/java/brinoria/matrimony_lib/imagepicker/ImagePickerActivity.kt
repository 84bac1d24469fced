package brinoria.matrimony_lib.imagepicker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the device's camera into a file of this app and returns the file's Uri as the
 * result's data, the way a gallery pick returns the picked image's Uri.
 */
class ImagePickerActivity : ComponentActivity() {

    private lateinit var photo: Uri

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        setResult(if (taken) RESULT_OK else RESULT_CANCELED, Intent().setData(photo))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = savedInstanceState?.getParcelable<Uri>("photo")
        if (saved != null) {
            photo = saved
            return
        }
        val file = File(cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        photo = FileProvider.getUriForFile(this, "$packageName.imagepicker.provider", file)
        camera.launch(photo)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photo", photo)
    }
}
