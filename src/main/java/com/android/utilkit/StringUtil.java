/*
 * Matches text against a rule that is either a literal with * wildcards or, when it is wrapped in
 * slashes, a raw regular expression. Literal rules are escaped, then * becomes .*, then whitespace
 * is removed from both sides before a whole-string match.
 */
package com.android.utilkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isNotEmpty(String str2test) {
        return !isEmpty(str2test);
    }

    public static boolean isEmpty(String str2test) {
        return (str2test == null || str2test.equals(""));
    }

    public static final String REGULAR = "/";

    /**
     * 根据pattern匹配是字符串还是正则
     */
    public static boolean textMatch(String pattern, String text) {
        //对于正则需要单独处理
        if ("".equals(pattern) || !pattern.startsWith(REGULAR)) {
            // A null pattern fails here on startsWith. "a*.txt" becomes "a.*\.txt", so it matches
            // "ab.txt" but not "abtxt".
            return StringUtil.isMatch(escapeExprSpecialWord(pattern), text);
        } else if (pattern.endsWith(REGULAR) && pattern.length() >= 2) {
            // "/ab+/" is matched as the regex ab+. A lone "/" fails the length check and falls to
            // the literal branch. This path keeps whitespace and still needs the whole text to
            // match.
            return StringUtil.isRegularMatch(
                    pattern.substring(1, pattern.lastIndexOf(REGULAR)), text);
        } else {
            return StringUtil.isMatch(escapeExprSpecialWord(pattern), text);
        }
    }


    /**
     * 判断正则匹配text
     */
    public static boolean isRegularMatch(String regStr, String text) {
        Pattern pat = Pattern.compile(regStr);
        Matcher mat = pat.matcher(text);

        if (mat.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断规则匹配，*为通配符
     */
    private static boolean isMatch(String patter, String text) {
        // Because whitespace is removed from both strings, the rule "a b" matches the text "a\nb".
        patter = patter.replaceAll("\\*", ".*");
        patter = removeLineSeparatorAndSpace(patter);
        text = removeLineSeparatorAndSpace(text);
        Pattern pattern = Pattern.compile(patter);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * 转义正则特殊字符，*除外
     */
    public static String escapeExprSpecialWord(String keyword) {
        // The backslash comes first, so backslashes added for later characters are not escaped
        // again. * is left out so that isMatch can turn it into a wildcard.
        String[] fbsArr = {"\\", "$", "(", ")", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        for (String key : fbsArr) {
            if (keyword.contains(key)) {
                keyword = keyword.replace(key, "\\" + key);
            }
        }
        return keyword;
    }


    /**
     * 去除字符串中的换行符和空白字符
     */
    private static String removeLineSeparatorAndSpace(String string) {
        String regex;
        // Null or empty input gives "", so a null text can still be matched.
        if (isEmpty(string)) {
            return "";
        } else {
            regex = "[\r\n\\t\\s]";
            return string.replaceAll(regex, "");
        }
    }
}
