/*
 * Turns a transport object into a transport-type code plus connection identifiers once, in the
 * constructor, and keeps them in fields that never change afterwards. Each interface method
 * forwards the five stored values (type, IP address, vendor ID, product ID, file descriptor) to
 * the matching JCameraConfig native call, adds the caller's own arguments, and returns the native
 * result unchanged. Any identifier that the chosen transport does not supply keeps its Java
 * default, 0 or null.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraConfig;
import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

/**
 * Camera connection configuration backed by the native layer.
 */
public class ICatchCameraConfigImpl implements ICatchCameraConfig {
  
  /**
   * These codes are sent as the first argument of every native call, so the native side can tell
   * which transport the other identifiers belong to.
   */
  private static final int TRANSPORT_TYPE_NET_COMMON = 1;
  private static final int TRANSPORT_TYPE_UVC_ISO = 2;
  private static final int TRANSPORT_TYPE_UVC_BULK = 3;
  private static final int TRANSPORT_TYPE_MSDC_SCSI = 4;

  /**
   * Vendor ID, product ID and file descriptor are set only for UVC isochronous transports; every
   * other transport leaves them at 0.
   */
  private int vendorID;
  private int productID;
  private int fileDescriptor;
  /**
   * Set only for network transports; it stays null for the USB kinds.
   */
  private String ipAddr;
  /**
   * Stays 0, which matches none of the constants, if the transport is none of the four handled
   * kinds, including a null transport, because instanceof is false for null.
   */
  private int transportType;

  /**
   * Instantiates a new camera config for the given transport.
   *
   * @param transport the transport
   */
  public ICatchCameraConfigImpl(ICatchITransport transport) {
    // The checks are separate ifs rather than else-if, so an object that matched more than one
    // type would end up with the code of the last matching check.
    if (transport instanceof ICatchINETTransport){
      transportType = TRANSPORT_TYPE_NET_COMMON;
      ipAddr = ((ICatchINETTransport)transport).getIpAddress();
    }
    if (transport instanceof ICatchUVCIsoTransport){
      transportType = TRANSPORT_TYPE_UVC_ISO;
      vendorID = ((ICatchUVCIsoTransport)transport).getVendorID();
      productID = ((ICatchUVCIsoTransport)transport).getProductID();
      fileDescriptor = ((ICatchUVCIsoTransport)transport).getFileDescriptor();
    }
    // Bulk and SCSI transports record only their type code; no address or USB identifiers are
    // copied for them.
    if (transport instanceof ICatchUVCBulkTransport){
      transportType = TRANSPORT_TYPE_UVC_BULK;
    }
    if (transport instanceof ICatchUsbScsiTransport){
      transportType = TRANSPORT_TYPE_MSDC_SCSI;
    }
  }

  @Override
  public boolean setConnectionCheckParam(int ptpTimeoutCheckCount) {
    return JCameraConfig.setConnectionCheckParam_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor, ptpTimeoutCheckCount, ptpTimeoutCheckCount);
  }

  @Override
  public boolean setConnectionCheckParam(int ptpTimeoutCheckCount, double ptpTimeoutCheckIntervalInSecs, int rtpTimeoutInSecs) {
    // The three check settings follow the five connection values in the call, and the method
    // returns the native layer's boolean as is.
    return JCameraConfig.setConnectionCheckParam_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor, ptpTimeoutCheckCount, ptpTimeoutCheckIntervalInSecs, rtpTimeoutInSecs);
  }

  @Override
  public int getPtpTimeoutCheckCount() {
    return JCameraConfig.getPtpTimeoutCheckCount_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public double getPtpTimeoutCheckIntervalInSecs() {
    return JCameraConfig.getPtpTimeoutCheckIntervalInSecs_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public boolean enablePTPIP() {
    return JCameraConfig.enablePTPIP_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public boolean disablePTPIP() {
    return JCameraConfig.disablePTPIP_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public boolean enableSocketIO() {
    return JCameraConfig.enableSocketIO_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public boolean disableSocketIO() {
    return JCameraConfig.disableSocketIO_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
  }

  @Override
  public boolean enablePTPReconnection(boolean enable) {
    // The flag is passed after the connection values, so one method both turns reconnection on and
    // off.
    return JCameraConfig.enablePtpReconnect_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor, enable);
  }
}
