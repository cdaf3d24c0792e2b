/*
 * Runs a phone dialer screen. A twelve-key pad edits an EditText at its cursor, and each edit
 * reaches afterTextChanged. That handler normalises the text through Utils.formatNumber into
 * numberInput and starts two background lookups: one for matching contacts and one for the network
 * name. Both lookups compare their captured input with numberInput before touching the UI, so
 * results for outdated text are dropped. buttonFuncSetter switches the delete, add and call
 * controls between a theme colour and grey, depending on whether numberInput is empty. It must run
 * only after onCreate has built the call button and its drawableButton, because it writes to both.
 */
package teltedor.prefixph.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import teltedor.prefixph.Models.SuggestedContactV2;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.DialerListAdapterV2;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.SquareLinearLayout;
import teltedor.utils.Utils;

public class DialerActivityV2 extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.text_view_display)
    EditText textViewDisplay;
    @BindView(R.id.dial_net)
    TextView networkTextView;
    @BindView(R.id.contacts_list)
    ListView contactsListView;
    @BindView(R.id.dialer_addPerson)
    ImageButton buttonAdd;
    @BindView(R.id.button_del)
    ImageButton buttonDelete;
    @BindView(R.id.button_1)
    LinearLayout button1;
    @BindView(R.id.button_2)
    LinearLayout button2;
    @BindView(R.id.button_3)
    LinearLayout button3;
    @BindView(R.id.button_4)
    LinearLayout button4;
    @BindView(R.id.button_5)
    LinearLayout button5;
    @BindView(R.id.button_6)
    LinearLayout button6;
    @BindView(R.id.button_7)
    LinearLayout button7;
    @BindView(R.id.button_8)
    LinearLayout button8;
    @BindView(R.id.button_9)
    LinearLayout button9;
    @BindView(R.id.button_star)
    LinearLayout buttonStar;
    @BindView(R.id.button_zero)
    LinearLayout buttonZero;
    @BindView(R.id.button_pound)
    LinearLayout buttonPound;
    @BindView(R.id.callButtonLayout)
    LinearLayout callButtonLayout;
    @BindView(R.id.label1)
    AutofitTextView label1;
    @BindView(R.id.label2)
    AutofitTextView label2;
    @BindView(R.id.label3)
    AutofitTextView label3;
    @BindView(R.id.label4)
    AutofitTextView label4;
    @BindView(R.id.label5)
    AutofitTextView label5;
    @BindView(R.id.label6)
    AutofitTextView label6;
    @BindView(R.id.label7)
    AutofitTextView label7;
    @BindView(R.id.label8)
    AutofitTextView label8;
    @BindView(R.id.label9)
    AutofitTextView label9;
    @BindView(R.id.labelZero)
    AutofitTextView labelZero;
    @BindView(R.id.labelStar)
    AutofitTextView labelStar;
    @BindView(R.id.labelHash)
    AutofitTextView labelHash;

    /**
     * Points at the call button built in onCreate; buttonFuncSetter enables or disables it.
     */
    private LinearLayout dynamicButtonLayout;
    /**
     * Background of the call button, cast from the round_button_clr resource; buttonFuncSetter
     * recolours its fill and its 1-pixel stroke.
     */
    private GradientDrawable drawableButton;
    private DialerListAdapterV2 dialerListAdapter;
    /**
     * isMultiSim is filled in onCreate only while it is still null. isNight chooses the white
     * tints and the dark dialog style.
     */
    private Boolean isMultiSim, isNight;
    /**
     * Holds the resource id of the theme's colorPrimary, not a colour value; buttonFuncSetter
     * converts it with ContextCompat.getColor.
     */
    int color;
    Resources.Theme currentTheme;

    /**
     * Captions for the twelve keys, in the same order as labelViews in onCreate: index 9 is star,
     * 10 is zero and 11 is hash. An empty second entry makes a key show only its first line.
     */
    private String[][] labels = {{"1", "  "}, {"2", "ABC"}, {"3", "DEF"}, {"4", "GHI"}, {"5", "JKL"}, {"6", "MNO"}, {"7", "PQRS"},
            {"8", "TUV"}, {"9", "WXYZ"}, {"*", ""}, {"0", "+"}, {"#", ""}};
    TypedValue typedValue = new TypedValue();
    private ArrayList<SuggestedContactV2> suggestedContacts = new ArrayList<>();
    /**
     * Last formatted input. The background lookups compare their input against it to discard stale
     * results, and an empty value keeps the keypad controls disabled.
     */
    private String numberInput = "";

    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("onResume...");

        // Rebuilds the shared Utils.nContactArrayList only when it is null or empty; a non-empty
        // list is kept as it is.
        if (Utils.nContactArrayList == null || Utils.nContactArrayList.size() <= 0) {
            Utils.nContactArrayList = Utils.getNewContacts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in a static application field before theme and layout setup.
        PreFIXApplication.aContext = this;
        // The theme is applied before setContentView, so the inflated views and the colorPrimary
        // lookup below both use it.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_dialer_v2);
        ButterKnife.bind(this);
        isNight = Utils.checkIfNightMode(this);
        PreFIXApplication.firebaseAnalytics.logEvent("dialer_widget", null);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "dialer_widget", null);

        currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        // This order must match the rows of labels: star, zero and hash follow 9, matching rows 9,
        // 10 and 11.
        AutofitTextView[] labelViews = {label1, label2, label3, label4, label5, label6, label7, label8, label9, labelStar, labelZero, labelHash};
        // Each key gets a large first line and a smaller second line. For example, i = 1 gives 2
        // at text_size_1 over ABC at text_size_2, and i = 10 gives 0 over + sized with text_plus.
        for (int i = 0; i < 12; i++) {
            int textSize1 = getResources().getDimensionPixelSize(R.dimen.text_size_1);
            int textSize2 = getResources().getDimensionPixelSize(R.dimen.text_size_2);
            int textSizePlus = getResources().getDimensionPixelSize(R.dimen.text_plus);
            String title = labels[i][0];
            String title2 = labels[i][1];

            SpannableString span1 = new SpannableString(title);
            span1.setSpan(new AbsoluteSizeSpan(textSize1), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString span2 = new SpannableString(title2);
            if (title2 == "+") {
                span2.setSpan(new AbsoluteSizeSpan(textSizePlus), 0, title2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                span2.setSpan(new AbsoluteSizeSpan(textSize2), 0, title2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Star and hash have empty captions, so they show only their symbol. Key 1's two-space
            // caption is not empty, so it still gets a blank second line.
            if (title2.isEmpty()) {
                labelViews[i].setText(span1);
            } else {
                labelViews[i].setText(TextUtils.concat(span1, "\n", span2));
            }
        }

        if (isMultiSim == null) {
            isMultiSim = MultiSimUtil.isMultilSim(this);
        }

        // Spacers on either side of the call button
        LinearLayout linearLayout1 = new LinearLayout(this);
        // Zero width with equal weights of 1.0 gives each of the three cells a third of the row,
        // which places the call button in the centre third.
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        // Layout for calling button
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        linearLayout2.setGravity(Gravity.CENTER);

        SquareLinearLayout callButton = new SquareLinearLayout(this);
        callButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callButton.setGravity(Gravity.CENTER);
        callButton.setClickable(true);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the raw display text, not the formatted numberInput, and leaves SIM choice
                // to MultiSimUtil.callSelectSim.
                MultiSimUtil.callSelectSim(DialerActivityV2.this, textViewDisplay.getText().toString());
            }
        });
        callButton.setBackgroundResource(R.drawable.round_button_clr);
        // The cast relies on round_button_clr inflating to a shape drawable. Keeping this
        // reference lets buttonFuncSetter recolour the button directly.
        drawableButton = (GradientDrawable) callButton.getBackground();
        dynamicButtonLayout = callButton;
        ImageView callIcon = new ImageView(this);
        callIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        callIcon.setAdjustViewBounds(true);
        callIcon.setScaleType(ImageView.ScaleType.CENTER);
        callIcon.setImageResource(R.drawable.ic_call_filled);
        // In night mode the icon is tinted black, to contrast with the white fill that
        // buttonFuncSetter gives the enabled button.
        if (isNight) {
            callIcon.setColorFilter(Color.BLACK);
        }
        callButton.addView(callIcon);
        linearLayout2.addView(callButton);

        callButtonLayout.addView(linearLayout1);
        callButtonLayout.addView(linearLayout2);
        callButtonLayout.addView(linearLayout3);

        // Starts in the grey, disabled state because the display is empty at creation. This call
        // must follow the assignments of drawableButton and dynamicButtonLayout above.
        buttonFuncSetter(false);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        buttonStar.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonPound.setOnClickListener(this);
        buttonAdd.setOnClickListener(this);
        buttonDelete.setOnClickListener(this);

        // A long press on zero inserts + at the cursor. Returning true consumes the long press, so
        // the ordinary click does not also insert a 0.
        buttonZero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                appendSymbol("+");
                return true;
            }
        });

        // A long press on delete clears all the text, which fires afterTextChanged and resets the
        // screen to its empty state.
        buttonDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textViewDisplay.getText().clear();
                return true;
            }
        });

        // Keeps the cursor and selection usable, while from API 21 the soft keyboard is not shown
        // on focus, so input comes from the on-screen keys.
        textViewDisplay.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textViewDisplay.setCursorVisible(true);
        textViewDisplay.setTextIsSelectable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textViewDisplay.setShowSoftInputOnFocus(false);
        }

        textViewDisplay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the programmatic ones from the keypad, setText
                // and clear.
                numberInput = Utils.formatNumber(textViewDisplay.getText().toString());
                // Emptied at once, so an accepted lookup appends only to a fresh list rather than
                // to old suggestions.
                suggestedContacts.clear();
                if (numberInput.length() > 0) {
                    buttonFuncSetter(true);
                    // Captures this edit's value. For example, typing 0917 and then 09178 starts
                    // lookups for both, but the 0917 results are ignored because numberInput has
                    // moved on.
                    final String input = numberInput;

                    // GET SUGGESTED CONTACTS
                    new AsyncTask<Void, Void, ArrayList<SuggestedContactV2>>() {
                        @Override
                        protected ArrayList<SuggestedContactV2> doInBackground(Void... params) {
                            return Utils.newGetContactsWith(input);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<SuggestedContactV2> filteredList) {
                            if (!input.equals(numberInput)) return;
                            suggestedContacts.addAll(filteredList);
                            // Sets a fresh adapter over the refilled list each time a result is
                            // accepted.
                            dialerListAdapter = new DialerListAdapterV2(DialerActivityV2.this, suggestedContacts);
                            contactsListView.setAdapter(dialerListAdapter);
                        }
                    }.execute();

                    // GET NETWORK TEXT
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return PreFIXChecker.getSubNetwork(input);
                        }

                        @Override
                        protected void onPostExecute(String network) {
                            if (!input.equals(numberInput)) return;
                            networkTextView.setText(network);
                        }
                    }.execute();

                } else {
                    // Empty input blanks the network label, greys the controls and shows the
                    // just-emptied list.
                    networkTextView.setText(" ");
                    buttonFuncSetter(false);
                    dialerListAdapter = new DialerListAdapterV2(DialerActivityV2.this, suggestedContacts);
                    contactsListView.setAdapter(dialerListAdapter);
                }
            }
        });

        //SET ADAPTER FOR CONTACTS LIST
        dialerListAdapter = new DialerListAdapterV2(DialerActivityV2.this, suggestedContacts);
        contactsListView.setAdapter(dialerListAdapter);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion looks up its network on the UI thread, replaces the display
                // text and moves the cursor to the end so later keys append. setText also fires
                // afterTextChanged, which repeats both lookups in the background.
                if (suggestedContacts.size() > 0) {
                    SuggestedContactV2 sc = suggestedContacts.get(position);
                    if (sc != null) {
                        String phoneNum = sc.getPhoneNumber();
                        networkTextView.setText(PreFIXChecker.getSubNetwork(phoneNum));
                        textViewDisplay.setText(phoneNum);
                        textViewDisplay.setSelection(textViewDisplay.getText().length());
                        buttonFuncSetter(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Digit keys pass an int, while star and hash pass symbols. The add and delete buttons
        // share this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.button_1: {
                appendDigit(1);
            }
            break;
            case R.id.button_2: {
                appendDigit(2);
            }
            break;
            case R.id.button_3: {
                appendDigit(3);
            }
            break;
            case R.id.button_4: {
                appendDigit(4);
            }
            break;
            case R.id.button_5: {
                appendDigit(5);
            }
            break;
            case R.id.button_6: {
                appendDigit(6);
            }
            break;
            case R.id.button_7: {
                appendDigit(7);
            }
            break;
            case R.id.button_8: {
                appendDigit(8);
            }
            break;
            case R.id.button_9: {
                appendDigit(9);
            }
            break;
            case R.id.button_star: {
                appendSymbol("*");
            }
            break;
            case R.id.button_zero: {
                appendDigit(0);
            }
            break;
            case R.id.button_pound: {
                appendSymbol("#");
            }
            break;
            case R.id.dialer_addPerson: {
                // Passes the raw display text, not the formatted numberInput.
                addToContact(textViewDisplay.getText().toString());
            }
            break;
            case R.id.button_del: {
                deleteChar();
            }
            break;
            default: {

            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * When enabled, delete, add and the call background are tinted white at night or with the
     * theme primary colour otherwise. When disabled, all three use a fixed light grey in both
     * modes, and the call button's enabled flag follows the same switch.
     */
    private void buttonFuncSetter(Boolean enable) {
        if (enable) {
            buttonDelete.setEnabled(true);
            buttonAdd.setEnabled(true);

            if (isNight) {
                buttonDelete.setColorFilter(Color.WHITE);
                buttonAdd.setColorFilter(Color.WHITE);
                drawableButton.setColor(Color.WHITE);
                drawableButton.setStroke(1, Color.WHITE);
            } else {
                buttonDelete.setColorFilter(ContextCompat.getColor(this, color));
                buttonAdd.setColorFilter(ContextCompat.getColor(this, color));
                drawableButton.setColor(ContextCompat.getColor(this, color));
                drawableButton.setStroke(1, ContextCompat.getColor(this, color));
            }
            dynamicButtonLayout.setEnabled(true);
        } else {
            buttonAdd.setEnabled(false);
            buttonDelete.setEnabled(false);
            buttonDelete.setColorFilter(Color.parseColor("#CACACA"));
            buttonAdd.setColorFilter(Color.parseColor("#CACACA"));
            dynamicButtonLayout.setEnabled(false);
            drawableButton.setColor(Color.parseColor("#CACACA"));
            drawableButton.setStroke(1, Color.parseColor("#CACACA"));
        }
    }

    private void addToContact(final String textValue) {
        // Shows the dialog only while the activity is not finishing; otherwise it reports an error
        // in a snackbar.
        if (!isFinishing()) {
            AlertDialog.Builder builder;
            if (isNight) {
                builder = new AlertDialog.Builder(DialerActivityV2.this, R.style.AlertDialogDark);
            } else {
                builder = new AlertDialog.Builder(DialerActivityV2.this);
            }

            builder.setTitle("Add to Contacts");
            String[] options = {"Create new contact", "Add to an existing contact"};
            builder.setItems(options,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The 'which' argument contains the index position of the selected item.
                            switch (which) {
                                // Option 0 opens the contact editor for a new contact prefilled
                                // with the number. Option 1 lets the user pick an existing
                                // contact, or create one, to receive the number. Both clear the
                                // display afterwards, which resets the screen through
                                // afterTextChanged.
                                case 0: {
                                    // Create a new contact with the number
                                    Intent createContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                    createContactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    createContactIntent.
                                            putExtra(ContactsContract.Intents.Insert.PHONE, textValue);
                                    startActivity(createContactIntent);
                                    textViewDisplay.setText("");
                                }
                                break;
                                case 1: {
                                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, textValue);
                                    startActivity(intent);
                                    textViewDisplay.setText("");
                                }
                                break;
                            }
                        }
                    }).show();
        } else {
            Utils.showSnackbar(DialerActivityV2.this, "Error adding number, try again.", false);
        }
    }

    /**
     * Inserts at the selection start, not at the end. Selected text is not replaced; the digit
     * goes in front of it.
     */
    private void appendDigit(int digit) {
        int nIndex = textViewDisplay.getSelectionStart();
        textViewDisplay.getText().insert(nIndex, "" + digit);
    }

    private void appendSymbol(String symbol) {
        int nIndex = textViewDisplay.getSelectionStart();
        textViewDisplay.getText().insert(nIndex, symbol);
    }

    /**
     * Removes the one character before the cursor, and deletes nothing when the cursor is at
     * position 0. For example, 0917 with the cursor after the 9 gives delete(1, 2) and becomes
     * 017.
     */
    private void deleteChar() {
        String textValue = textViewDisplay.getText().toString();
        if (textValue != "") {
            String textFirstVal = textViewDisplay.getText().toString();
            if (textViewDisplay.getText().length() > 0) {
                int selectionPoint = textViewDisplay.getSelectionStart();
                if (selectionPoint > 0) {
                    textFirstVal = textViewDisplay.getText().delete(selectionPoint - 1, selectionPoint).toString();
                }
            }
        }
    }
}
