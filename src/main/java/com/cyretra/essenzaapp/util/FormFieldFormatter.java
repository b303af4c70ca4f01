package com.cyretra.essenzaapp.util;

public class FormFieldFormatter
{
    /**
     * Drops all whitespace, so a card number typed in groups is sent as one run of digits.
     */
    public static String format(String text)
    {
        // Example: "4111 1111" becomes "41111111". Null input throws.
        return text.replaceAll("\\s", "");
    }
}
