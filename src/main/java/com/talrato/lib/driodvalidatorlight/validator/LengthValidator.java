/*
 * Accepts a string when its character count lies inside the supplied Range, which receives the
 * length as an int.
 */
package com.talrato.lib.driodvalidatorlight.validator;

import com.talrato.lib.driodvalidatorlight.base.Validator;
import com.talrato.lib.driodvalidatorlight.base.ValidatorException;
import com.talrato.lib.driodvalidatorlight.helper.Range;

public class LengthValidator extends Validator {

    final Range range;


    public LengthValidator(Range range,String message){
        super(message);
        this.range = range;
    }

    @Override
    public boolean isValid(String content) throws ValidatorException{
        // An empty string is tested as length 0. A null content throws NullPointerException before
        // the range is consulted.
        if(!range.includes(content.length())){
            return false;
        }
        return true;
    }

}
