package com.evsalor.pancam.customer.stream;

/** The stream publish feature of a running preview or playback stream. */
public interface ICatchIStreamPublish {
}
