/*
 * Builds the record, photo and time-lapse sub-mode lists shown to the user, and writes a chosen
 * sub-mode back to the camera through ICatchSetting. The get…Support methods read the preference
 * items. For each item they find the param whose value equals the item's current value and use its
 * valueAlias as a readable entry in a Subworkmode's aliveValueMap. A private check method then
 * writes the current sub-mode into CameraALiveDataManager, and the entry with that key is marked
 * selected. The set… methods work the other way: they read aliases from aliveValueMap, map each
 * alias back to a param and send that param's value. Results come back as an ApiResultResponse
 * whose text is a map's toString. State is shared through WorkingDataStore and
 * CameraALiveDataManager, so the check methods depend on those caches being current.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData

/**
 * Abstract base with no fields of its own; subclasses inherit the sub-mode builders and setters,
 * and every piece of state is read from or written to the shared singletons.
 */
abstract class BaseSubModeOperationData : BaseICatchSystemSync() {

    /**
     * Returns up to three entries in fixed order: standard, slow motion, fast motion. Each entry
     * appears only if its preference item exists, and at most one entry ends up selected.
     */
    suspend fun getRecordSubWorkModeSupport(): MutableList<Subworkmode> {
        val recordSubWorkModeSet = mutableListOf<Subworkmode>()
        // One snapshot is fetched per call and all three entries read from it, while
        // checkRightRecordSubMode reads WorkingDataStore.preferenceItemList instead.
        val preferenceItemList = ICatchSetting.getPreferenceItemList()
        //标准录像
        preferenceItemList.find { it.itemFunction == 50 }?.let { standardPreferenceItem ->
            val subworkmode = Subworkmode(
                "",
                SupportRecordSubWorkMode.record_subworkmode_standard,
                "Standard Record",
                "",
                "ic_record_submode_standard_normal",
                "ic_record_submode_standard_light"
            )
            val recordStandard = mutableMapOf<String, String>()
            // The item's value is the current setting; its params list holds every allowed value
            // with a display alias. If no param matches or the alias is null, the Resolution key
            // is simply absent.
            val curDcVideoFormat = standardPreferenceItem.value
            standardPreferenceItem.params.find { it.value == curDcVideoFormat }
                ?.let { preferenceParam->
                    preferenceParam.valueAlias?.let {
                        recordStandard["Resolution"] = it
                    }
                }
            // Every entry starts unselected so that only the selection step at the end marks one.
            subworkmode.aliveValueMap = recordStandard
            subworkmode.selected = false
            recordSubWorkModeSet.add(subworkmode)
        }


        // Unlike the standard item, this one is located by id rather than by itemFunction.
        val slowMotionPreferenceItem =
            preferenceItemList.find { it.id == 54805 }
        slowMotionPreferenceItem?.let {
            val subworkmode = Subworkmode(
                "",
                SupportRecordSubWorkMode.record_subworkmode_slow_motion,
                "Slow Motion",
                "",
                "ic_record_submode_slowmotion_normal",
                "ic_record_submode_slowmotion_light"
            )
            //SlowMotion Types
            val recordSlowmotion = mutableMapOf<String, String>()
            // An empty cur_slow_motion means no cached choice. In that case the first param with a
            // nonzero valueId is shown, so the entry offers a usable speed even while the feature
            // is off. Example: params with valueId 0, 1, 2 and an empty cache give the alias of
            // the valueId 1 param.
            WorkingDataStore.cur_slow_motion.let {
               if (it.isNotEmpty()){
                   // If the cache is non-empty but matches no param, the map stays empty.
                   slowMotionPreferenceItem.params.find { cacheSlowMotionParam ->
                      cacheSlowMotionParam.value == it
                   }?.let { slowMotionparam ->
                       recordSlowmotion.put("SlowMotion", slowMotionparam.valueAlias)
                   }
               }else{
                   // valueId 0 is treated throughout this class as the off setting, so it is
                   // skipped when choosing what to display.
                   val effectDefaultParam=slowMotionPreferenceItem.params.find { cacheSlowMotionParam ->
                        cacheSlowMotionParam.valueId!=0
                   }
                   effectDefaultParam?.let {
                       it.valueAlias?.let { it1 -> recordSlowmotion.put("SlowMotion", it1) }
                   }

               }
            }

            subworkmode.aliveValueMap = recordSlowmotion
            subworkmode.selected = false

            recordSubWorkModeSet.add(subworkmode)
        }


        val fastMotionPreferenceItem =
            preferenceItemList.find { it.id == 55078 }
        //快动作 设置范围不为0

        fastMotionPreferenceItem?.let {
            val subworkmode = Subworkmode(
                "",
                SupportRecordSubWorkMode.record_subworkmode_fast_motion,
                "Fast Motion",
                "",
                "ic_record_submode_fastmotion_normal",
                "ic_record_submode_fastmotion_light"
            )
            val recordFastMotion = mutableMapOf<String, String>()
            // Fast motion follows the same rule as slow motion: the cached choice if it matches a
            // param, otherwise the first param whose valueId is nonzero.
            val fastMotionParamList=fastMotionPreferenceItem.params
            WorkingDataStore.cur_fastMotion.let { selectedFastMotion ->
                if (selectedFastMotion.isNotEmpty()){
                    fastMotionParamList.find { it.value == selectedFastMotion }?.let {
                        recordFastMotion.put("FastMotion", it.valueAlias)
                    }
                }else {
                    val effectDefaultParam=fastMotionParamList.find { it.valueId !=0 }
                    effectDefaultParam?.let {
                        it.valueAlias?.let { it1 -> recordFastMotion.put("FastMotion", it1) }
                    }

                }

            }
            subworkmode.aliveValueMap = recordFastMotion
            subworkmode.selected = false

            recordSubWorkModeSet.add(subworkmode)
        }


        // Must run before the selection step, because it rewrites cur_record_submode, which that
        // step compares against.
        checkRightRecordSubMode()

        //选中选项
        recordSubWorkModeSet.firstOrNull {
            // If the chosen sub-mode's item was missing from the snapshot, no entry matches and
            // none is selected.
            it.subworkmode_key_define == CameraALiveDataManager.cur_record_submode
        }?.selected = true
        return recordSubWorkModeSet
    }

