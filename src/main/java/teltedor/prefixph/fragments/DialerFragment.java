/*
 * Runs a phone dial-pad screen in which the keys insert characters at the cursor of an on-screen
 * EditText, while the system keyboard stays hidden. A TextWatcher on that display passes the text
 * through Utils.formatNumber and keeps the result in numberInput. For non-empty input it starts
 * two background tasks, one filling the suggestion list with matching contacts and one showing a
 * sub-network label, and each task drops its result if the input has changed since.
 * buttonFuncSetter greys out or tints the delete, add-contact and call buttons to match the input.
 * It relies on the call button that onCreateView builds in code, so onCreateView must run first.
 */
package teltedor.prefixph.fragments;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import teltedor.prefixph.Models.SuggestedContact;
import teltedor.prefixph.R;
import teltedor.prefixph.adapters.DialerListAdapter;
import teltedor.utils.MultiSimUtil;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.RequestCodes;
import teltedor.utils.SquareLinearLayout;
import teltedor.utils.Utils;

public class DialerFragment extends Fragment implements View.OnClickListener {

    /**
     * Returns a different, new fragment carrying the given context; once that fragment is
     * attached, onAttach replaces the stored context with the attaching one.
     */
    public DialerFragment newInstance(Context context) {
        DialerFragment mDialerFragment = new DialerFragment();
        mDialerFragment.context = context;
        return mDialerFragment;
    }

    @BindView(R.id.text_view_display) EditText textViewDisplay;
    @BindView(R.id.linear_layout_phone_number) LinearLayout phone_number_layout;
    @BindView(R.id.dial_net) TextView networkTextView;
    @BindView(R.id.contacts_list) ListView contactsListView;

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
    @BindView(R.id.dialer_addPerson) ImageButton buttonAdd;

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
    /**
     * Each row pairs the large key character with the small second line, and row order matches the
     * label array in onCreateView (1 to 9, then star, zero, hash), so row i styles label i. For
     * example, row {"0", "+"} gives "0" over "+", and rows with an empty second entry show only
     * the symbol.
     */
    private String[][] labels = {{"1", " "}, {"2", "ABC"}, {"3", "DEF"}, {"4", "GHI"}, {"5", "JKL"}, {"6", "MNO"},
            {"7", "PQRS"}, {"8", "TUV"}, {"9", "WXYZ"}, {"*", ""}, {"0", "+"}, {"#", ""}};

    /**
     * Backs the suggestion list; item clicks look contacts up by position in this list, so it must
     * stay in step with what the adapter shows.
     */
    private ArrayList<SuggestedContact> suggestedContacts =  new ArrayList<>();
    private DialerListAdapter dialerListAdapter;
    private Context context;

    /**
     * Latest formatted display text; background tasks compare their own input against it to decide
     * whether their result is still current.
     */
    private String numberInput = "";

    private Resources.Theme currentTheme;
    private TypedValue typedValue = new TypedValue();
    /**
     * Holds the resource id of the theme's colorPrimary, not a colour value; buttonFuncSetter
     * turns it into a colour through ContextCompat.getColor.
     */
    private int color;
    /**
     * Stays null until the first onCreateView sets it, and is kept for later view recreations of
     * the same instance.
     */
    private Boolean isMultiSim;
    /**
     * Background of the call button; changing its fill and stroke recolours the button for the
     * enabled and disabled states.
     */
    private GradientDrawable drawableButton;
    private LinearLayout dynamicButtonLayout;

    @BindView(R.id.callButtonLayout) LinearLayout callButtonLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, then binds every @BindView field; nothing
        // below may touch those fields before the bind.
        View root = inflater.inflate(R.layout.fragment_dialerv3, container, false);
        ButterKnife.bind(this, root);
        currentTheme = getActivity().getTheme();
        // Resolves references, so resourceId points at the colour resource behind the theme
        // attribute.
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;

        // Set the text color and sized digit/letter text of each key label
        AutofitTextView[] labels = {label1,label2,label3,label4,label5,label6,label7,label8,label9,labelStar,labelZero,labelHash};

