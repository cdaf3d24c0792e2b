/*
 * Builds the SQL text, ContentValues and column names for a PROMO table in which every column
 * except the auto-numbered _id is TEXT. The only state is the static final constants, so the
 * methods can be called in any order and each returns a new value for the caller to run against a
 * database. PromoContentVal writes a PromoItem under the same column constants that
 * createPromoTable declares, so an inserted row lines up with the schema. The lookup and delete
 * helpers filter on p_Code, and the getters hand column names to code that reads result rows.
 */
package teltedor.prefixph.Database;

import android.content.ContentValues;

import teltedor.prefixph.Models.PromoItem;

public class PromoDatabase {

    /**
     * Shared by the create, drop and select statements, so renaming it here changes all of them
     * together.
     */
    private static final String TABLE_NAME = "PROMO";
    /**
     * PromoContentVal never puts this column, so SQLite assigns the AUTOINCREMENT key when the row
     * is inserted.
     */
    private static final String promo_Id = "_id";
    private static final String promo_Code = "p_Code";
    private static final String promo_name = "p_Name";
    private static final String promo_network = "p_Network";
    private static final String promo_send = "p_Send";
    private static final String promo_create = "p_Create";
    private static final String promo_timestamp = "p_TimeStamp";
    private static final String promo_desc_call = "p_descCall";
    private static final String promo_desc_call_short = "p_descCall_short";
    private static final String promo_desc_text = "p_descText";
    private static final String promo_desc_text_short = "p_descText_short";
    private static final String promo_desc_data = "p_descData";
    private static final String promo_desc_data_short = "p_descData_short";
    private static final String promo_types = "p_Types";
    private static final String promo_status = "p_Status";
    private static final String promo_validity = "p_Validity";
    private static final String promo_price = "p_Price";

    /**
     * Each PromoItem getter value goes under its column key, one key per column except _id, so the
     * result can be inserted or used for an update without touching the primary key.
     */
    public ContentValues PromoContentVal(PromoItem promo) {
        ContentValues cv = new ContentValues();

        cv.put(promo_name, promo.getName());
        cv.put(promo_Code, promo.getCode());
        cv.put(promo_network, promo.getNetwork());
        cv.put(promo_send, promo.getRecipient());
        cv.put(promo_create, promo.getUserCreated());
        cv.put(promo_timestamp, promo.getTimestamp());
        cv.put(promo_desc_call, promo.getCall_full());
        cv.put(promo_desc_call_short, promo.getCall_short());
        cv.put(promo_desc_text, promo.getText_full());
        cv.put(promo_desc_text_short, promo.getText_short());
        cv.put(promo_desc_data, promo.getData_full());
        cv.put(promo_desc_data_short, promo.getData_short());
        cv.put(promo_types, promo.getType());
        cv.put(promo_validity, promo.getValidity());
        cv.put(promo_price, promo.getPrice());
        cv.put(promo_status, promo.getStatus());


        return cv;
    }


    /**
     * Returns a complete statement with the code placed in a double-quoted literal; for example,
     * a"b becomes "a""b". Because String.valueOf is applied to a String reference, a null code
     * becomes the text null rather than throwing.
     */
    public String selectPromo(String code) {
        // Double quotes inside the code are doubled so they stay part of the literal
        String escaped = String.valueOf(code).replace("\"", "\"\"");
        return "SELECT * FROM " + TABLE_NAME + " WHERE " + promo_Code + " = " + "\"" + escaped + "\"";
    }

    /**
     * Returns only the condition, without WHERE, for use as the where-clause argument of a delete
     * call; for example, O'Neil becomes p_Code='O''Neil'.
     */
    public String deletePromo(String code) {
        // Single quotes inside the code are doubled so they stay part of the literal
        String escaped = String.valueOf(code).replace("'", "''");
        return promo_Code + "=" + "'" + escaped + "'";
    }

    /**
     * IF NOT EXISTS means a repeat call on an existing database leaves the table and its rows as
     * they are.
     */
    public String createPromoTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + promo_Id + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + promo_Code + " TEXT" +
                ", " + promo_name + " TEXT" +
                ", " + promo_network + " TEXT" +
                ", " + promo_send + " TEXT" +
                ", " + promo_create + " TEXT" +
                ", " + promo_timestamp + " TEXT" +
                ", " + promo_desc_call + " TEXT" +
                ", " + promo_desc_call_short + " TEXT" +
                ", " + promo_desc_text + " TEXT" +
                ", " + promo_desc_text_short + " TEXT" +
                ", " + promo_desc_data + " TEXT" +
                ", " + promo_desc_data_short + " TEXT" +
                ", " + promo_types + " TEXT" +
                ", " + promo_status + " TEXT" +
                ", " + promo_validity + " TEXT" +
                ", " + promo_price + " TEXT" +
                " );";
    }

    /**
     * Placeholder form of the delete condition, to be used with delValues so the code is bound as
     * an argument instead of being spliced into the SQL.
     */
    public String delPromoQuery() {
        return promo_Code + " =?";
    }

    /**
     * Exactly one element, matching the single ? in delPromoQuery; the order must follow the
     * placeholders.
     */
    public String[] delValues(String code) {
        return new String[]{code};
    }

    /**
     * IF EXISTS means the statement does not fail when the table has not been created yet.
     */
    public String dropPromoTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Returns every column of every row with no filter or ordering.
     */
    public String fetchPromos() {
        return "SELECT * FROM " + TABLE_NAME;
    }


    /**
     * These getters return the private column constants, so callers reading a cursor use the same
     * names that createPromoTable declared.
     */
    public String getPromoId_C() {
        return promo_Id;
    }

    public String getPromoCode_C() {
        return promo_Code;
    }

    public String getPromoName_C() {
        return promo_name;
    }

    public String getPromoNet_C() {
        return promo_network;
    }

    public String getPromoRecip_C() {
        return promo_send;
    }

    public String getPromoCreate_C() {
        return promo_create;
    }

    public String getPromoTimeStamp_C() {
        return promo_timestamp;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public String getPromo_desc_call() {
        return promo_desc_call;
    }

    public String getPromo_desc_call_short() {
        return promo_desc_call_short;
    }

    public String getPromo_desc_text() {
        return promo_desc_text;
    }

    public String getPromo_desc_text_short() {
        return promo_desc_text_short;
    }

    public String getPromo_desc_data() {
        return promo_desc_data;
    }

    public String getPromo_desc_data_short() {
        return promo_desc_data_short;
    }

    public String getPromo_types() {
        return promo_types;
    }

    public String getPromo_status() {
        return promo_status;
    }

    public String getPromo_validity() {
        return promo_validity;
    }

    public String getPromo_price() {
        return promo_price;
    }


}
