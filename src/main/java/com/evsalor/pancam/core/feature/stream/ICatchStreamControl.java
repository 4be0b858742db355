package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamControl;

/** The stream control feature the native side created under this id. */
public class ICatchStreamControl implements ICatchIStreamControl {
    private int id;

    public ICatchStreamControl(int id) {
        this.id = id;
    }

    /** Forgets the native id; the native side drops the feature with its stream. */
    public void releaseResource() {
        id = -1;
    }
}
