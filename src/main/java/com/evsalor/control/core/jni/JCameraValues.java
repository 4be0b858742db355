package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchUnknownException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Decoding shared by the camera J-wrappers: an Ich* error from the camera is thrown on to the
 * caller (each wrapper declares the ones it can meet); an unreadable reply is printed and gives
 * the default.
 */
final class JCameraValues {
    static Object value(String reply, Object orElse) {
        try {
            return NativeValueExtractor.extractNativeValue(reply);
        } catch (IchUnknownException e) {
            e.printStackTrace();
            return orElse;
        } catch (Exception e) {
            throw JCameraValues.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }

    static boolean bool(String reply) {
        return (Boolean) value(reply, false);
    }

    static int integer(String reply) {
        return ((Number) value(reply, -1)).intValue();
    }

    static String string(String reply) {
        return value(reply, "").toString();
    }

    static List<Integer> intList(String reply) {
        List<Integer> list = new ArrayList<>();
        Object v = value(reply, new JSONArray());
        for (int i = 0; v instanceof JSONArray && i < ((JSONArray) v).length(); i++) list.add(((JSONArray) v).optInt(i));
        return list;
    }

    static List<String> stringList(String reply) {
        List<String> list = new ArrayList<>();
        Object v = value(reply, new JSONArray());
        for (int i = 0; v instanceof JSONArray && i < ((JSONArray) v).length(); i++) list.add(((JSONArray) v).optString(i));
        return list;
    }
}
