package com.talrato.lib.driodvalidatorlight.helper;

import java.util.regex.Pattern;

public class RegexTemplate {
    /**
     * Matches text holding at least one character that is not whitespace.
     */
    public static final Pattern NOT_EMPTY_PATTERN = Pattern.compile("(?s).*\\S.*");
}
