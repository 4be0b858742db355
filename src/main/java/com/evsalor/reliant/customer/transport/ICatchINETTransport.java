/*
 * Describes a network transport by its target IP address and an optional local IP, and converts it
 * to and from a JSON string keyed ipAddress and localIpAddress. prepareTransport and
 * destroyTransport do no work and always return true, so there is nothing to set up or release.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchINETTransport implements ICatchITransport {
    private String ipAddress = null;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String localIpAddress = null;

    /* key of the field */
    private static final String JSON_FIELD_IP_ADDRESS = "ipAddress";
    private static final String JSON_FIELD_LOCAL_IP_ADDRESS = "localIpAddress";

    public ICatchINETTransport(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public ICatchINETTransport(String ipAddress, String localIp) {
        this.ipAddress = ipAddress;
        this.localIpAddress = localIp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public boolean prepareTransport() throws IchTransportException {
        return true;
    }

    public boolean destroyTransport() throws IchTransportException {
        return true;
    }

    @Override
    public String toString() {
        JSONObject jsonObject;
        String ret = null;
        try {
            jsonObject = new JSONObject();
            // Calling put with a null value removes the key instead of storing null. So new
            // ICatchINETTransport("a").toString() gives {"ipAddress":"a"}, which fromString reads
            // back with a null local IP, while a null ipAddress gives {}, which fromString cannot
            // read.
            jsonObject.put(JSON_FIELD_IP_ADDRESS, this.ipAddress);
            jsonObject.put(JSON_FIELD_LOCAL_IP_ADDRESS, this.localIpAddress);
            ret = jsonObject.toString();

        } catch (JSONException e) {
            // The exception is only printed, so the method returns null.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null on malformed JSON or a missing ipAddress key, since getString throws for both.
     */
    public static ICatchINETTransport fromString(String ipAddr) {
        String ipAddress = null;
        String localIpAddress = null;
        ICatchINETTransport param = null;
        JSONObject jsonObject;
        try {
            // For example, {"ipAddress":"a"} with no localIpAddress gives a transport with
            // only an IP.
            jsonObject = new JSONObject(ipAddr);
            ipAddress = jsonObject.getString(JSON_FIELD_IP_ADDRESS);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // yields a null local IP instead of the exception getString would throw.
            localIpAddress = jsonObject.isNull(JSON_FIELD_LOCAL_IP_ADDRESS)
                    ? null : jsonObject.getString(JSON_FIELD_LOCAL_IP_ADDRESS);
            param = new ICatchINETTransport(ipAddress, localIpAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
