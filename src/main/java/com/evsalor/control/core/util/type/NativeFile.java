package com.evsalor.control.core.util.type;

/** The control SDK writes and reads files in the same JSON form as the panorama SDK. */
public class NativeFile extends com.evsalor.pancam.core.util.type.NativeFile {
}
