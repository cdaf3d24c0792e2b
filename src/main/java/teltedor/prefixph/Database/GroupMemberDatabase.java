/*
 * Describes the group members table, with one row per contact placed in a group, and builds the
 * SQL and ContentValues that read, add and remove those rows. hasContactId inspects the live
 * table's columns so an upgrade can decide whether to run addContactIdCol. Delete selections come
 * in two forms: literal strings with escaped values, and ? placeholders that delValues fills in
 * order.
 */
package teltedor.prefixph.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GroupMemberDatabase {
    private static final String TABLE_NAME = "GROUPS_MEMBERS";
    private static final String memberId = "_id";
    private static final String groupId = "group_id";
    private static final String memberName = "member_name";
    private static final String memberPhoto = "member_photo";
    private static final String memberPhoneNum = "memberPhoneNum";
    private static final String memberContactId = "contact_id";

    public Boolean hasContactId(SQLiteDatabase database){
        Cursor c = database.rawQuery("PRAGMA table_info("+TABLE_NAME+")", null);
        int nameColumnIndex = c.getColumnIndex("name");
        while (c.moveToNext()) {
            String name = c.getString(nameColumnIndex);
            if(name.equals(memberContactId)){
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }
    //Create contact member
    public ContentValues MemberContentVal(int groupNum, String name, String memberImg, String phoneNum, long contactId){

        ContentValues contentValues = new ContentValues();

        // groupNum must be the _id of a GROUPS row for the member to show up in selectGroupMembers
        // for that group.
        contentValues.put(groupId, groupNum);
        contentValues.put(memberName, name);
        contentValues.put(memberPhoto, memberImg);
        contentValues.put(memberPhoneNum, phoneNum);
        // Stored as a long in the INTEGER column. On databases upgraded through addContactIdCol,
        // the column must already exist or the insert fails.
        contentValues.put(memberContactId, contactId);

        return contentValues;
    }

    public String selectGroupMember(String name, String phoneNum){
        return "SELECT * FROM "+ getMemberTable() + " WHERE "+getMemberName()+" = \"" + escape(name, "\"") + "\" AND "
                + getMemberPhoneNum() +" = \"" +escape(phoneNum, "\"")+"\"";
    }
    public String selectGroupMembers(int gNum){
        // The group number is written inside quotes, so the literal is text such as "3" compared
        // against the INTEGER group_id column.
        return "SELECT * FROM "+ getMemberTable() + " WHERE "+getGroupId()+" = \"" + gNum + "\"";
    }

    public String deleteGroupMember(int gNum, String name, String phoneNum, long id){
        // Deletes only the rows that match the group, name, phone and contact id together.
        return " ("+ getGroupId()+" ='" + gNum + "' AND "+ getMemberName()+" ='" + escape(name, "'") +"' AND " +getMemberPhoneNum()+" ='"+escape(phoneNum, "'")+"')"
            +"AND (" +getMemberContactId()+" ='" + id + "');";
    }
    /**
     * The order matches delMemberQuery's placeholders: group id, name, phone, contact id. For
     * example, (2, "Ann", "555", 15) gives {"2", "Ann", "555", "15"}.
     */
    public String[] delValues(int id, String name, String phoneNum, long memID){
        return new String[]{""+id, name, phoneNum, memID+""};
    }
    /**
     * Adds contact_id to member tables built before the column existed, and existing rows read 0.
     * SQLite rejects adding a column that already exists, so callers check hasContactId first.
     */
    public String addContactIdCol(){
        return "ALTER TABLE GROUPS_MEMBERS ADD COLUMN " + getMemberContactId() + " INTEGER DEFAULT 0";
    }
    public String createGroupMemberTable(){
        // The fresh definition already includes contact_id, so on a new database hasContactId
        // returns true and no ALTER runs.
        return "CREATE TABLE IF NOT EXISTS "+ getMemberTable()+
                "("+ getMemberId()+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                getGroupId()+ " INTEGER, "+ getMemberName()+ " TEXT, "+ getMemberPhoto()+
                " TEXT, "+getMemberPhoneNum()+" TEXT, "+getMemberContactId()+" INTEGER);";
    }

    public String delMemberQuery(){
        // Exactly four ? marks, filled in order by delValues. Unlike deleteMember, this can remove
        // several identical rows at once.
        return " ("+ getGroupId()+" =? AND "+ getMemberName()+" =? AND " + getMemberPhoneNum()+" =? )" +
               "AND (" + getMemberContactId()+" =?)" + " ;";
    }
    public String deleteMember(){
        // Two placeholders, group id then row _id. Because _id is the primary key, at most one row
        // is removed.
        return getGroupId()+" =? AND " + getMemberId()+ " =?";
    }
    public String dropGroupMemberTable(){

        return "DROP TABLE IF EXISTS "+ getMemberTable();
    }
    public String fetchMembers(){
        return "SELECT * FROM " + getMemberTable();
    }

    // Doubles the quote character so the value can sit inside an SQL literal
    private static String escape(String value, String quote){
        // A null value passes through unchanged and ends up as the text null inside the quoted
        // literal.
        return value == null ? null : value.replace(quote, quote + quote);
    }

    /**GROUP MEMBERS TABLE**/

    public String getMemberTable() {
        return TABLE_NAME;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public String getMemberPhoneNum() {return memberPhoneNum;}

    public String getGroupId() {
        return groupId;
    }

    public String getMemberContactId() {
        return memberContactId;
    }
}
