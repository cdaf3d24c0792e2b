/*
 * Shows a phone keypad whose keys write at the cursor of an EditText that keeps the soft keyboard
 * hidden, and reacts to each text change by formatting the input and starting two background
 * lookups: matching contacts and a network label. Both results reach the views on the UI thread
 * only if the input has not changed since. The call button is built in code and centred in
 * callButtonLayout. The call, add-contact and delete buttons are enabled and coloured together by
 * buttonFuncSetter: on for non-empty input, off for empty. Tapping a suggestion copies its number
 * into the display, and the add-contact button sends the typed number to the contacts app.
 * onCreateView must run before any handler fires, since every handler uses the views and
 * drawableButton that it sets up.
 */
package teltedor.prefixph.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import teltedor.prefixph.Models.SuggestedContactV2;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.DialerListAdapterV2;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.SquareLinearLayout;
import teltedor.utils.Utils;

/**
 * Serves as the click listener for the twelve keypad keys and for the delete and add-contact
 * buttons; onClick tells them apart by view id.
 */
public class DialerFragmentV2 extends Fragment implements View.OnClickListener {

    @BindView(R.id.linear_layout_phone_number) LinearLayout phone_number_layout;
    @BindView(R.id.text_view_display) EditText textViewDisplay;
    @BindView(R.id.dial_net) TextView networkTextView;
    @BindView(R.id.contacts_list) ListView contactsListView;
    @BindView(R.id.dialer_addPerson) ImageButton buttonAdd;
    @BindView(R.id.button_del) ImageButton buttonDelete;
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
    @BindView(R.id.callButtonLayout) LinearLayout callButtonLayout;
    /**
     * Refers to the same SquareLinearLayout as the call button, so buttonFuncSetter can enable or
     * disable it.
     */
    private LinearLayout dynamicButtonLayout;
    @BindView(R.id.label1) AutofitTextView label1;
    @BindView(R.id.label2) AutofitTextView label2;
    @BindView(R.id.label3) AutofitTextView label3;
    @BindView(R.id.label4) AutofitTextView label4;
    @BindView(R.id.label5) AutofitTextView label5;
    @BindView(R.id.label6) AutofitTextView label6;
    @BindView(R.id.label7) AutofitTextView label7;
    @BindView(R.id.label8) AutofitTextView label8;
    @BindView(R.id.label9) AutofitTextView label9;
    @BindView(R.id.labelZero) AutofitTextView labelZero;
    @BindView(R.id.labelStar) AutofitTextView labelStar;
    @BindView(R.id.labelHash) AutofitTextView labelHash;

    /**
     * Read once in onCreateView, then used for label colours, the call icon tint and the dialog
     * style in addToContact; buttonFuncSetter checks night mode again itself.
     */
    private Boolean isNight;
    private Resources.Theme currentTheme;
    private TypedValue typedValue = new TypedValue();
    /**
     * Holds a resource id, not a colour value: resolveAttribute with resolveRefs true fills
     * typedValue.resourceId for colorPrimary, and buttonFuncSetter turns it into a colour with
     * ContextCompat.getColor.
     */
    private int color;
    /**
     * The call button's background; buttonFuncSetter repaints its fill and stroke, so
     * round_button_clr must inflate to a GradientDrawable or the cast in onCreateView throws
     * ClassCastException.
     */
    private GradientDrawable drawableButton;

    /**
     * Filled on the first onCreateView and kept, so later view creations on this instance reuse
     * the first answer.
     */
    private Boolean isMultiSim;
    /**
     * Rows are 1 to 9, then star, zero, hash, the same order as labelPreset in onCreateView; row i
     * styles labelPreset[i], so the two orders must stay aligned.
     */
    private String[][] labels=
            {
                    {"1"," "},
                    {"2","ABC"},
                    {"3","DEF"},
                    {"4","GHI"},
                    {"5","JKL"},
                    {"6","MNO"},
                    {"7","PQRS"},
                    {"8","TUV"},
                    {"9","WXYZ"},
                    {"*",""},
                    {"0","+"},
                    {"#",""}
            };
    /**
     * Set by newInstance or onAttach; wherever an adapter is built and this is still null,
     * requireContext() fills it first.
     */
    private Context context;
    private DialerListAdapterV2 dialerListAdapter;
    /**
     * The single list that every DialerListAdapterV2 is built on: afterTextChanged clears it, the
     * contacts task appends to it, and the item click handler indexes it by list position.
     */
    private ArrayList<SuggestedContactV2> suggestedContacts = new ArrayList<>();
    /**
     * Formatted form of the display text; a background lookup whose input no longer equals it
     * drops its result.
     */
    private String numberInput = "";

