package com.obtafen.hisiApi.bean

/**
 * Both fields are strings and stay null until they are set.
 */
class CurWorkmode {

    /**
     * GetWorkMode
     * curWorkmode 	[video: video mode],[ photo: photo mode]
     */
    var workmode: String? = null

    var value: String? = null
}
