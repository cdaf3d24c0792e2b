/*
 * Shows a bottom sheet with an on-screen dialpad for typing a number and displays the network
 * matched to whatever has been typed so far. Each key inserts its character into the field at the
 * cursor, and the delete key removes the character before the cursor or clears the field on a long
 * press. Every edit triggers the TextWatcher, which looks up the network with
 * PreFIXChecker.getSubNetwork and sets the label text and colour. The caller must show the
 * returned dialog.
 */
package teltedor.prefixph.Modals;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import teltedor.prefixph.R;
import teltedor.utils.PreFIXChecker;
import teltedor.utils.Utils;

public class CheckNetworkModal {

    /**
     * Check Network Modal
     */
    public static BottomSheetDialog checkNetworkDialog(final Context context) {

        final BottomSheetDialog checkNetworkDialog = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.network_checkerv2, null);

        checkNetworkDialog.setContentView(view);

        // Read once and captured by the TextWatcher to pick label colours.
        final Boolean isNight = Utils.checkIfNightMode(context);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());

        // A large peek height in pixels so the collapsed sheet shows most of the keypad.
        behavior.setPeekHeight(2000);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // React to state change

                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Any drag puts the sheet back to expanded, so it cannot be dragged part-way
                    // down.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Unlike the option sheets, this darkens the whole inflated view.
        if (Utils.checkIfNightMode(context)) {
            view.setBackgroundColor(Color.DKGRAY);
        }

        final EditText phoneNumber = view.findViewById(R.id.phoneNumber);
        // TYPE_NULL stops the soft keyboard from opening, so the field changes only through the
        // keypad buttons below.
        phoneNumber.setInputType(InputType.TYPE_NULL);

        final TextView networkFound = view.findViewById(R.id.networkFound);

        Button button1 = view.findViewById(R.id.button_1);
        Button button2 = view.findViewById(R.id.button_2);
        Button button3 = view.findViewById(R.id.button_3);
        Button button4 = view.findViewById(R.id.button_4);
        Button button5 = view.findViewById(R.id.button_5);
        Button button6 = view.findViewById(R.id.button_6);
        Button button7 = view.findViewById(R.id.button_7);
        Button button8 = view.findViewById(R.id.button_8);
        Button button9 = view.findViewById(R.id.button_9);
        Button buttonStar = view.findViewById(R.id.button_star);
        Button button0 = view.findViewById(R.id.button_zero);
        Button buttonPound = view.findViewById(R.id.button_pound);
        ImageButton deleteBtn = view.findViewById(R.id.deleteBtn);
        Button cancelBtn = view.findViewById(R.id.button_cancel);

        // Each digit key inserts its digit at the cursor through appendDigit; keys 2 to 9 and 0
        // below follow the same pattern.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 1);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 2);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 3);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 4);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 5);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 6);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 7);
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 8);
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 9);
            }
        });

        buttonStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star and pound keys go through appendSymbol, because they are strings rather
                // than digits.
                appendSymbol(phoneNumber, "*");
            }
        });

        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(phoneNumber, 0);
            }
        });

        // A long press on 0 inserts + instead; returning true consumes the press, so no 0 is also
        // added.
        button0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                appendSymbol(phoneNumber, "+");
                return true;
            }
        });

        buttonPound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendSymbol(phoneNumber, "#");
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkDialog.dismiss();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the character just before the cursor, not the last character of the
                // field.
                deleteChar(phoneNumber);

            }
        });

        // A long press clears the whole field; returning true means the single-character delete
        // does not also run.
        deleteBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                phoneNumber.getText().clear();

                return true;
            }
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty input shows a lookup result in full-strength text; empty input shows
                // the hint.
                if (s.length() > 0) {
                    // For example, "+6391" (5 characters) shows a blank, while "+63917" (6
                    // characters) is sent to getSubNetwork.
                    if (s.toString().startsWith("+639") && s.length() < 6) {
                        networkFound.setText(" ");
                    } else {
                        networkFound.setText(PreFIXChecker.getSubNetwork(s.toString()));
                    }
                    // Light text on the dark background in night mode, dark text otherwise.
                    if (isNight) {
                        networkFound.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        networkFound.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    // After the last character is deleted, the prompt comes back in fainter
                    // colours than a result.
                    networkFound.setText("Dial the numbers");
                    if (isNight) {
                        networkFound.setTextColor(Color.parseColor("#CACACA"));
                    } else {
                        networkFound.setTextColor(Color.parseColor("#66000000"));

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return checkNetworkDialog;
    }


    /**
     * Inserts at the selection start rather than at the end, so digits can be typed into the
     * middle of the number; for example, 7 becomes "7" through string concatenation.
     */
    private static void appendDigit(EditText editText, int value) {

        int cursorPos = editText.getSelectionStart();

        editText.getText().insert(cursorPos, value + "");
    }


    /**
     * Same as appendDigit, but takes the symbol text as it is.
     */
    private static void appendSymbol(EditText editText, String value) {

        int cursorPos = editText.getSelectionStart();

        editText.getText().insert(cursorPos, value);
    }


    /**
     * Deletes one character before the cursor. For example, with "0917" and the cursor at 2, the
     * range 1 to 2 is removed, leaving "017".
     */
    private static void deleteChar(EditText editText) {

        // Returns early on an empty field, so there is nothing to delete.
        if (editText.getText().toString().equals("") || editText.getText().length() <= 0) {
            return;
        }

        int cursorPos = editText.getSelectionStart();

        // With the cursor at position 0 there is no character before it, so nothing is deleted.
        if (cursorPos > 0) {
            editText.getText().delete(cursorPos - 1, cursorPos).toString();
        }
    }
}