    /**
     * 根据当前快动作/慢动作参数确定录像子模式，都未开启时为标准录像
     */
    private fun checkRightRecordSubMode() {

        // Fast motion is checked first and slow motion second. If both have a nonzero valueId,
        // slow motion wins because it is written last. Standard is used only when neither check
        // sets the flag.
        var isFoundReadyMode=false
        WorkingDataStore.preferenceItemList.find {
            it.itemFunction  == 55
        }?.let {
            var cacheFastMotionParam =it.params.find { param ->
                param.value == WorkingDataStore.cur_fastMotion
            }
            // A null match, such as an empty or stale cached value, counts the same as valueId 0,
            // meaning off.
            if (cacheFastMotionParam !=null &&cacheFastMotionParam.valueId != 0){
                CameraALiveDataManager.cur_record_submode =
                    SupportRecordSubWorkMode.record_subworkmode_fast_motion
                isFoundReadyMode=true
            }
        }


        WorkingDataStore.preferenceItemList.find {
            it.itemFunction  == 503
        }?.let {
            var cacheSlowMotionParam =it.params.find { param ->
                param.value == WorkingDataStore.cur_slow_motion
            }
            if (cacheSlowMotionParam !=null &&cacheSlowMotionParam.valueId != 0){
                CameraALiveDataManager.cur_record_submode =
                    SupportRecordSubWorkMode.record_subworkmode_slow_motion
                isFoundReadyMode=true
            }
        }


        if (!isFoundReadyMode){
            CameraALiveDataManager.cur_record_submode =
                SupportRecordSubWorkMode.record_subworkmode_standard
        }
    }

    /**
     * Photo counterpart of checkRightRecordSubMode. The timer is checked first and burst second,
     * so burst wins when both are on; standard is used when neither is on.
     */
    private fun checkRightPhotoMode(){
        var isFoundReadyMode=false
        WorkingDataStore.preferenceItemList.find {
            it.itemFunction  == 3
        }?.let {
            var cacheTimeParam =it.params.find { param ->
                param.value == WorkingDataStore.cur_capture_timer
            }
            // A cached timer value that matches no param is treated as off.
            if (cacheTimeParam !=null &&cacheTimeParam.valueId != 0){
                CameraALiveDataManager.cur_photo_submode =
                    SupportPhotoSubWorkMode.photo_subworkmode_timer
                isFoundReadyMode=true
            }
        }


        WorkingDataStore.preferenceItemList.find {
            it.itemFunction  == 2
        }?.let {
            var cacheBurstParam =it.params.find { param ->
                param.value == WorkingDataStore.cur_burst_number
            }
            if (cacheBurstParam !=null &&cacheBurstParam.valueId != 0){
                CameraALiveDataManager.cur_photo_submode =
                    SupportPhotoSubWorkMode.photo_subworkmode_burst
                isFoundReadyMode=true
            }
        }


        if (!isFoundReadyMode){
            CameraALiveDataManager.cur_photo_submode =
                SupportPhotoSubWorkMode.photo_subworkmode_standard
        }
    }


