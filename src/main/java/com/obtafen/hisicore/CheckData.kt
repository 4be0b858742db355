/*
 * Turns a bad device reply into a failure result; every failing case gives the same false, empty,
 * -1 result.
 */
package com.obtafen.hisicore

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.model.HisResponse

object CheckData {

    fun checkHisResponse(response: HisResponse): ApiResultResponse? {

        if (response.code==-1) return ApiResultResponse(false,"", -1)

        if (response.code!=0) {
            return ApiResultResponse(false,"", -1)
        }

        if (response.content.isEmpty()) {
            return ApiResultResponse(false, "",-1)
        }

        // Null means the reply passed every check.
        return null
    }

}
