package com.evsalor.pancam.customer.stream;

/** The stream provider feature of a running preview or playback stream. */
public interface ICatchIStreamProvider {
}
