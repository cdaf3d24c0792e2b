/*
 * Maps phone number prefixes to a network and sub-network, held in a static map keyed by prefix
 * code that every lookup method reads. The constructor fills that map. On an empty local table it
 * parses a bundled JSON asset, saves the rows on a worker thread and then starts the Firebase
 * sync; otherwise it loads the saved rows and starts the sync at once. The sync listener deletes,
 * updates and inserts local rows to match Firebase, then reloads the map and broadcasts an action.
 * Lookups normalise a number with formatNumber and try prefixes of 5, 4 and then 3 characters, so
 * the constructor must have run first.
 */
package teltedor.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import teltedor.prefixph.Models.PrefixItem;

public class PreFIXChecker {

    /**
     * Cache read by all lookups. It is null until the constructor or the first sync callback sets
     * it, so a lookup before then throws a NullPointerException.
     */
    private static HashMap<String, PrefixItem> prefixMap;
    /**
     * Holds the latest Firebase contents and is rebuilt on every sync callback.
     */
    private static HashMap<String, PrefixItem> tempMap;
    /**
     * Resolved when the class first loads, which in the app happens after Firebase persistence is
     * enabled.
     */
    private static DatabaseReference preFixRef = FirebaseUtil.getPrefixRef();
    /**
     * Kept statically so notifyChanges can broadcast long after construction; each construction
     * replaces it.
     */
    private static Context context;

