/*
 * Returns a bound reference to previewClient, so reading it later gives its current value.
 */
package m.mifan.acase.icatch

fun IcatchProtocol.getPreviewClient() = this::previewClient
