/*
 * Converts between display text and doubles. parse tolerates commas and bad input by returning 0,
 * and format prints at most twelve fraction digits with a dot and no grouping.
 */
package com.pg.calculatorvault.calculator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {

    public static Double parse(String str) {
        try {
            str = str.replaceAll(",", "");
            if (!str.isEmpty()) {
                return Double.parseDouble(str);
            }
        } catch (NumberFormatException e) {
            return Double.valueOf(0);
        }
        return Double.valueOf(0);
    }

    public static String format(double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');

        DecimalFormat format = new DecimalFormat();
        // Trailing zeros are dropped, so 1.0 prints as "1" and 1/3 as "0.333333333333".
        format.setMaximumFractionDigits(12);
        format.setDecimalFormatSymbols(symbols);
        format.setGroupingUsed(false);
        return format.format(number);
    }
}
