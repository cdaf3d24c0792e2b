/*
 * Static helpers for matching phone contacts, choosing themes and doing small UI and asset tasks.
 * Contacts come from the contacts library's query, limited to entries that have a phone number;
 * getNewContacts also attaches the stored OverrideNetworkItem rows that match each contact id.
 * Several lookups scan static lists that callers must fill first (contactArrayList and
 * nContactArrayList), while newGetContactsWith queries again on every call. Every number
 * comparison goes through formatNumber, so differently written forms of the same number match. The
 * theme helpers read the saved color scheme through UserSettings, which must already be
 * initialised.
 */
package teltedor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.GlooFish.PreFIXPH.R;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.github.tamir7.contacts.Query;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.Database.PreFixDatabase;
import teltedor.prefixph.Models.OverrideNetworkItem;
import teltedor.prefixph.Models.PreFIXContact;
import teltedor.prefixph.Models.SuggestedContact;
import teltedor.prefixph.Models.SuggestedContactV2;

public class Utils {

    /**
     * These lists are not filled anywhere in this class; the lookups below iterate them and throw
     * NullPointerException if they are still null.
     */
    public static ArrayList<Contact> contactArrayList;
    public static ArrayList<PreFIXContact> nContactArrayList;
    public static PreFixDatabase preFix_db;

    public static ArrayList<Contact> getContacts(){
        // The elapsed query time, in milliseconds, is printed to standard output.
        long time = System.currentTimeMillis();
        Query q = Contacts.getQuery();
        q.hasPhoneNumber();
        ArrayList<Contact> mContacts = (ArrayList<Contact>)q.find();
        System.out.println("Time to fetch the contacts: " + (System.currentTimeMillis() - time));
        return mContacts;
    }
    public static ArrayList<PreFIXContact> getNewContacts(){
        // Contacts and overrides are queried and rebuilt on every call.
        Query q = Contacts.getQuery();
        q.hasPhoneNumber();
        ArrayList<Contact> contacts = (ArrayList<Contact>) q.find();
        // All override rows are loaded once and then scanned for every contact, so the work grows
        // with contacts times overrides.
        List<OverrideNetworkItem> overrideNetworkItemList = OverrideNetworkItem.listAll(OverrideNetworkItem.class);
        ArrayList<PreFIXContact> preFIXContacts = new ArrayList<>();
        for (Contact contact: contacts){
            ArrayList<OverrideNetworkItem> overrideNetworkItems = new ArrayList<>();
            for (OverrideNetworkItem item: overrideNetworkItemList){
                // Rows are matched by contact id, so one contact can collect several overrides.
                if (contact.getId().longValue() == item.getContactId()) overrideNetworkItems.add(item);
            }
            // A contact with no overrides gets null rather than an empty list, so consumers must
            // check for null.
            if (overrideNetworkItems.size() > 0) preFIXContacts.add(new PreFIXContact(contact, overrideNetworkItems));
            else preFIXContacts.add(new PreFIXContact(contact, null));
        }
        return preFIXContacts;
    }
    /**
     * Both the display name and one formatted number must match, and formatted_number must already
     * be in formatNumber form; for example, a stored "+63 917 123 4567" matches "09171234567".
     */
    public static Contact getContactFromList(String contactName, String formatted_number){
        for (Contact contact: contactArrayList){
            if (contact.getDisplayName().equals(contactName)){
                for(PhoneNumber pn: contact.getPhoneNumbers()){
                    if (formatted_number.equals(formatNumber(pn.getNumber()))) return contact;
                }
            }
        }
        return null;
    }

    /**
     * Same matching as getContactFromList, but it returns the wrapping PreFIXContact from
     * nContactArrayList; the first match wins.
     */
    public static PreFIXContact newGetContactFromList(String contactName, String formatted_number){
        for (PreFIXContact preFIXContact: nContactArrayList){
            Contact contact = preFIXContact.getContact();
            if (contact.getDisplayName().equals(contactName)){
                for(PhoneNumber pn: contact.getPhoneNumbers()){
                    if (formatted_number.equals(formatNumber(pn.getNumber()))) return preFIXContact;
                }
            }
        }
        return null;
    }

    /**
     * Matches on a prefix of each formatted number; prevNum only skips a number equal to the one
     * matched just before on the same contact, so repeats further apart are added again.
     */
    public  static ArrayList<SuggestedContact> getContactsWith(String str){
        ArrayList<SuggestedContact> arrayList = new ArrayList<>();
        for(Contact contact:contactArrayList) {
            String prevNum = "";
            for(PhoneNumber pn:contact.getPhoneNumbers()){
                String formatted_number = formatNumber(pn.getNumber());
                if (formatted_number.startsWith(str)){
                    SuggestedContact suggestion = new SuggestedContact(contact, formatted_number);
                    if (!prevNum.equals(formatted_number)) arrayList.add(suggestion);
                    prevNum = formatted_number;
                }
            }
        }
        return arrayList;
    }

