/*
 * Holds shared device-settings calls: one sends a work-mode menu value over HTTP, the others look
 * up a work mode's supported primary menus in SupportWorkModeHelper and pick the first candidate
 * name among them. The lookup's list feeds the name picker, and HisConnect.baseUrl must be set
 * before any send.
 */
package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.hisicore.PrimaryMenuVariant
import com.obtafen.hisicore.WorkModeVariant
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse

abstract class AbsHisiSettings {

    private val TAG = AbsHisiSettings::class.java.simpleName

    suspend fun setWorkModePrimaryMenuParam(workModeValue: String, primaryMenuNameKey: String, value: String): ApiResultResponse {

        // Throws IllegalStateException while HisConnect.baseUrl is null, so connection setup must
        // come first.
        val hisiUrl = checkNotNull(HisConnect.baseUrl)
        // Values go into the query unencoded; workmode X, name Y, value 1 gives
        // setcurparameter.cgi?-workmode=X&-name=Y&-value=1 after the base URL.
        val router = "${hisiUrl}setcurparameter.cgi?-workmode=$workModeValue&-name=$primaryMenuNameKey&-value=$value"
        Log.i(TAG,"ev setcurparameter requestRouter = $router")
        val async = HisConnect.httpProtocol.getAsync(router, HisConnect.convert)
        val response = async.await() as HisResponse

        if (response.code != 0) {
            return ApiResultResponse(false)
        }
        // A zero code only means the request went through; the reply text decides the final
        // success flag.
        val parseStrToBoolean = Hi3559NetStringParser.parseStrToBoolean(response.content)
        return ApiResultResponse(parseStrToBoolean)
    }

    suspend fun searchInSupportMainWorkModeFindSupportPrimaryMenu(workModeValue: String): List<PrimaryMenuVariant> {
        val workModeNameOriginExtend = SupportWorkModeHelper.supportWorkModeOriginVariantList.find { it.workModeValue == workModeValue }
        if (workModeNameOriginExtend != null) {
            //primary menus supported by the current work mode
            val curWorkModeVariant = WorkModeVariant(workModeValue, workModeNameOriginExtend.workModeMagic)
            // Rebuilds the key from the stored magic so the lookup matches by value equality.
            val supportPrimaryMenu = SupportWorkModeHelper.workModePrimaryMenuVariant[curWorkModeVariant]
            if (supportPrimaryMenu == null) {
                throw RuntimeException("curWorkModeVariant = $curWorkModeVariant WorkMode -> $workModeValue Not found in workModePrimaryMenuVariant --> SupportWorkModeHelper.supportWorkModeOriginVariantList = ${SupportWorkModeHelper.supportWorkModeOriginVariantList}")
            }
            return supportPrimaryMenu!!
        } else {
            throw RuntimeException("workModeValue Not found in supportWorkModeOriginVariantList")
        }
    }

    suspend fun foundRealNameInWorkModeSupportPrimaryMenus(supportPrimaryMenu: List<PrimaryMenuVariant>, caseKeyName: Array<String>): String? {
        // Candidates are tried in array order, so the first supported name wins; [A, B] against
        // menus holding B and A returns A.
        for (primaryMenuVariant in caseKeyName) {
            val findPrimaryMenu = supportPrimaryMenu.find { it.primaryMenuValue == primaryMenuVariant }
            if (findPrimaryMenu != null) {
                return primaryMenuVariant
            }
        }
        return null
    }

}
