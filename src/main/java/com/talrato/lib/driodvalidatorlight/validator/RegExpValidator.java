/*
 * Accepts a string only when all of it matches the supplied compiled Pattern. A null pattern
 * throws ValidatorException instead of returning false.
 */
package com.talrato.lib.driodvalidatorlight.validator;

import com.talrato.lib.driodvalidatorlight.base.Validator;
import com.talrato.lib.driodvalidatorlight.base.ValidatorException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpValidator extends Validator {

    private final Pattern pattern;

    public RegExpValidator(Pattern pattern, String message){
        super(message);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(String content) throws ValidatorException{
        if(pattern == null){
            throw new ValidatorException("You can set Regexp Pattern first");
        }
        Matcher matcher = pattern.matcher(content);
        // matches() needs the whole input to match, unlike find(). With pattern \d+, the input
        // "12a" fails.
        return matcher.matches();
    }
}
