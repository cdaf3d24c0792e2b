package com.talrato.lib.driodvalidatorlight;

import android.app.Activity;
import android.widget.EditText;

import com.talrato.lib.driodvalidatorlight.base.Validator;
import com.talrato.lib.driodvalidatorlight.base.ValidatorException;
import com.talrato.lib.driodvalidatorlight.validator.RegExpValidator;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Collects fields with a pattern each; validate() tests them all and marks the failing ones.
 */
public class Form {
    private final ArrayList<EditText> fields = new ArrayList<>();
    private final ArrayList<Validator> validators = new ArrayList<>();

    public Form(Activity activity) {
    }

    public void check(EditText field, Pattern pattern, String message) {
        fields.add(field);
        validators.add(new RegExpValidator(pattern, message));
    }

    public void check(EditText field, String regex, String message) {
        check(field, Pattern.compile(regex), message);
    }

    /**
     * Every field is tested, so each failing one shows its message; a passing field has its error
     * cleared.
     */
    public boolean validate() {
        boolean allValid = true;
        for (int i = 0; i < fields.size(); i++) {
            boolean valid;
            try {
                valid = validators.get(i).isValid(fields.get(i).getText().toString());
            } catch (ValidatorException e) {
                valid = false;
            }
            fields.get(i).setError(valid ? null : validators.get(i).getMessage());
            allValid &= valid;
        }
        return allValid;
    }
}
