/*
 * Installs a prebuilt SQLite database shipped in the app's assets and opens it for raw queries.
 * createDatabase deletes any existing file, lets SQLiteOpenHelper create a fresh one, closes it
 * and then copies the asset bytes over it. queryCursor and openDatabase then read that file. The
 * schema is never built in code, which is why onCreate and onUpgrade do nothing.
 */
package brinoria.matrimony_lib

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class Matching_DataBaseHelper(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private var database: SQLiteDatabase? = null
    private var cursor: Cursor? = null

    companion object {
        private const val DATABASE_VERSION = 3
        /**
         * Shared by every instance and empty until the first helper is constructed, when init
         * fills it from the app's data directory.
         */
        private var DATABASE_PATH = ""
        private const val DATABASE_NAME = "matching_DB.db"
    }

    init {
        DATABASE_PATH = context.applicationInfo.dataDir + "/databases/"
    }

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    override fun close() {
        // Closes the connection from openDatabase first, then the helper's own readable and
        // writable one.
        if (database != null) {
            database!!.close()
        }
        super.close()
    }

    fun databaseExists(): Boolean {
        val dbFile = File(DATABASE_PATH + DATABASE_NAME)
        return dbFile.exists()
    }

    // Copies the bundled database from the assets over the app's database file
    fun copyDatabase() {
        // Opening and closing through the Context makes sure the databases directory and file
        // exist before FileOutputStream writes to that path.
        context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null).close()
        var myInput: InputStream? = null
        var myOutput: OutputStream? = null
        try {
            myInput = context.assets.open(DATABASE_NAME)
            val outFileName = DATABASE_PATH + DATABASE_NAME
            myOutput = FileOutputStream(outFileName)
            val buffer = ByteArray(1024)
            var length: Int
            while ((myInput.read(buffer)).also { length = it } > 0) {
                myOutput.write(buffer, 0, length)
            }
        } catch (ex: Exception) {
            // Any other exception is wrapped, so callers see only IOException.
            throw ex as? IOException ?: IOException(ex)
        } finally {
            try {
                myOutput?.close()
                myInput?.close()
            } catch (ex: Exception) {
            }
        }
    }

    fun createDatabase() {
        if (databaseExists()) {
            val dbFile = File(DATABASE_PATH + DATABASE_NAME)
            dbFile.delete()
        }
        // Opening through the helper creates an empty file at DATABASE_VERSION before the copy
        // replaces its contents.
        val readableDatabase = this.readableDatabase
        this.writableDatabase
        this.close()
        try {
            this.copyDatabase()
        } catch (e: IOException) {
            // The IOException becomes an Error, which ordinary catch (Exception) blocks do not
            // catch.
            throw Error("ErrorCopyingDataBase")
        }
    }

    fun queryCursor(Query: String?): Cursor? {
        val db: SQLiteDatabase? = readableDatabase
        // The cursor is also kept in a field and is not closed here.
        return db!!.rawQuery(Query, null).also { cursor = it }
    }

    fun openDatabase(): Boolean {
        val myPath = DATABASE_PATH + DATABASE_NAME
        try {
            // CREATE_IF_NECESSARY creates an empty database when the file is missing. Any
            // exception is swallowed, leaving database as it was.
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY)
        } catch (ex: Exception) {
        }
        return database != null
    }
}
