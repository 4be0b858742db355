/*
 * Turns the camera's answer about its supported shooting modes into shared in-memory lists: main
 * modes, photo, record and time-lapse sub-modes, and each mode's menu variants.
 * getSupportWorkModeAndSubWorkMode fills them. With new CGI support it requests
 * getallworkmode.cgi, splits the comma-separated photo and video names and routes each name
 * through caseWorkModeNameToVariant. Without it, it loads a fixed table. Callers that use the
 * lookups (isWorkModeType, the is*WorkMode checks, the assert* helpers) get empty or throwing
 * results until that fill has run. release() empties the lists so the next fill runs again.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.hisicore.PrimaryMenuVariant
import com.obtafen.hisicore.WorkModeVariant
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse

/**
 * Every list here is one shared instance for the whole process. Anything read from it reflects the
 * last fill, and a fill only adds entries, so calling release() before a refill is what prevents
 * stale or doubled entries.
 */
object SupportWorkModeHelper {

    private val TAG = SupportWorkModeHelper::class.java.simpleName

    /**
     * 表示该相机总共支持多少种模式
     */
    val supportWorkModeOriginVariantList = mutableListOf<WorkModeVariant>()

    /**
     * 表示 支持多少个大类模式
     */
    val supportWorkModeList = mutableListOf<WorkMode>()

    /**
     * Photo sub-modes keyed by the camera's own mode string (subworkmode_key). isPhotoWorkMode and
     * assertCurWorkModeIsPhotoWorkMode check membership here by exact string match.
     */
    val photoSubworkmodeList = mutableListOf<Subworkmode>()

    /**
     * Record sub-modes, filled only when a "Normal Video" or "NormalVideo" name is seen (or from
     * the fixed table); isVideoWorkMode and isWorkModeType search it by subworkmode_key.
     */
    val recordSubworkmodeList = mutableListOf<Subworkmode>()

    /**
     * 延时摄像模式
     */
    val timeLapseSubworkmodeList = mutableListOf<Subworkmode>()


