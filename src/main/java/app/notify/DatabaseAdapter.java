/*
 * Thin wrapper around DatabaseHelper: createDatabase installs the bundled database file, and
 * openDatabase then keeps a readable handle in the database field. Calling openDatabase without a
 * prior createDatabase opens, or creates empty, whatever file sits at the helper's path.
 */
package app.notify;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class DatabaseAdapter {

    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public DatabaseAdapter(Context context)
    {
        this.context=context;
        helper = new DatabaseHelper(context);
    }

    public void close()
    {
        helper.close();
    }

    public DatabaseAdapter createDatabase() {
        try {
            // keeps the IOException handler below reachable for the compiler
            if (false) {
                throw (IOException) null;
            }
            helper.createDatabase();

        } catch (IOException e) {
            Log.e("DataAdapter", e.toString()+"  UnableToCreateDatabase");
            // Copy failures surface as an Error, which ordinary Exception handlers do not catch.
            throw new Error("UnableToCreateDatabase");
        }

        return this;
    }

    public DatabaseAdapter openDatabase()
    {
        try {
            // The direct open and the close only confirm that the file opens; the handle kept
            // afterwards comes from getReadableDatabase.
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
        } catch (SQLException sqle) {
            Log.e("DataAdapter", "open >>"+ sqle.toString());
            throw sqle;
        }
        return this;
    }

}