        for(int label = 0; label < 12; label++) {
            labels[label].setTextColor(Color.parseColor("#000000"));

            int plusSignTextSize = this.getResources().getDimensionPixelSize(R.dimen.text_plus);
            int largeTextSize = this.getResources().getDimensionPixelSize(R.dimen.text_size_1);
            int smallTextSize = this.getResources().getDimensionPixelSize(R.dimen.text_size_2);

            // labelOfNumber is the large key character, and charOfNumber is the small second line
            // under it.
            String labelOfNumber = this.labels[label][0];
            String charOfNumber = this.labels[label][1];

            SpannableString spanString_1 = new SpannableString(labelOfNumber);
            spanString_1.setSpan(new AbsoluteSizeSpan(largeTextSize), 0, labelOfNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString spanString_2 = new SpannableString(charOfNumber);
            // The "+" under zero gets its own dimension; every other second line uses the small
            // text size.
            if(charOfNumber.equals("+")) {
                spanString_2.setSpan(new AbsoluteSizeSpan(plusSignTextSize), 0, charOfNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            else {
                spanString_2.setSpan(new AbsoluteSizeSpan(smallTextSize), 0, charOfNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }


            // Only an empty second entry drops the second line, so label1, whose entry is a single
            // space, still gets "1", a newline and a space.
            if(charOfNumber.isEmpty()) {
                labels[label].setText(spanString_1);
            }
            else {
                labels[label].setText(TextUtils.concat(spanString_1, "\n", spanString_2));
            }

        }

        // create new layouts and initialize the call button elements
        if(isMultiSim == null)
            this.isMultiSim = MultiSimUtil.isMultilSim(getContext());


        // All three columns have zero width and weight 1, so they split callButtonLayout evenly;
        // only the middle one gets the call button, and the outer two stay empty so it is centred.
        LinearLayout llForOneCall = new LinearLayout(getContext());
        LinearLayout llForMultiCall = new LinearLayout(getContext());
        LinearLayout llForDynamicButton = new LinearLayout(getContext());

        llForOneCall.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1));
        llForMultiCall.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1));

