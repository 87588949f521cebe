/*
 * Formats a bank card number as it is typed, grouping digits in fours with a space at indexes 4,
 * 9, 14 and 19 of the shown text. filter adds a space to typed text that reaches a group index,
 * and it notes a backspace that lands on a separator. afterTextChanged then removes the digit
 * before that separator, fixes the spacing and keeps only the digits, which getText and isValid
 * report.
 */
package com.dortefen.certify.data;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class BankCardNumberFormatter implements InputFilterWatcher {
    // Positions in the formatted text where a separating space belongs
    final static int[] GROUP_POSITIONS = new int[]{4, 9, 14, 19};

    private String text;
    // Set when a separating space is deleted, so the digit before it is removed as well
    private int pendingDeletePosition;

    @Override
    public void afterTextChanged(Editable s) {
        text = extractDigits(s.toString());

        // Example: a backspace on the space in "1234 5" makes filter store 4, and here delete(3,
        // 4) drops the '4', so one key press removes a separator and its digit. The values 0 and 1
        // mean nothing is pending.
        if (pendingDeletePosition > 1) {
            int end = pendingDeletePosition;
            int start = pendingDeletePosition - 1;
            pendingDeletePosition = 0;
            if (end > start) {
                s.delete(start, end);
            }
        }

        // Keep spaces only at the group positions
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // An insert shifts the rest right, so the loop next looks at the moved character at i
            // + 1. After a deletion, i-- checks again the index that now holds the next character.
            // "12345" becomes "1234 5".
            if (i == 4 || i == 9 || i == 14 || i == 19) {
                if (c != ' ') {
                    s.insert(i, " ");
                }
            } else {
                if (c == ' ') {
                    s.delete(i, i + 1);
                    i--;
                }
            }
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean isValid() {
        return text != null && text.length() > 0;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        SpannableStringBuilder modifiedContent =
                new SpannableStringBuilder(dest).replace(dstart, dend, source, start, end);
        extractDigits(modifiedContent.toString());

        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        for (int position : GROUP_POSITIONS) {
            if (source.length() == 0 && dstart == position) {
                if (dest.charAt(dstart) == ' ') {
                    pendingDeletePosition = position;
                }
            }
            // Insert a space into the typed text where it crosses a group position
            int start0 = dstart - (dend - dstart);
            int end0 = dstart + end - (dend - dstart);
            if (start0 <= position && end0 >= position) {
                int insertPosition = position - dstart;
                if (insertPosition == end || (insertPosition >= 0
                        && insertPosition < end && sb.charAt(insertPosition) != ' ')) {
                    sb.insert(insertPosition, " ");
                    end++;
                }
            }
        }
        return sb;
    }

    public static String extractDigits(String paddedNumber) {
        StringBuilder sb = new StringBuilder();
        for (char c : paddedNumber.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
