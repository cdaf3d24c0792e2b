/*
 * Shows one caller's details and call history, taken from the launching intent's "callInfo" extra.
 * The extra is read as a single CallLogItem or as a CallLogGroupedItem, depending on
 * UserSettings.getCallLogViewType(). Only the matching field, curItem or curGItem, is set, and
 * every click handler and fetchCallLogs read the setting again to choose between them. onCreate
 * fills in the photo, name, network label and Add/Edit text, tints the buttons and wires them,
 * then calls fetchCallLogs. fetchCallLogs queries the system call log, gives each row its own type
 * code, filters the rows by the "callType" extra and hands the result to CallInfoListAdapter.
 * onActivityResult closes the screen depending on how the contacts app returned.
 */
package teltedor.prefixph.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.tamir7.contacts.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import teltedor.prefixph.Models.CallLogGroupedItem;
import teltedor.prefixph.Models.CallLogItem;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.CallInfoListAdapter;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.RequestCodes;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class CallerInfoActivity extends AppCompatActivity {
    /**
     * These views are assigned by ButterKnife.bind in onCreate, through
     * CallerInfoActivity_ViewBinding, and stay null until that call.
     */
    @BindView(R.id.backButton)
    TextView backButton;
    @BindView(R.id.addEditButton)
    TextView addEditButton;
    @BindView(R.id.contact_image)
    CircleImageView contactImage;
    @BindView(R.id.contactName)
    TextView contactName;
    @BindView(R.id.contactNumber)
    TextView contactNumber;
    @BindView(R.id.messageButton)
    ImageButton messageButton;
    @BindView(R.id.callButton)
    ImageButton callButton;
    @BindView(R.id.contactCallLogsList)
    ListView contactCallLogs;

    // caller shown on this screen and the call log filter
    private CallLogItem curItem;
    /**
     * Set only in grouped view mode; its call log id list limits which queried rows fetchCallLogs
     * keeps.
     */
    private CallLogGroupedItem curGItem;
    /**
     * Defaults to empty, and fetchCallLogs maps any value other than "all", "inbound", "outbound"
     * or "missed" to selection -1, which lists no rows; so without the extra the history list is
     * empty.
     */
    private String callType = "";

    // for changing theme color
    Resources.Theme currentTheme;
    TypedValue typedValue = new TypedValue();
    /**
     * Holds the resource id of the theme's colorPrimary, not a color value, so each use passes it
     * through ContextCompat.getColor.
     */
    int color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first, because the add-contact dialog later builds on PreFIXApplication.aContext
        // rather than on this reference.
        PreFIXApplication.aContext = this;
        // The theme is applied before setContentView so the inflated layout and the colorPrimary
        // lookup below use the chosen theme.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_caller_info);
        // Binding must follow setContentView, since the views are looked up under the window's
        // decor view.
        ButterKnife.bind(this);
        // The extras are used without a null check, so the launcher is expected to supply
        // "callInfo" with the item type that matches the current view setting; otherwise the cast
        // or a later call on the null field fails.
        Bundle extras = getIntent().getExtras();
        // prepare caller info
        if (UserSettings.getCallLogViewType().equals("solo")) {
            if (extras.containsKey("callInfo")) {
                curItem = (CallLogItem) extras.getSerializable("callInfo");
            }
            if (extras.containsKey("callType")) {
                callType = extras.getString("callType");
            }
            // Starts as a drawable resource id and becomes the cached photo string when one
            // exists; Glide accepts either as the load source.
            Object image = R.drawable.default_profile;
            if (curItem.getCached_image() != null && !curItem.getCached_image().isEmpty()) {
                image = curItem.getCached_image();
            }
            Glide.with(this).load(image).into(contactImage);
            // A named caller shows the name as the title; an unnamed one shows the number instead.
            // For example, a null name with a number gives the number as the title, only the
            // network label below it, and the button text "Add".
            String nameText = curItem.getCaller_name() != null && !curItem.getCaller_name().isEmpty() ? curItem.getCaller_name() : curItem.getPhone_number();
            contactName.setText(nameText);
            // With a name, the second line shows the network label followed by the number; without
            // one, it shows only the label, because the number is already the title.
            String numberText = curItem.getCaller_name() != null && !curItem.getCaller_name().isEmpty() ?
                    PreFIXChecker.getSubNetwork(curItem.getPhone_number()) + " " + curItem.getPhone_number() :
                    PreFIXChecker.getSubNetwork(curItem.getPhone_number());
            contactNumber.setText(numberText);
            // Null and empty names are both treated as unnamed here, which matches the test the
            // click handler uses to choose between editContact and the add dialog.
            String editOrAddButtonText = curItem.getCaller_name() == null || curItem.getCaller_name().isEmpty() ? "Add" : "Edit";
            addEditButton.setText(editOrAddButtonText);
        } else {
            // The grouped branch mirrors the solo one field for field, reading from curGItem
            // instead.
            if (extras.containsKey("callInfo")) {
                curGItem = (CallLogGroupedItem) extras.getSerializable("callInfo");
            }
            if (extras.containsKey("callType")) {
                callType = extras.getString("callType");
            }
            Object image = R.drawable.default_profile;
            if (curGItem.getCached_image() != null && !curGItem.getCached_image().isEmpty()) {
                image = curGItem.getCached_image();
            }
            Glide.with(this).load(image).into(contactImage);
            String nameText = curGItem.getCaller_name() != null && !curGItem.getCaller_name().isEmpty() ? curGItem.getCaller_name() : curGItem.getPhone_number();
            contactName.setText(nameText);
            String numberText = curGItem.getCaller_name() != null && !curGItem.getCaller_name().isEmpty() ?
                    PreFIXChecker.getSubNetwork(curGItem.getPhone_number()) + " " + curGItem.getPhone_number() :
                    PreFIXChecker.getSubNetwork(curGItem.getPhone_number());
            contactNumber.setText(numberText);
            String editOrAddButtonText = curGItem.getCaller_name() == null || curGItem.getCaller_name().isEmpty() ? "Add" : "Edit";
            addEditButton.setText(editOrAddButtonText);
        }

        // for coloring message and call buttons
        currentTheme = getTheme();
        // resolveRefs is true, so typedValue.resourceId holds the referenced color resource that
        // the button backgrounds use below.
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;
        // The drawable is given explicit 60 by 60 pixel bounds because setCompoundDrawables,
        // unlike the intrinsic-bounds variant, draws nothing when bounds are not set.
        Drawable dr = getResources().getDrawable(R.drawable.ic_baseline_arrow_back);
        int width = 60;
        int height = 60;
        dr.setBounds(0, 0, width, height);
        backButton.setCompoundDrawables(dr, null, null, null);
        // The casts require both buttons' backgrounds to be GradientDrawable shapes; any other
        // background type throws ClassCastException here. Fill and a 1 pixel stroke both get the
        // primary color.
        GradientDrawable shapeMessage = (GradientDrawable) messageButton.getBackground();
        GradientDrawable shapeCall = (GradientDrawable) callButton.getBackground();
        shapeMessage.setColor(ContextCompat.getColor(this, color));
        shapeMessage.setStroke(1, ContextCompat.getColor(this, color));
        shapeCall.setColor(ContextCompat.getColor(this, color));
        shapeCall.setStroke(1, ContextCompat.getColor(this, color));

        // perform actions on buttons
        // add or edit button
        addEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view mode is read again at click time to pick curItem or curGItem, because
                // only one of them was set in onCreate.
                if (UserSettings.getCallLogViewType().equals("solo")) {
                    // add or edit
                    if (curItem.getCaller_name() != null && !curItem.getCaller_name().isEmpty()) {
                        editContact();
                    } else {
                        // If no context is stored, the click does nothing and no dialog appears.
                        if (PreFIXApplication.aContext == null) {
                            return;
                        }

                        //prompt user if wants to create a new contact or add an existing contact
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PreFIXApplication.aContext);
                        dialogBuilder.setTitle("Add to Contacts");
                        // The list index drives the choice: 0 opens the insert screen with the
                        // number filled in, and 1 opens the system picker to add the number to an
                        // existing contact.
                        CharSequence[] options = {"Create new contact", "Add to an existing contact"};
                        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == 0) { //CREATE NEW
                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, curItem.getPhone_number());
                                    // Both options send "finishActivityOnSaveCompleted" and use
                                    // CALL_LOG_INSERT_NUMBER_REQUEST, so onActivityResult treats
                                    // them alike and closes this screen only when the user
                                    // cancels.
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    startActivityForResult(intent, RequestCodes.CALL_LOG_INSERT_NUMBER_REQUEST);
                                } else if (i == 1) {
                                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, curItem.getPhone_number());
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    startActivityForResult(intent, RequestCodes.CALL_LOG_INSERT_NUMBER_REQUEST);
                                }
                            }
                        });
                        dialogBuilder.show();
                    }
                } else {
                    // Grouped mode follows the same name test and dialog, taking the number from
                    // curGItem.
                    if (curGItem.getCaller_name() != null && !curGItem.getCaller_name().isEmpty()) {
                        editContact();
                    } else {
                        if (PreFIXApplication.aContext == null) {
                            return;
                        }

                        //prompt user if wants to create a new contact or add an existing contact
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PreFIXApplication.aContext);
                        dialogBuilder.setTitle("Add to Contacts");
                        CharSequence[] options = {"Create new contact", "Add to an existing contact"};
                        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == 0) { //CREATE NEW
                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, curGItem.getPhone_number());
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    startActivityForResult(intent, RequestCodes.CALL_LOG_INSERT_NUMBER_REQUEST);
                                } else if (i == 1) {
                                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, curGItem.getPhone_number());
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    startActivityForResult(intent, RequestCodes.CALL_LOG_INSERT_NUMBER_REQUEST);
                                }
                            }
                        });
                        dialogBuilder.show();
                    }
                }
            }
        });

        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button always reports RESULT_CANCELED, while a successful contact edit
                // reports RESULT_OK instead.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // message button
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSettings.getCallLogViewType().equals("solo")) {
                    // The number is URI-encoded, then passed through Utils.formatNumber, then
                    // prefixed with "smsto:", so ACTION_SENDTO opens a messaging app addressed to
                    // that number.
                    Uri uri = Uri.parse("smsto:" + Utils.formatNumber(Uri.encode(curItem.getPhone_number())));
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(it);
                } else {
                    Uri uri = Uri.parse("smsto:" + Utils.formatNumber(Uri.encode(curGItem.getPhone_number())));
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(it);
                }
            }
        });

        // call button
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSettings.getCallLogViewType().equals("solo")) {
                    // Dialing is handed to MultiSimUtil.callSelectSim with this activity and the
                    // raw stored number.
                    MultiSimUtil.callSelectSim(CallerInfoActivity.this, curItem.getPhone_number());
                } else {
                    MultiSimUtil.callSelectSim(CallerInfoActivity.this, curGItem.getPhone_number());
                }
            }
        });

        // fetch call logs of caller
        fetchCallLogs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 is add-contact and 601 is edit-contact.
        if (requestCode == RequestCodes.CALL_LOG_INSERT_NUMBER_REQUEST) {
            // A cancelled insert closes this screen. An OK result leaves it open, still showing
            // the values it was launched with.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == RequestCodes.CALL_LOG_EDIT_REQUEST) {
            // A saved edit passes RESULT_OK back to the launcher and closes this screen; a
            // cancelled edit leaves the screen open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Looks up the Contact by the item's name and number through Utils.getContactFromList. If one
     * is found, it opens the system editor on that contact's URI under CALL_LOG_EDIT_REQUEST; if
     * none is found, it shows a snackbar and starts nothing.
     */
    private void editContact() {
        if (UserSettings.getCallLogViewType().equals("solo")) {
            Contact curContact = Utils.getContactFromList(curItem.getCaller_name(), curItem.getPhone_number());
            if (curContact != null) {
                Uri contactUri = Utils.getContactURI(this, curContact.getId());
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                editIntent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(editIntent, RequestCodes.CALL_LOG_EDIT_REQUEST);
            } else {
                Utils.showSnackbar(CallerInfoActivity.this, "Cannot edit contact", false);
            }
        } else {
            Contact curContact = Utils.getContactFromList(curGItem.getCaller_name(), curGItem.getPhone_number());
            if (curContact != null) {
                Uri contactUri = Utils.getContactURI(this, curContact.getId());
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                editIntent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(editIntent, RequestCodes.CALL_LOG_EDIT_REQUEST);
            } else {
                Utils.showSnackbar(CallerInfoActivity.this, "Cannot edit contact", false);
            }
        }
    }

    /**
     * Builds the history list for the current caller newest first and sets it on the list view.
     * The adapter is replaced only when the whole pass succeeds; on a permission or other error
     * only a snackbar is shown.
     */
    private void fetchCallLogs() {
        ArrayList<CallLogItem> callInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (UserSettings.getCallLogViewType().equals("solo")) {
                // In solo mode, any non-null name, empty included, adds a CACHED_NAME condition.
                // For example, a null name with number N gives the selection "number=?" with
                // arguments {N}, while name A gives "name=? AND number=?" with {A, N}.
                cursor = getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        null,
                        curItem.getCaller_name() != null ? CallLog.Calls.CACHED_NAME + "=? AND " + CallLog.Calls.NUMBER + "=?" :
                                CallLog.Calls.NUMBER + "=?",
                        curItem.getCaller_name() != null ? new String[]{curItem.getCaller_name(), curItem.getPhone_number()} :
                                new String[]{curItem.getPhone_number()},
                        "date desc");
                while (cursor != null && cursor.moveToNext()) {
                    // The photo URI is read only above API 22 and the phone account id only above
                    // API 21; older devices get null and -1.
                    CallLogItem tempItem = new CallLogItem(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)),
                            cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)),
                            Build.VERSION.SDK_INT > 22 ? cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI)) : null,
                            cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)),
                            cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)),
                            new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))),
                            cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)),
                            Build.VERSION.SDK_INT > 21 ? cursor.getInt(cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID)) : -1
                    );
                    // Maps the system call type to this screen's codes: incoming becomes 2,
                    // outgoing with duration "0" becomes 1, other outgoing calls become 0, and
                    // missed becomes 3. Other types get no code set here. For example, an outgoing
                    // row with duration "0" gets 1 and is listed under "missed" below.
                    switch (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))){
                        case CallLog.Calls.INCOMING_TYPE:
                            // INCOMING or ANSWERED
                            tempItem.setCallLogType(2);
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            // OUTGOING or MISSED IF 0 DURATION
                            String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                            if(duration.equals("0")) {
                                tempItem.setCallLogType(1);
                            } else {
                                tempItem.setCallLogType(0);
                            }
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            // MISSED
                            tempItem.setCallLogType(3);
                            break;
                    }
                    // selection depends only on callType, so it has the same value for every row
                    // of one pass.
                    int selection = 0;
                    switch (callType) {
                        case "all":
                            selection = 0;
                            break;
                        case "inbound":
                            selection = 1;
                            break;
                        case "outbound":
                            selection = 2;
                            break;
                        case "missed":
                            selection = 3;
                            break;
                        default:
                            selection = -1;
                            break;
                    }
                    // Selection 0 keeps every row, 1 keeps code 2, 2 keeps code 0, and 3 keeps
                    // codes 3 or 1. Selection -1 keeps nothing.
                    switch (selection) {
                        case 0:
                            callInfos.add(tempItem);
                            break;
                        case 1:
                            if (tempItem.getCallLogType() == 2) {
                                // Incoming
                                callInfos.add(tempItem);
                            }
                            break;
                        case 2:
                            if (tempItem.getCallLogType() == 0) {
                                // Outgoing
                                callInfos.add(tempItem);
                            }
                            break;
                        case 3:
                            if (tempItem.getCallLogType() == 3 || tempItem.getCallLogType() == 1) {
                                // Missed
                                callInfos.add(tempItem);
                            }
                            break;
                        default:

                    }
                }

            } else {
                // The grouped query adds the name condition only for a non-null, non-empty name;
                // otherwise it matches on the number alone.
                cursor = getContentResolver().query(
                        CallLog.Calls.CONTENT_URI,
                        null,
                        curGItem.getCaller_name() != null && !curGItem.getCaller_name().isEmpty() ? CallLog.Calls.CACHED_NAME + "=? AND " + CallLog.Calls.NUMBER + "=?" :
                                CallLog.Calls.NUMBER + "=?",
                        curGItem.getCaller_name() != null && !curGItem.getCaller_name().isEmpty() ? new String[]{curGItem.getCaller_name(), curGItem.getPhone_number()} :
                                new String[]{curGItem.getPhone_number()},
                        "date desc");

                while (cursor != null && cursor.moveToNext()) {
                    // Only rows whose _ID appears in the group's call log id list are kept, so the
                    // query widens by number and this check narrows the result to the group's own
                    // calls.
                    if(curGItem.getCallLogIds().contains(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)))){
                        CallLogItem tempItem = new CallLogItem(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)),
                                cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)),
                                Build.VERSION.SDK_INT > 22 ? cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI)) : null,
                                cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)),
                                cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)),
                                new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))),
                                cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION)),
                                Build.VERSION.SDK_INT > 21 ? cursor.getInt(cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID)) : -1
                        );
                        switch (cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)))  {
                            case CallLog.Calls.INCOMING_TYPE:
                                // INCOMING or ANSWERED
                                tempItem.setCallLogType(2);
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                // OUTGOING or MISSED IF 0 DURATION
                                String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                                if(duration.equals("0")) {
                                    tempItem.setCallLogType(1);
                                } else {
                                    tempItem.setCallLogType(0);
                                }
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                // MISSED
                                tempItem.setCallLogType(3);
                                break;
                        }
                        int selection = 0;
                        switch (callType) {
                            case "all":
                                selection = 0;
                                break;
                            case "inbound":
                                selection = 1;
                                break;
                            case "outbound":
                                selection = 2;
                                break;
                            case "missed":
                                selection = 3;
                                break;
                            default:
                                selection = -1;
                                break;
                        }
                        switch (selection) {
                            case 0:
                                callInfos.add(tempItem);
                                break;
                            case 1:
                                if (tempItem.getCallLogType() == 2) {
                                    // Incoming
                                    callInfos.add(tempItem);
                                }
                                break;
                            case 2:
                                if (tempItem.getCallLogType() == 0) {
                                    // Outgoing
                                    callInfos.add(tempItem);
                                }
                                break;
                            case 3:
                                if (tempItem.getCallLogType() == 3 || tempItem.getCallLogType() == 1) {
                                    // Missed
                                    callInfos.add(tempItem);
                                }
                                break;
                            default:

                        }
                    }
                }
            }
            // The cursor is closed on the normal path before the adapter is created; the list the
            // adapter receives was already filled from it.
            if(cursor != null) {
                cursor.close();
            }
            contactCallLogs.setAdapter(new CallInfoListAdapter(callInfos, this));
        } catch (SecurityException e) {

            // The call log provider throws SecurityException when the app lacks permission to read
            // the call log, so this case gets its own message.
            Utils.showSnackbar(CallerInfoActivity.this, "PreFIX PH doesn't have permission to read your call logs!", false);

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            // Any other failure while reading rows closes the cursor here and shows a generic
            // error, leaving the list view's adapter unchanged.
            Utils.showSnackbar(CallerInfoActivity.this, "Error fetching call logs!", false);
        }
    }
}
