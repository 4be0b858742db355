package m.mifan.acase.icatch

// 2: video preview mode
fun IcatchProtocol.recodMode() = safeAsync {
    controlClient.changePreviewMode(2)
    // Reports true whatever changePreviewMode returns, as captureMode does.
    true
}
