package com.evsalor.control.customer;

/** Camera assistance over a transport: firmware update, WiFi set-up, device scan. */
public interface ICatchCameraAssist {
}
