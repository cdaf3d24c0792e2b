/*
 * Builds the SQL text and ContentValues for a favorites table holding an autoincrement id, a name
 * column and a numbers column. It executes nothing itself: callers pass its strings to a database
 * helper to create, drop, read and delete rows. Each value placed inside a quoted literal goes
 * through escape first.
 */
package teltedor.prefixph.Database;

import android.content.ContentValues;

public class FavoritesDatabase {
    private static final String TABLE_NAME = "FAVORITES";
    private static final String favName = "favorites_name";
    private static final String favId = "_id";
    private static final String faveNums = "favorites_numbers";


    /**
     * Fills only the name column, so with the table definition below the numbers column is stored
     * as NULL.
     */
    public ContentValues FavContentVal(String prefixNumber){
        ContentValues contentValues = new ContentValues();

        contentValues.put(favName, prefixNumber);

        return contentValues;
    }
    public ContentValues FavContentVal(String prefixNumber, String numbers){
        ContentValues contentValues = new ContentValues();

        contentValues.put(favName, prefixNumber);
        contentValues.put(faveNums, numbers);
        return contentValues;
    }
    public String selectFave(String prefixNumber){
        return "SELECT * FROM " + getTableName() + " WHERE " + getFavName() + " = \"" + escape(prefixNumber, "\"") + "\"";
    }

    public String selectFave(String prefixNumber, String numbers){
        return "SELECT * FROM " + getTableName() + " WHERE " + getFavName() + " = \"" + escape(prefixNumber, "\"") + "\" AND "
                + faveNums + " = \"" + escape(numbers, "\"") + "\"";
    }
    /**
     * Returns a bare selection without the word WHERE, for a delete call. The name O'Neil becomes
     * favorites_name='O''Neil'.
     */
    public String deleteFave(String prefixNumber){
        return getFavName()+"='"+escape(prefixNumber, "'")+"'";
    }

    public String deleteFave(String prefixNumber, String numbers){
        return getFavName()+"='"+escape(prefixNumber, "'")+"' AND " + faveNums + "='" + escape(numbers, "'") + "'";
    }
    public String createFaveTable(){
        return "CREATE TABLE IF NOT EXISTS " + getTableName()+
                "(" + getFavId()+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+
                getFavName()+ " TEXT, "+ faveNums+" TEXT);";
    }
    /**
     * Placeholder form of deleteFave: the caller passes the name as the single selection argument.
     */
    public String rawDeleteFave(){
        return getFavName()+" = ?";
    }
    public String dropFaveTable(){
        return "DROP TABLE IF EXISTS "+getTableName();
    }
    public String fetchFavorites(){
        return "SELECT * FROM " + getTableName();
    }

    // Doubles the quote character so the value can sit inside an SQL literal
    private static String escape(String value, String quote){
        // A null value passes through unchanged, and concatenating it puts the text null into the
        // literal. For example, selectFave(null) compares the name with "null".
        return value == null ? null : value.replace(quote, quote + quote);
    }
    /** GETTERS **/

    public String getFavName() {
        return favName;
    }

    public String getFavId() {
        return favId;
    }

    public String getTableName() {
        return TABLE_NAME;
    }


}
