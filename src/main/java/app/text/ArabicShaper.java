/*
 * Converts a string of letters into contextual glyph forms and rearranges it for display. shape
 * looks up each admitted letter in GLYPH_TABLE and picks its final, initial, medial or isolated
 * form from its neighbours. It then calls reverseRuns, collapses two letter pairs into single
 * glyphs, reorders runs of Latin letters and digits against the rest, moves leading punctuation to
 * the end of each token and reverses the whole. The three static StringBuffers are shared by every
 * step and every call, and each method clears the ones it writes. reverse overwrites tempBuffer,
 * so a caller takes its string before reusing that buffer.
 */
package app.text;

import app.game.GameMain;

public final class ArabicShaper {
    private static final String lamAlefInitial;
    private static final String lamAlefMedial;
    private static final String lamAlefIsolated;
    private static final String lamAlefFinal;
    /**
     * Holds 43 entries, one for each letter that the filter in shape admits. The search there
     * stops at the literal 43, so adding or removing an entry needs that bound changed with it.
     * For every letter absent from connectsToNext, the entry repeats its isolated char as the
     * initial form and its final char as the medial form. Such a letter therefore never shows a
     * forward join, even though shape does not check whether the current letter joins onward.
     */
    private static GlyphForm[] GLYPH_TABLE;
    /**
     * Scratch buffers shared by every call; each method clears them with setLength(0) before
     * writing.
     */
    private static final StringBuffer wordBuffer;
    private static final StringBuffer resultBuffer;
    private static final StringBuffer tempBuffer;

    public ArabicShaper() {
    }

