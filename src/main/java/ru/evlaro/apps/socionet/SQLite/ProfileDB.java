/*
 * Opens the profile SQLite database and creates its only table, SavedPersons, when the file is
 * first made. Each row holds an autoincrement id, a text name and sixteen REAL columns, field0 to
 * field15. Most overrides only forward to SQLiteOpenHelper. onUpgrade instead drops the table, so
 * saved rows do not survive a version rise.
 */
package ru.evlaro.apps.socionet.SQLite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfileDB extends SQLiteOpenHelper {
    /**
     * Name has no UNIQUE constraint, so one row per name is kept only because
     * ProfileUser.createPerson checks for the name before it inserts.
     */
    private final String CREATE_SavedPersons_TABLE = "CREATE TABLE " + VariableSQL.SavedPersons +
            "( " + VariableSQL.id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            VariableSQL.Name + " TEXT, " +
            VariableSQL.field0 + " REAL , " +
            VariableSQL.field1 + " REAL , " +
            VariableSQL.field2 + " REAL , " +
            VariableSQL.field3 + " REAL , " +
            VariableSQL.field4 + " REAL , " +
            VariableSQL.field5 + " REAL , " +
            VariableSQL.field6 + " REAL , " +
            VariableSQL.field7 + " REAL , " +
            VariableSQL.field8 + " REAL , " +
            VariableSQL.field9 + " REAL , " +
            VariableSQL.field10 + " REAL , " +
            VariableSQL.field11 + " REAL , " +
            VariableSQL.field12 + " REAL , " +
            VariableSQL.field13 + " REAL , " +
            VariableSQL.field14 + " REAL , " +
            VariableSQL.field15 + " REAL " +
            ");";
    /**
     * Name and version come from VariableSQL, and a null cursor factory gives the standard cursor.
     */
    public ProfileDB(Context context) {
        super(context, VariableSQL.DBNAMEPROFILE, null, VariableSQL.DBVERSION);
    }

    public ProfileDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    public ProfileDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        super.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file has no schema yet, on the first
        // getReadableDatabase or getWritableDatabase call.
        db.execSQL(CREATE_SavedPersons_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets the plain CREATE TABLE in onCreate run without a name clash.
        db.execSQL("DROP TABLE IF EXISTS " + VariableSQL.SavedPersons);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class throws here, so opening with a lower version than the stored one fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
