/*
 * Formats the camera storage, and any non-negative status counts as success.
 */
package m.mifan.acase.icatch

/**
 * 执行格式化
 */
fun IcatchProtocol.format() = safeAsync {
    controlClient.formatStorage().let { it >= 0 }
}
