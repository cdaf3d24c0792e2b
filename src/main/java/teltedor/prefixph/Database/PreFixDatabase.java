/*
 * SQLiteOpenHelper for the app database. On creation it runs the table definitions from the promo,
 * group and group member builders. On upgrade it adds the contact_id column to the member table
 * when that column is missing. The other methods are thin wrappers that run caller-built SQL or
 * selections against a database the caller supplies, printing a note to standard output.
 */
package teltedor.prefixph.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PreFixDatabase extends SQLiteOpenHelper {
    /**
     * Static builder instances that onCreate and onUpgrade use only for their schema SQL.
     */
    private static PromoDatabase newPromoDB = new PromoDatabase();
    private static GroupContactDatabase newGroupDB = new GroupContactDatabase();
    private static GroupMemberDatabase newMemberDB = new GroupMemberDatabase();

    public PreFixDatabase(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(newPromoDB.createPromoTable());
        sqLiteDatabase.execSQL(newGroupDB.createGroupTable());
        sqLiteDatabase.execSQL(newMemberDB.createGroupMemberTable());

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        System.out.println("SQLite version Upgrade");
        // Whatever the version step, the only change is the contact_id column. Checking
        // hasContactId first keeps the ALTER from failing on a table that already has it, such as
        // one built by the current createGroupMemberTable.
        if(newVersion > oldVersion){
            if(!newMemberDB.hasContactId(sqLiteDatabase)){
                System.out.println("Adding the column CONTACT_ID to group member database");
                sqLiteDatabase.execSQL(newMemberDB.addContactIdCol());
            }else{
                System.out.println("Contact ID already exists");
            }
        }
    }

    public void ExecuteQuery(SQLiteDatabase sqLiteDatabase, String query){
        sqLiteDatabase.execSQL(query);
    }

    public Cursor queryAll(SQLiteDatabase sqLiteDatabase, String query){
        return sqLiteDatabase.rawQuery(query, null);
    }
    public Cursor getSpecificItem(SQLiteDatabase sqLiteDatabase, String query){
        return sqLiteDatabase.rawQuery(query, null);
    }
    public void addContenttoDB(String tableName, ContentValues contentValues, SQLiteDatabase db){
        try {
            // CONFLICT_IGNORE skips a row that would break a constraint. The returned row id, or
            // -1 when the row is ignored, is dropped, so the message prints in both cases.
            db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            System.out.println("Value added!");
        }catch (Exception e){
            System.out.println("Error: " + e);
        }
    }
    public void updateContenttoDB(String tableName, ContentValues contentValues, SQLiteDatabase db, int pid){
        // Updates only the row whose _id equals pid. An int needs no quoting in the clause.
        String idQuery = "_id ="+ pid;
        db.update(tableName, contentValues, idQuery, null);
        System.out.println("Value edited!");
    }
    public void updateContenttoDB(String tableName, ContentValues contentValues, SQLiteDatabase db, String columnName, String colValue){
        // colValue is inserted exactly as given, so a text value must arrive already quoted, such
        // as 'abc', to be read as a string.
        String idQuery = columnName +" ="+ colValue;
        db.update(tableName, contentValues, idQuery, null);
        System.out.println("Value edited!");
    }
    public void deleteContent(SQLiteDatabase db, String query, String table){
        // query is a bare selection such as the strings from deleteFave or deleteGroup. A null
        // query deletes every row of the table.
        db.delete(table, query, null);
        System.out.println("Value deleted!");
    }

    public void deleteContentArgs(SQLiteDatabase db, String query, String table, String[] values){
        // values fill the ? marks in query in order, as delMemberQuery pairs with
        // GroupMemberDatabase.delValues.
        db.delete(table, query, values);
        System.out.println("Value deleted!");
    }
}
