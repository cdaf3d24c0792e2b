/*
 * Stores the app's user settings in one private SharedPreferences file and exposes them as static
 * getters and setters. The settings are network and promo network choices, color scheme, dark
 * mode, per-screen first-run flags, a survey hash, an open counter, notification text and a few
 * other flags. getInstance must run with a Context before any other method, because it fills the
 * shared preferences, the editor and the three name lists that every other method uses. Each
 * setter writes through the one shared editor and calls commit, so each write finishes before the
 * setter returns. Getters read straight from preferences, each with its own default.
 */
package teltedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.GlooFish.PreFIXPH.R;

import java.util.Arrays;
import java.util.List;

public class UserSettings {
    /**
     * Each constant below is a preference key, and the string value is what lands on disk, so
     * changing a string leaves data saved under the old key unread.
     */
    private static final String PREF_NET = "preferred_network";
    private static final String app_first_run = "first_launch";
    private static final String contact_first_run = "contacts_first_launch";
    private static final String fave_first_run = "fave_first_launch";
    private static final String groups_first_run = "groups_first_launch";
    private static final String promos_first_run = "promos_first_launch";
    private static final String PROMO_PREF_NET = "preferred_network_promo";
    private static final String COLOR_SCHEME = "color_scheme";
    private static final String RMV_ADS = "remove_ads";
    private static final String sim_issue_message = "sim_issue_launch";
    private static final String survey_request_done = "survey_done";
    private static final String dark_mode_toggle = "dark_mode_toggle";
    private static final String app_open = "app_opened";
    private static final String app_run_third = "app_install";
    private static final String push_notif_title = "notif_title";
    private static final String push_notif_body = "notif_body";
    private static final String push_notif_data = "notif_info";
    private static final String force_update_pass = "force_update_pass";
    private static final String user_purchase_event_trigger = "user_purchase_trigger";
    private static final String widget_first_run = "widget_first_launch";
    private static final String call_log_view_type = "call_log_view_type";
    /**
     * Static state shared by every caller; each call to getInstance replaces all five fields.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor = null;
    private static List<String> networks;
    private static List<String> promo_networks;
    private static List<String> color_schemes;

    public static void getInstance(Context context){
        // All keys live in this single named file, opened with MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences("com.GlooFish.PreFIXPH", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // The lists keep the resource order of each string array, and the stored int positions
        // index into them, so reordering an array changes the meaning of a saved position.
        networks = Arrays.asList(context.getResources().getStringArray(R.array.preferred_network));
        promo_networks = Arrays.asList(context.getResources().getStringArray(R.array.promo_preferred_network));
        color_schemes = Arrays.asList(context.getResources().getStringArray(R.array.color_scheme));
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * -1 means no network has been chosen; getPrefNetName turns that into null.
     */
    public static int getPrefNet() {
        return sharedPreferences.getInt(PREF_NET, -1);
    }
    /**
     * Looks up the saved position in the preferred_network list; for example, a stored 2 returns
     * the array's third entry.
     */
    public static String getPrefNetName(){
        if (getPrefNet() != -1){
            return networks.get(getPrefNet());
        } else return null;
    }
    /**
     * The position is stored as given, without being checked against the list's size.
     */
    public static void setPrefNet(int position) {
        editor.putInt(PREF_NET, position);
        editor.commit();
    }

    public static void setAdStatus(Boolean isAdRemoved){
        editor.putBoolean(RMV_ADS, isAdRemoved);
        editor.commit();
    }
    /**
     * Defaults to false, so ads count as present until setAdStatus(true) is stored.
     */
    public static Boolean getAdStatus(){
        return sharedPreferences.getBoolean(RMV_ADS, false);
    }

    /**
     * Works like the preferred network pair above, but against the promo_preferred_network list
     * and its own key.
     */
    public static int getPromoPrefNet() {
        return sharedPreferences.getInt(PROMO_PREF_NET, -1);
    }
    public static String getPromoPrefNetName(){
        if (getPromoPrefNet() != -1){
            return promo_networks.get(getPromoPrefNet());
        } else return null;
    }
    public static void setPromoPrefNet(int position) {
        editor.putInt(PROMO_PREF_NET, position);
        editor.commit();
    }

    /**
     * Stays -1 until a scheme is saved; Utils.onActivityCreateSetTheme stores 7 the first time it
     * sees -1.
     */
    public static int getColorScheme() {
        return sharedPreferences.getInt(COLOR_SCHEME, -1);
    }
    public static String getColorSchemeName(){
        if (getColorScheme() != -1){
            return color_schemes.get(getColorScheme());
        } else return null;
    }
    public static void setColorScheme(int position) {
        editor.putInt(COLOR_SCHEME, position);
        editor.commit();
    }

    public static Boolean getDarkModeToggle() {
        return sharedPreferences.getBoolean(dark_mode_toggle, false);
    }
    public static void toggleDarkMode(Boolean isActive) {
        editor.putBoolean(dark_mode_toggle, isActive);
        editor.commit();
    }

