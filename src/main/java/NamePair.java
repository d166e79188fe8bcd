/*
 * Parses colon-separated name specs such as name(child...) into NamePair objects and compares two
 * such specs. parseList cuts the input into parts, and parse turns each part into a name plus
 * optional children through StringTokens.splitBracketedToArray. toNames and collectNames pull out
 * the names. matches compares the name lists of two specs, either exactly or, when asked, by a
 * leading or trailing overlap.
 */
import java.util.ArrayList;
import java.util.Iterator;

class NamePair
{
    private String name;
    /**
     * Stays null rather than empty when a spec has only a name; toString relies on that to leave
     * out the parentheses.
     */
    private ArrayList children = null;

    @Override
    public String toString() {
        String result = name;

        if (null != children) {
            // Children are joined with no separator: name A with children b and c prints as A(bc).
            result += "(".substring(0, 1);
            for (String child : (ArrayList<String>)children) {
                result += child;
            }
            result += ")".substring(0, 1);
        }

        return result;
    }

    /**
     * Space, ideographic space, form feed and tab, the same whitespace that parse splits on.
     */
    public static String separators() {
        return " \u3000\f\t";
    }

    private static NamePair parse(String source)
    {
        if (StringUtils.isNullOrEmpty(source)) {
            return null;
        }

        String[] pieces;
        // Colon, parentheses and whitespace all split the source. A null or empty result makes
        // parse return null, and parseList then drops that part.
        if ((null == (pieces = StringTokens.splitBracketedToArray(source, ":() \u3000\f\t", "(", ")", "_"))) || 0 >= pieces.length) {
            return null;
        }

        ArrayList children = new ArrayList();
        
        // The first piece becomes the name and any further pieces become children.
        NamePair result;
        (result = new NamePair()).name = pieces[0];
        for (int i = 1; i < pieces.length; i++) {
            children.add(pieces[i]);
        }
        if (0 < children.size()) {
            result.children = children;
        }
        
        return result;
    }

    // コロンで区切られた文字列を分割し，各部分を解析したNamePairのリストを返す．
    // 括弧の内側にあるコロンでは分割しない．入力が空の場合はnull．
    public static ArrayList parseList(String source)
    {
        if (StringUtils.isNullOrEmpty(source)) {
            return null;
        }

        String rest = source;
        ArrayList pieces = null;
        if (!StringUtils.isNullOrEmpty(rest)) {
            pieces = new ArrayList();
            int bpos = 0;
            int parenLevel = 0;
            int i;
            // A colon splits only at depth 0 and empty parts are skipped. For example, A(x:y)::B
            // gives the parts A(x:y) and B, because the colon inside the parentheses is ignored.
            for (i = 0; i < rest.length(); i++) {
                if (0 < parenLevel && 0 <= ")".indexOf(rest.charAt(i))) {
                    parenLevel--;
                } else if (0 <= "(".indexOf(rest.charAt(i))) { 
                    parenLevel++;
                }

                if (parenLevel < 0) { // 括弧の深さが負になればnullを返す．
                    return null;
                }

                if (0 == parenLevel) {
                    if (0 <= ":".indexOf(rest.charAt(i))) {
                        if (i > bpos) {
                            pieces.add(rest.substring(bpos, i));
                        }
                        bpos = i + 1;
                    }
                }
            }
            // 最後のコロン以降の残り．
            if (i > bpos) {
                assert(i == rest.length());
                pieces.add(rest.substring(bpos, i));
            }
        }

        if (null == pieces) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (String piece : (ArrayList<String>)pieces) {
            String str;
            NamePair pair;
            // Parts that parse rejects are dropped, so the result can be an empty list but is not
            // null here.
            if (null != (str = piece) && null != (pair = NamePair.parse(str))) {
                result.add(pair);
            }
        }

        return result;
    }

