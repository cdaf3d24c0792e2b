package com.talrato.lib.driodvalidatorlight;

public final class R {
    private R() {}

    public static final class id {
        public static final int SHOW_ERRORS_TAG = 0x7f0a000a;
        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f120025;
        private string() {}
    }
}
