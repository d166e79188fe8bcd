/*
 * Splits strings into tokens with java.util.StringTokenizer and joins token arrays back into one
 * string. createTokenizer picks the tokenizer constructor, and splitToArrayList runs the shared
 * token loop, returning null instead of an empty list. The array variants pass that list through
 * toStringArray. splitBracketedToList re-merges tokens that fall between matching brackets, and
 * every join method delegates to joinTokens.
 */
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

class StringTokens {

    public static String getDefaultSeparators() { return DEFAULT_SEPARATORS; }
    /**
     * Fallback delimiter set for splitBracketedToList; it includes the NUL character.
     */
    private static final String DEFAULT_SEPARATORS = "()・:\0";

    /**
     * Returns null for null or empty src, so callers must check before use.
     */
    private static StringTokenizer createTokenizer(String src, String delimiter, boolean retDelim) {
        StringTokenizer tokenizer;
        if (StringUtils.isNullOrEmpty(src)) {
            tokenizer = null;
        }
        else if (StringUtils.isNullOrEmpty(delimiter)) {
            tokenizer = new StringTokenizer(src);
        }
        else if (retDelim == false) {
            tokenizer = new StringTokenizer(src, delimiter);
        }
        else {
            tokenizer = new StringTokenizer(src, delimiter, retDelim);
        }

        return tokenizer;
    }

    /**
     * Splits on ASCII space, the ideographic space, tab and form feed; newlines are not separators
     * here.
     */
    public static String[] splitByWhitespace(String src) {
        String delimiter = " 　\t\f";
        ArrayList tokenList = splitToArrayList(src, delimiter, false);
        String[] tokens = toStringArray(tokenList);
        return tokens;
    }

    public static String[] splitToArray(String src, String delimiter) {
        ArrayList tokenList = splitToArrayList(src, delimiter, false);
        String[] tokens = toStringArray(tokenList);
        return tokens;
    }

    public static String[] splitToArrayKeepingDelimiters(String src, String delimiter) {
        ArrayList tokenList = splitToArrayList(src, delimiter, true);
        String[] tokens = toStringArray(tokenList);
        return tokens;
    }

    public static String[] splitBracketedToArray(String src, String delimiter, String open, String close, String bracketChar) {
        ArrayList tokenList = splitBracketedToList(src, delimiter, open, close, bracketChar);
        String[] tokens = toStringArray(tokenList);
        return tokens;
    }

    public static ArrayList splitToList(String src, String delimiter) {
        return splitToArrayList(src, delimiter, false);
    }

    /**
     * Returns null, not an empty list, when src is null or empty or contains only delimiter
     * characters.
     */
    private static ArrayList splitToArrayList (String src, String delimiter, boolean retDelim) {
        ArrayList tokenList = null;
        if (StringUtils.isNullOrEmpty(src)) {
            return tokenList;
        }

        StringTokenizer stringTokenizer = createTokenizer (src, delimiter, retDelim);
        if (stringTokenizer != null && stringTokenizer.hasMoreTokens()) {
            tokenList = new ArrayList();
            while (stringTokenizer.hasMoreTokens()) {
                String tok = stringTokenizer.nextToken();
                tokenList.add(tok);
            }
        }
        else {
            assert (stringTokenizer != null)
                    : "StrToTokenArray#strToList(" + src + "," + delimiter + "," + retDelim
                      + "): トークン分割に失敗";
            tokenList = null;
        }

        return tokenList;
    }

    /**
     * Example with delimiters " " and default brackets: "x (a b) y" yields [x, (a_b), y]. "(a"
     * raises the level to 1 and starts the buffer, and "b)" brings the level back to 0, joining as
     * "(a" + "_" + "b)".
     */
    public static ArrayList splitBracketedToList(String src, String delimiters, String openBracketChars, String closeBracketChars, String bracketChar) {
        if (StringUtils.isNullOrEmpty(src)) {
            return null;
        }

        if (StringUtils.isNullOrEmpty(delimiters)) {
            delimiters = DEFAULT_SEPARATORS;
        }
        if (StringUtils.isNullOrEmpty(openBracketChars)) {
            openBracketChars = "(（";
        }
        if (StringUtils.isNullOrEmpty(closeBracketChars)) {
            closeBracketChars = ")）";
        }
        if (StringUtils.isNullOrEmpty(bracketChar)) {
            bracketChar = "_";
        }

        // Delimiters are kept so that single-character delimiter tokens can be told apart and
        // skipped below.
        ArrayList tokenList = splitToArrayList(src, delimiters, true);
        ArrayList result = new ArrayList();
        boolean bracketEncountered = false;
        String tokenBuffer = "";
        int nBracketLevel = 0;

        if (tokenList == null || tokenList.size() <= 0) { return null; }
        if (StringUtils.isNullOrEmpty(bracketChar)) { bracketChar = ""; }

        for (int idx = 0; idx < tokenList.size(); idx++) {
            String tok = (String) tokenList.get(idx);
            if (StringUtils.isNullOrEmpty(tok)) { continue; }

            // Delimiter tokens are dropped before brackets are counted. With the default
            // delimiters the ASCII "(" and ")" arrive as such tokens, so only the full-width
            // brackets change the level.
            if (tok.length() == 1 && delimiters.indexOf(tok.charAt(0)) >= 0) {
                continue;
            }

            // Every bracket character in the token moves the level, so a token such as "(a)"
            // leaves it unchanged.
            for (int i = 0; i < tok.length(); i++) {
                if (openBracketChars.indexOf(tok.charAt(i)) >= 0) { nBracketLevel++; }
                else if (closeBracketChars.indexOf(tok.charAt(i)) >= 0) { nBracketLevel--; }
            }
            if (nBracketLevel > 0) { bracketEncountered = true; }

            if (bracketEncountered) {
                // The joining character is inserted only when neither the buffer's last character
                // nor the token's first character is a bracket, so "(" + "a" stays "(a".
                if (tokenBuffer.length() > 0
                    && (openBracketChars + closeBracketChars).indexOf(tokenBuffer.charAt(tokenBuffer.length() - 1)) < 0
                    && (openBracketChars + closeBracketChars).indexOf(tok.charAt(0)) < 0) {
                    tokenBuffer = tokenBuffer + bracketChar + tok;
                }
                else {
                    tokenBuffer = tokenBuffer + tok;
                }
            }

            // A level of 0 or below ends a group: the buffer or the plain token is emitted and the
            // state is reset, which also clears a negative level left by a stray closing bracket.
            if (nBracketLevel <= 0) {
                if (bracketEncountered) { result.add(tokenBuffer); }
                else { result.add(tok); }
                bracketEncountered = false;
                nBracketLevel = 0;
                tokenBuffer = "";
            }
        }

        return result;
    }

