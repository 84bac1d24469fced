package app.kp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fills palli.db by copying the bundled asset of the same name over the app's database file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static String TAG = "DataBaseHelper"; // Tag just for the LogCat window
    //destination path (location) of our database on device
    private static String DB_PATH = "";
    private static String DB_NAME = "palli.db";// Database name

    private SQLiteDatabase mDataBase;
    private final Context mContext;
    Cursor cur;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public DatabaseHelper(Context context) {
        // Version 3 is passed to SQLiteOpenHelper. onCreate and onUpgrade do nothing, so the
        // content comes only from the asset copy.
        super(context, DB_NAME, null, 3);// Database version
        // DB_PATH is static, so the most recently constructed helper sets it for all instances.
        DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        this.mContext = context;
    }

    public void createDatabase() {
        if (databaseExists()) {
            // remove the existing copy
            File file = new File(DB_PATH);
            file.delete();
        }
        // Opening and closing once lets SQLiteOpenHelper create the database file before the copy
        // writes over it.
        this.getReadableDatabase();
        this.close();
        try {
            // Copy the database from assests
            copyDatabase();
            Log.e(TAG, "createDatabase database created");
        } catch (IOException mIOException) {
            // An IO failure is rethrown as an Error, which a catch of Exception does not catch.
            throw new Error("ErrorCopyingDataBase");
        }
    }

    @Override
    public synchronized void close() {
        // mDataBase is set only by openDatabase, and it is closed along with the helper's own
        // connection.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean openDatabase() {
        String mPath = DB_PATH;
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    public boolean databaseExists() {
        File file = new File(DB_PATH);
        return file.exists();
    }

    public void copyDatabase() throws IOException {
        // Open the database in the assets folder
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH;
        // Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        // transfer bytes from the input file to the output file
        byte[] mBuffer = new byte[1024];
        int mLength;
        // Copies in 1024-byte chunks until read reports the end of the stream.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        // Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Each call replaces cur. Closing the returned cursor is left to the caller.
     */
    public Cursor query(String str) {
        cur = this.getReadableDatabase().rawQuery(str, null);
        return cur;
    }

}
