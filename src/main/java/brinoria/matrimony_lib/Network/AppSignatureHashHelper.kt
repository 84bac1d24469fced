/*
 * The companion holds a log tag taken from this class's simple name.
 */
package brinoria.matrimony_lib.Network

import android.content.ContextWrapper

class AppSignatureHashHelper protected constructor() : ContextWrapper(null) {
    companion object {
        val TAG = AppSignatureHashHelper::class.java.simpleName
    }
}
