package com.evsalor.pancam.core.jni.extractor;

import org.json.JSONObject;

/**
 * Decodes what a native call returns: a JSON object that holds either the result as "value", or
 * "error" with the simple name of an Ich* exception (looked up in the reliant, control and pancam
 * exception packages) and "msg". An error is thrown as that exception; a reply that is not JSON,
 * or names no known exception, throws IchUnknownException.
 */
public class NativeValueExtractor {
    private static final String[] EXCEPTION_PACKAGES = {"com.evsalor.reliant.customer.exception.",
            "com.evsalor.control.customer.exception.", "com.evsalor.pancam.customer.exception."};

    public static Object extractNativeValue(String nativeResult) throws Exception {
        JSONObject reply;
        try {
            reply = new JSONObject(nativeResult);
        } catch (Exception e) {
            throw new com.evsalor.reliant.customer.exception.IchUnknownException("Bad native result: " + nativeResult);
        }
        if (reply.has("value")) return reply.get("value");
        String error = reply.optString("error"), msg = reply.optString("msg", error);
        for (String pkg : EXCEPTION_PACKAGES) {
            try {
                throw (Exception) Class.forName(pkg + error).getConstructor(String.class).newInstance(msg);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        throw new com.evsalor.reliant.customer.exception.IchUnknownException(error + ": " + msg);
    }

    public static boolean extractNativeBoolValue(String nativeResult) throws Exception {
        return (Boolean) extractNativeValue(nativeResult);
    }

    public static int extractNativeIntValue(String nativeResult) throws Exception {
        return ((Number) extractNativeValue(nativeResult)).intValue();
    }

    public static double extractNativeDoubleValue(String nativeResult) throws Exception {
        return ((Number) extractNativeValue(nativeResult)).doubleValue();
    }

    /** Lists and objects come back as their JSON text. */
    public static String extractNativeStringValue(String nativeResult) throws Exception {
        return extractNativeValue(nativeResult).toString();
    }
}