        llForDynamicButton.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1));
        llForDynamicButton.setGravity(Gravity.CENTER);

        // The call button container is clickable and wraps the phone icon.
        SquareLinearLayout llForCallButton = new SquareLinearLayout(getContext());
        llForCallButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llForCallButton.setGravity(Gravity.CENTER);
        llForCallButton.setClickable(true);

        llForCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw display text, not the formatted numberInput, to the SIM selection
                // and calling helper.
                MultiSimUtil.callSelectSim(getContext(), textViewDisplay.getText().toString());
            }
        });

        llForCallButton.setBackgroundResource(R.drawable.round_button_clr);
        // The cast needs round_button_clr to inflate as a GradientDrawable; buttonFuncSetter later
        // recolours this object.
        drawableButton = (GradientDrawable) llForCallButton.getBackground();

        dynamicButtonLayout = llForCallButton;


        ImageView icon = new ImageView(getContext());

        icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(R.drawable.ic_call_filled);

        llForCallButton.addView(icon);

        llForDynamicButton.addView(llForCallButton);

        // The order left spacer, call button, right spacer fixes where the button sits.
        callButtonLayout.addView(llForOneCall);
        callButtonLayout.addView(llForDynamicButton);
        callButtonLayout.addView(llForMultiCall);

        // Starts in the disabled look because the display is empty when the view is created.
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
        // normal click does not also add a "0".
        buttonZero.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                appendSymbol("+");
                return true;
            }
        });

        // Clearing the whole display makes the watcher see empty input, which greys out the
        // buttons and resets the list.
        buttonDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                textViewDisplay.getText().clear();
                return true;
            }
        });

        // Text input with a visible, selectable cursor lets the user place the cursor, and
        // appendDigit, appendSymbol and deleteChar all work at that cursor position.
        textViewDisplay.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textViewDisplay.setCursorVisible(true);
        textViewDisplay.setTextIsSelectable(true);
        // keep the soft keyboard hidden; input comes from the dial pad
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textViewDisplay.setShowSoftInputOnFocus(false);
        }

        textViewDisplay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lands here, whether it comes from a key, a long press, a contact pick
                // or clearing after add-to-contact.
                String numberInput = textViewDisplay.getText().toString();
                numberInput = Utils.formatNumber(numberInput);
                DialerFragment.this.numberInput = numberInput;
                // fill the contact suggested list
                suggestedContacts.clear();
                if(DialerFragment.this.numberInput.length() > 0) {
                    buttonFuncSetter(true);
                    // Each keystroke starts a fresh pair of tasks for the input of that moment. A
                    // task whose input is no longer the current one drops its result.
                    final String input = numberInput;
                    // call an asynch task to use contact functions (time consuming)
                    new AsyncTask<Void, Void, ArrayList<SuggestedContact>>() {
                        @Override
                        protected ArrayList<SuggestedContact> doInBackground(Void... voids) {
                            // Runs the contact search off the main thread, for the input captured
                            // when this edit happened.
                            return Utils.getContactsWith(input);
                        }
                        @Override
                        protected void onPostExecute(ArrayList<SuggestedContact> result) {
                            // Drops stale results. For example, after typing "09" and then "091",
                            // the task for "09" finishes after numberInput is already "091", so it
                            // returns without touching the list.
                            if (!input.equals(DialerFragment.this.numberInput)) return;
                            suggestedContacts.addAll(result);

                            // construct the adapter once all data are available
                            if(context == null)
                                context = requireContext();
                            // The adapter is given the task's result list, while suggestedContacts
                            // holds the same entries, so a clicked position indexes both the same
                            // way.
                            dialerListAdapter = new DialerListAdapter(context, result, DialerFragment.this.numberInput);
                            contactsListView.setAdapter(dialerListAdapter);
                        }
                    }.execute();

                    // Call an AsyncTask here to get sub_network info
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            // Looks up the sub-network label off the main thread, because
                            // PreFIXChecker may be slow.
                            return PreFIXChecker.getSubNetwork(input);
                        }
                        @Override
                        protected void onPostExecute(String result) {
                            if (!input.equals(DialerFragment.this.numberInput)) return;
                            // Only a task whose input still matches numberInput updates the label,
                            // so a slow older lookup cannot overwrite a newer one.
                            networkTextView.setText(result);
                        }
                    }.execute();
                }
                else {
                    // Empty input blanks the network label, disables the buttons and shows an
                    // adapter over the just-cleared list.
                    networkTextView.setText(" ");
                    buttonFuncSetter(false);

                    // if no input = no more need to suggest the contact list
                    if(context == null)
                        context = requireContext();
                    dialerListAdapter = new DialerListAdapter(context, suggestedContacts, DialerFragment.this.numberInput);
                    contactsListView.setAdapter(dialerListAdapter);
                }
            }
        });

        // The first adapter wraps the empty suggestion list and the initial empty input.
        if(context == null)
            context = requireContext();
        dialerListAdapter = new DialerListAdapter(context, suggestedContacts, numberInput);
        contactsListView.setAdapter(dialerListAdapter);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Positions index suggestedContacts, so an empty list ignores the click.
                if(suggestedContacts.size() > 0) {
                    SuggestedContact selectedContact = suggestedContacts.get(position);
                    if(selectedContact != null) {
                        String number = selectedContact.getPhoneNumber();
                        // Here the sub-network lookup runs on the main thread. setText then
                        // triggers the watcher, which also starts fresh tasks for the chosen
                        // number.
                        networkTextView.setText(PreFIXChecker.getSubNetwork(number));
                        textViewDisplay.setText(number);
                        // Moves the cursor to the end so later key presses append to the chosen
                        // number instead of landing at position zero.
                        textViewDisplay.setSelection(textViewDisplay.getText().length());
                        buttonFuncSetter(true);
                    }
                }
            }
        });

        return root;
    }

    /**
     * With true, it enables delete, add-contact and call and tints them with the theme's primary
     * colour; with false, it disables them and paints them grey. It uses dynamicButtonLayout and
     * drawableButton, which exist only after onCreateView has built the call button.
     */
    private void buttonFuncSetter(Boolean state) {
        if(state == true){
            buttonDelete.setEnabled(true);
            buttonAdd.setEnabled(true);
            buttonDelete.setColorFilter(ContextCompat.getColor(getActivity(), color));
            buttonAdd.setColorFilter(ContextCompat.getColor(getActivity(), color));

            dynamicButtonLayout.setEnabled(true);

            drawableButton.setColor(ContextCompat.getColor(getActivity(), color));
            drawableButton.setStroke(1, ContextCompat.getColor(getActivity(), color));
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

    @Override
    public void onClick(View view) {
        // Maps each key's view id to the character it inserts; star and hash go through
        // appendSymbol, and delete and add-contact have their own actions.
        switch (view.getId()) {
            case R.id.dialer_addPerson:
                addToContact(textViewDisplay.getText().toString());
                break;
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
            // A short press on zero inserts "0"; the "+" comes only from the long press set up in
            // onCreateView.
            case R.id.button_zero:
                appendDigit(0);
                break;
            case R.id.button_pound:
                appendSymbol("#");
                break;
            case R.id.button_del:
                deleteChar();
                break;
        }
    }

    /**
     * Shows a two-item dialog: item 0 opens a new-contact editor and item 1 opens the
     * insert-or-edit picker, each pre-filled with the given number. Nothing happens if the
     * fragment has no activity.
     */
    private void addToContact(final String numberForAdding) {

        if(getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Add to Contacts");
            // add a list
            String[] addOptions = {"Create new contact", "Add to an existing contact"};
            alertDialog.setItems(addOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Create a new contact
                            Intent intent = new Intent (Intent.ACTION_INSERT);
                            intent.setData(ContactsContract.Contacts.CONTENT_URI);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberForAdding);
                            // This extra asks the contacts editor to close after saving so the
                            // user comes back to the dialer.
                            intent.putExtra("finishActivityOnSaveCompleted", true);
                            if(getActivity() != null) {
                                // Started from the activity, so the result goes to the activity
                                // with INSERT_NUMBER_REQUEST and not to this fragment.
                                getActivity().startActivityForResult(intent, RequestCodes.INSERT_NUMBER_REQUEST);
                            }
                            // clear the number display
                            textViewDisplay.setText("");
                            break;
                        case 1:
                            // Add to an existing contact
                            Intent intent1 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent1.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            intent1.putExtra(ContactsContract.Intents.Insert.PHONE, numberForAdding);
                            intent1.putExtra("finishActivityOnSaveCompleted", true);
                            if(getActivity() != null) {
                                getActivity().startActivityForResult(intent1, RequestCodes.INSERT_NUMBER_REQUEST);
                            }
                            // clear the number display
                            textViewDisplay.setText("");
                            break;
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Inserts at the cursor, not always at the end. For example, with "0917" and the cursor after
     * "09", pressing 5 gives "09517".
     */
    private void appendDigit(int digit) {

        int position = textViewDisplay.getSelectionStart();

        textViewDisplay.getText().insert(position, digit + "");

    }

    /**
     * Works like appendDigit but takes the text to insert, which is used for "*", "#" and the
     * long-press "+".
     */
    private void appendSymbol(String symbol) {
        int position = textViewDisplay.getSelectionStart();

        textViewDisplay.getText().insert(position, symbol);
    }

    /**
     * Removes the single character before the cursor, the way backspace does.
     */
    private void deleteChar() {
        String currText = textViewDisplay.getText().toString();
        // An empty display returns at once, and the length check alone covers that case.
        if (currText == "" || textViewDisplay.getText().length() <= 0) {
            return;
        } else {
            int position = textViewDisplay.getSelectionStart();
            // With the cursor at the start, nothing is deleted. For example, "123" with the cursor
            // at 3 runs delete(2, 3) and leaves "12".
            if(position > 0){
                textViewDisplay.getText().delete(position - 1, position);
            }
        }
    }

}
