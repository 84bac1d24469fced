package brinoria.matrimony_lib.imagepicker

import android.app.Activity
import android.content.Intent

/**
 * Builds the intent that lets the user pick a photo, from the camera (through ImagePickerActivity)
 * or the gallery; the caller starts it with its own result launcher and reads the picked image's
 * Uri from the result data. Cropping and compression are not done here: the chosen image is used
 * as it is.
 */
class ImagePicker private constructor(private val activity: Activity) {

    private var camera = false

    fun crop(x: Float, y: Float): ImagePicker = this

    fun compress(): ImagePicker = this

    fun cameraOnly(): ImagePicker {
        camera = true
        return this
    }

    fun galleryOnly(): ImagePicker {
        camera = false
        return this
    }

    fun createIntent(): Intent =
        if (camera) Intent(activity, ImagePickerActivity::class.java)
        else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")

    companion object {
        @JvmStatic
        fun from(activity: Activity): ImagePicker = ImagePicker(activity)
    }
}
