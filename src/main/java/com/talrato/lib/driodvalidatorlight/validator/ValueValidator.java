/*
 * Accepts a string when it is a plain decimal number whose value falls inside the supplied Range.
 * isNumberFormat screens the text, BigDecimal parses it, and Range.includes receives the narrowest
 * type that holds it: int, then long for whole numbers, otherwise float, then double.
 */
package com.talrato.lib.driodvalidatorlight.validator;

import com.talrato.lib.driodvalidatorlight.base.Validator;
import com.talrato.lib.driodvalidatorlight.base.ValidatorException;
import com.talrato.lib.driodvalidatorlight.helper.Range;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueValidator extends Validator{

    final Range range;

    public ValueValidator(Range range,String message){
        super(message);
        this.range = range;
    }

    public static boolean isNumberFormat(String content){
        // Allows an optional leading minus, digits before the point, and one to six fraction
        // digits: "-3.25" passes, while ".5", "1e3" and "1.1234567" fail.
        Pattern p = Pattern.compile("^-?\\d+(\\.\\d{1,6})?$");
        Matcher matcher = p.matcher(content);
        return matcher.find();
    }

    @Override
    public boolean isValid(String content) throws ValidatorException {

        if(!isNumberFormat(content)){
            return false;
        }



        BigDecimal bigDecimal = null;

        try {
            bigDecimal = new BigDecimal(content);
        }catch(Exception e){
            return false;
        }

        // Scale 0 means no fraction digits, as in "42". "42.0" has scale 1 and takes the
        // floating-point path.
        if(bigDecimal.scale() == 0){
            try{
                // intValueExact throws ArithmeticException outside int range, so 3000000000 is
                // retried as a long.
                return range.includes(bigDecimal.intValueExact());
            }catch (Exception e){
                try {
                    return range.includes(bigDecimal.longValueExact());
                }catch (Exception eee){
                    // falls back to the floating-point comparison below
                }
            }
        }

        try{
            // Any exception from the float attempt leads to a double attempt, and a failure there
            // rejects the input.
            return range.includes(bigDecimal.floatValue());
        }catch (Exception e){
            try {
                return range.includes(bigDecimal.doubleValue());
            }catch (Exception eee){
                return false;
            }
        }
    }

}
