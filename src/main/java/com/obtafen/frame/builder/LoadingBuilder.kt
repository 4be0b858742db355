package com.obtafen.frame.builder

import com.obtafen.frame.factory.LoadingFactory

/** Holds the loading dialog factory that the application installs for the whole app. */
object LoadingBuilder {
    var loadingFactory: LoadingFactory = LoadingFactory()
}