    /**
     * Unlike getContactsWith, this one rebuilds contacts and overrides through getNewContacts on
     * every call instead of using a static list.
     */
    public  static ArrayList<SuggestedContactV2> newGetContactsWith(String str){
        ArrayList<SuggestedContactV2> arrayList = new ArrayList<>();
        ArrayList<PreFIXContact> prefixContacts = getNewContacts();
        if (prefixContacts == null) return arrayList;
        for(PreFIXContact contact: prefixContacts) {
            String prevNum = "";
            for(PhoneNumber pn: contact.getContact().getPhoneNumbers()){
                String formatted_number = formatNumber(pn.getNumber());
                if (formatted_number.startsWith(str)){
                    SuggestedContactV2 suggestion = new SuggestedContactV2(contact, formatted_number);
                    if (!prevNum.equals(formatted_number)) arrayList.add(suggestion);
                    prevNum = formatted_number;
                }
            }
        }
        return arrayList;
    }

    /**
     * Formats both sides before comparing and returns the first matching display name, or
     * "Unknown" when nothing matches.
     */
    public static String getNameFromContacts(String phone_number){
        for (Contact contact: contactArrayList){
            for(PhoneNumber pn: contact.getPhoneNumbers()){
                if (formatNumber(phone_number).equals(formatNumber(pn.getNumber()))) return contact.getDisplayName();
            }
        }
        return "Unknown";
    }

    /**
     * Reads LOOKUP_KEY for the row with this _ID and builds a lookup URI from the ID and that key.
     * If there are several rows the last one read wins, and if there are none lookupKey stays
     * null. Any exception returns null.
     */
    public static Uri getContactURI(Context context, long ID) {
        String lookupKey = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String selection = ContactsContract.Contacts._ID + " =  ? ";
            String[] selectionArgs = {Long.toString(ID)};
            //selecting data based on #selection
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor == null) return null;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                }
            }
            if (!cursor.isClosed()) cursor.close();
            return ContactsContract.Contacts.getLookupUri(ID, lookupKey);
        } catch (Exception e){ return null; }
    }

    /**
     * Keeps only digits, *, # and +, then rewrites the country prefix into the local form. "+63
     * 917-123-4567" becomes "+639171234567" and then "09171234567"; "639171234567" becomes "0" +
     * "9171234567"; "(0917) 123 4567" stays "09171234567".
     */
    public static String formatNumber(String phone_number){
        String formatted_number = phone_number.replaceAll("[^*#0-9+]","");
        if (formatted_number.startsWith("+639")) return formatted_number.replace("+639", "09");
        else if (formatted_number.startsWith("639")) return "0"+formatted_number.substring(2);
        else return formatted_number;
    }

    /**
     * dayNightTheme only changes the toast text. Finishing the activity and starting a fresh one
     * of the same class makes the new theme apply when it is created again.
     */
    public static void changeAppTheme(Activity context, Boolean dayNightTheme, String colorSchemeName) {
        // dayNightTheme = isNightMode
        Toast.makeText(context, colorSchemeName + " color and " + (dayNightTheme ? "Night" : "Day") + " mode selected!", Toast.LENGTH_SHORT).show();
        context.finish();
        context.startActivity(new Intent(context, context.getClass()));
    }

    /**
     * Maps scheme positions 0 to 10 to styles, and positions 2 and 9 both give Magenta. Any other
     * value except -1 leaves the theme unchanged.
     */
    public static void onActivityCreateSetTheme(Activity activity){
        if (UserSettings.getColorScheme() != -1){
            switch(UserSettings.getColorScheme()){
                case 0: activity.setTheme(R.style.AppTheme_SalmonRed); break;
                case 1: activity.setTheme(R.style.AppTheme_MustardYellow); break;
                case 2: activity.setTheme(R.style.AppTheme_Magenta); break;
                case 3: activity.setTheme(R.style.AppTheme_MatteBlack); break;
                case 4: activity.setTheme(R.style.AppTheme_AppleGreen); break;
                case 5: activity.setTheme(R.style.AppTheme_Tangerine); break;
                case 6: activity.setTheme(R.style.AppTheme_Beige); break;
                case 7: activity.setTheme(R.style.AppTheme); break;
                case 8: activity.setTheme(R.style.AppTheme_Maroon); break;
                case 9: activity.setTheme(R.style.AppTheme_Magenta); break;
                case 10: activity.setTheme(R.style.AppTheme_Oikawa); break;
            }
        } else { // default theme on first install, no user preference
            // Storing 7 means later calls take the switch and choose the same AppTheme.
            UserSettings.setColorScheme(7);
            activity.setTheme(R.style.AppTheme);
        }

    }

    public static Boolean checkIfNightMode(Context context) {
        // Keeps only the night bits of uiMode; only UI_MODE_NIGHT_YES gives true.
        int mode = context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch(mode) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
            default:
                return false;
        }
    }

    public static void showSnackbar(Activity activity, String text, Boolean isSuccess){
        // Does nothing when there is no activity or it is already finishing.
        if (activity != null && !activity.isFinishing()){
            // Anchors the snackbar to the window's content view; the background is green on
            // success and red otherwise.
            Snackbar snack = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
            snack.getView().setBackgroundColor(isSuccess ? Color.GREEN: Color.RED);
            snack.show();
        }
    }

    public static String loadJSONFromAsset(Context context, String filepath) {
        String json;
        try {
            InputStream is = context.getAssets().open(filepath);

            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8; an IOException prints its trace and returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

}
