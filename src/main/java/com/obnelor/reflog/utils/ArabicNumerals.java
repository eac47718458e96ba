/*
 * Converts Arabic-Indic digits and the Arabic percent, decimal and thousands signs to ASCII,
 * keeping other characters unchanged.
 */
package com.obnelor.reflog.utils;

abstract class ArabicNumerals {
    public static String normalizeArabicDigits(CharSequence input) {
        // Searches backwards for the last such character; if none exists, the input is returned
        // through toString without building an array.
        for (int index = input.length() - 1; index >= 0; index--) {
            char current = input.charAt(index);
            if (current >= 1632 && current <= 1644) {
                char[] result = new char[input.length()];
                // copy the characters after the last arabic one unchanged
                for (int i = input.length() - 1; i > index; i--) {
                    result[i] = input.charAt(i);
                }

                // Continues leftward from that character to index 0, so every earlier position is
                // converted or copied; for example 1635 maps to 1635 - 1632 + 48 = 51, which is
                // '3'.
                for (; index >= 0; index--) {
                    current = input.charAt(index);
                    if (current >= 1632 && current <= 1641) {
                        result[index] = (char) (current - 1632 + 48);
                    } else if (current == 1642) {
                        result[index] = '%'; // arabic percent sign
                    } else if (current == 1643) {
                        result[index] = '.'; // arabic decimal separator
                    } else if (current == 1644) {
                        result[index] = ','; // arabic thousands separator
                    } else {
                        result[index] = current;
                    }
                }
                return String.valueOf(result);
            }
        }

        return input.toString();
    }
}
