/*
 * Routes calls, SMS sends and balance checks to a chosen SIM on multi-SIM devices. It reads the
 * active subscription list from SubscriptionManager on API 22 and up, and falls back to the
 * default SIM otherwise. When more than one SIM is active, callSelectSim, sendSelectSim and
 * checkNetworkBalance each show the same full-height bottom sheet listing carrier names in
 * subscription-list order, and the tapped row's position becomes the slot or list index. Calls
 * pass through Dexter's CALL_PHONE permission flow before an ACTION_CALL intent starts, while
 * sending shares the static messageReceiver, which is registered before sending and unregisters
 * itself once the result arrives. The calling, sending and balance paths cast their Context to
 * Activity, so a non-Activity Context throws ClassCastException there.
 */
package teltedor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.GlooFish.PreFIXPH.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import teltedor.prefixph.Models.OptionItem;
import teltedor.prefixph.adapters.CustomOptionAdapter;

public class MultiSimUtil {
    /**
     * Receiver created by the most recent sendSelectSim call; its onReceive reads this field to
     * unregister itself, so each sendSelectSim call replaces it.
     */
    private static BroadcastReceiver messageReceiver;
    /**
     * Intent extra keys that different dialers read to pick a SIM; callSpecificSim puts the same
     * slot index under every key, so whichever key a dialer recognises receives the value.
     */
    private static final String[] simSlotName = {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSl",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };

    /**
     * Returns true only on API 22+ with at least two active subscriptions; older APIs, a null list
     * (no active SIM), fewer than two entries, or a SecurityException from missing phone-state
     * permission all give false. Example: one inserted SIM gives a list of size 1, so the result
     * is false.
     */
    public static Boolean isMultilSim(Context context) {
        Boolean returnType = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return returnType;
        }

        try {
            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
            List simInfo = localSubscriptionManager.getActiveSubscriptionInfoList();
            if (simInfo == null) {
                return returnType;
            }

            if (simInfo.size() < 2) {
                return returnType;
            } else {
                return true;
            }
        } catch (SecurityException e) {
            // Without phone state permission, treat as single sim
        }

        return returnType;
    }

    /**
     * Lists the raw carrier name of each active subscription in the order SubscriptionManager
     * returns them. Below API 22 it returns null rather than an empty list, so callers must handle
     * both. Appending "" turns a null carrier name into the text "null".
     */
    public static ArrayList<String> getCarrierNames(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        ArrayList<String> carrier = new ArrayList<String>();
        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> simInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
        // With no active SIM the list is null, which gives an empty list here.
        if (simInfoList == null) {
            return carrier;
        }
        for (SubscriptionInfo simInfo : simInfoList) {
            carrier.add(simInfo.getCarrierName() + "");
        }
        return carrier;
    }

    /**
     * Like getCarrierNames, but maps each carrier name to a group label that equals
     * Networks.SMART, GLOBE or SUN, or "N/A" when no test matches.
     */
    public static ArrayList<String> getCarrierNamesCompany(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        ArrayList<String> carrier = new ArrayList<String>();
        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> simInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
        // With no active SIM the list is null, which gives an empty list here.
        if (simInfoList == null) {
            return carrier;
        }
        for (SubscriptionInfo simInfo : simInfoList) {
            String name = simInfo.getCarrierName() + "";
            // Tests run case-insensitively and in order (the SMART group, then GLOBE, then SUN),
            // and the first substring match wins. Example: a name equal to Networks.TNT_FULL
            // lowercases to contain TNT_FULL's lowercase form, so "Smart" is added before any
            // GLOBE test runs. Because TM_ABB is only two letters, any name containing them in
            // sequence falls into GLOBE unless an earlier test matched.
            if (name.toLowerCase().contains(Networks.SMART.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.TNT_ABB.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.TNT_FULL.toLowerCase())) {
                carrier.add("Smart");
            }
            else if (name.toLowerCase().contains(Networks.GLOBE.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.TM_ABB.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.TM_FULL.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.ABS_CBN.toLowerCase()) ||
                    name.toLowerCase().contains(Networks.CHERRY.toLowerCase())) {
                carrier.add("Globe");
            }
            else if (name.toLowerCase().contains(Networks.SUN.toLowerCase()))  {
                carrier.add("Sun");
            }
            else {
                carrier.add("N/A");
            }
        }
        return carrier;
    }

