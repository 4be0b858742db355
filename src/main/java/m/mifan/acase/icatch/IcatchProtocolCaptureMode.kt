package m.mifan.acase.icatch

// 1: photo preview mode
fun IcatchProtocol.captureMode() = safeAsync {
    controlClient.changePreviewMode(1)
    // Reports true whatever changePreviewMode returns.
    true
}