    /**
     * The first-run flags here and below default to true, so each one reports a first run until
     * its setter stores false.
     */
    public static Boolean isFirstRun() {
        return sharedPreferences.getBoolean(app_first_run, true);
    }
    public static void firstRunChecked(Boolean firstime) {
        editor.putBoolean(app_first_run, firstime);
        editor.commit();
    }

    public static Boolean firstTimeContacts(){
        return sharedPreferences.getBoolean(contact_first_run, true);
    }
    public static void setFirstTimeContacts(Boolean firstime) {
        editor.putBoolean(contact_first_run, firstime);
        editor.commit();
    }

    public static Boolean firstTimeFave(){
        return sharedPreferences.getBoolean(fave_first_run, true);
    }
    public static void setFirstTimeFave(Boolean firstime) {
        editor.putBoolean(fave_first_run, firstime);
        editor.commit();
    }

    public static Boolean firstTimeGroups() {
        return sharedPreferences.getBoolean(groups_first_run, true);
    }
    public static void setFirstTimeGroups(Boolean firstime) {
        editor.putBoolean(groups_first_run, firstime);
        editor.commit();
    }

    public static Boolean firstTimePromos() {
        return sharedPreferences.getBoolean(promos_first_run, true);
    }
    public static void setFirstTimePromos(Boolean firstime) {
        editor.putBoolean(promos_first_run, firstime);
        editor.commit();
    }

    public static Boolean firstTimeWidget() {
        return sharedPreferences.getBoolean(widget_first_run, true);
    }
    public static void setFirstTimeWidget(Boolean firstime) {
        editor.putBoolean(widget_first_run, firstime);
        editor.commit();
    }

    /**
     * Defaults to true, and setSimIssueRead stores whatever it is given, so the message shows
     * until false is stored.
     */
    public static Boolean displaySimIssue() {
        return sharedPreferences.getBoolean(sim_issue_message, true);
    }
    public static void setSimIssueRead(Boolean firstime) {
        editor.putBoolean(sim_issue_message, firstime);
        editor.commit();
    }

    /**
     * Returns "" both when no hash is saved and when the key holds a non-string value, so callers
     * can't tell the two cases apart.
     */
    public static String checkSurveyHash() {
        // getString throws ClassCastException if value is not string
        String hash;
        try {
            hash = sharedPreferences.getString(survey_request_done, "");
        } catch (ClassCastException e) {
            hash = "";
        }
        return hash;
    }
    public static void setSurveyHash(String hash) {
        editor.putString(survey_request_done, hash);
        editor.commit();
    }

    /**
     * Defaults to 0; this class only stores the count, and incrementing it is left to callers.
     */
    public static Integer getCounterOpened() {
        return sharedPreferences.getInt(app_open, 0);
    }
    public static void setCounterOpened(Integer i) {
        editor.putInt(app_open, i);
        editor.commit();
    }

    /**
     * Defaults to false until setApp_run_third stores true.
     */
    public static Boolean getApp_run_third() {
        return sharedPreferences.getBoolean(app_run_third, false);
    }
    public static void setApp_run_third(Boolean thirdRun) {
        editor.putBoolean(app_run_third, thirdRun);
        editor.commit();
    }

    public static void setNotifTitle(String title){
        editor.putString(push_notif_title, title);
        editor.commit();
    }
    /**
     * The notification getters default to an empty string when nothing has been saved.
     */
    public static String getNotifTitle(){
        return sharedPreferences.getString(push_notif_title, "");
    }

    public static void setNotifBody(String body){
        editor.putString(push_notif_body, body);
        editor.commit();
    }
    public static String getNotifBody(){
        return sharedPreferences.getString(push_notif_body, "");
    }

    public static void setUserPurchaseTrigger(Boolean data){
        editor.putBoolean(user_purchase_event_trigger, data);
        editor.commit();
    }
    public static Boolean getUserPurchaseTrigger(){
        return sharedPreferences.getBoolean(user_purchase_event_trigger, false);
    }

    public static void setNotifData(String info) {
        editor.putString(push_notif_data, info);
        editor.commit();
    }
    public static String getNotifData() {
        return sharedPreferences.getString(push_notif_data, "");
    }

    /**
     * Defaults to 3 when no value has ever been stored.
     */
    public static Integer getForceUpdatePass() {
        return sharedPreferences.getInt(force_update_pass, 3);
    }
    public static void setForceUpdatePass(Integer integer) {
        editor.putInt(force_update_pass, integer);
        editor.commit();
    }

    public static void setCallLogViewType(String type){
        editor.putString(call_log_view_type, type);
        editor.commit();
    }
    /**
     * Defaults to "solo" when no view type has been saved.
     */
    public static String getCallLogViewType(){
        return sharedPreferences.getString(call_log_view_type, "solo");
    }
}
