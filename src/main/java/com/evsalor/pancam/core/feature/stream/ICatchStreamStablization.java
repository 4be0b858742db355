package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;

/** The stream stablization feature the native side created under this id. */
public class ICatchStreamStablization implements ICatchIStreamStablization {
    private int id;

    public ICatchStreamStablization(int id) {
        this.id = id;
    }

    /** Forgets the native id; the native side drops the feature with its stream. */
    public void releaseResource() {
        id = -1;
    }
}
