package com.evsalor.control.customer;

/** Receives the camera events it was added for (e.g. 16 card removed, 17 card inserted). */
public interface ICatchICameraListener {
    void eventNotify(ICatchCamEvent event);
}
