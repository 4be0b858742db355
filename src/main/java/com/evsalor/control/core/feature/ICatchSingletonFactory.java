/*
 * Hands out one shared camera config object and one shared camera assist object per transport
 * family, USB or network, building each lazily from the first transport of that family passed in.
 * Both getters lock on the single instance, so each field is created at most once even under
 * concurrent calls.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

public class ICatchSingletonFactory {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ICatchSingletonFactory singletonFactory = new ICatchSingletonFactory();
    /**
     * Each of these four fields starts null and, once set, is never replaced or cleared here.
     */
    private ICatchCameraConfig cameraConfigNet;
    private ICatchCameraConfig cameraConfigUsb;
    private ICatchCameraAssist cameraAssistNet;
    private ICatchCameraAssist cameraAssistUsb;
    private ICatchSingletonFactory(){}

    public static ICatchSingletonFactory getInstance() {
        return singletonFactory;
    }

    /**
     * The three USB transport classes share one cached config, so a later call with a different
     * USB transport gets the object built from the first one. Null or any other transport type
     * throws before any field changes.
     */
    public synchronized ICatchCameraConfig getCameraConfig(ICatchITransport transport) throws IchInvalidArgumentException{
        ICatchCameraConfig cameraConfig = null;

        if (transport == null){
            throw new IchInvalidArgumentException("Transport should not be null.");
        }
        if((transport instanceof ICatchUsbScsiTransport) || (transport instanceof ICatchUVCBulkTransport) ||
                (transport instanceof ICatchUVCIsoTransport)
        ){
            if(cameraConfigUsb == null) {
                cameraConfigUsb = new ICatchCameraConfigImpl(transport);

            }
            cameraConfig = cameraConfigUsb;
        }else if (transport instanceof ICatchINETTransport){
            if(cameraConfigNet == null) {
                cameraConfigNet = new ICatchCameraConfigImpl(transport);
            }
            cameraConfig = cameraConfigNet;
        }else {
            throw new IchInvalidArgumentException("Transport Not supported.");
        }
        return cameraConfig;
    }

    /**
     * Uses the same routing as getCameraConfig but separate cache fields, so a config and an
     * assist for the same family may be built from different transports.
     */
    public synchronized ICatchCameraAssist getCameraAssist(ICatchITransport transport) throws IchInvalidArgumentException{
        ICatchCameraAssist cameraAssist = null;

        if (transport == null){
            throw new IchInvalidArgumentException("Transport should not be null.");
        }
        if((transport instanceof ICatchUsbScsiTransport) || (transport instanceof ICatchUVCBulkTransport) ||
                (transport instanceof ICatchUVCIsoTransport)
                ){
            if(cameraAssistUsb == null) {
                cameraAssistUsb = new ICatchCameraAssistImpl(transport);

            }
            cameraAssist = cameraAssistUsb;
        }else if (transport instanceof ICatchINETTransport){
            if(cameraAssistNet == null) {
                cameraAssistNet = new ICatchCameraAssistImpl(transport);
            }
            cameraAssist = cameraAssistNet;
        }else {
            throw new IchInvalidArgumentException("Transport Not supported.");
        }
        // The returned object is the cached one, shared with every caller of the same family.
        return cameraAssist;
    }

}
