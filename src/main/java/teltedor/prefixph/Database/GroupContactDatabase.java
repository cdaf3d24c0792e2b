package teltedor.prefixph.Database;

import android.content.ContentValues;

/**
 * Builds SQL strings and ContentValues for the GROUPS table. It holds no database connection
 * itself.
 */
public class GroupContactDatabase {
    private static final String TABLE_NAME = "GROUPS";
    private static final String groupName = "group_name";
    private static final String groupId = "_id";

    public ContentValues GroupContentVal(String PreFixGroup){
        //Create Group Contact
        ContentValues contentValues = new ContentValues();

        contentValues.put(groupName, PreFixGroup);

        return contentValues;
    }

    public String selectGroup(String PreFixGroup){
        // Double quotes in the name are doubled so that the value stays one quoted token.
        return "SELECT * FROM " + getGroupTable() + " WHERE "+ getGroupName() + " = \"" + escape(PreFixGroup, "\"") + "\"";
    }

    public String deleteGroup(String PreFixGroup){
        // Returns a bare WHERE clause for SQLiteDatabase.delete. Single quotes are doubled inside
        // the literal.
        return getGroupName()+"='"+escape(PreFixGroup, "'")+"'";
    }

    public String createGroupTable(){
        return "CREATE TABLE IF NOT EXISTS " + getGroupTable()+
               "(" + getGroupId()+ " INTEGER PRIMARY KEY AUTOINCREMENT, "+
               getGroupName()+ " TEXT );";
    }

    public String delGroupQuery(){
        // Pairs with delValues, whose single element fills this placeholder. Groups are deleted by
        // id, so another group with the same title stays.
        return getGroupId()+" =?";
    }

    public String[] delValues(int groupId){
        return new String[]{groupId + ""};
    }

    public String dropGroupTable(){
        return "DROP TABLE IF EXISTS "+getGroupTable();
    }

    public String fetchGroups(){
        return "SELECT * FROM " + getGroupTable();
    }

    // Doubles the quote character so the value can sit inside an SQL literal
    private static String escape(String value, String quote){
        // A null value stays null. For example, a'b becomes a''b.
        return value == null ? null : value.replace(quote, quote + quote);
    }
    /**GROUP TABLE**/

    public String getGroupTable() {
        return TABLE_NAME;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }
}
