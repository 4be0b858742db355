package com.evsalor.control.core.jni.extractor;

/** The control SDK reads native results in the same JSON form as the panorama SDK. */
public class NativeValueExtractor extends com.evsalor.pancam.core.jni.extractor.NativeValueExtractor {
}
