/*
 * Runs a phone dial pad whose buttons insert digits and symbols at the cursor of a display field
 * that never shows the soft keyboard. After every edit the text watcher reformats the input into
 * numberInput, turns the delete, add and call controls on or off, and starts two background
 * lookups, one for matching contacts and one for the subscriber network. Each lookup drops its
 * result if numberInput has changed since it started. Tapping a suggestion copies its number into
 * the display, the call button passes the display text to MultiSimUtil.callSelectSim, and the add
 * button offers the system contact editor. onCreate must bind views and build the call button
 * before the first buttonFuncSetter call, because that method recolours the call button's
 * background drawable.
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
import android.text.Spanned;
import android.text.SpannableString;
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

import teltedor.prefixph.Models.SuggestedContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.DialerListAdapter;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.SquareLinearLayout;
import teltedor.utils.Utils;

/**
 * Implements View.OnClickListener so a single onClick, switching on view id, serves every keypad
 * key plus the delete and add buttons.
 */
public class DialerActivity extends AppCompatActivity implements View.OnClickListener {

    //ButterKnife
    @BindView(R.id.text_view_display)EditText textViewDisplay;
    @BindView(R.id.button_del)ImageButton buttonDelete;
    @BindView(R.id.dialer_addPerson)ImageButton buttonAdd;
    @BindView(R.id.button_1) LinearLayout button1;
    @BindView(R.id.button_2) LinearLayout button2;
    @BindView(R.id.button_3) LinearLayout button3;
    @BindView(R.id.button_4) LinearLayout button4;
    @BindView(R.id.button_5) LinearLayout button5;
    @BindView(R.id.button_6) LinearLayout button6;
    @BindView(R.id.button_7) LinearLayout button7;
    @BindView(R.id.button_8) LinearLayout button8;
    @BindView(R.id.button_9) LinearLayout button9;
    @BindView(R.id.button_star) LinearLayout buttonStar;
    @BindView(R.id.button_zero) LinearLayout buttonZero;
    @BindView(R.id.button_pound) LinearLayout buttonPound;
    @BindView(R.id.label1) AutofitTextView label1;
    @BindView(R.id.label2) AutofitTextView label2;
    @BindView(R.id.label3) AutofitTextView label3;
    @BindView(R.id.label4) AutofitTextView label4;
    @BindView(R.id.label5) AutofitTextView label5;
    @BindView(R.id.label6) AutofitTextView label6;
    @BindView(R.id.label7) AutofitTextView label7;
    @BindView(R.id.label8) AutofitTextView label8;
    @BindView(R.id.label9) AutofitTextView label9;
    @BindView(R.id.labelStar) AutofitTextView labelStar;
    @BindView(R.id.labelZero) AutofitTextView labelZero;
    @BindView(R.id.labelHash) AutofitTextView labelHash;
    @BindView(R.id.callButtonLayout) LinearLayout callButtonLayout;
    @BindView(R.id.dial_net)
    TextView networkTextView;
    @BindView(R.id.contacts_list)
    ListView contactsListView;

    /**
     * Each row pairs a key's large character with its caption, and row i styles textViews[i] in
     * onCreate, so the order must match label1..label9, labelStar, labelZero, labelHash. An empty
     * caption gives a one-line label. The "1" row's two-space caption is not empty, so that key is
     * still built as two lines.
     */
    private String[][] labels = {{"1", "  "}, {"2", "ABC"}, {"3", "DEF"}, {"4", "GHI"}, {"5", "JKL"},
            {"6", "MNO"}, {"7", "PQRS"}, {"8", "TUV"}, {"9", "WXYZ"}, {"*", ""}, {"0", "+"}, {"#", ""}};
    private DialerListAdapter dialerListAdapter;

    private LinearLayout dynamicButtonLayout;
    /**
     * Null until onCreate probes MultiSimUtil, which happens once per activity instance.
     */
    private Boolean isMultiSim;
    Resources.Theme currentTheme;
    TypedValue typedValue = new TypedValue();
    /**
     * Holds the resource id that the theme's colorPrimary points to, not a packed colour;
     * buttonFuncSetter turns it into a colour with ContextCompat.getColor.
     */
    int color;



