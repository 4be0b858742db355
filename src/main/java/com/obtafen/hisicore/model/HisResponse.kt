package com.obtafen.hisicore.model

/** A HiSilicon CGI reply: code 0 with the reply text, or -1 with the error code text (or "") when it failed. */
data class HisResponse(val content: String, val code: Int)
