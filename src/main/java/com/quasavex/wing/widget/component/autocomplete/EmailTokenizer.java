/*
 * Tokenizer that treats the span from the first '@' up to the cursor as the token to complete.
 */
package com.quasavex.wing.widget.component.autocomplete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class EmailTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    public EmailTokenizer() {
    }

    @Override
    public int findTokenStart(CharSequence charsequence, int i) {
        int j;
        // Yields the index of the first '@', or the text length when there is none; the loop body
        // runs at most once.
        for(j = charsequence.toString().indexOf("@"); j < 0; j = charsequence.length());
        // Example: "bob@gm" with the cursor at 6 gives start 3. With the cursor at 2 the end is 3,
        // so the start falls back to 0, as it also does when there is no '@'.
        if(j >= findTokenEnd(charsequence, i))
            j = 0;
        return j;
    }

    @Override
    public int findTokenEnd(CharSequence charsequence, int i) {
        // Returns the first '@' at or after i, else the length.
        int j = charsequence.length();
        for(int k = i; k < j; k++) {
            if(charsequence.charAt(k) == '@')
                return k;
        }
        return j;
    }

    @Override
    public CharSequence terminateToken(CharSequence charsequence) {
        int i;
        // Trailing spaces are skipped only for this test; the returned text keeps them.
        for(i = charsequence.length(); i > 0 && charsequence.charAt(i - 1) == ' '; i--);
        if(i > 0 && charsequence.charAt(i - 1) == '@')
            return charsequence;
        // The characters come back unchanged on every path. This branch only copies them, with
        // their spans, into a new SpannableString, and no separator is added.
        if(charsequence instanceof Spanned) {
            SpannableString spannablestring = new SpannableString(charsequence);
            TextUtils.copySpansFrom((Spanned)charsequence, 0, charsequence.length(), Object.class, spannablestring, 0);
            charsequence = spannablestring;
        }
        return charsequence;
    }
}
