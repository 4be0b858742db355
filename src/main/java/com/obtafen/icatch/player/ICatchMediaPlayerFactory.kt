/* Makes the players that a DKPlayer VideoView uses for camera files: one ICatchFilePlayer each. */
package com.obtafen.icatch.player

import android.content.Context
import com.dueeeke.videoplayer.player.PlayerFactory

class ICatchMediaPlayerFactory {
    fun create(): PlayerFactory = object : PlayerFactory() {
        override fun createPlayer(context: Context) = ICatchFilePlayer(context)
    }
}
