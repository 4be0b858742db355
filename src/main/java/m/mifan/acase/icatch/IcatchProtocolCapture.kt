/*
 * Asks the control client to take a photo inside safeAsync.
 */
package m.mifan.acase.icatch

fun IcatchProtocol.capture() = safeAsync {
    controlClient.triggerCapturePhoto()
}
