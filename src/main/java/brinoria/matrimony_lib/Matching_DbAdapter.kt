/*
 * A thin wrapper over Matching_DataBaseHelper; createDatabase and open return this, so calls can
 * be chained.
 */
package brinoria.matrimony_lib

import android.content.Context
import java.io.IOException

class Matching_DbAdapter(context: Context?) {

    /**
     * A null context throws here.
     */
    private val helper: Matching_DataBaseHelper = Matching_DataBaseHelper(context!!)

    fun close() {
        helper.close()
    }

    fun createDatabase(): Matching_DbAdapter {
        try {
            helper.createDatabase()
        } catch (mIOException: IOException) {
            throw Error("UnableToCreateDatabase")
        }
        return this
    }

    fun open(): Matching_DbAdapter {

        // Opens the file and closes it again at once, so no connection stays open after open
        // returns.
        helper.openDatabase()
        helper.close()
        return this
    }

    companion object
}
