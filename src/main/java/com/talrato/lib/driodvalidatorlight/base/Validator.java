package com.talrato.lib.driodvalidatorlight.base;

/**
 * A check on a piece of text, with the message to show when the text fails it.
 */
public abstract class Validator {
    private final String message;

    public Validator(String message) {
        this.message = message;
    }

    public abstract boolean isValid(String content) throws ValidatorException;

    public String getMessage() {
        return message;
    }
}
