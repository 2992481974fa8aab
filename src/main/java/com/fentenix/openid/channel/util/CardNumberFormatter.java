/*
 * Formats an EditText's text into groups of four characters separated by single spaces as the user
 * types, pastes or deletes. A TextWatcher sorts each change in onTextChanged and hands it to an
 * insert, middle-insert, paste, full-reformat or delete handler. The handlers rebuild the text
 * from the shared digits array and apply it with setText and setSelection. editState marks that
 * the formatter itself is changing the text and is set back to 0 in afterTextChanged, so the
 * setText call a handler makes does not trigger formatAll again. The digits array has 64 slots,
 * which hold characters and spaces together.
 */
package com.fentenix.openid.channel.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberFormatter {

    private class CardTextWatcher implements TextWatcher {

        private EditText editText;

        public CardTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editState = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // count 0 means text was only removed. Otherwise, a new length of start+1 means one
            // character was added at the end; one character added elsewhere is a middle insert;
            // several characters from index 0 are a whole replacement, and other multi-character
            // changes are pastes.
            if (count == 0) {
                onDelete(editText, start, count, charSequence.toString());
            } else if (charSequence.length() == start + 1) {
                onInsert(editText, start, charSequence.toString());
            } else if (count == 1) {
                onInsertMiddle(editText, start, charSequence.toString());
            } else if (start == 0 && count > 1) {
                // A handler's own setText arrives here with start 0 while editState is still
                // non-zero, so it is skipped.
                if (editState == 0) {
                    formatAll(editText, charSequence.toString());
                }
            } else if (count > 1) {
                formatPaste(editText, charSequence.toString());
            }
        }
    }

    private final String tag = CardNumberFormatter.class.getSimpleName();
    private int            editState       = 0;
    private boolean        deleting        = false;
    private boolean        spaceRemoved    = false;
    /**
     * Each slot holds one character or a space; for example "12345" is stored as 1, 2, 3, 4, " ",
     * 5.
     */
    private String digits[] = new String[64];

    public CardNumberFormatter(EditText editText) {
        editText.addTextChangedListener(new CardTextWatcher(editText));
    }

    private void onInsert(EditText editText, int pos, String texts) {
        editState = 1;
        // After a deletion the digits array may not match the text. So when an insert makes the
        // length a multiple of 5, the whole text is reformatted and the deleting flag is cleared.
        if (deleting && texts.length() % 5 == 0) {
            deleting = false;
            String formatted = reformat(texts, false);
            editText.setText(formatted);
            setCursor(editText, formatted.length());
            return;
        }

        // Typing the fourth character of a group adds a trailing space. For example, typing "4"
        // after "123" gives texts "1234" of length 4; since (4+1)%5 is 0, the field becomes "1234
        // " with the cursor at the end.
        if ((texts.length() + 1) % 5 == 0) {
            digits[pos] = "" + texts.charAt(pos);
            digits[pos + 1] = " ";
            String formatted = buildText(false);
            editText.setText(formatted);
            setCursor(editText, formatted.length());
            return;
        }
        // In the other cases the character is only recorded, because the EditText already shows
        // it.
        digits[pos] = "" + texts.charAt(pos);
    }

    private void onInsertMiddle(EditText editText, int pos, String texts) {
        editState = 2;
        editText.setText(reformat(texts, false));
        // An insert at index 4, 9, 14 and so on lands where a space belongs, so the cursor skips
        // over it. For example, inserting "9" at index 4 of "1234 5678" gives "1234 9567 8" with
        // the cursor at 6, just after the 9.
        if ((pos - 4) % 5 == 0) {
            setCursor(editText, pos + 2);
        } else {
            setCursor(editText, pos + 1);
        }

    }

    private void formatPaste(EditText editText, String texts) {
        editState = 3;
        String formatted = reformat(texts, false);
        editText.setText(formatted);
        setCursor(editText, formatted.length());
    }

    private void formatAll(EditText editText, String texts) {
        editState = 3;
        String formatted = reformat(texts, false);
        editText.setText(formatted);
        setCursor(editText, formatted.length());
    }

    private void onDelete(EditText editText, int pos, int count, String texts) {
        deleting = true;
        // An emptied field resets the digits and puts the cursor at 0.
        if (count == 0 && texts.length() == 0) {
            clearDigits();
            setCursor(editText, 0);
            deleting = false;
            return;
        } else if (count == 0) {
            editState = 4;
            String formatted = reformat(texts, true);
            // Deleting the automatic space also deletes the digit before it. For example,
            // backspace on "1234 " gives texts "1234"; reformat with formatForDelete drops the
            // trailing space and sets spaceRemoved, and the last character is cut off, leaving
            // "123".
            if (spaceRemoved && (texts.length() + 1) % 5 == 0) {
                CharSequence afterCharSequence = formatted.subSequence(0, formatted.length() - 1);
                editText.setText(afterCharSequence);
                setCursor(editText, formatted.length() - 1);
            } else if ((formatted.length() + 1) % 5 == 0 && pos > formatted.length()) {
                editText.setText(formatted);
                setCursor(editText, formatted.length());
            } else {
                editText.setText(formatted);
                setCursor(editText, pos);
            }
        }
    }

    private String buildText(boolean formatForDelete) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != null) {
                builder.append(digits[i]);
            } else {
                // When formatting for a delete, a trailing space left by reformat is removed, and
                // spaceRemoved tells onDelete that this happened.
                if (formatForDelete && digits[i - 1].equals(" ")) {
                    spaceRemoved = true;
                    builder.deleteCharAt(i - 1);
                    break;
                } else {
                    spaceRemoved = false;
                    break;
                }
            }
        }
        return builder.toString();
    }

    private String reformat(String raw, boolean formatForDelete) {
        clearDigits();
        // Spaces are stripped and then inserted after every fourth character, so a length that is
        // a multiple of 4 ends with a space.
        raw = raw.replaceAll(" ", "");
        int index = 0;
        for (int i = 0; i < raw.length(); i++, index++) {
            String num = "" + raw.charAt(i);
            digits[index] = num;
            if ((i + 1) % 4 == 0) {
                digits[++index] = " ";
            }
        }
        return buildText(formatForDelete);
    }

    private void clearDigits() {
        for (int i = 0; i < digits.length; i++) {
            digits[i] = null;
        }
    }

    private void setCursor(EditText editText, int cursor) {
        // A negative position is raised to 0; any exception from setSelection, such as a position
        // past the end, is printed and ignored.
        try {
            if (cursor < 0) {
                editText.setSelection(0);
            } else {
                editText.setSelection(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
