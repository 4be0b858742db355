package com.evsalor.pancam.customer.stream;

/** The stream control feature of a running preview or playback stream. */
public interface ICatchIStreamControl {
}
