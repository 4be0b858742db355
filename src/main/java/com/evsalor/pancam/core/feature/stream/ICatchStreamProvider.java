package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;

/** The stream provider feature the native side created under this id. */
public class ICatchStreamProvider implements ICatchIStreamProvider {
    private int id;

    public ICatchStreamProvider(int id) {
        this.id = id;
    }

    /** Forgets the native id; the native side drops the feature with its stream. */
    public void releaseResource() {
        id = -1;
    }
}
