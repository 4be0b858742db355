/*
 * Turns plain-text replies into lists, maps, numbers, flags and Gson-built objects. The replies
 * hold either semicolon-ended items or `var key=value;` entries. getKeyValueMap is the core
 * scanner, and the key lookups and parseResultToBean each build a fresh map from it on every call.
 * parseResultToBean turns that map into JSON so Gson can fill a bean's fields by key name. No
 * state is shared apart from the log tag.
 */
package com.obtafen.hisicore.core;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Hi3559NetStringParser {
    private static final String HEAD_VAR = "var ";
    private static final String MID_EQUAL_MARK = "=";
    private static final String TAIL_SEMICOLON = ";";

    private static String TAG = "Hi3559NetStringParser";

    /**
     * [a;b;c] ---> [a,b,c]
     * @param result
     * @param strList
     * @return
     */
    public static int getStringList(String result, List<String> strList) {
        // Text after the last semicolon is never added, and blank pieces are skipped without being
        // counted. For example, "a; ;b;c" adds [a, b] and returns 2.
        if (strList == null) {
            return 0;
        }

        int count = 0;
        int start = 0;
        int end = result.indexOf(TAIL_SEMICOLON, 0);
        while (end >= 0 && start <= end) {
            String s = result.substring(start, end).trim();
            if (s.length() != 0) {
                strList.add(s);
                count++;
            }
            start = end + 1;
            end = result.indexOf(TAIL_SEMICOLON, start);
        }
        return count;
    }

    /**
     *  var name=test;
     *  var age=24;
     *  [name : test, age : 24]
     */
    public static int getKeyValueMap(String result, Map<String, String> kvMap) {
        if (kvMap == null) {
            return 0;
        }

        int count = 0;

        // Each entry needs "var ", then "=", then ";" in that order. The first entry that breaks
        // this order ends the whole scan, so any entries after it are lost. A repeated key
        // overwrites the earlier value but is still counted. For example, `var a="x";var b=2;`
        // gives {a=x, b=2} and returns 2.
        int head = result.indexOf(HEAD_VAR);
        while (head >= 0) {
            int mid = result.indexOf(MID_EQUAL_MARK, head);
            int tail = result.indexOf(TAIL_SEMICOLON, head);

            if (!(head < mid && mid < tail)) {
                break;
            }

            String key = result.substring(head + HEAD_VAR.length(), mid).trim();
            String val = result.substring(mid + 1, tail).trim();

            // get rid of double quotes
            val = val.replace("\"", "");

            kvMap.put(key, val);
            count++;
            // Searching resumes after the consumed semicolon, so a "var " inside an earlier value
            // is not matched again.
            head = result.indexOf(HEAD_VAR, tail + 1);
        }

        return count;
    }


    public static <T> T parseResultToBean(String result, Class<T> clazz) {
        result = result.replaceAll("\\\\", "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // Every value enters the JSON as a string, so Gson has to convert it to the type of the
        // matching bean field.
        Map<String, String> parameters = new HashMap<>();
        getKeyValueMap(result, parameters);
        if (parameters.isEmpty()) {
            return null;
        }
        String json = toJsonString(parameters);
        json=json.replaceAll("\\\\","");
        Log.i(TAG, "json : " + json);
        T t = changeGsonToBean(json, clazz);
        Log.i(TAG,t.toString());
        return t;
    }

    public static boolean parseStrToBoolean(String result){
        if (TextUtils.isEmpty(result)){
            return false;
        }
        // Line breaks are stripped so that "Success\r\n" counts as true. Any other text, including
        // a different letter case, gives false.
        result=result.replaceAll("(\r\n|\n)","");
        return result.equals("Success")?true:false;

    }

    public static Boolean doForBoolean(String result)// bool 类型需要/0-否 1-是
    {
        // enable=1;
        String val = doForStringByKey(result, "enable");
        if( null == val)
        {
            return null;
        }

        if (val.equals("1")) {
            return true;
        } else if (val.equals("0")) {
            return false;
        }
        return null;
    }


    /**
     * Get value from string according to its key
     * @param result
     * @param key
     * @return
     */
    public static String doForStringByKey(String result, String key) {
        // A new map is built on every call, so each lookup rescans the whole text.
        Map<String, String> kvMap = new TreeMap<>();
        getKeyValueMap(result, kvMap);
        return kvMap.get(key);
    }

    public static int doForIntByKey(String result, String key) {
        String val = doForStringByKey(result, key);
        if (null == val) {
            return -1;
        }

        // -1 marks a missing, unparsable or negative value alike. For example, "var ch=-5;" and a
        // text without the key both return -1.
        int digit = -1;
        try {
            digit = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (digit < 0) {
            digit = -1;
        }
        return digit;
    }

    /**
     *  将对象转换为json字符串
     * @param value
     * @return
     */
    public static String toJsonString(Object value) {
        if (value == null) {
            throw new RuntimeException("对象不能为空");
        }
        return new Gson().toJson(value);
    }

    /**
     * 将json字符串转换为对象
     * @param jsonStr
     * @return
     */
    public static <T> T changeGsonToBean(String jsonStr, Class<T> clazz) {
        return new Gson().fromJson(jsonStr, clazz);
    }

    /**
     * 将json字符串转换为list<JavaBean>
     *
     * @param jsonStr
     * @return
     */
    public static <T> List<T> parserJsonToArrayBeans(String jsonStr, Class<T> clazz) {
        // The result is null for empty input, a JSON null or a top level that is not an array. An
        // empty array gives an empty list. Each element is converted to clazz on its own.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JsonElement jsonElement = JsonParser.parseString(jsonStr);
        if(jsonElement.isJsonNull()) return null;
        if(!jsonElement.isJsonArray()) return null;
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        List<T> beanArray = new ArrayList<>();
        for (JsonElement bean : jsonArray) {
            T t = new Gson().fromJson(bean, clazz);
            beanArray.add(t);
        }
        return beanArray;
    }


}
