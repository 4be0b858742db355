/*
 * Wraps native camera-session calls. Each native call returns a String that NativeValueExtractor
 * parses into an int or boolean. Failures other than a wrapper's declared checked exception are
 * printed and turned into a default, -1 or false, so callers must check return values as well as
 * catch exceptions.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JCameraSession {
    static {
        // Runs once at class initialisation, so the library is loaded before any native method
        // below can be invoked.
        NativeLibraryLoader.loadLibrary() ;
    }

    public static int createJniSession_Jni(){
        String str = createJniSession();
        // Stays -1 if parsing fails, the only failure signal here since every exception is
        // swallowed.
        int res = -1;
        try {
            res = NativeValueExtractor.extractNativeIntValue(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    public static boolean deleteJniSession_Jni(int session){
        String str = deleteJniSession(session);
        boolean res = false;
        try {
            res = NativeValueExtractor.extractNativeBoolValue(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int prepareSession_Jni(int session, String ipAddr ,
            String user, String passwd) throws IchTransportException{
        String str = prepareSessionNET(session, ipAddr, user, passwd);
        int res = -1;
        try {
            res = NativeValueExtractor.extractNativeIntValue(str);
        } catch (IchTransportException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same flow as the network overload, but passes vendor and product IDs, a bulk flag and a file
     * descriptor instead of an address and credentials.
     */
    public static int prepareSession_Jni(int session, boolean isBulk, int vendorID,
            int productID, int fd) throws IchTransportException{
        String str = prepareSessionUVC(session, isBulk, vendorID, productID, fd);
        int res = -1;
        try {
            res = NativeValueExtractor.extractNativeIntValue(str);
        } catch (IchTransportException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean destroySession_Jni(int session) throws IchInvalidSessionException{
        String str = destroySession(session);
        boolean res = false;
        try {
            res = NativeValueExtractor.extractNativeBoolValue(str);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean checkConnection_Jni(int session) throws IchInvalidSessionException{
        String str = checkConnection(session);
        boolean res = false;
        try {
            res = NativeValueExtractor.extractNativeBoolValue(str);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * These private natives are called only by the public wrappers above, which convert their
     * string results.
     */
    private static native String createJniSession();

    private static native String deleteJniSession(int session);

    private static native String prepareSessionNET(int session, String ipAddr ,
            String user, String passwd);

    private static native String prepareSessionUVC(int session, boolean isBulk, int vendorID,
            int productID, int fd);

    private static native String destroySession(int session);

    private static native String checkConnection(int session);

}