    public static final String shape(String text) {
        if (text != null) {
            char[] chars = text.toCharArray();
            char[] shaped = new char[chars.length];
            // pos is decremented in the loop test, so the body sees each index from length-1 down
            // to 0. The order does not matter, because neighbours are read from chars and not from
            // shaped.
            int pos = text.length();

            while (pos-- != 0) {
                char ch = chars[pos];
                if (ch < 1569 || ch > 1594) {
                    if (ch < 1601 || ch > 1610) {
                        if (ch != 1662 && ch != 1670 && ch != 1688 && ch != 1705 && ch != 1711 && ch != 1740 && ch != 1728) {
                            shaped[pos] = chars[pos];
                            continue;
                        }
                    }
                }

                int index;
                // Linear search; every code the filter admits has one of the 43 entries, so with
                // this table the loop ends on a match.
                for(index = 0; index < 43 && GLYPH_TABLE[index].letter != chars[pos]; ++index) {
                    ;
                }

                // pick the contextual form from whether the neighbours join to this letter
                boolean nextJoins = pos != text.length() - 1 && (connectsToNext(chars[pos + 1]) || chars[pos + 1] == 1575 || chars[pos + 1] == 1571 || chars[pos + 1] == 1573 || chars[pos + 1] == 1570 || chars[pos + 1] == 1583 || chars[pos + 1] == 1584 || chars[pos + 1] == 1585 || chars[pos + 1] == 1586 || chars[pos + 1] == 1608 || chars[pos + 1] == 1572 || chars[pos + 1] == 1577 || chars[pos + 1] == 1609 || chars[pos + 1] == 1688 || chars[pos + 1] == 1728);
                boolean prevJoins = pos != 0 && connectsToNext(chars[pos - 1]);
                if (index < 43) {
                    if (prevJoins && nextJoins) {
                        shaped[pos] = GLYPH_TABLE[index].medialForm;
                    } else if (prevJoins && !nextJoins) {
                        shaped[pos] = GLYPH_TABLE[index].finalForm;
                    } else if (!prevJoins && nextJoins) {
                        shaped[pos] = GLYPH_TABLE[index].initialForm;
                    } else {
                        shaped[pos] = GLYPH_TABLE[index].isolatedForm;
                    }
                } else {
                    shaped[pos] = chars[pos];
                }
            }

            // Runs of chars at or above 1000 keep their inner order, while the sequence of runs
            // and of the other chars is reversed.
            String result = reverseRuns(String.valueOf(shaped));
            result = GameMain.replaceAll(result, String.valueOf('\u200c'), " ");
            // Both chars of a pair are at or above 1000 and so fall in one run, which reverseRuns
            // leaves adjacent and in shaped order. The pair found here is therefore exactly what
            // shape produced.
            result = GameMain.replaceAll(result, lamAlefInitial, lamAlefIsolated);
            result = GameMain.replaceAll(result, lamAlefMedial, lamAlefFinal);
            resultBuffer.setLength(0);
            wordBuffer.setLength(0);
            char[] reordered = result.toCharArray();
            // true while wordBuffer holds a run that began with a Latin letter or digit, false
            // while it holds other text.
            boolean inLatin = false;

            // Latin letters and digits are collected as runs whose word order is reversed back
            for(int i = 0; i < reordered.length; ++i) {
                // Uses the non-short-circuit |. A char in 'A'..'z' (which also spans the six
                // symbols between 'Z' and 'a') or a digit opens a Latin run only when none is
                // open. While one is open, every char enters this branch.
                if ((reordered[i] > 'z' | reordered[i] < 'A') && !Character.isDigit(reordered[i]) || inLatin) {
                    // Only a char at or above 1569 ends a Latin run, so spaces, punctuation and
                    // digits after Latin letters stay in it. The finished run goes in front of
                    // everything collected so far.
                    if (reordered[i] >= 1569 && inLatin) {
                        resultBuffer.insert(0, wordBuffer);
                        wordBuffer.setLength(0);
                        wordBuffer.append(reordered[i]);
                        inLatin = false;
                    } else {
                        wordBuffer.append(reordered[i]);
                    }
                } else {
                    // A non-Latin run ends here. Its space-separated pieces are written last to
                    // first, each followed by a space, and the block is inserted at the front, so
                    // segments come out in reverse of their order in result.
                    String[] words = GameMain.split(wordBuffer.toString(), " ");
                    tempBuffer.ensureCapacity(wordBuffer.length());
                    tempBuffer.setLength(0);

                    for(int w = words.length - 1; w >= 0; --w) {
                        tempBuffer.append(words[w]);
                        tempBuffer.append(" ");
                    }

                    resultBuffer.insert(0, tempBuffer);
                    wordBuffer.setLength(0);
                    wordBuffer.append(reordered[i]);
                    inLatin = true;
                }
            }

            // Flushes the last segment as the loop would: word-reversed when non-Latin, as is when
            // Latin.
            if (!inLatin) {
                String[] words = GameMain.split(wordBuffer.toString(), " ");
                tempBuffer.ensureCapacity(wordBuffer.length());
                tempBuffer.setLength(0);

                for(pos = words.length - 1; pos >= 0; --pos) {
                    tempBuffer.append(words[pos]);
                    tempBuffer.append(" ");
                }

                resultBuffer.insert(0, tempBuffer);
            } else {
                resultBuffer.insert(0, wordBuffer);
            }

            result = resultBuffer.toString();
            String[] tokens = GameMain.split(result, " ");
            tempBuffer.ensureCapacity(result.length());
            tempBuffer.setLength(0);

            // leading punctuation moves to the end of its token
            for(int t = 0; t < tokens.length; ++t) {
                // A token starting with ! . , or ? has that mark moved to its end, so "!abc"
                // becomes "abc!" and a lone mark stays. Only the first char is checked, so "!!a"
                // gives "!a!".
                if (tokens[t].startsWith("!")) {
                    if (tokens[t].length() > 1) {
                        tempBuffer.append(tokens[t].substring(1));
                    }

                    tempBuffer.append("!");
                } else if (tokens[t].startsWith(".")) {
                    if (tokens[t].length() > 1) {
                        tempBuffer.append(tokens[t].substring(1));
                    }

                    tempBuffer.append(".");
                } else if (tokens[t].startsWith(",")) {
                    if (tokens[t].length() > 1) {
                        tempBuffer.append(tokens[t].substring(1));
                    }

                    tempBuffer.append(",");
                } else if (tokens[t].startsWith("?")) {
                    if (tokens[t].length() > 1) {
                        tempBuffer.append(tokens[t].substring(1));
                    }

                    tempBuffer.append("?");
                } else {
                    tempBuffer.append(tokens[t]);
                }

                tempBuffer.append(" ");
            }

            // Every token got a trailing space, so when there is at least one token, this reversal
            // makes the result start with a space.
            return reverse(tempBuffer.toString());
        } else {
            return "";
        }
    }

