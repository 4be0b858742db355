/*
 * Returns a bound reference to pvPlaybackClient, so each read gives its current value.
 */
package m.mifan.acase.icatch

fun IcatchProtocol.getPvPlayback() = this::pvPlaybackClient