    /**
     * Returns up to three photo entries in order: standard, timer, burst. Each is included only
     * when the item with itemFunction 1, 3 or 2 respectively exists.
     */
    suspend fun getPhotoSubWorkModeSupport(): MutableList<Subworkmode> {

        val photoSubWorkModeList = mutableListOf<Subworkmode>()
        val preferenceItemList = ICatchSetting.getPreferenceItemList()

        //标准拍照

        val imageQualityPreferenceItem =
            preferenceItemList.find { it.itemFunction == 1 }
        imageQualityPreferenceItem?.let {
            val subworkmode = Subworkmode(
                "",
                SupportPhotoSubWorkMode.photo_subworkmode_standard,
                "Standard Photo",
                "",
                "ic_photo_submode_standard_normal",
                "ic_photo_submode_standard_light"
            )
            val standardPhoto = mutableMapOf<String, String>()
            // The standard entry is added even when no param matches the current quality; its map
            // is then empty.
            it.value.let {imageQuality->
                imageQualityPreferenceItem.params.find {
                    it.value == imageQuality
                }?.let {

                    it.valueAlias?.let {s->
                        standardPhoto.put("Image Quality", s)
                    }
                }
                subworkmode.aliveValueMap = standardPhoto
                photoSubWorkModeList.add(subworkmode)

            }

        }


        //延迟拍照
        preferenceItemList
            .find { it.itemFunction == 3 }?.let {
                val subworkmode = Subworkmode(
                    "",
                    SupportPhotoSubWorkMode.photo_subworkmode_timer,
                    "Timer photo",
                    "",
                    "ic_photo_submode_timerphoto_normal",
                    "ic_photo_submode_timerphoto_light"
                )
                val timerParamList=it.params
                // Nothing is filled in when the current timer value matches no param, but the
                // entry is still added below without a map assigned here.
                it.value.let {curTimer->
                    timerParamList.find { cacheTimerParam ->
                        cacheTimerParam.value == curTimer
                    }?.let {
                        val timerPhoto = mutableMapOf<String, String>()
                        // When the current timer is off (valueId 0), the first nonzero alias is
                        // shown so the entry offers a real delay. If every param has valueId 0,
                        // the exception escapes this suspend function to its caller.
                        if (it.valueId ==0){
                            val effectDefaultParam =timerParamList.find { cacheTimerParam->
                                cacheTimerParam.valueId !=0
                            } ?: throw RuntimeException("Not found effectDefaultParam")
                            timerPhoto.put("Timer Photo", effectDefaultParam.valueAlias)

                        }else{
                            timerPhoto.put("Timer Photo", it.valueAlias)
                        }

                        subworkmode.aliveValueMap = timerPhoto

                        // Image Quality is added after the timer alias, using the alias part of
                        // getCurImageSize. It is left out when the quality item or its current
                        // param is missing.
                        getCurImageSize(
                            preferenceItemList
                        )?.let {
                            timerPhoto.put("Image Quality", it.third)
                        }
                    }
                    // The timer entry is added whether or not its current value matched a param.
                    photoSubWorkModeList.add(subworkmode)
                }


            }


        //连拍
        preferenceItemList.find {
            it.itemFunction == 2
        }?.let {
            val subworkmode = Subworkmode(
                "",
                SupportPhotoSubWorkMode.photo_subworkmode_burst,
                "Burst photo",
                "",
                "ic_photo_submode_burst_normal",
                "ic_photo_submode_burst_light"
            )
            // The burst entry follows the same steps as the timer entry: the off value is swapped
            // for the first nonzero alias, Image Quality is appended, and the entry is added even
            // without a matching param.
            it.value.let {curBurst->
                val burstParamList =it.params
                burstParamList.find { cacheBurstParam->
                    cacheBurstParam.value ==curBurst
                }?.let {
                    val burstPhoto = mutableMapOf<String, String>()
                    // Throws if all burst params have valueId 0, just like the timer branch.
                    if (it.valueId == 0){
                        val effectDefaultParam =burstParamList.find { cacheBurstParam->
                            cacheBurstParam.valueId !=0
                        } ?: throw RuntimeException("Not found effectDefaultParam")
                        burstPhoto.put("Burst rate", effectDefaultParam.valueAlias)

                    }else{
                        burstPhoto.put("Burst rate", it.valueAlias)
                    }
                    subworkmode.aliveValueMap = burstPhoto
                    getCurImageSize(
                        preferenceItemList
                    )?.let {
                        burstPhoto.put("Image Quality", it.third)
                    }
                }
                photoSubWorkModeList.add(subworkmode)
            }

        }


        // Must precede selection, because it sets cur_photo_submode from the WorkingDataStore
        // caches.
        checkRightPhotoMode()

        //选中选项
        photoSubWorkModeList.firstOrNull {
            it.subworkmode_key_define == CameraALiveDataManager.cur_photo_submode
        }?.selected = true


        return photoSubWorkModeList
    }