    /**
     * Scans a new array from its last element down and returns true on a match. The array holds
     * the 28 letters treated as joining to the following letter.
     */
    private static final boolean connectsToNext(char ch) {
        char[] joining = new char[]{'\u062c', '\u062d', '\u062e', '\u0647', '\u0639', '\u063a', '\u0641', '\u0642', '\u062b', '\u0635', '\u0636', '\u0637', '\u0643', '\u0645', '\u0646', '\u062a', '\u0644', '\u0628', '\u064a', '\u0633', '\u0634', '\u0638', '\u067e', '\u0686', '\u06a9', '\u06af', '\u06cc', '\u0626'};
        int count = joining.length;

        do {
            if (count-- == 0) {
                return false;
            }
        } while(ch != joining[count]);

        return true;
    }

    // reverses the text, then flips runs of non-Latin characters back into place
    private static final String reverseRuns(String text) {
        // Example with X and Y at or above 1000: "ab XY" reverses to "YX ba", the run "YX" flips
        // back, and the result is "XY ba".
        try {
            tempBuffer.setLength(0);
            resultBuffer.setLength(0);
            resultBuffer.ensureCapacity(text.length());
            int pos = 0;
            // reverse writes into tempBuffer, so it must finish before the loop reuses tempBuffer
            // for runs.
            text = reverse(text);
            char[] chars = text.toCharArray();

            while(pos < text.length()) {
                // Only a char at or above 1000 opens a run. A '/' following run chars is carried
                // along, but a '/' with no run before it is copied alone.
                if (chars[pos] >= 1000) {
                    tempBuffer.setLength(0);

                    while(pos < text.length() && (chars[pos] >= 1000 || chars[pos] == '/')) {
                        tempBuffer.append(chars[pos++]);
                    }

                    resultBuffer.append(tempBuffer.reverse());
                } else {
                    resultBuffer.append(chars[pos++]);
                }
            }

            return resultBuffer.toString();
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Clears tempBuffer, so anything a caller left there is lost.
     */
    private static final String reverse(String text) {
        tempBuffer.setLength(0);
        tempBuffer.append(text);
        tempBuffer.reverse();
        return tempBuffer.toString();
    }

    static {
        lamAlefInitial = new StringBuffer().append(String.valueOf('\ufedf')).append(String.valueOf('\ufe8e')).toString();
        lamAlefMedial = new StringBuffer().append(String.valueOf('\ufee0')).append(String.valueOf('\ufe8e')).toString();
        lamAlefIsolated = String.valueOf('\ufefb');
        lamAlefFinal = String.valueOf('\ufefc');
        // Fields per entry are letter, final, initial, medial, isolated, as in the GlyphForm
        // constructor. Lookup takes the first match.
        GLYPH_TABLE = new GlyphForm[]{new GlyphForm('\u0630', '\ufeac', '\ufeab', '\ufeac', '\ufeab'), new GlyphForm('\u062f', '\ufeaa', '\ufea9', '\ufeaa', '\ufea9'), new GlyphForm('\u062c', '\ufe9e', '\ufe9f', '\ufea0', '\ufe9d'), new GlyphForm('\u062d', '\ufea2', '\ufea3', '\ufea4', '\ufea1'), new GlyphForm('\u062e', '\ufea6', '\ufea7', '\ufea8', '\ufea5'), new GlyphForm('\u0647', '\ufeea', '\ufeeb', '\ufeec', '\ufee9'), new GlyphForm('\u0639', '\ufeca', '\ufecb', '\ufecc', '\ufec9'), new GlyphForm('\u063a', '\ufece', '\ufecf', '\ufed0', '\ufecd'), new GlyphForm('\u0641', '\ufed2', '\ufed3', '\ufed4', '\ufed1'), new GlyphForm('\u0642', '\ufed6', '\ufed7', '\ufed8', '\ufed5'), new GlyphForm('\u062b', '\ufe9a', '\ufe9b', '\ufe9c', '\ufe99'), new GlyphForm('\u0635', '\ufeba', '\ufebb', '\ufebc', '\ufeb9'), new GlyphForm('\u0636', '\ufebe', '\ufebf', '\ufec0', '\ufebd'), new GlyphForm('\u0637', '\ufec2', '\ufec3', '\ufec4', '\ufec1'), new GlyphForm('\u0643', '\ufeda', '\ufedb', '\ufedc', '\ufed9'), new GlyphForm('\u0645', '\ufee2', '\ufee3', '\ufee4', '\ufee1'), new GlyphForm('\u0646', '\ufee6', '\ufee7', '\ufee8', '\ufee5'), new GlyphForm('\u062a', '\ufe96', '\ufe97', '\ufe98', '\ufe95'), new GlyphForm('\u0627', '\ufe8e', '\ufe8d', '\ufe8e', '\ufe8d'), new GlyphForm('\u0644', '\ufede', '\ufedf', '\ufee0', '\ufedd'), new GlyphForm('\u0628', '\ufe90', '\ufe91', '\ufe92', '\ufe8f'), new GlyphForm('\u064a', '\ufef2', '\ufef3', '\ufef4', '\ufef1'), new GlyphForm('\u0633', '\ufeb2', '\ufeb3', '\ufeb4', '\ufeb1'), new GlyphForm('\u0634', '\ufeb6', '\ufeb7', '\ufeb8', '\ufeb5'), new GlyphForm('\u0638', '\ufec6', '\ufec7', '\ufec8', '\ufec5'), new GlyphForm('\u0632', '\ufeb0', '\ufeaf', '\ufeb0', '\ufeaf'), new GlyphForm('\u0648', '\ufeee', '\ufeed', '\ufeee', '\ufeed'), new GlyphForm('\u0629', '\ufe94', '\ufe93', '\ufe94', '\ufe93'), new GlyphForm('\u0649', '\ufef0', '\ufeef', '\ufef0', '\ufeef'), new GlyphForm('\u0631', '\ufeae', '\ufead', '\ufeae', '\ufead'), new GlyphForm('\u0624', '\ufe86', '\ufe85', '\ufe86', '\ufe85'), new GlyphForm('\u0621', '\ufe80', '\ufe80', '\ufe80', '\ufe80'), new GlyphForm('\u0626', '\ufe8a', '\ufe8b', '\ufe8c', '\ufe89'), new GlyphForm('\u0623', '\ufe84', '\ufe83', '\ufe84', '\ufe83'), new GlyphForm('\u0622', '\ufe82', '\ufe81', '\ufe82', '\ufe81'), new GlyphForm('\u0625', '\ufe88', '\ufe87', '\ufe88', '\ufe87'), new GlyphForm('\u067e', '\ufb57', '\ufb58', '\ufb59', '\ufb56'), new GlyphForm('\u0686', '\ufb7b', '\ufb7c', '\ufb7d', '\ufb7a'), new GlyphForm('\u0698', '\ufb8b', '\ufb8a', '\ufb8b', '\ufb8a'), new GlyphForm('\u06a9', '\ufb8f', '\ufb90', '\ufb91', '\ufb8e'), new GlyphForm('\u06af', '\ufb93', '\ufb94', '\ufb95', '\ufb92'), new GlyphForm('\u06cc', '\ufbfd', '\ufef3', '\ufef4', '\ufbfc'), new GlyphForm('\u06c0', '\ufba5', '\ufba4', '\ufba5', '\ufba4')};
        // alternate glyph mapping; built but never referenced
        GlyphForm[] alternateTable = new GlyphForm[]{
                new GlyphForm('\u0630', '\u00b5', '\u0082', '\u00b5', '\u0082'),
                new GlyphForm('\u062f', '\u00b4', '\u0081', '\u00b4', '\u0081'),
                new GlyphForm('\u062c', '\u009b', '\u00b1', '\u00f9', '\u00bf'),
                new GlyphForm('\u062d', '\u009c', '\u00b2', '\u00fa', '\u00c0'),
                new GlyphForm('\u062e', '\u009d', '\u00b3', '\u00fe', '\u00c1'),
                new GlyphForm('\u0647', '\u00ac', '\u00e4', '\u0093', '\u00d5'),
                new GlyphForm('\u0639', '\u00c9', '\u00d3', '\u008b', '\u00a4'),
                new GlyphForm('\u063a', '\u00ca', '\u00dd', '\u008c', '\u00a5'),
                new GlyphForm('\u0641', '\u00a6', '\u00de', '\u008d', '\u00cc'),
                new GlyphForm('\u0642', '\u00a7', '\u00df', '\u008e', '\u00ce'),
                new GlyphForm('\u062b', '\u00bd', '\u00af', '\u00ea', '\u0099'),
                new GlyphForm('\u0635', '\u00c4', '\u00c8', '\u0087', '\u00a0'),
                new GlyphForm('\u0636', '\u00c5', '\u00cb', '\u0088', '\u00a1'),
                new GlyphForm('\u0637', '\u00c6', '\u00cd', '\u00cd', '\u00a2'),
                new GlyphForm('\u0643', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
                new GlyphForm('\u0645', '\u00d2', '\u00e2', '\u0091', '\u00aa'),
                new GlyphForm('\u0646', '\u00d4', '\u00e3', '\u0092', '\u00ab'),
                new GlyphForm('\u062a', '\u00bd', '\u00af', '\u00ea', '\u0099'),
                new GlyphForm('\u0627', '\u00bb', '\u0080', '\u00bb', '\u0080'),
                new GlyphForm('\u0644', '\u00d1', '\u00e1', '\u0090', '\u00a9'),
                new GlyphForm('\u0628', '\u00bc', '\u00ae', '\u00e9', '\u0098'),
                new GlyphForm('\u064a', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
                new GlyphForm('\u0633', '\u00c2', '\u00b8', '\u00b8', '\u009e'),
                new GlyphForm('\u0634', '\u00c3', '\u00b9', '\u00b9', '\u009f'),
                new GlyphForm('\u0638', '\u00c7', '\u00cd', '\u00cd', '\u00c7'),
                new GlyphForm('\u0632', '\u00b7', '\u00b7', '\u00b7', '\u00b7'),
                new GlyphForm('\u0648', '\u0094', '\u0094', '\u0094', '\u0094'),
                new GlyphForm('\u0629', '\u00da', '\u00da', '\u00da', '\u00da'),
                new GlyphForm('\u0649', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
                new GlyphForm('\u0631', '\u00b6', '\u00b6', '\u00b6', '\u00b6'),
                new GlyphForm('\u0624', '\u00e7', '\u00e7', '\u00e7', '\u00e7'),
                new GlyphForm('\u0621', '\u00ba', '\u00ba', '\u00ba', '\u00ba'),
                new GlyphForm('\u0626', '\u00d7', '\u00e8', '\u0097', '\u00d7'),
                new GlyphForm('\u0623', '\u0080', '\u0080', '\u0080', '\u0080'),
                new GlyphForm('\u0622', '\u0080', '\u0080', '\u0080', '\u0080'),
                new GlyphForm('\u0625', '\u0080', '\u0080', '\u0080', '\u0080'),
                new GlyphForm('\u067e', '\u00bc', '\u00ae', '\u00e9', '\u0098'),
                new GlyphForm('\u0686', '\u009b', '\u00b1', '\u00f9', '\u00bf'),
                new GlyphForm('\u0698', '\u00b7', '\u00b7', '\u00b7', '\u00b7'),
                new GlyphForm('\u06a9', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
                new GlyphForm('\u06af', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
                new GlyphForm('\u06cc', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
                new GlyphForm('\u06c0', '\u00ac', '\u00e4', '\u0093', '\u00d5')};
        wordBuffer = new StringBuffer();
        resultBuffer = new StringBuffer();
        tempBuffer = new StringBuffer();
    }

    /**
     * Holds one letter's four contextual chars. shape only reads them, picking one from the
     * neighbour tests.
     */
    static final class GlyphForm {
        public char letter;
        public char finalForm;
        public char initialForm;
        public char medialForm;
        public char isolatedForm;

        public GlyphForm(char letter, char finalForm, char initialForm, char medialForm, char isolatedForm) {
            this.letter = letter;
            this.finalForm = finalForm;
            this.initialForm = initialForm;
            this.medialForm = medialForm;
            this.isolatedForm = isolatedForm;
        }
    }
}
