package m.mifan.acase.mstart

/**
 * Top-level constant, visible across the mstart package.
 */
const val API_HOST_MS = "203.0.113.1"
