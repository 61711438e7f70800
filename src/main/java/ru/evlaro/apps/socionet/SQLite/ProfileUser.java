/*
 * Stores, reads and deletes saved people through ProfileDB, each row a name plus up to sixteen
 * type probabilities. createPerson looks the name up first, then inserts or overwrites. The select
 * methods return open cursors over the same table. Each call puts the handle it opens into readdb
 * or writedb for closeRW, while close releases the helper itself. Errors are logged and become -1,
 * null or a silent return.
 */
package ru.evlaro.apps.socionet.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import ru.evlaro.apps.socionet.model.SocioPersonTypes;

public class ProfileUser {

    /**
     * Latest handles from the helper, replaced on each call.
     */
    SQLiteDatabase readdb = null;
    SQLiteDatabase writedb = null;

    /**
     * Query projection is id, name, then field0 to field15, so field0 is cursor column 2.
     */
    public String[] personFields = {
            VariableSQL.id,
            VariableSQL.Name,
            VariableSQL.field0,
            VariableSQL.field1,
            VariableSQL.field2,
            VariableSQL.field3,
            VariableSQL.field4,
            VariableSQL.field5,
            VariableSQL.field6,
            VariableSQL.field7,
            VariableSQL.field8,
            VariableSQL.field9,
            VariableSQL.field10,
            VariableSQL.field11,
            VariableSQL.field12,
            VariableSQL.field13,
            VariableSQL.field14,
            VariableSQL.field15
    };

    private ProfileDB dataBD;

    public ProfileUser(Context context) {
        if (dataBD == null) {
            dataBD = new ProfileDB(context);
        }
    }

    public void closeRW() {
        if (readdb != null && readdb.isOpen()) readdb.close();
        if (writedb != null && writedb.isOpen()) writedb.close();
    }

    public void close() {
        if (dataBD != null) {
            readdb = null;
            writedb = null;
            dataBD.close();
            dataBD = null;
        }
    }

    public long createPerson(String sName, SocioPersonTypes types) {
        try {
            String[] whereArgs = new String[]{sName};

            // A count of zero leads to the insert below; one or more updates every row with this
            // name.
            readdb = dataBD.getReadableDatabase();
            Cursor cursor = readdb.query(VariableSQL.SavedPersons, personFields,
                    VariableSQL.Name + "=?", whereArgs, null, null, null);
            // The cursor is only used for its count.
            int exist = cursor.getCount();
            cursor.close();

            writedb = dataBD.getWritableDatabase();
            ContentValues cv = new ContentValues();
            List<SocioPersonTypes.PersonType> typesList = types.getTypes();

            cv.put(VariableSQL.Name, sName);
            for (SocioPersonTypes.PersonType type : typesList) {
                // The column name is "field" plus getType(), so a getType() of 3 stores its
                // probability in field3. On update, columns not in the list keep their old values.
                cv.put("field" + type.getType(), type.getProbability());
            }

            if (exist <= 0) {
                // Returns the new row id, or -1 if the insert fails.
                return writedb.insert(VariableSQL.SavedPersons, null, cv);
            } else {
                // Here the result is the count of rows changed, not a row id.
                return writedb.update(VariableSQL.SavedPersons, cv, VariableSQL.Name + "=?", whereArgs);
            }
        } catch (Exception e) {
            Log.e("createPerson:", e.getMessage());
            return -1;
        }
    }


    /**
     * Returns at most one row because id is the primary key, or null on error. The caller must
     * close the cursor.
     */
    public Cursor SelectPerson(long id) {
        try {
            String[] whereArgs = new String[]{String.valueOf(id)};
            readdb = dataBD.getReadableDatabase();
            return readdb.query(VariableSQL.SavedPersons,
                    personFields,
                    VariableSQL.id + "=?",
                    whereArgs,
                    null, null, null);
        } catch (Exception e) {
            Log.e("SelectPerson:", e.getMessage());
            return null;
        }
    }

    public Cursor SelectAllPersons() {
        try {
            readdb = dataBD.getReadableDatabase();
            // There is no ORDER BY, so SQLite decides the row order. The caller closes the cursor.
            return readdb.query(VariableSQL.SavedPersons,
                    personFields,
                    null, null, null, null, null);
        } catch (Exception e) {
            Log.e("SelectAllPersons:", e.getMessage());
            return null;
        }
    }

    public void DeletePerson(int id) {
        try {
            writedb = dataBD.getWritableDatabase();
            // A missing id deletes nothing and reports nothing.
            writedb.delete(VariableSQL.SavedPersons, VariableSQL.id + " = ?", new String[]{String.valueOf(id)});

        } catch (Exception e) {
            Log.e("DeletePerson:", e.getMessage());
        }
    }

}
