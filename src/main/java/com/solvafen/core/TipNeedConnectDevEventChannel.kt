package com.solvafen.core

import com.solvafen.core.dialog.ShowTipStyle

/** Asks the screen in front to tell the user to connect the camera; from names the asking page. */
class TipNeedConnectDevEventChannel(val from: String, @ShowTipStyle val showStyle: Int)