    public PreFIXChecker(Context context) {
        this.context = context;

        // The row count of the Sugar table decides between seeding from the asset and loading the
        // saved rows.
        long count = PrefixItem.count(PrefixItem.class);
        System.out.println("Number of prefixes in db: " + count);


        // Stays empty unless seeding runs; its size picks the branch below.
        HashMap<String, PrefixItem> tempList = new HashMap<>();

        if (count < 1) {
            System.out.println("Reading the JSON file");
            try {
                // The asset holds a top-level prefixes object keyed by company. Each company holds
                // prefix codes, and each code's object carries a network and a status.
                JSONObject prefixes = new JSONObject(Utils.loadJSONFromAsset(context, "prefixph-prefixes.json")).getJSONObject("prefixes");
                Iterator<String> companyItr = prefixes.keys();
                while (companyItr.hasNext()) {
                    String companyName = companyItr.next();

                    JSONObject subNetwork = prefixes.getJSONObject(companyName);

                    Iterator<String> subNetworkItr = subNetwork.keys();
                    while (subNetworkItr.hasNext()) {
                        String prefixCode = subNetworkItr.next();

                        JSONObject prefixDetails = subNetwork.getJSONObject(prefixCode);

                        // A code listed under two companies keeps the last one read. Status
                        // becomes 1 only when the string parses as true, ignoring case: "true" or
                        // "TRUE" gives 1, while "yes" or "1" gives 0.
                        tempList.put(prefixCode, new PrefixItem(prefixCode, companyName, prefixDetails.get("network").toString(), (Boolean.valueOf(prefixDetails.getString("status")) ? "1" : "0")));
                    }
                }
                System.out.println("Process finished");

                // Saving runs off the calling thread. The sync starts only after every save
                // finishes, so its comparison works on stored rows, and a failed save means no
                // sync is started by this construction.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (Map.Entry<String, PrefixItem> entry : tempList.entrySet()) {
                                entry.getValue().save();
                            }
                            initPrefixes();
                        } catch (Exception e) {
                            System.out.println("Cannot save data to local database " + e.toString());
                            e.printStackTrace();
                        }

                    }
                }).start();


            } catch (JSONException e) {
                // If parsing fails part-way, the codes read so far stay in tempList and become the
                // map below, and no sync is started.
                System.out.println("Cannot read  prefixes json and save data to local database " + e.toString());
                e.printStackTrace();
            }
        }

        // After seeding, the map is set from the parsed objects right away, without waiting for
        // the worker thread. Otherwise it is loaded from the table and the sync starts here.
        if (tempList.size() > 0) {
            prefixMap = tempList;
        } else {
            prefixMap = mapPrefix(new ArrayList<>(PrefixItem.listAll(PrefixItem.class)));

            initPrefixes();
        }

    }

    /**
     * Keys each item by its prefix; when prefixes repeat, the last item in list order wins.
     */
    private static HashMap<String, PrefixItem> mapPrefix(ArrayList<PrefixItem> prefixItemsArray) {
        HashMap<String, PrefixItem> prefixMap = new HashMap<>();
        for (PrefixItem prefixItem : prefixItemsArray) {
            prefixMap.put(prefixItem.getPrefix(), prefixItem);
        }
        return prefixMap;
    }

    /**
     * Returns the company for a full number. It returns Others when the normalised number is
     * shorter than 10 characters or no prefix matches. Example: "+63 917 123 4567" normalises to
     * "9171234567"; the keys "91712", "9171" and "917" are tried in that order, and the first hit
     * wins.
     */
    public static String getNetwork(String fullNumber) {
        String network = "Others";

        if (formatNumber(fullNumber).length() >= 10) {
            // The longest key is tried first, so a 5-character entry beats a shorter entry that
            // shares its start.
            if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 5))) {
                network = prefixMap.get(formatNumber(fullNumber).substring(0, 5)).getPrefixCompany();
            } else if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 4))) {
                network = prefixMap.get(formatNumber(fullNumber).substring(0, 4)).getPrefixCompany();
            } else if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 3))) {
                network = prefixMap.get(formatNumber(fullNumber).substring(0, 3)).getPrefixCompany();
            }
        }

        return network;
    }

    /**
     * Same lookup as getNetwork but returns the sub-network, defaulting to Unknown.
     */
    public static String fullNumGetSubNetwork(String fullNumber) {
        String subNetwork = "Unknown";

        if (formatNumber(fullNumber).length() >= 10) {
            if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 5))) {
                subNetwork = prefixMap.get(formatNumber(fullNumber).substring(0, 5)).getPrefixSubnetwork();
            } else if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 4))) {
                subNetwork = prefixMap.get(formatNumber(fullNumber).substring(0, 4)).getPrefixSubnetwork();
            } else if (prefixMap.containsKey(formatNumber(fullNumber).substring(0, 3))) {
                subNetwork = prefixMap.get(formatNumber(fullNumber).substring(0, 3)).getPrefixSubnetwork();
            }
        }

        return subNetwork;
    }

    /**
     * Handles numbers still being typed. With 3 characters only the 3-character key is tried, and
     * with 4 only the 4-character key, with no fallback to 3. With 5 or more, keys of 5, 4 and 3
     * characters are tried. Fewer than 3 gives Unknown. Example: "09171" normalises to "9171", so
     * only "9171" is looked up.
     */
    public static String getSubNetwork(String partialNumber) {
        String subNetwork = "Unknown";

        if (formatNumber(partialNumber).length() < 5) {
            if (formatNumber(partialNumber).length() == 4) {
                if (prefixMap.containsKey(formatNumber(partialNumber).substring(0, 4))) {
                    subNetwork = prefixMap.get(formatNumber(partialNumber).substring(0, 4)).getPrefixSubnetwork();
                }
            } else if (formatNumber(partialNumber).length() == 3) {
                if (prefixMap.containsKey(formatNumber(partialNumber).substring(0, 3))) {
                    subNetwork = prefixMap.get(formatNumber(partialNumber).substring(0, 3)).getPrefixSubnetwork();
                }
            }
        } else if (formatNumber(partialNumber).length() >= 5) {
            if (prefixMap.containsKey(formatNumber(partialNumber).substring(0, 5))) {
                subNetwork = prefixMap.get(formatNumber(partialNumber).substring(0, 5)).getPrefixSubnetwork();
            } else if (prefixMap.containsKey(formatNumber(partialNumber).substring(0, 4))) {
                subNetwork = prefixMap.get(formatNumber(partialNumber).substring(0, 4)).getPrefixSubnetwork();
            } else if (prefixMap.containsKey(formatNumber(partialNumber).substring(0, 3))) {
                subNetwork = prefixMap.get(formatNumber(partialNumber).substring(0, 3)).getPrefixSubnetwork();
            }
        }

        return subNetwork;
    }

    /**
     * Keeps only digits, +, * and #, then strips a leading part. "+639171234567" and
     * "639171234567" both give "9171234567", and "09171234567" loses its first character to give
     * the same. Any other non-empty string also loses its first character, so "9171234567" gives
     * "171234567". Empty input gives an empty string, and null input throws.
     */
    public static String formatNumber(String fullNumber) {
        String noNumber = "";
        fullNumber = fullNumber.replaceAll("[^*#0-9+]", "");

        if (fullNumber.startsWith("+639")) {
            return fullNumber.replace("+639", "9");
        } else if (fullNumber.startsWith("639")) {
            return fullNumber.substring(2);
        } else if (!fullNumber.isEmpty()) {
            return fullNumber.substring(1);
        } else {
            return noNumber;
        }
    }


    /**
     * Registers a listener that fires once with the current Firebase data and again on every
     * change, and it stays attached. Each callback runs a full comparison against the cached map.
     */
    private static void initPrefixes() {

        //Get all data on prefix table
        preFixRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //If prefix map is not loaded yet, retrieve it from the database
                if (prefixMap == null) {
                    prefixMap = mapPrefix(new ArrayList<>(PrefixItem.listAll(PrefixItem.class)));
                }
                //Prepare temporary map to hold entire list of firebase prefixes
                tempMap = new HashMap<>();

                for (DataSnapshot companySnapshot : dataSnapshot.getChildren()) {
                    for (DataSnapshot prefixCodeSnapshot : companySnapshot.getChildren()) {
                        String prefixCompany = companySnapshot.getKey();
                        String prefixCode = prefixCodeSnapshot.getKey();
                        // Each prefix node needs network and status children; if one is missing,
                        // getValue returns null and toString throws.
                        String prefixSubnetwork = prefixCodeSnapshot.child("network").getValue().toString();
                        String prefixStatus = prefixCodeSnapshot.child("status").getValue().toString();

                        tempMap.put(prefixCode, new PrefixItem(prefixCode, prefixCompany, prefixSubnetwork, ((Boolean.valueOf(prefixStatus)) ? "1" : "0")));
                    }
                }

                //flag to tell when to notify changes
                Boolean flag = false;

                //Delete prefixes in sqlite that aren't on firebase
                for (Map.Entry<String, PrefixItem> sqliteEntry : prefixMap.entrySet()) {
                    //If prefix doesn't exist on firebase, delete this from database
                    if (!tempMap.containsKey(sqliteEntry.getKey())) {
                        // Deleted rows stay in prefixMap until notifyChanges reloads it. Only a
                        // locked-database error is caught; any other exception ends the callback.
                        try {
                            //delete entry with specified prefixCode
                            sqliteEntry.getValue().delete();
                            System.out.println("Prefix deleted!");
                            flag = true;
                        } catch (SQLiteDatabaseLockedException ex) {
                            System.out.println("Error deleting item from database: " + ex.toString());
                        }
                    }
                }

                //Compare local data with firebase data. If there's a difference, save firebase data
                for (Map.Entry<String, PrefixItem> newItem : tempMap.entrySet()) {
                    // An empty local map stops the loop at once, so this pass inserts no Firebase
                    // prefixes into an empty table.
                    if (prefixMap.isEmpty()) {
                        break;
                    } else {
                        //Record already exists here, but check if there are differences
                        if (prefixMap.containsKey(newItem.getKey())) {
                            // Status, sub-network and company are compared. Any difference updates
                            // the cached item in place and saves it, which keeps the map and the
                            // table in step.
                            Boolean changesFound = false;

                            //check each column of entry if there are differences
                            if (!newItem.getValue().getStatus().equals(prefixMap.get(newItem.getKey()).getStatus())
                                    || !newItem.getValue().getPrefixSubnetwork().equals(prefixMap.get(newItem.getKey()).getPrefixSubnetwork())
                                    || !newItem.getValue().getPrefixCompany().equals(prefixMap.get(newItem.getKey()).getPrefixCompany())) {
                                changesFound = true;
                            }
                            if (changesFound) {
                                //If there are differences, save changes to local database
                                try {
                                    //change the necessary details
                                    prefixMap.get(newItem.getKey()).setStatus(newItem.getValue().getStatus());
                                    prefixMap.get(newItem.getKey()).setPrefixCompany(newItem.getValue().getPrefixCompany());
                                    prefixMap.get(newItem.getKey()).setPrefixSubnetwork(newItem.getValue().getPrefixSubnetwork());

                                    //Update database
                                    prefixMap.get(newItem.getKey()).save();

                                    System.out.println("Changes found on prefix: ");
                                    flag = true;
                                } catch (SQLiteDatabaseLockedException ex) {
                                    System.out.println("Error saving to database: " + ex.toString());
                                }
                            }
                        } else {
                            //prefix doesn't exist yet in the db, save to db
                            try {
                                // Codes that only Firebase has are saved as new rows.
                                newItem.getValue().save();
                                flag = true;
                            } catch (SQLiteDatabaseLockedException ex) {
                                System.out.println("Error saving to database: " + ex.toString());
                            }
                        }
                    }
                }

                // The reload and broadcast happen once per callback, and only when a delete,
                // update or insert succeeded; an unchanged snapshot sends nothing.
                if (flag) {
                    notifyChanges();
                }
            }

            // Cancelled reads are ignored, and the map keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Rebuilds the map from the table so that deletions and insertions reach lookups, then
     * broadcasts through the stored context.
     */
    private static void notifyChanges() {
        prefixMap = mapPrefix(new ArrayList<>(PrefixItem.listAll(PrefixItem.class)));

        Intent intent = new Intent();
        intent.setAction("teltedor.prefixph.broadcast.PREFIX_NOTIFICATION");
        context.sendBroadcast(intent);
    }

}
