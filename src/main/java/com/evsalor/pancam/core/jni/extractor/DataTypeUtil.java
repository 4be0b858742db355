package com.evsalor.pancam.core.jni.extractor;

import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/** Formats as the native side reports them, without the codec-specific data (read separately). */
public class DataTypeUtil {
    public static ICatchAudioFormat toPartialAudioFormat(String format) {
        return ICatchAudioFormat.fromString(format);
    }

    public static ICatchVideoFormat toPartialVideoFormat(String format) {
        return ICatchVideoFormat.fromString(format);
    }
}
