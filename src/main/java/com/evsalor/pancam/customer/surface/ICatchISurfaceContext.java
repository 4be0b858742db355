package com.evsalor.pancam.customer.surface;

/** A drawing surface known to the native renderer by its id. */
public interface ICatchISurfaceContext {
    int getSurfaceID();
}
