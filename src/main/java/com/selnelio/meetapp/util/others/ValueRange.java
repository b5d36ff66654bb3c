/*
 * Parses a range descriptor of the form min-max,default, such as "18-60,25", and lists each
 * integer in the range as text.
 */
package com.selnelio.meetapp.util.others;

public class ValueRange {
    String strDefault, strMin, strMax;

    public ValueRange(String strEncoded) {
        String[] parts = strEncoded.split(",");
        String[] range = parts[0].split("-");
        strDefault = parts[1];
        strMin = range[0];
        strMax = range[1];
    }

    public String getStrDefault() {
        return strDefault;
    }

    /**
     * Builds max - min + 1 entries in ascending order, so "18-20,19" gives {"18", "19", "20"}.
     */
    public CharSequence[] getSequence() {
        int min = Integer.parseInt(strMin);
        int max = Integer.parseInt(strMax);
        CharSequence[] sequence = new CharSequence[max - min + 1];
        for (int i = 0; i <= max - min; i++) {
            sequence[i] = Integer.toString(min + i);
        }
        return sequence;
    }
}