    /**
     * Backs the suggestion list's item clicks. It is cleared on every edit and refilled only by a
     * contact lookup whose input still equals numberInput, so click positions line up with the
     * adapter built from the same results.
     */
    private ArrayList<SuggestedContact> suggestedContacts = new ArrayList<>();
    /**
     * Latest formatted input. The background tasks compare their captured input against it to
     * detect stale results.
     */
    private String numberInput = "";
    /**
     * The call button's background shape, recoloured in place by buttonFuncSetter to show the
     * enabled or disabled state.
     */
    private GradientDrawable drawableButton;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the shared contact list whenever the screen returns to the foreground, including
        // after the contact editor started by addToContact closes.
        Utils.contactArrayList = Utils.getContacts();
}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity as the shared application context before the Utils calls that
        // follow.
        PreFIXApplication.aContext = this;
        // The theme has to be applied before setContentView so the inflated views pick it up.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_dialer);
        // Fills every @BindView field; every use of those fields below depends on this running
        // after setContentView.
        ButterKnife.bind(this);
        PreFIXApplication.firebaseAnalytics.logEvent("dialer_widget",null);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"dialer_widget",null);

        currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        AutofitTextView[] textViews = {label1,label2,label3,label4,label5,label6,label7,label8,label9,labelStar,
                labelZero,labelHash};

        // Styles the twelve key labels: the key character is sized with text_size_1, and the
        // caption goes on a second line sized with text_size_2, or with text_plus for the zero
        // key's "+".
        for (int i = 0; i < 12; i++){

            int small = getResources().getDimensionPixelSize(R.dimen.text_size_1);
            int large = getResources().getDimensionPixelSize(R.dimen.text_size_2);
            int plus = getResources().getDimensionPixelSize(R.dimen.text_plus);

            String bignum = labels[i][0];
            String smalltxt = labels[i][1];
            SpannableString s1 = new SpannableString(bignum);
            s1.setSpan(new AbsoluteSizeSpan(small), 0, bignum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString s2 = new SpannableString(smalltxt);
            if(smalltxt == "+"){
                s2.setSpan(new AbsoluteSizeSpan(plus), 0, smalltxt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }else {
                s2.setSpan(new AbsoluteSizeSpan(large), 0, smalltxt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // For example, row {"*", ""} yields just "*", while {"2", "ABC"} yields "2", a
            // newline, then "ABC" in its own size.
            if(smalltxt.isEmpty()) {
                textViews[i].setText(s1);
            }else{
                textViews[i].setText(TextUtils.concat(s1, "\n", s2));
            }
        }

        if(isMultiSim==null){
            isMultiSim = MultiSimUtil.isMultilSim(this);
        }

        // Splits callButtonLayout into three equal cells (width 0, weight 1), so the call button
        // in the middle cell stays centred.
        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));


        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        linearLayout2.setGravity(Gravity.CENTER);
        SquareLinearLayout callButton = new SquareLinearLayout(this);
        callButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        callButton.setGravity(Gravity.CENTER);
        callButton.setClickable(true);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the raw display text at click time. Clicks only arrive while
                // buttonFuncSetter has the button enabled, which happens once the field holds
                // text.
                MultiSimUtil.callSelectSim(DialerActivity.this,textViewDisplay.getText().toString());
            }
        });
        callButton.setBackgroundResource(R.drawable.round_button_clr);
        // The cast requires round_button_clr to inflate as a shape drawable; any other drawable
        // type would throw ClassCastException here.
        drawableButton = (GradientDrawable)callButton.getBackground();

        // dynamicButtonLayout aliases the call button so buttonFuncSetter can enable it. It must be
        // assigned, and drawableButton read, before the first buttonFuncSetter call below, or that
        // call throws a NullPointerException.
        dynamicButtonLayout = callButton;

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.ic_call_filled);
        callButton.addView(imageView);
        linearLayout2.addView(callButton);
        callButtonLayout.addView(linearLayout1);
        callButtonLayout.addView(linearLayout2);
        callButtonLayout.addView(linearLayout3);


        // The display is empty at creation, so delete, add and call start disabled.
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

        // Long-pressing zero inserts "+" in place of "0". Returning true consumes the event, so
        // the ordinary click that would also append 0 does not fire.
        buttonZero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                appendSymbol("+");
                return true;
            }
        });

        // Clears the whole field. The watcher then sees empty text and disables the controls.
        buttonDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textViewDisplay.getText().clear();
                return true;
            }
        });

        // Keep the cursor visible but suppress the soft keyboard; input comes from the dial pad.
        textViewDisplay.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textViewDisplay.setCursorVisible(true);
        textViewDisplay.setTextIsSelectable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setShowSoftInputOnFocus exists only from API 21, so older devices still raise the
            // keyboard when the field gains focus.
            textViewDisplay.setShowSoftInputOnFocus(false);
        }

        textViewDisplay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, including programmatic setText from a suggestion tap or
                // from addToContact.
                numberInput = Utils.formatNumber(textViewDisplay.getText().toString());
                suggestedContacts.clear();

                // Each edit starts two new tasks. Earlier tasks are not cancelled; their results
                // are simply discarded by the equality checks in onPostExecute.
                if (numberInput.length() > 0) {
                    buttonFuncSetter(true);
                    // Captured as a final copy so each task remembers the input it was started
                    // for, even after numberInput moves on.
                    final String input = numberInput;
                    AsyncTask<Void,Void,ArrayList<SuggestedContact>> task = new AsyncTask<Void, Void, ArrayList<SuggestedContact>>() {
                        @Override
                        protected ArrayList<SuggestedContact> doInBackground(Void... voids) {
                            return Utils.getContactsWith(input);
                        }


                        @Override
                        protected void onPostExecute(ArrayList<SuggestedContact> suggestions) {
                            // For example, typing "09" and then "091": if the "09" lookup finishes
                            // after the second edit, "09" no longer equals numberInput "091" and
                            // the result is dropped. Clearing the field, which sets numberInput to
                            // "", drops results the same way.
                            if (!input.equals(numberInput)) return;
                            suggestedContacts.addAll(suggestions);
                            dialerListAdapter = new DialerListAdapter(DialerActivity.this, suggestions, numberInput);
                            contactsListView.setAdapter(dialerListAdapter);
                        }
                    };
                    // AsyncTask.execute uses the serial executor on API 11 and later, so the
                    // contact lookup and the network lookup below run one after the other on one
                    // background thread.
                    task.execute();


                    AsyncTask<Void,Void,String> subscriberTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            return PreFIXChecker.getSubNetwork(input);
                        }

                        @Override
                        protected void onPostExecute(String network) {
                            if (!input.equals(numberInput)) return;
                            networkTextView.setText(network);
                        }
                    };
                    subscriberTask.execute();

                } else {
                    // With no input, the network label is set to a single space, the controls are
                    // disabled, and the list is reset with the now-empty suggestedContacts.
                    networkTextView.setText(" ");
                    buttonFuncSetter(false);
                    dialerListAdapter = new DialerListAdapter(DialerActivity.this, suggestedContacts, numberInput);
                    contactsListView.setAdapter(dialerListAdapter);
                }
            }

        });

        // Starts with an empty list until the first non-empty edit.
        dialerListAdapter = new DialerListAdapter(this, suggestedContacts,numberInput);
        contactsListView.setAdapter(dialerListAdapter);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes suggestedContacts, so the size check avoids get on an empty
                // list.
                if(suggestedContacts.size() > 0) {
                    SuggestedContact suggestedContact = suggestedContacts.get(i);
                    if (suggestedContact != null) {
                        String phoneNumber = suggestedContact.getPhoneNumber();
                        // Unlike the typing path, this network lookup runs on the UI thread. The
                        // setText on the next line still fires the watcher, which repeats the
                        // lookup in the background.
                        DialerActivity.this.networkTextView.setText(PreFIXChecker.getSubNetwork(phoneNumber));
                        DialerActivity.this.textViewDisplay.setText(phoneNumber);
                        // Moving the cursor to the end makes later key presses append after the
                        // copied number instead of inserting at the front.
                        DialerActivity.this.textViewDisplay.setSelection(DialerActivity.this.textViewDisplay.getText().length());
                        buttonFuncSetter(true);
                    }
                }
            }
        });
    }




    @Override
    protected void onDestroy(){
        super.onDestroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Zero's plain click appends 0; "+" comes only from its long press. The add button passes
        // the raw, unformatted display text.
        switch (v.getId()) {
            case R.id.button_1:
                appendDigit(1);
                break;
            case R.id.button_2:
                appendDigit(2);
                break;
            case R.id.button_3:
                appendDigit(3);
                break;
            case R.id.button_4:
                appendDigit(4);
                break;
            case R.id.button_5:
                appendDigit(5);
                break;
            case R.id.button_6:
                appendDigit(6);
                break;
            case R.id.button_7:
                appendDigit(7);
                break;
            case R.id.button_8:
                appendDigit(8);
                break;
            case R.id.button_9:
                appendDigit(9);
                break;
            case R.id.button_star:
                appendSymbol("*");
                break;
            case R.id.button_zero:
                appendDigit(0);
                break;
            case R.id.button_pound:
                appendSymbol("#");
                break;
            case R.id.button_del:
                deleteChar();
                break;
            case R.id.dialer_addPerson:
                addToContact(textViewDisplay.getText().toString());
                break;
        }
    }

    @Override
     public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Passing true tints the delete and add icons and fills and strokes (1 px) the call button in
     * the theme's primary colour. Passing false uses one fixed disabled colour for all of them.
     * Requires dynamicButtonLayout and drawableButton to be set. Because the parameter is a boxed
     * Boolean, passing null would throw NullPointerException when it is unboxed.
     */
    private void buttonFuncSetter(Boolean enable) {
        if (enable == true) {
            buttonDelete.setEnabled(true);
            buttonAdd.setEnabled(true);
            buttonDelete.setColorFilter(ContextCompat.getColor(this,color));
            buttonAdd.setColorFilter(ContextCompat.getColor(this,color));
            dynamicButtonLayout.setEnabled(true);
            drawableButton.setColor(ContextCompat.getColor(this,color));
            drawableButton.setStroke(1,ContextCompat.getColor(this,color));
        } else {
            buttonAdd.setEnabled(false);
            buttonDelete.setEnabled(false);
            buttonDelete.setColorFilter(Color.parseColor("#CACACA"));
            buttonAdd.setColorFilter(Color.parseColor("#CACACA"));
            dynamicButtonLayout.setEnabled(false);
            drawableButton.setColor(Color.parseColor("#CACACA"));
            drawableButton.setStroke(1,Color.parseColor("#CACACA"));
        }
    }

    /**
     * Shows the dialog only while the activity is not finishing, since a dialog on a finishing
     * window can fail; otherwise a snackbar reports the error. Choice 0 opens the new-contact
     * editor and choice 1 the insert-or-edit picker, both with the number prefilled. Either choice
     * then clears the display, which disables the controls through the watcher. Dismissing the
     * dialog keeps the text.
     */
    private void addToContact(final String textInput) {
        if (!isFinishing()) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Add to Contacts");
            ad.setItems(new CharSequence[]{"Create new contact", "Add to an existing contact"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    switch (which) {
                        case 0:
                            Intent newContactIntent = new Intent(Intent.ACTION_INSERT);
                            newContactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
                            newContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, textInput);
                            startActivity(newContactIntent);
                            textViewDisplay.setText("");
                            break;
                        case 1:
                            Intent existingContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            existingContactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            existingContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, textInput);
                            startActivity(existingContactIntent);
                            textViewDisplay.setText("");
                            break;
                    }
                }
            }).show();

        } else {
            Utils.showSnackbar(this,"Error adding number, try again.",false);
        }
    }

    /**
     * Inserts at the cursor rather than at the end. For example, "0917" with the cursor after "09"
     * and digit 5 becomes "09517".
     */
    private void appendDigit(int digit) {

        int position = textViewDisplay.getSelectionStart();
        Editable edittext = textViewDisplay.getText();
        edittext.insert(position, digit + "");

    }

    /**
     * Same cursor insertion as appendDigit, but for string symbols: "*", "#" and the "+" from a
     * long press on zero.
     */
    private void appendSymbol(String symbol) {

        int position = textViewDisplay.getSelectionStart();
        Editable edittext = textViewDisplay.getText();
        edittext.insert(position, symbol);

    }



    /**
     * Removes the character just before the cursor and does nothing when the cursor is at the
     * start. For example, "0917" with the cursor at 4 runs delete(3, 4), leaving "091".
     */
    private void deleteChar() {
        if (textViewDisplay.getText().toString() != "") {
            String textInput = textViewDisplay.getText().toString();
            if (textViewDisplay.getText().length() > 0) {
                int position = textViewDisplay.getSelectionStart();
                if (position > 0) {
                    textInput = textViewDisplay.getText().delete(position - 1, position).toString();

                }
            }
        }
    }
}