    /**
     * Maps each raw mode name to a numeric WorkModeVariant. Only the three main names also create
     * a WorkMode and pull sub-modes, scanning the whole same list again. Example: ["Normal
     * Photo","Timing Photo"] adds variants 1 and 3, one WorkMode with define 2, and photo
     * sub-modes standard and timer. Names must match exactly, because split(",") does not trim
     * spaces, and unknown names are dropped. A name seen twice is added twice.
     */
    private fun caseWorkModeNameToVariant(cgiWorkModeList: List<String>) {
        cgiWorkModeList.forEach {
            when (it) {
                "Normal Photo", "NormalPhoto" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 1))
                    supportWorkModeList.add(WorkMode(it, 2, "Normal Photo"))
                    // Sub-modes come only through this main entry: a list holding "Timing Photo"
                    // but no "Normal Photo" leaves photoSubworkmodeList empty.
                    photoSubworkmodeList.addAll(getNewCGIPhotoSubworkmodeList(cgiWorkModeList))
                }
                "Timing Photo", "TimerPhoto" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 3))
                }
                "Timelapse Photo" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 4))
                }
                "Normal Video", "NormalVideo" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 8))
                    supportWorkModeList.add(WorkMode(it, 1, "Normal Video"))
                    // Same pattern for video: the record sub-mode list is built from every
                    // recognised video name in cgiWorkModeList, including ones handled by their
                    // own branches below.
                    recordSubworkmodeList.addAll(getNewCGIRecordSubworkmodeList(cgiWorkModeList))

                }
                "Video and Photo" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 11))
                }
                "SlowRec", "Slow Motion" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 9))
                }
                "Timelapse Video", "VideoLapse", "TimeLapse" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 20))
                    supportWorkModeList.add(WorkMode(it, 3, "Timelapse Video"))
                    // The WorkMode define values used here (2 photo, 1 video, 3 time-lapse) are
                    // the ones workModeKeyType passes through unchanged, so isWorkModeType on a
                    // main key returns them directly.
                    timeLapseSubworkmodeList.addAll(getNewCGITimeLapseRecordSubworkmodeList(cgiWorkModeList))
                }
                "CarMode", "Loop Video" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 10))
                }
                "Burst Photo", "Burst" -> {
                    supportWorkModeOriginVariantList.add(WorkModeVariant(it, 2))
                }
                else -> {

                }
            }
        }
    }

    /**
     * 将相机返回的菜单名称映射为对应的菜单类型，未识别的名称被忽略
     */
    fun casePrimaryMenuNameToVariant(workModeSupportPrimaryMenuList: List<String>): List<PrimaryMenuVariant> {
        // Output keeps input order, and synonyms such as "Exposure" and "Exposure Compensation"
        // yield the same number. Example: ["ISO","FOV","Unknown"] gives variants 3 and 7. An empty
        // input gives an empty list.
        val list = mutableListOf<PrimaryMenuVariant>()
        workModeSupportPrimaryMenuList.forEach {
            when (it) {
                "Resolution" -> {
                    list.add(PrimaryMenuVariant(it, 1))
                }
                "Burst Number", "Burst" -> {
                    list.add(PrimaryMenuVariant(it, 2))
                }
                "ISO" -> {
                    list.add(PrimaryMenuVariant(it, 3))
                }
                "AWB" -> {
                    list.add(PrimaryMenuVariant(it, 4))
                }
                "Scene" -> {
                    list.add(PrimaryMenuVariant(it, 5))
                }
                "Exposure", "Exposure Compensation" -> {
                    list.add(PrimaryMenuVariant(it, 6))
                }
                "Lens Angle", "FOV" -> {
                    list.add(PrimaryMenuVariant(it, 7))
                }

                "Data Stamp" -> {
                    list.add(PrimaryMenuVariant(it, 8))
                }
                "Self-Timer" -> {
                    list.add(PrimaryMenuVariant(it, 9))
                }
                "WDR" -> {
                    list.add(PrimaryMenuVariant(it, 10))
                }
                "HDR" -> {
                    list.add(PrimaryMenuVariant(it, 11))
                }

                "Distortion correction" -> {
                    list.add(PrimaryMenuVariant(it, 12))
                }
                "Encode Mode" -> {
                    list.add(PrimaryMenuVariant(it, 14))
                }
                "Record Mute", "Audio" -> {
                    list.add(PrimaryMenuVariant(it, 15))
                }
                "Looping Time" -> {
                    list.add(PrimaryMenuVariant(it, 16))
                }
                "Metering Mode" -> {
                    list.add(PrimaryMenuVariant(it, 13))
                }
                "Anti-shake" -> {
                    list.add(PrimaryMenuVariant(it, 18))
                }
                "TimeLapse" -> {
                    list.add(PrimaryMenuVariant(it, 17))
                }
                "Shutter" -> {
                    list.add(PrimaryMenuVariant(it, 21))
                }
                "Video segmentation" -> {
                    list.add(PrimaryMenuVariant(it, 21))
                }
                else -> {

                }
            }
        }


        return list
    }

    /**
     * Per-mode primary menu variants, keyed by WorkModeVariant. Only the fixed table below writes
     * to it.
     */
    val workModePrimaryMenuVariant = HashMap<WorkModeVariant, List<PrimaryMenuVariant>>()


    /**
     * Returns the main work modes and, as a side effect, fills the sub-mode lists, the variant
     * list and the menu map. It must finish before the lookup methods can match anything. It
     * suspends while awaiting the HTTP reply.
     */
    suspend fun getSupportWorkModeAndSubWorkMode(): List<WorkMode> {
        // baseUrl is checked before the cache, so a null baseUrl throws IllegalStateException even
        // when the lists are already filled.
        val baseUrl = HisConnect.baseUrl ?: throw IllegalStateException("Required value was null.")
        // A non-empty list counts as loaded and is returned as the same mutable instance, with no
        // request. An empty result (failed request or no recognised main mode) leaves it empty, so
        // the next call asks the camera again.
        if (supportWorkModeList.isNotEmpty()) {
            return supportWorkModeList
        }

        // 旧版固件不支持 getallworkmode.cgi，使用固定的模式配置
        if (!HisConnect.supportNewCGI) {
            // Fixed configuration: main keys "0", "20" and "22" with defines 2, 1 and 3.
            // isWorkModeType("20") therefore finds define 1 and returns 1.
            val workMode0 = WorkMode(
                "0",
                2,
                "Normal Photo"
            )

            val workMode2 = WorkMode(
                "20",
                1,
                "Normal Video"
            )

            val workMode3 = WorkMode(
                "22",
                3,
                "Timelapse Video"
            )


            supportWorkModeList.add(workMode0)
            supportWorkModeList.add(workMode2)
            supportWorkModeList.add(workMode3)




            // Photo sub-modes use keys "0", "1" and "10". Key "0" is also a main key, so
            // isWorkModeType("0") resolves through supportWorkModeList first and returns 2.
            val photoSubWorkmodeVariant = Subworkmode(
                "0",
                SupportPhotoSubWorkMode.photo_subworkmode_standard,
                "Normal Photo"
            )

            photoSubworkmodeList.add(photoSubWorkmodeVariant)


            val photoSubWorkmodeVariant2 = Subworkmode(
                "1",
                SupportPhotoSubWorkMode.photo_subworkmode_timer,
                "Timer Photo"
            )

            photoSubworkmodeList.add(photoSubWorkmodeVariant2)

            val photoSubWorkmodeVariant3 = Subworkmode(
                "10",
                SupportPhotoSubWorkMode.photo_subworkmode_burst,
                "Burst Photo"
            )

            photoSubworkmodeList.add(photoSubWorkmodeVariant3)


            // Record keys "20" and "21" and time-lapse key "22". isVideoWorkMode is true only when
            // the live mode value is "20" or "21".
            val recordSubWorkmode0 = Subworkmode(
                "20",
                SupportRecordSubWorkMode.record_subworkmode_standard,
                "Normal Video"
            )
            recordSubworkmodeList.add(recordSubWorkmode0)


            val recordSubWorkmode1 = Subworkmode(
                "21",
                SupportRecordSubWorkMode.record_subworkmode_loop,
                "Loop Video"
            )

            recordSubworkmodeList.add(recordSubWorkmode1)


            val timelapseSubWorkmode0 = Subworkmode(
                "22",
                SupportTimeLapseSubWorkMode.timeLapse_Standard,
                "Timelapse Video"
            )

            timeLapseSubworkmodeList.add(timelapseSubWorkmode0)
            // Each fixed WorkModeVariant is added to the variant list and paired with its menu
            // list. The variant objects themselves serve as map keys, so lookups need an equal
            // WorkModeVariant instance.
            val workModeVariant = WorkModeVariant("0", 1)
            supportWorkModeOriginVariantList.add(workModeVariant)



            // Each PrimaryMenuVariant pairs a menu key string with a menu type from the same
            // number space as casePrimaryMenuNameToVariant, e.g. ("2", 5) is type 5, the one that
            // function gives "Scene".
            val primaryMenuVariantList = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList.add(PrimaryMenuVariant("0", 1))
            primaryMenuVariantList.add(PrimaryMenuVariant("2", 5))

            workModePrimaryMenuVariant[workModeVariant] = primaryMenuVariantList


            val workModeVariant2 = WorkModeVariant("1", 3)
            supportWorkModeOriginVariantList.add(workModeVariant2)

            val primaryMenuVariantList2 = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList2.add(PrimaryMenuVariant("0", 1))
            primaryMenuVariantList2.add(PrimaryMenuVariant("1", 9))

            workModePrimaryMenuVariant[workModeVariant2] = primaryMenuVariantList2


            val workModeVariant3 = WorkModeVariant("10", 2)
            supportWorkModeOriginVariantList.add(workModeVariant3)

            val primaryMenuVariantList3 = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList3.add(PrimaryMenuVariant("0", 1))
            primaryMenuVariantList3.add(PrimaryMenuVariant("1", 2))

            workModePrimaryMenuVariant[workModeVariant3] = primaryMenuVariantList3


            val workModeVariant4 = WorkModeVariant("20", 8)
            supportWorkModeOriginVariantList.add(workModeVariant4)

            val primaryMenuVariantList4 = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList4.add(PrimaryMenuVariant("0", 1))

            workModePrimaryMenuVariant[workModeVariant4] = primaryMenuVariantList4


            val workModeVariant5 = WorkModeVariant("21", 10)
            supportWorkModeOriginVariantList.add(workModeVariant5)

            val primaryMenuVariantList5 = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList5.add(PrimaryMenuVariant("0", 1))
            primaryMenuVariantList5.add(PrimaryMenuVariant("7", 16))

            workModePrimaryMenuVariant[workModeVariant5] = primaryMenuVariantList5


            val workModeVariant6 = WorkModeVariant("22", 20)
            supportWorkModeOriginVariantList.add(workModeVariant6)

            val primaryMenuVariantList6 = mutableListOf<PrimaryMenuVariant>()

            primaryMenuVariantList6.add(PrimaryMenuVariant("0", 1))
            primaryMenuVariantList6.add(PrimaryMenuVariant("1", 19))

            workModePrimaryMenuVariant[workModeVariant6] = primaryMenuVariantList6




            // The fixed path never touches the network.
            return supportWorkModeList

        }


        val requestRouter: String = baseUrl + "getallworkmode.cgi"
        Log.i(TAG, "getSupportWorkMode requestRouter = $requestRouter")
        val asyncNetString =
            HisConnect.getHttpProtocol().getAsync(requestRouter, HisConnect.getConvert())
        // The cast assumes the converter from HisConnect.getConvert() produces a HisResponse; any
        // other type throws ClassCastException here.
        val hisResponse = asyncNetString.await() as HisResponse
        // Only code 0 is treated as success. Any other code skips parsing and returns an empty
        // list, leaving every shared list untouched.
        if (hisResponse.code != -1 && hisResponse.code == 0) {

            // The response content is parsed into SupportAllWorkmode, whose photo and video fields
            // each hold one comma-separated string of mode names.
            val supportAllWorkmode: SupportAllWorkmode = Hi3559NetStringParser.parseResultToBean(
                hisResponse.content,
                SupportAllWorkmode::class.java
            ) ?: return emptyList()

            // Photo names are handled before video names, so on success supportWorkModeList holds
            // the photo main mode ahead of the video and time-lapse ones.
            val photoList = supportAllWorkmode.getPhoto()
            if (photoList.isNotEmpty()) {
                caseWorkModeNameToVariant(photoList)
            }


            val videoList = supportAllWorkmode.getVideo()
            if (videoList.isNotEmpty()) {
                caseWorkModeNameToVariant(videoList)
            }


            // Returns the shared list itself, which may still be empty if neither string contained
            // a recognised main name.
            return supportWorkModeList
        }

        // Failure path: the empty list returned here is a new list, not supportWorkModeList.
        return emptyList()
    }


    /**
     * Timing Photo,Normal Photo,Burst Photo,Timelapse Photo
     */
    private fun getNewCGIPhotoSubworkmodeList(supportPhotoModeList: List<String>): List<Subworkmode> {

        // Builds photo sub-modes, with icon resource names, for every recognised photo name in the
        // input list, in input order. The key is the raw camera string, so "TimerPhoto" and
        // "Timing Photo" give different keys but the same define. Names outside the three
        // branches, such as "Timelapse Photo", get no sub-mode.
        val list = mutableListOf<Subworkmode>()

        supportPhotoModeList.forEach {
            when (it) {
                "Normal Photo", "NormalPhoto" -> {
                    val photo_subworkmode_standard = Subworkmode(
                        it,
                        SupportPhotoSubWorkMode.photo_subworkmode_standard,
                        "Normal Photo",
                        "",
                        "ic_photo_submode_standard_normal",
                        "ic_photo_submode_standard_light"
                    )
                    list.add(photo_subworkmode_standard)
                }
                "Timing Photo", "TimerPhoto" -> {
                    val photo_subworkmode_timer = Subworkmode(
                        it,
                        SupportPhotoSubWorkMode.photo_subworkmode_timer,
                        "Timer Photo",
                        "",
                        "ic_photo_submode_timerphoto_normal",
                        "ic_photo_submode_timerphoto_light"
                    )
                    list.add(photo_subworkmode_timer)
                }
                "Burst Photo", "Burst" -> {
                    val photo_subworkmode_burst = Subworkmode(
                        it,
                        SupportPhotoSubWorkMode.photo_subworkmode_burst,
                        "Burst Photo",
                        "",
                        "ic_photo_submode_burst_normal",
                        "ic_photo_submode_burst_light"
                    )
                    list.add(photo_subworkmode_burst)
                }
                else -> {

                }

            }
        }
        return list
    }

    /**
     * CarMode,Loop Video,SlowRec,slow Motion
     */
    private fun getNewCGIRecordSubworkmodeList(supportVideoModeList: List<String>): List<Subworkmode> {

        // Builds record sub-modes from the recognised video names. "Video and Photo" reuses the
        // standard icons. Time-lapse names fall into else and are handled by
        // getNewCGITimeLapseRecordSubworkmodeList instead.
        val list = mutableListOf<Subworkmode>()

        supportVideoModeList.forEach {

            when (it) {
                "Normal Video", "NormalVideo" -> {
                    val record_subworkmode_standard = Subworkmode(
                        it,
                        SupportRecordSubWorkMode.record_subworkmode_standard,
                        "Normal Video",
                        "",
                        "ic_record_submode_standard_normal",
                        "ic_record_submode_standard_light"
                    )
                    list.add(record_subworkmode_standard)
                }

                "SlowRec", "Slow Motion" -> {
                    val record_subworkmode_slow_motion = Subworkmode(
                        it,
                        SupportRecordSubWorkMode.record_subworkmode_slow_motion,
                        "Slow Motion",
                        "",
                        "ic_record_submode_slowmotion_normal",
                        "ic_record_submode_slowmotion_light"
                    )
                    list.add(record_subworkmode_slow_motion)
                }

                "CarMode", "Loop Video" -> {
                    val record_subworkmode_loop = Subworkmode(
                        it,
                        SupportRecordSubWorkMode.record_subworkmode_loop,
                        "Loop Video",
                        "",
                        "ic_record_submode_loopvideo_normal",
                        "ic_record_submode_loopvideo__light"
                    )

                    list.add(record_subworkmode_loop)
                }

                "Video and Photo" -> {
                    val record_subworkmode_video_and_photo = Subworkmode(
                        it,
                        SupportRecordSubWorkMode.record_subworkmode_video_and_photo,
                        "Video and Photo",
                        "",
                        "ic_record_submode_standard_normal",
                        "ic_record_submode_standard_light"
                    )

                    list.add(record_subworkmode_video_and_photo)
                }
                else -> {

                }

            }
        }

        return list
    }

    /**
     * Timelapse Video
     */
    private fun getNewCGITimeLapseRecordSubworkmodeList(supportVideoModeList: List<String>): List<Subworkmode> {
        // Yields one time-lapse sub-mode per matching alias, so a list containing both
        // "VideoLapse" and "TimeLapse" produces two entries with the same define.
        val list = mutableListOf<Subworkmode>()
        supportVideoModeList.forEach {
            when (it) {
                "Timelapse Video", "VideoLapse", "TimeLapse" -> {
                    val timeLapse_Standard = Subworkmode(
                        it,
                        SupportTimeLapseSubWorkMode.timeLapse_Standard,
                        "Timelapse Video",
                        "",
                        "ic_timelapse_submode_timelapse_normal",
                        "ic_timelapse_submode_timelapse_light"
                    )
                    list.add(timeLapse_Standard)
                }
                else -> {

                }

            }
        }
        return list
    }


    /**
     * Reduces a main-mode define or a sub-mode define to a category: 1 video, 2 photo, 3
     * time-lapse. The literal values 1, 2 and 3 are checked first and returned as-is, before the
     * named constants are compared.
     */
    private fun workModeKeyType(modeKeyType: Int): Int {
        return when (modeKeyType) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            3 -> {
                3
            }
            SupportRecordSubWorkMode.record_subworkmode_standard,
            SupportRecordSubWorkMode.record_subworkmode_sport,
            SupportRecordSubWorkMode.record_subworkmode_night,
            SupportRecordSubWorkMode.record_subworkmode_cinematic,
            SupportRecordSubWorkMode.record_subworkmode_portrait,
            SupportRecordSubWorkMode.record_subworkmode_loop,
            SupportRecordSubWorkMode.record_subworkmode_slow_motion,
            SupportRecordSubWorkMode.record_subworkmode_fast_motion,
            SupportRecordSubWorkMode.record_subworkmode_video_and_photo -> {
                1
            }
            SupportPhotoSubWorkMode.photo_subworkmode_standard,
            SupportPhotoSubWorkMode.photo_subworkmode_burst,
            SupportPhotoSubWorkMode.photo_subworkmode_timer,
            SupportPhotoSubWorkMode.photo_subworkmode_night,
            SupportPhotoSubWorkMode.photo_subworkmode_option -> {
                2
            }
            SupportTimeLapseSubWorkMode.timeLapse_Standard,
            SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse -> {
                //表示为延时摄像模式
                3
            }
            else -> {
                // Any define outside these groups aborts the lookup with an exception, so callers
                // of isWorkModeType see a throw rather than a default.
                throw RuntimeException("modeKeyType=$modeKeyType 未匹配到主模式张")
            }

        }
    }

    /**
     * 判断 [workModeValue]是属于哪种模式
     * @see WorkMode.WorkModeTypePhoto
     * @see WorkMode.WorkModeTypeVideo
     */
    fun isWorkModeType(workModeValue: String): Int {
        // Returns the category of a mode key by searching the main modes first, then photo, then
        // record sub-modes. The first match wins, and its define goes through workModeKeyType.
        // Example with the fixed table: "10" is not a main key, matches the burst photo sub-mode
        // and returns 2. Before the lists are filled, every call ends in the exception at the end.
        val findWorkMode = supportWorkModeList.find { it.workmode_key == workModeValue }
        if (findWorkMode != null) {
            val workmode_key_define = findWorkMode.workmode_key_define
            Log.i(
                TAG,
                "该参数来源于supportWorkModeList  modeType = $workmode_key_define"
            )

            return workModeKeyType(workmode_key_define)
        }


        // Only reached when the value is not a main-mode key, so a key shared by both lists takes
        // the main mode's define.
        val findPhotoSubWorkMode =
            photoSubworkmodeList.find { it.subworkmode_key == workModeValue }
        if (findPhotoSubWorkMode != null) {
            val subworkmode_key_define = findPhotoSubWorkMode.subworkmode_key_define
            Log.i(
                TAG,
                "该参数来源于photoSubworkmodeList  subModeType = $subworkmode_key_define"
            )
            return workModeKeyType(subworkmode_key_define)

        }

        val findRecordSubWorkMode =
            recordSubworkmodeList.find { it.subworkmode_key == workModeValue }
        if (findRecordSubWorkMode != null) {
            val subworkmode_key_define = findRecordSubWorkMode.subworkmode_key_define
            Log.i(
                TAG,
                "该参数来源于recordSubworkmodeList  subModeType = $subworkmode_key_define"
            )
            return workModeKeyType(subworkmode_key_define)

        }

        val findTimeLapseWorkMode = timeLapseSubworkmodeList.find { it.subworkmode_key == workModeValue }
        if (findTimeLapseWorkMode != null) {
            val subworkmode_key_define = findTimeLapseWorkMode.subworkmode_key_define
            Log.i(
                TAG,
                "该参数来源于timeLapseSubworkmodeList isWorkModeType subModeType = $subworkmode_key_define"
            )
            return workModeKeyType(subworkmode_key_define)

        }



        // No list matched: the caller gets a RuntimeException, not a sentinel value.
        throw RuntimeException("方法 isWorkModeType（workModeValue=$workModeValue） Not match workmode type")
    }


    /**
     * This check and the two below only log an error when the value is absent from the list; they
     * never throw or return a result.
     */
    fun assertCurWorkModeIsPhotoWorkMode(curWorkModeValue: String) {
        val isNoneOf =
            photoSubworkmodeList.find { it.subworkmode_key == curWorkModeValue } == null
        if (isNoneOf) {
            Log.e(TAG, "请确保当前curWorkModeValue是PhotoWorkModeType")
        }
    }



    fun assertCurWorkModeIsVideoWorkMode(curWorkModeValue: String) {
        val isNoneOf =
            recordSubworkmodeList.find { it.subworkmode_key == curWorkModeValue } == null
        if (isNoneOf) {
            Log.e(TAG, "请确保当前curWorkModeValue是VideoWorkModeType")
        }
    }

    fun assertCurWorkModeIsTimeLapseWorkMode(curWorkModeValue: String) {
        val isNoneOf =
            timeLapseSubworkmodeList.find { it.subworkmode_key == curWorkModeValue } == null
        if (isNoneOf) {
            Log.e(TAG, "请确保当前curWorkModeValue是VideoWorkModeType")
        }
    }

    /**
     * Compares the camera's current mode value from HisiSyncData against photo sub-mode keys. It
     * returns false whenever the list is empty, e.g. before the first fill or after release().
     */
    fun isPhotoWorkMode(): Boolean {
        val curAliveMainWorkmodeValue = HisiSyncData.curAliveMainWorkmodeValue
        val currentPhotoSubWorkMode =
            photoSubworkmodeList.find { it.subworkmode_key == curAliveMainWorkmodeValue }
        return currentPhotoSubWorkMode != null
    }

    /**
     * Same membership test against record sub-mode keys. With the fixed table, "20" and "21" are
     * video, while "22" is not.
     */
    fun isVideoWorkMode(): Boolean {
        val curAliveMainWorkmodeValue = HisiSyncData.curAliveMainWorkmodeValue
        val currentVideoSubWorkMode =
            recordSubworkmodeList.find { it.subworkmode_key == curAliveMainWorkmodeValue }
        return currentVideoSubWorkMode != null
    }

    /**
     * True only when the current value equals a time-lapse sub-mode key, e.g. "22" in the fixed
     * table.
     */
    fun isTimeLapseWorkMode(): Boolean {
        val curAliveMainWorkmodeValue = HisiSyncData.curAliveMainWorkmodeValue
        val currentTimeLapseSubWorkMode =
            timeLapseSubworkmodeList.find { it.subworkmode_key == curAliveMainWorkmodeValue }
        return currentTimeLapseSubWorkMode != null
    }


    /**
     * Empties the five lists so that the next getSupportWorkModeAndSubWorkMode call refetches or
     * rebuilds them instead of returning the cache.
     */
    fun release() {
        supportWorkModeList.clear()
        photoSubworkmodeList.clear()
        recordSubworkmodeList.clear()
        timeLapseSubworkmodeList.clear()
        supportWorkModeOriginVariantList.clear()
    }

    /**
     * Target type for Hi3559NetStringParser. The photo and video fields are filled by the parser,
     * not by this code, and are read only through the split getters.
     */
    private class SupportAllWorkmode {
        private var photo: String? = null
        private var video: String? = null


        /**
         * A null or empty field yields an empty list, so the caller skips that category. Otherwise
         * the split keeps empty and space-padded pieces, which then match no branch.
         */
        fun getPhoto(): List<String> {
            val photo = photo
            return if (photo.isNullOrEmpty()) {
                emptyList()
            } else {
                photo.split(",")
            }
        }

        /**
         * Same rules as getPhoto: e.g. "Normal Video,Loop Video" becomes ["Normal Video","Loop
         * Video"].
         */
        fun getVideo(): List<String> {
            val video = video
            return if (video.isNullOrEmpty()) {
                emptyList()
            } else {
                video.split(",")
            }
        }


    }

}
