/*
 * Installs a prebuilt SQLite database shipped in the app assets by copying it to the app's
 * database path, and gives read access to it. The helper is version 2 with empty onCreate and
 * onUpgrade, so the tables come only from the copied file. createDatabase replaces any existing
 * file, and openDatabase opens that path directly and keeps the handle for close().
 */
package app.notify;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String logTag = "DataBaseHelper";
    /**
     * Static, so the path set by the most recent constructor call is shared by all instances.
     */
    private static String databasePath = "";
    private static String databaseName = "rasi.db";

    private SQLiteDatabase database;
    private final Context context;
    Cursor cursor;

    public DatabaseHelper(Context context) {

        super(context, databaseName, null, 2);
        databasePath = context.getDatabasePath(databaseName).getPath();
        this.context = context;

    }

    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();
    }

    public boolean databaseExists() {
        File dbFile = new File(databasePath);
        return dbFile.exists();

    }

    /**
     * Streams the asset in 1024-byte chunks; read returns -1 at end of stream, which ends the
     * loop.
     */
    public void copyDatabase() throws IOException {

        InputStream databaseInput = context.getAssets().open(databaseName);
        String outputFileName = databasePath;
        OutputStream databaseOutput = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = databaseInput.read(buffer)) > 0) {
            databaseOutput.write(buffer, 0, length);
        }
        databaseOutput.flush();
        databaseOutput.close();
        databaseInput.close();
    }

    /**
     * Deletes any existing copy first, so each call resets the database to the asset's contents.
     */
    public void createDatabase() {
        if (this.databaseExists()) {
            File dbFile = new File(databasePath);
            dbFile.delete();
        }
        // Opening through the helper creates the databases directory and an empty file, so
        // FileOutputStream can open the path; closing first leaves no open handle while the file
        // is overwritten.
        this.getReadableDatabase();
        this.close();
        try {
            this.copyDatabase();
            Log.e(logTag, "createDatabase database created");
        } catch (IOException mIOException) {
            throw new Error("ErrorCopyingDataBase");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * After an SQLException the error is logged and null is returned.
     */
    public Cursor query(String query) {
        try {
            // Each call overwrites the cursor field, which holds only the most recent result.
            cursor = this.getReadableDatabase().rawQuery(query, null);
        } catch (SQLException e1) {
            Log.e(logTag, "query failed", e1);
            cursor = null;
        }
        return cursor;
    }

    public boolean openDatabase() {
        String myPath = databasePath;
        // With CREATE_IF_NECESSARY a missing file yields a new empty database instead of an error.
        database = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }
}
