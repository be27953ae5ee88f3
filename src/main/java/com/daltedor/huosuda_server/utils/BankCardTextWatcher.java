package com.daltedor.huosuda_server.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a bank card number in groups of four digits separated by spaces while it is typed
 * ("6222 0202 0000 1234"); callers strip the spaces when reading it.
 */
public class BankCardTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    private BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static void bind(EditText editText) {
        editText.addTextChangedListener(new BankCardTextWatcher(editText));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below calls afterTextChanged again at once; this flag stops that nested call.
        if (formatting) {
            return;
        }
        String text = s.toString();
        // Only spaces are stripped; any other character is grouped along with the digits.
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String grouped = sb.toString();
        // Already grouped: returning here ends the cycle and leaves the cursor alone.
        if (grouped.equals(text)) {
            return;
        }
        // The cursor keeps its place among the digits: count the digits before it, then find
        // the same place in the grouped text.
        int cursor = editText.getSelectionEnd();
        // Math.max guards against a selection of -1.
        int digitsBefore = text.substring(0, Math.max(cursor, 0)).replace(" ", "").length();
        int position = 0;
        // "62220" with the cursor at 5 gives 5 digits before it. The loop walks "6222 0" past the
        // space and stops at position 6, the end.
        for (int seen = 0; position < grouped.length() && seen < digitsBefore; position++) {
            if (grouped.charAt(position) != ' ') {
                seen++;
            }
        }
        formatting = true;
        s.replace(0, s.length(), grouped);
        formatting = false;
        // Clamped, since position can pass the text's end.
        editText.setSelection(Math.min(position, editText.getText().length()));
    }
}