    /**
     * Places a call through a specific SIM. After Dexter reports CALL_PHONE granted, it starts
     * ACTION_CALL with the number URI-encoded into a tel: URI, plus the vendor extras carrying
     * simSlot. Callers pass the zero-based row position from the SIM list as simSlot, and whether
     * it is honoured depends on which extras the dialer reads.
     */
    public static void callSpecificSim(final int simSlot, final String number, final Context context) {
        Dexter.withActivity((Activity) context)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        // On API 24 and above the permission is re-checked directly, and the call
                        // is silently skipped if it is not held, even after Dexter's grant
                        // callback.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // Uri.encode escapes characters such as # that would otherwise start a URI
                        // fragment, so a code like "*221#" reaches the dialer whole.
                        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                        intent.putExtra("com.android.phone.force.slot", true);
                        intent.putExtra("Cdma_Supp", true);

                        // Different vendors read the sim slot from different extras
                        for (String s : simSlotName) {
                            intent.putExtra(s, simSlot);
                        }
                        context.startActivity(intent);
                    }

                    // On denial, shows a dialog whose positive button opens this app's system
                    // details page so CALL_PHONE can be granted there; Cancel just closes it.
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        new AlertDialog.Builder(context)
                                .setTitle("Unable to make call")
                                .setMessage("You have denied the permission for calling. " +
                                        "Please go to app settings and allow permission")
                                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                        context.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create().show();
                    }

                    // Continues the request without showing any explanation, so the system
                    // permission prompt appears directly.
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                             PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Calls number on a user-picked SIM when isMultilSim is true, otherwise on the default SIM.
     * The multi-SIM branch passes number as given to callSpecificSim, while the single-SIM branch
     * first runs it through Utils.formatNumber.
     */
    public static void callSelectSim(final Context c, final String number) {
        if (isMultilSim(c)) { //Multi sim
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }
            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(c);
            final List<SubscriptionInfo> simInfo = localSubscriptionManager.getActiveSubscriptionInfoList();

            final BottomSheetDialog simOptions = new BottomSheetDialog(c);
            // Inflated with a null parent because the bottom sheet supplies the container when
            // setContentView runs.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(R.layout.custom_option_layout_title, null);
            simOptions.setContentView(view);
            if (Utils.checkIfNightMode(c)) {
                view.setBackgroundColor(Color.DKGRAY);
            }

            // view.getParent() is the sheet's container only after setContentView, which is why
            // the behavior is fetched here. A peek height of 2000 px opens the sheet at or near
            // full height, and every drag start is pushed back to STATE_EXPANDED so the list stays
            // fully shown.
            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setPeekHeight(2000);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if (i == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
            // The sheet is shown before its title and list are filled in; the views already exist,
            // so the later updates still appear in the open sheet.
            simOptions.show();

            TextView title = view.findViewById(R.id.layout_title);
            title.setText("Select sim for calling:");

            TextView dismiss = view.findViewById(R.id.dismissView);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    simOptions.dismiss();
                }
            });

            ListView option_listView = view.findViewById(R.id.option_listView);
            CustomOptionAdapter optionAdapter = new CustomOptionAdapter(c, Utils.checkIfNightMode(c));
            // Rows are added in simInfo order, so list position i is also the index into the
            // subscription list.
            for (SubscriptionInfo subscriptionInfo : simInfo) {
                optionAdapter.addOptionItem(new OptionItem(subscriptionInfo.getCarrierName() + "", R.drawable.ic_check_network));
            }

            option_listView.setAdapter(optionAdapter);
            option_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position, not the subscription id, is passed as the slot: with two SIMs
                    // the first row gives slot 0 and the second gives slot 1.
                    callSpecificSim(i, number, c);
                    simOptions.dismiss();
                }
            });
        }
        else {
            // Single-SIM path with the same permission flow as callSpecificSim but no slot extras,
            // so SIM choice is left to the system dialer.
            Dexter.withActivity((Activity) c)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(new PermissionListener() {
                        @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                if (c.checkSelfPermission(Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                            }
                            Uri uri = Uri.parse("tel:" + Uri.encode(Utils.formatNumber(number)));
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            c.startActivity(intent);
                        }

                        @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                            new AlertDialog.Builder(c)
                                    .setTitle("Unable to make call")
                                    .setMessage("You have denied the permission for calling. " +
                                            "Please go to app settings and allow permission")
                                    .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", c.getPackageName(), null));
                                            c.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .create().show();
                        }

                        @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                                 PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * Unregisters the receiver and swallows any exception, including the IllegalArgumentException
     * Android throws for a receiver that is not registered, so a repeat attempt only prints a
     * line.
     */
    private static void unRegisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            context.unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e) {
            System.out.println("Receiver already unregistered");
        }
    }

    /**
     * Sends text_message to phoneNumber, letting the user pick the SIM when more than one is
     * active. sentPI broadcasts "SMS_SENT" once the radio reports a result, which the receiver
     * below turns into a snackbar before unregistering itself. Below API 22 the default SmsManager
     * is used, optionally after a notice dialog. A null subscription list only shows a snackbar,
     * and one SIM (or an empty list) sends through the default SmsManager directly.
     */
    public static void sendSelectSim(final Context c, final String phoneNumber, final String text_message, final String key) {
        //---when the SMS has been sent---
        final PendingIntent sentPI = PendingIntent.getBroadcast(c, 21,
                new Intent("SMS_SENT"), 0);

        // getResultCode carries the SmsManager result set when sentPI fired, and each branch shows
        // a matching snackbar and then unregisters through the static field. The default label
        // sits before RADIO_OFF, but switch cases match by value, so RADIO_OFF still gets its own
        // message.
        messageReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        Utils.showSnackbar((Activity) context, "Message sent", true);
                        unRegisterReceiver(context, messageReceiver);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Utils.showSnackbar((Activity) context, "Cannot send message", false);
                        unRegisterReceiver(context, messageReceiver);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Utils.showSnackbar((Activity) context, "No service", false);
                        unRegisterReceiver(context, messageReceiver);
                        break;
                    default:
                        Utils.showSnackbar((Activity) context, "Cannot send message", false);
                        unRegisterReceiver(context, messageReceiver);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Utils.showSnackbar((Activity) context, "Radio off", false);
                        unRegisterReceiver(context, messageReceiver);
                        break;
                }

            }
        };

        // Registered before any send so the result broadcast always finds a listener.
        c.registerReceiver(messageReceiver, new IntentFilter("SMS_SENT"));

        //Send to default sim below SDK 22 (LOLLIPOP_MR1)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // UserSettings.displaySimIssue decides whether the notice is shown first. If it is,
            // the message is sent only when the positive button is tapped, which also calls
            // UserSettings.setSimIssueRead(false).
            if (UserSettings.displaySimIssue()) {
                AlertDialog.Builder simIssue;
                if (Utils.checkIfNightMode(c)) {
                    simIssue = new AlertDialog.Builder(c, R.style.AlertDialogDark);
                }
                else {
                    simIssue = new AlertDialog.Builder(c);
                }

                simIssue.setTitle("Notice")
                        .setMessage("Oops! If you have a dual sim phone, this message " +
                                "will be sent using your default SIM 1. To change this, " +
                                "please adjust your default SIM in your phone's " +
                                "settings. Dual SIM support on our app is only available " +
                                "for Android 5.1 and above." +
                                "Ignore this message if you have a single sim device")
                        .setPositiveButton("I understand", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SmsManager smsManager = SmsManager.getDefault();
                                smsManager.sendTextMessage(phoneNumber, null, text_message, sentPI, null);
                                UserSettings.setSimIssueRead(false);
                            }
                        })
                        .show();
            }
            else {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(phoneNumber, null, text_message, sentPI, null);
            }
            // Returning here keeps the API 22 SubscriptionManager calls below from running on
            // older versions.
            return;
        }

        //Check if Dual sim
        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(c);
        final List<SubscriptionInfo> simInfo = localSubscriptionManager.getActiveSubscriptionInfoList();
        // A null list means no active subscription, so nothing is sent and the receiver registered
        // above is removed again.
        if (simInfo == null) {
            Utils.showSnackbar((Activity) c, "No sim attached!", false);
            unRegisterReceiver(c, messageReceiver);
            return;
        }

        // Only two or more subscriptions get the picker; a single entry or an empty list goes to
        // the default SmsManager in the else branch.
        if (simInfo.size() > 1) {
            final BottomSheetDialog simOptions = new BottomSheetDialog(c);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(R.layout.custom_option_layout_title, null);
            simOptions.setContentView(view);
            if (Utils.checkIfNightMode(c)) {
                view.setBackgroundColor(Color.DKGRAY);
            }

            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setPeekHeight(2000);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if (i == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
            simOptions.show();

            TextView title = view.findViewById(R.id.layout_title);
            title.setText("Select sim for sending the message:");

            TextView dismiss = view.findViewById(R.id.dismissView);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    simOptions.dismiss();
                }
            });

            ListView option_listView = view.findViewById(R.id.option_listView);
            CustomOptionAdapter optionAdapter = new CustomOptionAdapter(c, Utils.checkIfNightMode(c));
            for (SubscriptionInfo subscriptionInfo : simInfo) {
                optionAdapter.addOptionItem(new OptionItem(subscriptionInfo.getCarrierName() + "", R.drawable.ic_check_network));
            }

            option_listView.setAdapter(optionAdapter);
            option_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                        return;
                    }

                    // Row i maps to simInfo.get(i), whose subscription id selects the SmsManager,
                    // so the message leaves on exactly that SIM and sentPI reports back to the
                    // shared receiver.
                    SmsManager sm = SmsManager.getSmsManagerForSubscriptionId(simInfo.get(i).getSubscriptionId());
                    sm.sendTextMessage(phoneNumber, null, text_message, sentPI, null);
                    simOptions.dismiss();
                }
            });
        }
        else {
            // Sends on whichever SIM the system uses by default; the result still reaches the
            // receiver through sentPI.
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, text_message, sentPI, null);
        }
    }

    /**
     * Starts a balance inquiry for a user-chosen SIM when isMultilSim is true, otherwise for the
     * network name stored in UserSettings.getPrefNetName. For SMART and GLOBE it opens the
     * messaging app via ACTION_SENDTO with a fixed recipient and a prefilled body for the user to
     * send. For SUN it places a call to a fixed code, and any other value does nothing.
     */
    public static void checkNetworkBalance(final Context c) {
        if (isMultilSim(c)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }

            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(c);
            final List<SubscriptionInfo> simInfo = localSubscriptionManager.getActiveSubscriptionInfoList();
            // No receiver is involved here, so a null list only needs the snackbar.
            if (simInfo == null) {
                Utils.showSnackbar((Activity) c, "No sim attached!", false);
                return;
            }

            final BottomSheetDialog simOptions = new BottomSheetDialog(c);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(R.layout.custom_option_layout_title, null);
            simOptions.setContentView(view);
            if (Utils.checkIfNightMode(c)) {
                view.setBackgroundColor(Color.DKGRAY);
            }

            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setPeekHeight(2000);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if (i == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
            simOptions.show();

            TextView title = view.findViewById(R.id.layout_title);
            title.setText("Select sim to check balance:");

            TextView dismiss = view.findViewById(R.id.dismissView);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    simOptions.dismiss();
                }
            });

            ListView option_listView = view.findViewById(R.id.option_listView);
            CustomOptionAdapter optionAdapter = new CustomOptionAdapter(c, Utils.checkIfNightMode(c));
            for (SubscriptionInfo subscriptionInfo : simInfo) {
                optionAdapter.addOptionItem(new OptionItem(subscriptionInfo.getCarrierName() + "", R.drawable.ic_check_network));
            }

            option_listView.setAdapter(optionAdapter);
            option_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // getCarrierNetwork returns one of the Networks constants or "N/A", so this
                    // switch can compare against the same constants; "N/A" falls to default and
                    // the sheet simply closes.
                    String company = getCarrierNetwork(simInfo.get(i));
                    switch (company) {
                        case Networks.SMART:
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + "214"));
                            sendIntent.putExtra("sms_body", "?1515");
                            c.startActivity(sendIntent);
                            break;
                        case Networks.GLOBE:
                            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + "222"));
                            sendIntent.putExtra("sms_body", "BAL");
                            c.startActivity(sendIntent);
                            break;
                        case Networks.SUN:
                            // The tapped row's position doubles as the SIM slot, so the code is
                            // dialled from the SIM the user picked.
                            callSpecificSim(i, "*221#", c);
                            break;
                        default:
                            break;
                    }

                    simOptions.dismiss();
                }
            });
        }
        else {
            // Single-SIM devices do not read the SIM at all: the stored name is switched on
            // directly and must equal a constant exactly, case included, to trigger anything.
            String company = UserSettings.getPrefNetName();
            switch (company) {
                case Networks.SMART:
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + "214"));
                    sendIntent.putExtra("sms_body", "?1515");
                    c.startActivity(sendIntent);
                    break;
                case Networks.GLOBE:
                    sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + "222"));
                    sendIntent.putExtra("sms_body", "BAL");
                    c.startActivity(sendIntent);
                    break;
                case Networks.SUN:
                    // callNum is used because there is no slot to force on this path.
                    callNum("*221#", c);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Classifies a subscription's carrier name into Networks.SMART, GLOBE or SUN using the same
     * ordered, case-insensitive substring tests as getCarrierNamesCompany. It returns "N/A" below
     * API 22, for a null name, or when nothing matches.
     */
    private static String getCarrierNetwork(SubscriptionInfo subscriptionInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return "N/A";
        }

        // Prints the raw name to standard output before classifying it, which shows "null" for a
        // missing name.
        System.out.println("Sim carrier: " + subscriptionInfo.getCarrierName());
        if (subscriptionInfo.getCarrierName() == null) {
            return "N/A";
        }
        else if (subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.SMART.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.TNT_ABB.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.TNT_FULL.toLowerCase())) {
            return Networks.SMART;
        }
        else if (subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.GLOBE.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.TM_ABB.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.TM_FULL.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.ABS_CBN.toLowerCase()) ||
                subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.CHERRY.toLowerCase())) {
            return Networks.GLOBE;
        }
        else if (subscriptionInfo.getCarrierName().toString().toLowerCase().contains(Networks.SUN.toLowerCase())) {
            return Networks.SUN;
        }
        else {
            return "N/A";
        }
    }

    /**
     * Plain call to number through the same Dexter CALL_PHONE flow as callSpecificSim, but without
     * SIM slot extras, so the dialer chooses the SIM.
     */
    private static void callNum(final String number, final Context context) {
        Dexter.withActivity((Activity) context)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                        }

                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                        context.startActivity(intent);
                    }

                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        new AlertDialog.Builder(context)
                                .setTitle("Unable to make call")
                                .setMessage("You have denied the permission for calling. " +
                                        "Please go to app settings and allow permission")
                                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                        context.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create().show();
                    }

                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                             PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}
