/*
 * Walks a string once and swaps each character that matches a fixed switch table for one
 * Arabic-script character. Characters with no match are left as they are. Every replacement is
 * exactly one char, so the buffer never changes length and the loop index stays in step with the
 * input. The class holds no state, so one instance can serve any number of calls.
 */
package com.dorsalix.mellat.mqtt;

/** Replaces code page characters in a string with the Arabic and Persian letters they stand for. */
public class ArabicCharConverter {
    public ArabicCharConverter() {
    }

    /**
     * Throws NullPointerException on null input, because equals is called on the argument. An
     * empty argument comes back as the same reference, without a buffer being built.
     */
    public String convertToArabic(String sFoxCode) {

		if (sFoxCode.equals("")) {
            return sFoxCode;
        }

        // A mutable copy lets each match be overwritten in place; the argument string itself is
        // not changed.
        final StringBuffer sb = new StringBuffer(sFoxCode);

        // Each index is visited once, so a character written by a replacement is never looked up
        // again. For example, U+00DF becomes U+06A9 at step i, and the later case that turns
        // U+06A9 into U+0643 is not applied to it.
        for (int i = 0; i < sb.length(); i++) {
            // Several inputs share one output: U+00ED and U+06CC both give U+064A, U+0098 and
            // U+02DC give U+06A9 just as U+00DF does, and U+017D and U+008E give the same letter.
            switch (sb.charAt(i)) {
						case '\u00C1':
							sb.replace(i, i + 1, "ء");
                            break;
						case '\u00C2':
							sb.replace(i, i + 1, "آ");
                            break;
						case '\u00C3':
							sb.replace(i, i + 1, "أ");
                            break;
						case '\u00C4':
							sb.replace(i, i + 1, "ؤ");
                            break;
						case '\u00C5':
							sb.replace(i, i + 1, "إ");
                            break;
						case '\u00C6':
							sb.replace(i, i + 1, "ئ");
                            break;
						case '\u00C7':
							sb.replace(i, i + 1, "ا");
                            break;
						case '\u00C8':
							sb.replace(i, i + 1, "ب");
                            break;
						case '\u00C9':
							sb.replace(i, i + 1, "ة");
                            break;
						case '\u00CA':
							sb.replace(i, i + 1, "ت");
                            break;
						case '\u00CB':
							sb.replace(i, i + 1, "ث");
                            break;
						case '\u00CC':
							sb.replace(i, i + 1, "ج");
                            break;
						case '\u00CD':
							sb.replace(i, i + 1, "ح");
                            break;
						case '\u00CE':
							sb.replace(i, i + 1, "خ");
                            break;
						case '\u00CF':
							sb.replace(i, i + 1, "د");
                            break;
						case '\u00D0':
							sb.replace(i, i + 1, "ذ");
                            break;
						case '\u00D1':
							sb.replace(i, i + 1, "ر");
                            break;
						case '\u00D2':
							sb.replace(i, i + 1, "ز");
                            break;
						case '\u00D3':
							sb.replace(i, i + 1, "س");
                            break;
						case '\u00D4':
							sb.replace(i, i + 1, "ش");
                            break;
						case '\u00D5':
							sb.replace(i, i + 1, "ص");
                            break;
						case '\u00D6':
							sb.replace(i, i + 1, "ض");
                            break;
						case '\u00D8':
							sb.replace(i, i + 1, "ط");
                            break;
						case '\u00D9':
							sb.replace(i, i + 1, "ظ");
                            break;
						case '\u00DA':
							sb.replace(i, i + 1, "ع");
                            break;
						case '\u00DB':
							sb.replace(i, i + 1, "غ");
                            break;
						case '\u00DC':
							sb.replace(i, i + 1, "ـ");
                            break;
						case '\u00DD':
							sb.replace(i, i + 1, "ف");
                            break;
						case '\u00DE':
							sb.replace(i, i + 1, "ق");
                            break;
						case '\u00DF':
							sb.replace(i, i + 1, "\u06A9");
							break;
						case '\u017D':
							sb.replace(i, i + 1, "ژ");
							break;
						case '\u00E1':
							sb.replace(i, i + 1, "ل");
							break;
						case '\u00E3':
							sb.replace(i, i + 1, "م");
							break;
						case '\u00E4':
							sb.replace(i, i + 1, "ن");
							break;
						case '\u00E5':
							sb.replace(i, i + 1, "ه");
							break;
						case '\u00E6':
							sb.replace(i, i + 1, "و");
							break;
						case '\u00ED':
						case '\u06CC':
							sb.replace(i, i + 1, "\u064A");
							break;
						case '\u00F0':
							sb.replace(i, i + 1, "\u064B");
							break;
						case '\u00F1':
							sb.replace(i, i + 1, "\u064C");
							break;
						case '\u00F2':
							sb.replace(i, i + 1, "\u064D");
							break;
						case '\u00F3':
							sb.replace(i, i + 1, "\u064E");
							break;
						case '\u00F5':
							sb.replace(i, i + 1, "\u064F");
							break;
						case '\u00F6':
							sb.replace(i, i + 1, "\u0650");
							break;
						case '\u0090':
							sb.replace(i, i + 1, "گ");
							break;
						case '\u0081':
							sb.replace(i, i + 1, "پ");
							break;
						case '\u0098':
						case '\u02DC':
							sb.replace(i, i + 1, "\u06A9");
							break;
						case '\u009D':
							sb.replace(i, i + 1, "\u200C");
							break;
						case '\u00BF':
							sb.replace(i, i + 1, "؟");
							break;
						case '\u00F8':
							sb.replace(i, i + 1, "\u0651");
							break;
						case '\u008D':
							sb.replace(i, i + 1, "چ");
							break;
						case '\u008E':
							sb.replace(i, i + 1, "ژ");
							break;
						case '\u00A1':
							sb.replace(i, i + 1, "،");
							break;
						case '\u00BA':
							sb.replace(i, i + 1, "؛");
							break;
						// Only U+06A9 that is already in the input reaches this case, so the
						// result holds U+06A9 only where it came from U+00DF, U+0098 or U+02DC.
						case '\u06A9':
							sb.replace(i, i + 1, "\u0643");
							break;
					// Characters outside the table, such as ASCII letters, digits and spaces, pass
					// through unchanged.
					default:
                        break;
            }
        }
        return sb.toString();
    }
}