    /**
     * Returns the quality item's current value, the matching param's valueId and that param's
     * alias. Returns null if the itemFunction 1 item is missing or its value matches no param.
     * Callers here use only the alias.
     */
    suspend fun getCurImageSize(
        preferenceItemList: List<PreferenceItem>
    ): Triple<String, Int, String>? {
        val imageQualityPreferenceItem = preferenceItemList.find {
            it.itemFunction == 1
        }
        return imageQualityPreferenceItem?.let {
            val s = it.value
            it.params.find {
                it.value == s
            }?.let {
                Triple(s, it.valueId, it.valueAlias)
            }
        }
    }

    /**
     * Always returns exactly one entry, standard time lapse, even when both items are missing; in
     * that case its map is empty. It is selected only when cur_timeLapse_submode equals its key.
     */
    suspend fun getTimeLapseSupportSubModeMeu(): MutableList<Subworkmode> {
        val timeLapseSubWorkModeList = mutableListOf<Subworkmode>()
        val preferenceItemList = ICatchSetting.getPreferenceItemList()

        val intervalTimePreferenceItem = preferenceItemList
            .find { it.itemFunction == 51 }
        val timelapseDurationPreferenceItem = preferenceItemList
            .find {
                it.itemFunction == 52
            }
        //标准延时
        val subworkmode = Subworkmode(
            "",
            SupportTimeLapseSubWorkMode.timeLapse_Standard,
            "Time Lapse",
            "",
            "ic_timelapse_submode_timelapse_normal",
            "ic_timelapse_submode_timelapse_light"
        )
        val timelapseStandard = mutableMapOf<String, String>()

        if (intervalTimePreferenceItem != null) {
            val it = intervalTimePreferenceItem
            // Stops at the first param whose value equals the current interval, which gives the
            // same result as a find.
            for (preferenceParam in it.params) {
                if (preferenceParam.value == it.value) {
                    timelapseStandard.put("Interval time", preferenceParam.valueAlias)
                    break
                }
            }
        }
        if (timelapseDurationPreferenceItem != null) {
            val it = timelapseDurationPreferenceItem
            for (preferenceParam in it.params) {
                if (preferenceParam.value == it.value) {
                    timelapseStandard.put("TimeLapse duration", preferenceParam.valueAlias)
                    break
                }
            }
        }

        // Either key may be absent, which matters to setTimeLapseStandard and setNightLapseMode:
        // both throw when a key is missing.
        subworkmode.aliveValueMap = timelapseStandard
        subworkmode.selected = false
        timeLapseSubWorkModeList.add(subworkmode)


        //选中的是
        timeLapseSubWorkModeList.firstOrNull {
            it.subworkmode_key_define == CameraALiveDataManager.cur_timeLapse_submode
        }?.let {
            it.selected = true
        }


        return timeLapseSubWorkModeList

    }