    /**
     * Instantiates a new fragment.
     */

    public DialerFragmentV2 newInstance(Context context) {
        // Returns a new fragment with context preset; onAttach later replaces it with the host's
        // context.
        DialerFragmentV2 f = new DialerFragmentV2();
        f.context = context;
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building DialerListAdapterV2 instances later, including from background task
        // callbacks.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates and Returns the Fragment view includes the layout top display the phone number
     * and the PreFIX keypad for dialing a number.
     */

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialerv3, container, false);
        // Binding must come right after inflation, because every @BindView field used below
        // depends on it.
        ButterKnife.bind(this, view);

        currentTheme = getActivity().getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary,typedValue,true);
        color = typedValue.resourceId;
        isNight = Utils.checkIfNightMode(getActivity());
        // Only light mode sets a background here (white); in night mode the root keeps whatever
        // the layout gives it.
        if(!isNight) {
            view.setBackgroundColor(Color.WHITE);
        }

        // Star comes before zero and hash, matching the row order of labels.
        AutofitTextView[] labelPreset = {label1,label2,label3,label4,label5,label6,label7,label8,label9,labelStar,labelZero,labelHash};

        //set label color depending on night/light mode
        for(int i=0;i<12;i++) {
            if(isNight){
                labelPreset[i].setTextColor(Color.WHITE);
            } else {
                labelPreset[i].setTextColor(Color.BLACK);
            }
        }

        // For each key the digit line gets text_size_1 and the letter line text_size_2, except
        // zero's "+", which gets text_plus; e.g. i = 1 gives "2" over "ABC", and i = 10 gives "0"
        // over "+". Key 1's second entry is a single space, not empty, so it still gets a second
        // line.
        for (int i = 0; i < 12; i++){
            int label_size_1 = getResources().getDimensionPixelSize(R.dimen.text_size_1);
            int label_size_2 = getResources().getDimensionPixelSize(R.dimen.text_size_2);
            int plus_size = getResources().getDimensionPixelSize(R.dimen.text_plus);
            String s1 = this.labels[i][0]; // 1 2 3 4 ...
            String s2 = this.labels[i][1]; // abc def ghi ...

            // get spannable for s1 label
            SpannableString s1ss = new SpannableString(s1);
            s1ss.setSpan(
                        new AbsoluteSizeSpan(label_size_1)
                    , 0
                    , s1.length()
                    , Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );

            // get spannable for s2 label
            SpannableString s2ss = new SpannableString(s2);
            if(s2.equals("+")) {
                s2ss.setSpan(
                            new AbsoluteSizeSpan(plus_size)
                        , 0
                        , s2.length()
                        , Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
            } else {
                s2ss.setSpan(
                            new AbsoluteSizeSpan(label_size_2)
                        , 0
                        , s2.length()
                        , Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
            }

            //if s2 empty append s1 only
            if(s2.isEmpty()){
                // Only star and hash have empty second entries, so they show one line.
                labelPreset[i].setText(s1ss);
            } else {
                // TextUtils.concat keeps each part's spans, so the two lines keep their own sizes.
                labelPreset[i].setText(TextUtils.concat(
                            s1ss
                        , "\n"
                        , s2ss)
                );
            }
        }

        //check if multisim
        if(isMultiSim == null) {
            isMultiSim = MultiSimUtil.isMultilSim(getContext());
        }

        // leftSpacer and rightSpacer are empty. With width 0 and weight 1.0 each, they and
        // callButtonColumn each take a third of callButtonLayout, which centres the call button.
        LinearLayout leftSpacer = new LinearLayout(getContext());
        leftSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                  0
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 1.0f
        ));

        LinearLayout rightSpacer = new LinearLayout(getContext());
        rightSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                  0
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 1.0f
        ));

        LinearLayout callButtonColumn = new LinearLayout(getContext());
        callButtonColumn.setLayoutParams(new LinearLayout.LayoutParams(
                  0
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 1.0f
        ));
        callButtonColumn.setGravity(Gravity.CENTER);

        SquareLinearLayout callButton = new SquareLinearLayout(getContext()); //params
        callButton.setLayoutParams(new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT
        ));
        callButton.setGravity(Gravity.CENTER);
        callButton.setClickable(true);
        // Dials the raw display text, not the formatted numberInput, through
        // MultiSimUtil.callSelectSim.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSimUtil.callSelectSim(
                        DialerFragmentV2.this.getContext(),
                        textViewDisplay.getText().toString()
                );
            }
        }); // end of onclick listener
        callButton.setBackgroundResource(R.drawable.round_button_clr);
        // drawableButton must be set before buttonFuncSetter(false) below, which repaints it.
        drawableButton = (GradientDrawable) callButton.getBackground();
        dynamicButtonLayout = callButton;

        //image params
        ImageView callImage = new ImageView(getContext());
        callImage.setLayoutParams(new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT
        ));
        callImage.setAdjustViewBounds(true);
        callImage.setScaleType(ImageView.ScaleType.CENTER);
        callImage.setImageResource(R.drawable.ic_call_filled);
        // The black tint contrasts with the white fill that buttonFuncSetter gives the button in
        // night mode.
        if(isNight) {
            callImage.setColorFilter(Color.BLACK);
        }

        callButton.addView(callImage);
        callButtonColumn.addView(callButton);
        // The order left spacer, column, right spacer puts the call button in the middle third.
        callButtonLayout.addView(leftSpacer);
        callButtonLayout.addView(callButtonColumn);
        callButtonLayout.addView(rightSpacer);

        // The buttons start disabled; the watcher added below updates them on each text change
        // after that.
        buttonFuncSetter(false);
        buttonAdd.setOnClickListener(this);
        buttonDelete.setOnClickListener(this);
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
        // Long-pressing zero inserts "+" at the cursor; returning true consumes the press, so the
        // normal click does not also insert 0.
        buttonZero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                appendSymbol("+");
                return true;
            }
        });
        // Clearing all text fires the watcher, which blanks the network label and disables the
        // buttons.
        buttonDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textViewDisplay.getText().clear();
                return true;
            }
        });

        // Together with setShowSoftInputOnFocus(false) on API 21 and up, this keeps a visible
        // cursor and selection for the keypad's insert and delete while the soft keyboard stays
        // hidden.
        textViewDisplay.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textViewDisplay.setCursorVisible(true);
        textViewDisplay.setTextIsSelectable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                //value of the EditText view
                DialerFragmentV2.this.numberInput = Utils.formatNumber(textViewDisplay.getText().toString());
                // Emptied on every change; the contacts task below refills it only for the latest
                // input.
                suggestedContacts.clear();
                if(DialerFragmentV2.this.numberInput.length() > 0) {
                    buttonFuncSetter(true);
                    //asynch
                    // Both lookups run for this input; a result that arrives after the input has
                    // changed again is dropped, so only the newest input fills the list and label.
                    final String input = numberInput;

                    new AsyncTask<Void, Void, ArrayList<SuggestedContactV2>>() {
                        @Override
                        protected ArrayList<SuggestedContactV2> doInBackground(Void... voids) {
                            return Utils.newGetContactsWith(input);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<SuggestedContactV2> contacts) {
                            // Example: typing a second digit before the first lookups end changes
                            // numberInput, so the first pair of tasks finds no match here and
                            // leaves the list and label alone.
                            if (!input.equals(numberInput)) return;
                            System.out.println("Contacts size: "+contacts.size());

                            // Appends to the list cleared in afterTextChanged, then builds a new
                            // adapter over it and sets it on the list view.
                            DialerFragmentV2.this.suggestedContacts.addAll(contacts);
                            if (context == null) {
                                DialerFragmentV2.this.context = requireContext();
                            }
                            dialerListAdapter = new DialerListAdapterV2(context, suggestedContacts);
                            contactsListView.setAdapter(dialerListAdapter);
                        }
                    }.execute();

                    AsyncTask<Void, Void, String> updateTelcosAsync = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            // PreFIXChecker.getSubNetwork maps the formatted input to the text
                            // shown in networkTextView.
                            return PreFIXChecker.getSubNetwork(input);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            if (!input.equals(numberInput)) return;
                            networkTextView.setText(s);
                        }
                    };

                    updateTelcosAsync.execute();
                } else {
                    // With empty input, the label is blanked, the buttons are disabled and the
                    // list is rebound to the just-cleared suggestions, so it shows nothing.
                    DialerFragmentV2.this.networkTextView.setText(" ");
                    buttonFuncSetter(false);

                    if (context == null) {
                        DialerFragmentV2.this.context = requireContext();
                    }
                    dialerListAdapter = new DialerListAdapterV2(context, suggestedContacts);
                    contactsListView.setAdapter(dialerListAdapter);
                }

            }
        });


        if (context == null) {
            DialerFragmentV2.this.context = requireContext();
        }
        // Initial adapter over the still-empty suggestions list, so the list view is never without
        // an adapter.
        dialerListAdapter = new DialerListAdapterV2(context, suggestedContacts);
        contactsListView.setAdapter(dialerListAdapter);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into suggestedContacts, the list the
                // adapter was built on.
                if(suggestedContacts.size() > 0) {
                    SuggestedContactV2 suggestedContact = suggestedContacts.get(position);
                    if(suggestedContact != null ) {
                        String phoneNumber = suggestedContact.getPhoneNumber();
                        System.out.println("number clicked!"+phoneNumber);
                        // Computes the label on the UI thread from the raw number. The setText on
                        // the next line fires the watcher, which starts lookups on the formatted
                        // number and may overwrite this label when they finish.
                        networkTextView.setText(PreFIXChecker.getSubNetwork(phoneNumber));
                        textViewDisplay.setText(phoneNumber);
                        // Moves the cursor to the end, so further keypad input is appended.
                        textViewDisplay.setSelection(textViewDisplay.getText().length());
                        // Runs after setText, so the buttons end up enabled even if the watcher
                        // disabled them for an empty number.
                        buttonFuncSetter(true);
                    }
                }
            }
        });

        return view;
    }//end OnCreateView

    //ButtonAdd ButtonDelete Show hide loadnew view
    private void buttonFuncSetter(Boolean show) {
        // true enables delete, add and call, tinted white in night mode and colorPrimary
        // otherwise; false disables all three and paints them one fixed colour. In both cases the
        // stroke is 1 pixel wide.
        if (show) {
            buttonDelete.setEnabled(true);
            buttonAdd.setEnabled(true);

            if(Utils.checkIfNightMode(getActivity())){
                buttonDelete.setColorFilter(Color.WHITE);
                buttonAdd.setColorFilter(Color.WHITE);
                drawableButton.setColor(Color.WHITE);
                drawableButton.setStroke(1,Color.WHITE);
            }else {
                buttonDelete.setColorFilter(ContextCompat.getColor(getActivity(),color));
                buttonAdd.setColorFilter(ContextCompat.getColor(getActivity(),color));
                drawableButton.setColor(ContextCompat.getColor(getActivity(), color));
                drawableButton.setStroke(1,ContextCompat.getColor(getActivity(), color));
            }
            // A disabled view does not act on touch clicks, so this also turns the call button's
            // listener on and off.
            dynamicButtonLayout.setEnabled(true);
        } else {
            buttonAdd.setEnabled(false);
            buttonDelete.setEnabled(false);
            buttonDelete.setColorFilter(Color.parseColor("#CACACA"));
            buttonAdd.setColorFilter(Color.parseColor("#CACACA"));
            drawableButton.setColor(Color.parseColor("#CACACA"));
            drawableButton.setStroke(1,Color.parseColor("#CACACA"));
            dynamicButtonLayout.setEnabled(false);
        }
    }

    //DIALER FUNCTIONS START HERE!

    /**
     * Fires when the user clicks a button.
     */

    @Override
    public void onClick(View v) {
        // Digit keys insert at the cursor, star and pound insert symbols, delete removes one
        // character before the cursor, and add-person opens the contact dialog with the raw
        // display text; any other id is ignored.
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
            case R.id.button_zero:
                appendDigit(0);
                break;
            case R.id.button_star:
                appendSymbol("*");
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

    /**
     * Shows a two-item list dialog. Item 0 opens the contacts screen to insert a new contact; item
     * 1 opens the screen to pick an existing contact or create one. Both are prefilled with the
     * number and started with RequestCodes.INSERT_NUMBER_REQUEST. Either choice then clears the
     * display, which through the watcher disables the buttons. Without an activity, nothing
     * happens.
     */
    private void addToContact(final String number) {
        // ask user whether to create new or add to existing contact
        if(getActivity() != null) {
            AlertDialog.Builder alertDialog;
            if(isNight) {
                alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogDark);
            } else {
                alertDialog = new AlertDialog.Builder(getActivity());
            }

            alertDialog.setTitle("Add to Contacts");
            // add a list
            String[] choices = {"Create new contact", "Add to an existing contact"};
            alertDialog.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case 0:
                            // Create a new contact
                            //create a new intent

                            Intent newContact = new Intent(android.content.Intent.ACTION_INSERT);
                            newContact.setData(ContactsContract.Contacts.CONTENT_URI);

                            //now a intent will open the contact interface
                            newContact.putExtra(ContactsContract.Intents.Insert.PHONE, number);

                            // This extra asks the contacts app to finish after a save and return
                            // here, instead of staying on the saved contact.
                            newContact.putExtra("finishActivityOnSaveCompleted", true);
                            if (DialerFragmentV2.this.getActivity() != null) {
                                // Started from the activity, so the result goes to the activity's
                                // onActivityResult, not to this fragment's.
                                DialerFragmentV2.this.getActivity().startActivityForResult(newContact, RequestCodes.INSERT_NUMBER_REQUEST);
                            }
                            //clear the textview
                            DialerFragmentV2.this.textViewDisplay.setText("");
                            break;

                        case 1:

                            // ACTION_INSERT_OR_EDIT with the contact item type lets the user
                            // choose an existing contact to add the number to, or create a new
                            // one.
                            Intent existingContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            existingContact.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

                            existingContact.putExtra(ContactsContract.Intents.Insert.PHONE, number);

                            existingContact.putExtra("finishActivityOnSaveCompleted", true);
                            if (DialerFragmentV2.this.getActivity() != null) {
                                DialerFragmentV2.this.getActivity().startActivityForResult(existingContact, RequestCodes.INSERT_NUMBER_REQUEST);
                            }
                            //clear the textview
                            DialerFragmentV2.this.textViewDisplay.setText("");
                            break;

                    }
                }
            });

            alertDialog.show();

        }
    }

    /**
     * Append a digit.
     *
     * @param digit The digit.
     */
    private void appendDigit(int digit) {
        // Inserts at the selection start, so any selected text stays and the digit goes before it;
        // e.g. text "123" with the cursor after "1" and digit 9 becomes "1923".
        int position = textViewDisplay.getSelectionStart();
        textViewDisplay.getText().insert(position, String.format("%s", digit));
    }

    private void appendSymbol(String symbol) {
        // Works the same way as appendDigit, for "*", "#" and "+".
        int position = textViewDisplay.getSelectionStart();
        textViewDisplay.getText().insert(position, String.format("%s", symbol));
    }

    /**
     * Delete a character.
     */
    private void deleteChar() {
        if (textViewDisplay.getText().toString() != "") {
            if (textViewDisplay.getText().length() > 0) {
                // Removes only the character just before the cursor; e.g. "1923" with the cursor
                // at 2 deletes index 1, giving "123" with the cursor at 1. At position 0 nothing
                // changes.
                int position = textViewDisplay.getSelectionStart();
                if (position > 0) {
                    textViewDisplay.getText().delete(position - 1, position).toString();
                }
            }
        }
    }

}
