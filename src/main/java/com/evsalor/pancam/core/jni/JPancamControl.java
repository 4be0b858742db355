/*
 * Registers and unregisters event listeners with native code for a given session and event.
 * Removal takes the same session, event and listener id, but not the listener object. The native
 * methods are public, so they can also be called directly; called that way, they return the raw
 * result string without decoding.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

public class JPancamControl {

	static {
		NativeLibraryLoader.loadLibrary();
	}

	public native static String addEventListener(int sessionID, int eventID,
			CoreEventListener listener, int listenerID);

	public native static String removeEventListener(int sessionID,
			int eventID, int listenerID);

	/**
	 * The two declared exceptions propagate to the caller. Their catch clauses must stay ahead of
	 * the general Exception clause, which prints anything else and leaves the result false.
	 */
	public static boolean addEventListener_Jni(int sessionID, int eventID,
			CoreEventListener listener, int listenerID)
			throws IchListenerExistsException, IchInvalidSessionException {

		boolean ret = false;
		String jsonString = addEventListener(sessionID, eventID, listener,
				listenerID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchListenerExistsException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Follows the same pattern as addEventListener_Jni, with the not-exists exception in place of
	 * the exists one.
	 */
	public static boolean removeEventListener_Jni(int sessionID, int eventID,
			int listenerID) throws IchListenerNotExistsException,
			IchInvalidSessionException {
		boolean ret = false;
		String jsonString = removeEventListener(sessionID, eventID, listenerID);
		try {
			ret = NativeValueExtractor.extractNativeBoolValue(jsonString);
		} catch (IchListenerNotExistsException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