    /**
     * Throws IllegalStateException when the map has no "Burst rate" key. Throws RuntimeException
     * when the alias matches none of the freshly fetched burst params.
     */
    suspend fun setBurstMode(subWorkMode: Subworkmode): ApiResultResponse {

        var subModemap = (subWorkMode.aliveValueMap)
        val burstAliasStr =
            subModemap["Burst rate"] ?: throw IllegalStateException("Not Found key Burst".toString())
        val burstParamList = ICatchSetting.getSupportedBurstNumberParams()
        val effectBurstParam=burstParamList.find {
            it.valueAlias ==burstAliasStr
        }?:run{ throw RuntimeException("Not found effectDefaultParam") }

        val targeAlias=effectBurstParam.valueAlias
        // startingChange is sent before the write, and finishChange is sent after it with the
        // write's success flag. Both calls are skipped when no monitor is set.
        ICatchSyncData.getInstance().modeChangeMonitor?.startingChange("")
        val burstTarget = ICatchSetting.setBurstNumber("", "", effectBurstParam).apply {
            ICatchSyncData.getInstance().modeChangeMonitor?.finishChange("", success)
        }

        // On success, returns a copy of the map with the burst alias written back. Because the
        // param was found by that alias, the copy has the same contents as the original. On
        // failure, returns the original map's text.
        return if (burstTarget.success) {
            val resultMap = subModemap.toMutableMap()
            resultMap["Burst rate"] =targeAlias
             ApiResultResponse(true, resultMap.toString())
        } else {
             ApiResultResponse(
                false,
                subWorkMode.aliveValueMap.toString()
            )
        }
    }

