package com.talrato.lib.driodvalidatorlight.validator;

import com.talrato.lib.driodvalidatorlight.base.Validator;
import com.talrato.lib.driodvalidatorlight.base.ValidatorException;
import com.talrato.lib.driodvalidatorlight.helper.Range;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Accepts a string only if dateFormat parses it and the parsed instant lies within range.
 */
public class DateValidator extends Validator{
    /**
     * The range the parsed date, in milliseconds, must lie in.
     */
    final Range range;
    /**
     * The field that will be used as a date formatter.
     */
    final DateFormat dateFormat;

    public DateValidator(Range range, DateFormat dateFormat,String message){
        super(message);

        this.range = range;
        this.dateFormat = dateFormat;
    }

    @Override
    public boolean isValid(String date) throws ValidatorException{
        try {
            Date d = dateFormat.parse(date);
            // The range is tested against milliseconds since the epoch, so its bounds must be
            // given in that unit.
            if(!range.includes(d.getTime())){
                return false;
            }

        } catch (ParseException e) {
            // Unparseable text counts as invalid input, not as an error.
            return false;
        }

        return true;
    }
}