    /**
     * Always returns a list, possibly empty; each string is split on default whitespace and the
     * tokens are appended in order.
     */
    public static ArrayList tokenizeAll(ArrayList lstSrc) {
        ArrayList lstDest = new ArrayList();
        if (lstSrc == null || lstSrc.size() == 0) { return lstDest; }

        for (int idx = 0; idx < lstSrc.size(); idx++) {
            String str = (String) lstSrc.get(idx);
            if (str == null || str.length() == 0) { continue; }
            ArrayList lstToken = splitToArrayList(str, null, false);
            if (lstToken == null || lstToken.size() == 0) { continue; }

            for (int jdx = 0; jdx < lstToken.size(); jdx++) {
                lstDest.add(lstToken.get(jdx));
            }
        }

        return lstDest;
    }

    /**
     * Returns "" rather than null, including when src holds only delimiters.
     */
    public static String firstToken(String src, String delimiter) {
        if (StringUtils.isNullOrEmpty(src)) {
            return "";
        }

        StringTokenizer stringTokenizer = createTokenizer(src, delimiter, false);
        if (stringTokenizer != null && stringTokenizer.hasMoreTokens()) {
            String tok = stringTokenizer.nextToken();
            if (tok == null) {
                return "";
            }
            else {
                return tok;
            }
        }
        else {
            return "";
        }
    }

    /**
     * Because firstToken never returns null, two strings made only of delimiters both give "" and
     * compare equal. Example: "abc def" and "abc xyz" with a null delimiter both give "abc", so
     * the result is true.
     */
    public static boolean firstTokenEquals(String str1, String str2, String delimiter) {
        if (str1 == null || str2 == null) return false;
        if (str1.length() == 0 || str2.length() == 0) { return false; }
        if (str1.length() == str2.length() && str1.equals(str2)) { return true; }

        String tok1 = firstToken(str1, delimiter);
        if (tok1 == null) { return false; }
        String tok2 = firstToken(str2, delimiter);
        if (tok2 == null) { return false; }

        return tok1.equals(tok2);
    }

    public static String joinFromIndex(String tokens[], int iStart) {
        String result = joinTokens(tokens, " ", iStart, false);
        return result;
    }

    public static String joinWithSeparator(String tokens[], String separator) {
        String result = joinTokens(tokens, separator, 0, false);
        return result;
    }

    public static String joinWithSpaces(String tokens[]) {
        String result = joinTokens(tokens, " ", 0, true);
        return result;
    }

    /**
     * Null or empty entries are skipped without adding a separator, and the whole result is
     * trimmed.
     */
    private static String joinTokens(String tokens[], String separator, int iStart, boolean bNumber) {
        if (StringUtils.allNullOrEmpty(tokens)) {
            return "";
        }
        if (iStart >= tokens.length) {
            return "";
        }
        // A negative start is clamped to 0, while a start past the end returns "" above.
        if (iStart < 0) { iStart = 0; }

        StringBuilder sbBuf = new StringBuilder();

        for (int i = iStart; i < tokens.length; i++) {
            if (StringUtils.isNullOrEmpty(tokens[i])) { continue; }
            if (sbBuf.length() > 0) { sbBuf.append(separator); }
            // The number is the entry's array index, not its position in the output: ["a", null,
            // "b"] gives "0:a 2:b".
            if (bNumber == true) { sbBuf.append("" + i + ":"); }
            sbBuf.append(tokens[i]);
        }

        String result = sbBuf.toString().trim();
        return result;
    }

    public static String joinListFromIndex(ArrayList arrList, int iStart) {
        String[] tokens = toStringArray(arrList);
        String result = joinTokens(tokens, " ", iStart, false);
        return result;
    }

    /**
     * Returns null for a null or empty list. Any element that is not a String throws
     * ClassCastException in the cast below.
     */
    public static String[] toStringArray(ArrayList argList) {
        if (argList == null || argList.size() <= 0) { return null; }
        String[] result = new String[argList.size()];
        int count = 0;

        Iterator arrIter = argList.iterator();
        while (arrIter.hasNext()) {
            String otherStr = (String) arrIter.next();
            result[count++] = otherStr;
        }

        return result;
    }
}
