package com.torvolio.v1_1_1;

/**
 * Generated identifiers for UI resources (drawables, mipmaps, strings, colors, styles).
 */
public final class R {
    private R() {}

    /**
     * Color resource identifiers.
     */
    public static final class color {
        public static int ic_launcher_background = 0x7f020004;
        private color() {}
    }

    /**
     * Drawable resource identifiers.
     */
    public static final class drawable {
        public static int ic_logo_brand = 0x7f040006;
        public static int ic_logo_foreground = 0x7f040007;
        public static int ic_logo_mono = 0x7f040008;
        private drawable() {}
    }

    /**
     * Mipmap (launcher icon) identifiers.
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }

    /**
     * String resource identifiers.
     */
    public static final class string {
        public static int app_name = 0x7f090001;
        private string() {}
    }

    /**
     * Style resource identifiers.
     */
    public static final class style {
        public static int Theme_Glass = 0x7f0a000a;
        private style() {}
    }
}
