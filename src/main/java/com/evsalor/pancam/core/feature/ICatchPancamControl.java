/*
 * Connects pancam event listeners for one session to both the Java event dispatcher and the native
 * layer. Adding wraps the listener in a CoreEventListener and registers that wrapper first with
 * the SDKEventHandleAPI singleton and then with native code. The listener's hashCode is the key on
 * both sides. Removing unregisters native code first and then the Java side by that same hashCode,
 * so removal needs the same listener object, or one with an equal hash, that was added.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.pancam.core.jni.JPancamControl;
import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.core.util.event.SDKEventHandleAPI;
import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

public class ICatchPancamControl implements ICatchIPancamControl {
	private int sessionID;

	public ICatchPancamControl(int sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public void addEventListener(int eventID, ICatchIPancamListener listener)
			throws IchListenerExistsException,
			IchInvalidSessionException {
		VrLogger.logI("__event_impl__", "control addEventListener: " + listener);
		// The wrapper, not the caller's listener, is what gets registered and called back.
		CoreEventListener coreListener = new CoreEventListener(listener);
		VrLogger.logI("__event_impl__", "control addEventListener(core): " + coreListener);
		SDKEventHandleAPI.getInstance().addStandardEventListener(sessionID, eventID, coreListener);
		// The hashCode passed here is the key that removeEventListener later uses.
		JPancamControl.addEventListener_Jni(sessionID, eventID, coreListener, listener.hashCode());
	}

	@Override
	public void removeEventListener(int eventID,
			ICatchIPancamListener listener)
			throws IchListenerNotExistsException,
			IchInvalidSessionException {
		VrLogger.logI("__event_impl__", "control removeEventListener: " + listener);
		// No wrapper is needed on removal because both sides look the listener up by hashCode
		// alone.
		JPancamControl.removeEventListener_Jni(sessionID, eventID, listener.hashCode());
		SDKEventHandleAPI.getInstance().removeStandardEventListener(sessionID, eventID, listener.hashCode());
	}

}