    public static String[] toNames(ArrayList pairs)
    {
        if (null == pairs) {
            return null;
        }

        // The array matches the list size, and every element is cast to NamePair.
        String[] results = new String[pairs.size()];

        int i = 0;
        for (Iterator it = pairs.iterator(); it.hasNext(); i++) {
            NamePair pair = (NamePair)it.next();
            results[i] = pair.name;
        }

        return results;
    }


    // 各ペアの名前のリストを返す．入力が空の場合はnull．
    private static ArrayList collectNames(ArrayList pairs)
    {
        if (null == pairs || 0 >= pairs.size()) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (Iterator it = pairs.iterator(); it.hasNext();) {
            NamePair pair;
            // A null pair or a null name is skipped, and the assertion reports it when assertions
            // are enabled.
            if (null == (pair = (NamePair)it.next()) || null == pair.name) {
                assert(null != pair && null != pair.name) : "getNamaeList(ArrayList<NamaeAndYomiPare>data): データが設定されていない(NamaeAndYomiPareが空) " + pairs.size();
                continue;
            }

            result.add(pair.name);
        }

        return result;
    }

    /**
     * Both specs are reduced to name lists, and any one equal pair returns true. A spec that
     * yields no names, or null input, returns false.
     */
    public static boolean matches(String nameSet1, String nameSet2, boolean isPartial)
    {
        if (null == nameSet1 || null == nameSet2) {
            return false;
        }

        ArrayList  List1;
        ArrayList  List2;
        if (null == (List1 = NamePair.parseList(nameSet1)) || null == (List2 = NamePair.parseList(nameSet2))) {
            return false;
        }

        ArrayList  nameList1;
        ArrayList  nameList2;
        if (null == (nameList1 = NamePair.collectNames(List1)) || null == (nameList2 = NamePair.collectNames(List2))) {
            return false;
        }
        String currentName1;
        for (Iterator itr = nameList1.iterator(); itr.hasNext();) {
            if (null != (currentName1 = (String)itr.next())) {
                for (Iterator itr2 = nameList2.iterator(); itr2.hasNext();) {
                    String currentName2;
                    if (null == (currentName2 = (String)itr2.next())) {
                        continue;
                    }

                    if (currentName1.equals(currentName2)) {
                        return true;
                    } else if (isPartial) { // 部分一致が指定されている場合．
                        int subIndex;
                        if (currentName1.length() > currentName2.length()) {
                            // When name1 begins or ends with the shorter name2, the leftover part
                            // must occur in some name of the second list. For example, ab against
                            // the spec a:b leaves b, which is found, so the result is true;
                            // against a alone it is false.
                            if (0 <= (subIndex = currentName1.indexOf(currentName2)) && (0 == subIndex || subIndex + currentName2.length() == currentName1.length())) {
                                // [0]か右端．
                                String cutName = ((0 == subIndex) ? currentName1.substring(currentName2.length()) : currentName1.substring(0, currentName1.length() - currentName2.length()));
                                for (Iterator jtr = nameList2.iterator(); jtr.hasNext();) {
                                    String cutName2;
                                    if (null != (cutName2 = (String)jtr.next())) {
                                        if (0 <= cutName2.indexOf(cutName)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        } else if (currentName1.length() < currentName2.length()) {
                            // This is the mirror case: the leftover part of the longer name2 is
                            // searched for in the first list's names.
                            if (0 <= (subIndex = currentName2.indexOf(currentName1)) && (0 == subIndex || subIndex + currentName1.length() == currentName2.length())) {
                                // [0]か右端．
                                String cutName = ((0 == subIndex) ? currentName2.substring(currentName1.length()) : currentName2.substring(0, currentName2.length() - currentName1.length()));
                                for (Iterator jtr = nameList1.iterator(); jtr.hasNext();) {
                                    String cutName2;
                                    if (null != (cutName2 = (String)jtr.next())) {
                                        if (0 <= cutName2.indexOf(cutName)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }
}
