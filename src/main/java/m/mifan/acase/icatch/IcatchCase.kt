package m.mifan.acase.icatch

/**
 * Fixed IPv4 address used as the ICatch camera host.
 */
const val API_HOST_ICATCH = "192.168.1.1"
