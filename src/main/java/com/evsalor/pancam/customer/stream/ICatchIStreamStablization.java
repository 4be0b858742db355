package com.evsalor.pancam.customer.stream;

/** The stream stablization feature of a running preview or playback stream. */
public interface ICatchIStreamStablization {
}
