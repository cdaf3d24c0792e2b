/*
 * Describes the prefix table, in which each row links a number prefix to a company, a network and
 * an active flag, and builds the SQL and ContentValues to create, drop, fill and query it.
 * PreFixContentVal maps a PreFix model onto the four data columns and leaves _id to autoincrement.
 * The column-name getters are static, unlike the table-name getter, so the names can be read
 * without an instance.
 */
package teltedor.prefixph.Database;

import android.content.ContentValues;

import teltedor.prefixph.Models.PreFix;

public class PreFixNumDatabase {
    private static final String TABLE_NAME = "PREFIX_T";
    private static final String prefix_number = "number";
    private static final String prefix_Company = "company";
    private static final String prefix_Network = "network";
    private static final String prefix_isActive = "active";
    private static final String prefix_Id = "_id";
    /**
     * Returns every prefix row for one company. Lowercase keywords work the same because SQL
     * keywords are case-insensitive, and quotes in the name are doubled.
     */
    public String checkCompanyPrefixes(String company){
        return "select * from " + getTableName() + " where "
                + getPrefix_Company() + " ='" + escape(company, "'") + "'";
    }

    public ContentValues PreFixContentVal(PreFix newPrefix){

        ContentValues contentValues = new ContentValues();

        contentValues.put(prefix_number, newPrefix.getPrefix());
        contentValues.put(prefix_Company, newPrefix.getPrefix_company());
        contentValues.put(prefix_Network, newPrefix.getPrefix_subNetwork());
        // The status is stored as its toString text in a TEXT column, so readers must compare
        // against that text. A null status throws NullPointerException here.
        contentValues.put(prefix_isActive, newPrefix.getStatus().toString());

        return contentValues;
    }

    public String selectPreFix(String prefix){
        // Looks up rows by exact prefix text, so "0917" and "917" are different keys.
        return "SELECT * FROM "+ getTableName() + " WHERE "+getPrefix_number() + " = \""+escape(prefix, "\"")+"\"";
    }

    public String createPreFixTable(){

        // Columns are company, network, number and active after _id, all TEXT. Prefixes with
        // leading zeros keep them because the number column stores text.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + "("+ getPrefix_Id()+ " INTEGER PRIMARY KEY " +
               "AUTOINCREMENT,"+ getPrefix_Company()+ " TEXT, "+getPrefix_Network()+" TEXT, "+getPrefix_number()+" " +
               "TEXT, "+getPrefix_isActive()+" TEXT);";
    }
    public String dropPreFixTable(){
        return "DROP TABLE IF EXISTS "+getTableName();
    }
    public String fetchPrefixes(){
        return "select * from " + getTableName();
    }

    // Doubles the quote character so the value can sit inside an SQL literal
    private static String escape(String value, String quote){
        // A null value passes through unchanged and becomes the text null inside the literal, so
        // checkCompanyPrefixes(null) matches the company "null".
        return value == null ? null : value.replace(quote, quote + quote);
    }
    /**GETTER METHODS**/

    public String getTableName() {
        return TABLE_NAME;
    }
    public static String getPrefix_number() {
        return prefix_number;
    }
    public static String getPrefix_Company() {
        return prefix_Company;
    }
    public static String getPrefix_Id() {
        return prefix_Id;
    }
    public static String getPrefix_isActive() {
        return prefix_isActive;
    }
    public static String getPrefix_Network() {
        return prefix_Network;
    }
}
