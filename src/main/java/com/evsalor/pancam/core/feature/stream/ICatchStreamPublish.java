package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamPublish;

/** The stream publish feature the native side created under this id. */
public class ICatchStreamPublish implements ICatchIStreamPublish {
    private int id;

    public ICatchStreamPublish(int id) {
        this.id = id;
    }

    /** Forgets the native id; the native side drops the feature with its stream. */
    public void releaseResource() {
        id = -1;
    }
}