    /**
     * Sends the valueId 0 burst param first, when one exists, and only then sets the timer, so the
     * two photo settings are not left on together. Throws when the map has no "Timer Photo" key.
     */
    suspend fun setTimerPhotoMode(subWorkMode: Subworkmode): ApiResultResponse {
        var subModemap = (subWorkMode.aliveValueMap)
        //先关闭 burst
        val cacheBurstParamList = ICatchSetting.getSupportedBurstNumberParams()
        cacheBurstParamList.find {
            it.valueId == 0
        }?.let {
            ICatchSetting.setBurstNumber("", "", it)
        }
        val currentTimerAlias =
            subModemap["Timer Photo"]
                ?: throw IllegalStateException("Not Found key TimerAlias".toString())
        val timerParam =
            ICatchSetting.getCaptureTimerParams().find {
                it.valueAlias == currentTimerAlias
            }
        // The response is whatever setCaptureTimer returns. If the alias matches no timer param,
        // the return inside run exits with a failure response.
        return timerParam?.let {
            ICatchSetting.setCaptureTimer(it.value)
        }?:run {
            return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())

        }
    }

    /**
     * Turns off the timer and burst, each only when ICatchCore.isSupport reports its number.
     * Success is the AND of the attempts actually made. Example: timer supported and succeeds,
     * burst unsupported → success true. If neither is supported, the result is false.
     */
    suspend fun setStandardPhotoMode(subWorkMode: Subworkmode): ApiResultResponse {
        val timerResult = if (ICatchCore.isSupport(20498)) {
            offTimer()
        } else {
            null
        }

        val burstResult = if (ICatchCore.isSupport(20504)) {
            offBurst()
        } else {
            null
        }

        // Branch order picks the case by how many of the two off-calls ran; the map text is the
        // same in every case.
        return when {
            timerResult != null && burstResult != null -> ApiResultResponse(
                timerResult.success && burstResult.success,
                subWorkMode.aliveValueMap.toString()
            )
            timerResult != null -> ApiResultResponse(
                timerResult.success,
                subWorkMode.aliveValueMap.toString()
            )
            burstResult != null -> ApiResultResponse(
                burstResult.success,
                subWorkMode.aliveValueMap.toString()
            )
            else -> ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        }
    }

    /**
     * Branches go from the widest combination to single features, so the first match decides which
     * settings are turned off. Example: the supported modes include 43 and only 55078 passes
     * isSupport, so the second branch runs; time-lapse interval and fast motion are switched off
     * and slow motion is untouched.
     */
    suspend fun setStandardRecordMode(subWorkMode: Subworkmode): ApiResultResponse {
        val allSupportedModes = (ICatchCore.getICatchSupportedModes())
        if (allSupportedModes.contains(43) && ICatchCore.isSupport(55078) && ICatchCore.isSupport(54805)) {
            val timelapseResult = offTimeLapseInterval()
            val fastMotionResult = offTFastMotion()
            val slowMotionResult = offSlowMotion()
            // All three off-calls run before their results are combined, so a failure in one does
            // not stop the others.
            return ApiResultResponse(
                timelapseResult.success && fastMotionResult.success && slowMotionResult.success,
                subWorkMode.aliveValueMap.toString()
            )
        } else if (allSupportedModes.contains(43) && ICatchCore.isSupport(55078)) {
            val timelapseResult = offTimeLapseInterval()
            val fastMotionResult = offTFastMotion()
            return ApiResultResponse(
                timelapseResult.success && fastMotionResult.success,
                subWorkMode.aliveValueMap.toString()
            )
        } else if (allSupportedModes.contains(43) && ICatchCore.isSupport(54805)) {
            val timelapseResult = offTimeLapseInterval()
            val slowMotionResult = offSlowMotion()
            return ApiResultResponse(
                timelapseResult.success && slowMotionResult.success,
                subWorkMode.aliveValueMap.toString()
            )
        } else if (ICatchCore.isSupport(55078) && ICatchCore.isSupport(54805)) {
            val fastMotionResult = offTFastMotion()
            val slowMotionResult = offSlowMotion()
            return ApiResultResponse(
                fastMotionResult.success && slowMotionResult.success,
                subWorkMode.aliveValueMap.toString()
            )
        } else if (allSupportedModes.contains(43)) {
            val timelapseResult = offTimeLapseInterval()

            return ApiResultResponse(timelapseResult.success, subWorkMode.aliveValueMap.toString())
        } else if (ICatchCore.isSupport(55078)) {
            val fastMotionResult = offTFastMotion()
            return ApiResultResponse(fastMotionResult.success, subWorkMode.aliveValueMap.toString())
        } else if (ICatchCore.isSupport(54805)) {
            val slowMotionResult = offSlowMotion()
            return ApiResultResponse(slowMotionResult.success, subWorkMode.aliveValueMap.toString())
        }

        // Reached when no branch matched, so nothing was sent and failure is reported.
        return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
    }

    /**
     * Requires 43 in the supported-modes list. Writes the interval first and the duration second,
     * each chosen by matching the alias in the map against freshly fetched params.
     */
    suspend fun setTimeLapseStandard(subWorkMode: Subworkmode): ApiResultResponse {
        val allSupportedModes = (ICatchCore.getICatchSupportedModes())
        if (!allSupportedModes.contains(43)) {
            return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())

        } else {
            var subModemap = (subWorkMode.aliveValueMap)
            //先将interval time 设置下
            val timeLapseIntervalAlias =
                subModemap["Interval time"]
                    ?: throw IllegalStateException("Not Found key TimeLapseInterval".toString())
            val timeLapseIntervalParamList = ICatchSetting.getTimeLapseIntervalParams()

            val timeLapseIntervalEffectParam=timeLapseIntervalParamList.find {
                it.valueAlias == timeLapseIntervalAlias
            }
            if (timeLapseIntervalEffectParam ==null){
                // An unknown interval alias stops the method before anything is sent to the
                // camera.
                return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }

            // The interval is written before the duration key is read. A missing duration key
            // therefore throws after the interval has already changed on the camera.
            val timelapseIntervalResult =
                ICatchSetting.setTimeLapseInterval(timeLapseIntervalEffectParam.value )

            //再将Duration  设置下
            val timeLapseDurationAlias =
                subModemap["TimeLapse duration"]
                    ?: throw IllegalStateException("Not Found key TimeLapseInterval".toString())
            val timeLapseDurationParamList = ICatchSetting.getTimeLapseDurationParams()

            val timeLapseDurationEffectParam=timeLapseDurationParamList.find {
                it.valueAlias == timeLapseDurationAlias
            }
            if (timeLapseDurationEffectParam ==null){
                // The same early exit applies to an unknown duration alias, but the interval
                // written above stays in effect.
                return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }


            // Success requires both writes to succeed; the response text is the incoming map, not
            // a rebuilt one.
            val timelapseDurationResult = ICatchSetting.setTimeLapseDuration(timeLapseDurationEffectParam.value )
            return ApiResultResponse(
                timelapseIntervalResult.success && timelapseDurationResult.success,
                subWorkMode.aliveValueMap.toString()
            )

        }

    }

    /**
     * Fails at once when ICatchCore.isSupport(54805) is false. That is the same number used to
     * find the slow-motion item when building the list.
     */
    suspend fun setSlowMotionMode(subWorkMode: Subworkmode): ApiResultResponse {
        return if (!ICatchCore.isSupport(54805)) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())


        } else {
            var subModemap = (subWorkMode.aliveValueMap)
            //先将SlowMotion 设置下
            val slowMotionAlias =

                subModemap["SlowMotion"]
                    ?: throw IllegalStateException("Not Found key SlowMotion".toString())
            // The alias is matched against a freshly fetched param list. An unknown alias reaches
            // the failure return at the end.
            ICatchSetting.getSlowMotionParamList().find {
                it.valueAlias == slowMotionAlias
            }?.let {
                // If the alias maps to the off param (valueId 0), the param with valueId 1 is sent
                // instead, so choosing this sub-mode turns slow motion on. With no valueId 1
                // param, execution falls through and sends the off value itself.
                if (it.valueId ==0){
                    ICatchSetting.getSlowMotionParamList().find { cacheParam->
                        cacheParam.valueId ==1
                    }?.let {
                        return ApiResultResponse(
                            ICatchSetting.setSlowMotion(it.value ),
                            subWorkMode.aliveValueMap.toString()
                        )


                    }


                }
                // setSlowMotion's result is passed straight in as the success flag.
                return ApiResultResponse(
                    ICatchSetting.setSlowMotion(it.value ),

                    subWorkMode.aliveValueMap.toString()
                )


            }
            return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())

        }
    }

    /**
     * Mirrors setSlowMotionMode, gated on 55078. The one difference is the fallback: for an off
     * alias it picks the first param with any nonzero valueId rather than exactly 1.
     */
    suspend fun setFastMotionMode(subWorkMode: Subworkmode): ApiResultResponse {
        return if (!ICatchCore.isSupport(55078)) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            var subModemap = (subWorkMode.aliveValueMap)
            val fastMotionAlias =

                subModemap["FastMotion"]
                    ?: throw IllegalStateException("Not Found key FastMotion".toString())
            ICatchSetting.getFastMovieSupportParamList().find {
                it.valueAlias == fastMotionAlias
            }?.let {
                if (it.valueId ==0){
                    ICatchSetting.getFastMovieSupportParamList().find { cacheParam->
                        cacheParam.valueId !=0
                    }?.let {
                        return ApiResultResponse(
                            ICatchSetting.setFastMotion(it.value ),

                            subWorkMode.aliveValueMap.toString()
                        )


                    }

                }
                return ApiResultResponse(
                     ICatchSetting.setFastMotion(it.value ),
                    subWorkMode.aliveValueMap.toString()
                )

            }

            // Reached only when the alias matched no fast-motion param.
            return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())

        }
    }

    /**
     * Runs the same steps as setTimeLapseStandard: it requires 43, writes the interval then the
     * duration from the map's aliases, and applies the same early exits and throw order.
     */
    suspend fun setNightLapseMode(subWorkMode: Subworkmode): ApiResultResponse {
        val allSupportedModes = (ICatchCore.getICatchSupportedModes())
        if (!allSupportedModes.contains(43)) {
            return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            var subModemap = (subWorkMode.aliveValueMap)
            //先将interval time 设置下
            val timeLapseIntervalAlias =
                subModemap["Interval time"]
                    ?: throw IllegalStateException("Not Found key TimeLapseInterval".toString())
            val timeLapseIntervalParamList = ICatchSetting.getTimeLapseIntervalParams()

            val timeLapseIntervalEffectParam=timeLapseIntervalParamList.find {
                it.valueAlias == timeLapseIntervalAlias
            }
            if (timeLapseIntervalEffectParam ==null){
                return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }

            val timelapseIntervalResult =
                ICatchSetting.setTimeLapseInterval(timeLapseIntervalEffectParam.value )

            //再将Duration  设置下
            val timeLapseDurationAlias =
                subModemap["TimeLapse duration"]
                    ?: throw IllegalStateException("Not Found key TimeLapseInterval".toString())
            val timeLapseDurationParamList = ICatchSetting.getTimeLapseDurationParams()

            val timeLapseDurationEffectParam=timeLapseDurationParamList.find {
                it.valueAlias == timeLapseDurationAlias
            }
            if (timeLapseDurationEffectParam ==null){
                return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }


            // Combined success covers both writes; a failed interval write is only reflected here,
            // after the duration has also been sent.
            val timelapseDurationResult = ICatchSetting.setTimeLapseDuration(timeLapseDurationEffectParam.value )
            return ApiResultResponse(
                timelapseIntervalResult.success && timelapseDurationResult.success,
                subWorkMode.aliveValueMap.toString()
            )

        }
    }


}
