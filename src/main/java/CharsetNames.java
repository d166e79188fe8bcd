import java.nio.charset.Charset;

class CharsetNames {
    private static String[] encodingNames;
    private static String currentEncoding;

    static {
        // setCurrentEncoding fills the two empty slots with charsets that match no other entry, so
        // the array never grows.
        encodingNames = new String[]{"MS932(Win標準)", "JIS(漢字in/out)", "EUCJP(日本語EUC)", "UTF8(Mac/Linux)", "UTF16(UNICODE)", "SJIS", "", ""};
        currentEncoding = null;
    }

    public static String joinEncodingNames() {
        return StringTokens.joinWithSpaces(encodingNames);
    }

    public static boolean isSupportedCharset(String charsetName) {
        if (StringUtils.isNullOrEmpty(charsetName)) {
            return false;
        }
        try {
            // Labels such as "MS932(Win標準)" are looked up by their first token, MS932.
            // Charset.forName throws on an unknown or illegal name, and that case ends up as
            // false.
            if (Charset.forName(StringTokens.firstToken(charsetName, "()")) != null) {
                return true;
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Canonical names are compared, so an alias and its canonical name count as the same charset.
     * Either argument being null or empty gives false.
     */
    public static boolean isSameCharset(String charsetA, String charsetB) {
        if (StringUtils.isNullOrEmpty(charsetA)) {
            return false;
        }
        if (StringUtils.isNullOrEmpty(charsetB)) {
            return false;
        }
        Charset charset;
        Charset otherCharset;
        try {
            if ((charset = Charset.forName(StringTokens.firstToken(charsetA, "()"))) == null) {
                return false;
            }
            if ((otherCharset = Charset.forName(StringTokens.firstToken(charsetB, "()"))) == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        if (charset.name().equals(otherCharset.name())) {
            return true;
        }
        return false;
    }

    public static String[] getEncodingNames() {
        // Returns the array itself, so changes made by the caller change the stored list.
        return encodingNames;
    }

    public static String getEncodingName(int i) {
        if (i >= 0 && i < encodingNames.length) {
            return encodingNames[i];
        }
        return null;
    }

    public static String stripParenthesized(String str) {
        return StringTokens.firstToken(str, "()");
    }

    public static String getDefaultCharset() {
        String charset = getCurrentEncoding();
        assert !StringUtils.isNullOrEmpty(charset);
        return StringTokens.firstToken(charset, "()");
    }

    public static String getCurrentEncoding() {
        // With no encoding chosen yet, the JVM default charset's name is stored and kept from then
        // on.
        if (StringUtils.isNullOrEmpty(currentEncoding)) {
            currentEncoding = Charset.defaultCharset().name();
        }
        return currentEncoding;
    }

    /**
     * Returns false only when the name is not a usable charset. Otherwise the name is stored
     * exactly as given, label included, and true is returned.
     */
    public static boolean setCurrentEncoding(String charsetName) {
        try {
            if (Charset.forName(StringTokens.firstToken(charsetName, "()")) == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        currentEncoding = charsetName;
        String[] options = encodingNames;
        String candidate = charsetName;
        int matchIndex = -1;
        if (!StringUtils.isNullOrEmpty(candidate)) {
            int i = 0;
            while (i < options.length) {
                if (!StringUtils.isNullOrEmpty(options[i]) && isSameCharset(StringTokens.firstToken(candidate, "()"), StringTokens.firstToken(options[i], "()"))) {
                    matchIndex = i;
                    break;
                }
                i++;
            }
        }
        // The list gains an entry only when no existing entry names an equivalent charset. After
        // two unknown charsets have used both empty slots, a third one overwrites the last slot.
        if (matchIndex < 0) {
            // store the new encoding in the first empty slot, or in the last slot if none is empty
            boolean setFlag = false;
            int i = 0;
            while (i < encodingNames.length) {
                if (StringUtils.isNullOrEmpty(encodingNames[i])) {
                    encodingNames[i] = currentEncoding;
                    setFlag = true;
                    break;
                }
                i++;
            }
            if (!setFlag) {
                encodingNames[encodingNames.length - 1] = currentEncoding;
            }
            return true;
        }
        return true;
    }
}
