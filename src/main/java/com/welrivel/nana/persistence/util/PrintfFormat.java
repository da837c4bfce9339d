package com.welrivel.nana.persistence.util;

import java.util.Locale;

/**
 * <p>
 * A C-style printf format bound once and applied to values, e.g.
 * <code>new PrintfFormat("%032d").sprintf(time)</code> gives a 32-digit, zero-padded string the
 * length of an OID. The format follows <code>java.util.Formatter</code>.
 * </p>
 */
public class PrintfFormat {
    /** The format string. */
    private final String format;

    /**
     * Create an instance with the given format.
     *
     * @param pFormat the printf format, for example "%032d"
     * @throws IllegalArgumentException if pFormat is null
     */
    public PrintfFormat(String pFormat) {
        if (pFormat == null) {
            throw new IllegalArgumentException("Argument 'pFormat' cannot be null.");
        }
        this.format = pFormat;
    }

    /**
     * Format a long value.
     *
     * @param pValue the value
     * @return the formatted string
     * @throws java.util.IllegalFormatException if the format does not fit a long
     */
    public String sprintf(long pValue) {
        // Locale.ROOT keeps the digits ASCII whatever the server's default locale is.
        return String.format(Locale.ROOT, this.format, Long.valueOf(pValue));
    }
}
