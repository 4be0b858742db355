/*
 * Loads the device's menu model over HTTP CGI calls under HisConnect.baseUrl and keeps it in
 * memory. For every work mode it gets the list of primary menus with their current values, then
 * each menu's supported parameters. Results go into two maps keyed by work mode value + "@_@" +
 * menu, and into SupportWorkModeHelper.workModePrimaryMenuVariant. There are three loaders: a
 * sequential coroutine one, a callback fan-out one that reports through a Channel, and an older
 * getcapability/getparameter one that needs workModePrimaryMenuVariant filled first. release
 * clears all of this shared state.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.net.rxhttp.HttpClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base SyncData implementation that holds the fetched menu state and current work mode; subclasses
 * build on these fields and loaders.
 */
abstract class AbsSyncData : SyncData {

    private val TAG: String = AbsSyncData::class.java.simpleName


    /**
     * Sends any exception that escapes a coroutine started in coroutineScope to onError instead of
     * letting it crash the caller.
     */
    val errorHandler = CoroutineExceptionHandler { _, e -> onError(e) }

    open fun onError(e: Throwable) = Log.e(TAG, "menu loading failed: $e")

    /**
     * A SupervisorJob means one failed child coroutine does not cancel the others started in the
     * same scope.
     */
    val job = SupervisorJob()

    /**
     * Created lazily on the Main dispatcher, so blocks launched here, such as the channel sends in
     * the callback loader, run on the main thread.
     */
    val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }

    /**
     * -1 means not yet set: getCurMainWorkModeMagic throws while it holds -1, and release puts it
     * back to -1.
     */
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1

    /**
     * Empty string until a work mode is known; exposed through aliveMainWorkmodeValue and reset by
     * release.
     */
    var curAliveMainWorkmodeValue = ""

    /**
     * Empty until set; release resets it to empty.
     */
    var curAliveSubWorkModeValue = ""

    /**
     * [Key]为主工作模式 + @_@ + 一级菜单名称，[value]为此一级菜单名称的二级菜单支持参数列表
     */
    val workModePrimaryMenuSupportParams = hashMapOf<String, List<String>>()

    /**
     * [Key]为主工作模式 + @_@ + 一级菜单名称，[value]为此一级菜单名称的二级菜单当前生效的参数值
     */
    val workModePrimaryMenuActiveValue = hashMapOf<String, String>()

    /**
     * Not filled by the loaders here; release empties it.
     */
    val supportLightFrequencyParams = mutableListOf<String>()

    /**
     * Reset to empty by release.
     */
    var supportLightFrequencyAliveValue = ""

    var haveSdcard = false

    /**
     * Read-through view of curAliveMainWorkmodeValue, so the two never differ.
     */
    override fun getAliveMainWorkmodeValue(): String = curAliveMainWorkmodeValue

    /**
     * Fails fast rather than returning the -1 sentinel, so callers must set
     * curAliveMainWorkModeMagic before asking.
     */
    override fun getCurMainWorkModeMagic(): Int {
        if (curAliveMainWorkModeMagic == -1) {
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        return curAliveMainWorkModeMagic
    }

    /**
     * Sequential loader: for each work mode it awaits one primary menu request, then one second
     * menu request per menu, strictly in order. Two modes with three menus each therefore make 8
     * requests one after another. Any bad response is skipped silently, so partial data can
     * remain.
     */
    suspend fun requestNewCGIPrimaryMenuSupportByCoroutines() {
        // Throws IllegalStateException before any request if no base URL has been set.
        val safeBaseUrl = checkNotNull(HisConnect.baseUrl)
        val startTime = System.currentTimeMillis()
        Log.i(TAG, "start getWorkModeSupportMenu startTime = $startTime")
        val primaryMenuRequestRouter = safeBaseUrl + "getprimarymenuitem.cgi"
        for (workMode in SupportWorkModeHelper.supportWorkModeOriginVariantList) {
            val workModeValue = workMode.workModeValue
            val requestRouter = "$primaryMenuRequestRouter?-workmode=${workModeValue}"
            Log.i(TAG, "getprimarymenuitem requestRouter = $requestRouter")
            // The primary response for this mode is awaited before any of its menus are handled.
            val primaryMenuResponse = HisConnect.httpProtocol.getAsync(url = requestRouter, convertor = HisConnect.convert).await()
            Log.i(TAG, "getprimarymenuitem-多线程并发 response = $primaryMenuResponse")
            if (primaryMenuResponse.code == 0) {
                val mapPrimaryMenu = primaryMenuResponse.content
                if (mapPrimaryMenu.isNotEmpty()) {
                    val mapPrimaryMenuData = hashMapOf<String, String>()
                    // The parser fills mapPrimaryMenuData from the raw response content; both
                    // "item" and "cur" must be present and non-empty to continue.
                    Hi3559NetStringParser.getKeyValueMap(mapPrimaryMenu, mapPrimaryMenuData)
                    if (mapPrimaryMenuData.isNotEmpty()) {
                        mapPrimaryMenuData["item"]?.let { item ->
                            mapPrimaryMenuData["cur"]?.let { cur ->
                                if (item.isNotEmpty() && cur.isNotEmpty()) {
                                    val itemMainWorkSupportMenuList = item.split(",")
                                    val curLiveValueList = cur.split(",")
                                    // Menus and current values are paired by index, so the counts
                                    // must match. For example, item "a,b,c" with cur "1,2,3"
                                    // passes, while cur "1,2" skips the whole work mode.
                                    if (itemMainWorkSupportMenuList.isNotEmpty() && curLiveValueList.isNotEmpty() && itemMainWorkSupportMenuList.size == curLiveValueList.size) {
                                        Log.i(TAG, "workModeValue = $workModeValue:\nitemMainWorkSupportMenuList = $itemMainWorkSupportMenuList\ncurLiveValueList = $curLiveValueList")
                                        // Replaces this mode's entry with the variant list built
                                        // from the menu names, even if some later second menu
                                        // requests fail.
                                        SupportWorkModeHelper.workModePrimaryMenuVariant[workMode] = SupportWorkModeHelper.casePrimaryMenuNameToVariant(itemMainWorkSupportMenuList)

                                        for (index in itemMainWorkSupportMenuList.indices) {
                                            val menuName = itemMainWorkSupportMenuList[index]
                                            val menuAlivValue = curLiveValueList[index]
                                            // For work mode value w and menu m the key is "w@_@m";
                                            // every map here uses the same form.
                                            val mainWorkModeAndMenuNameSplit =
                                                workModeValue + "@_@" + menuName
                                            // The current value comes from the primary response
                                            // and is stored before the second request, so it stays
                                            // even if that request fails.
                                            workModePrimaryMenuActiveValue[mainWorkModeAndMenuNameSplit] = menuAlivValue
                                            val second_menu_request_router = safeBaseUrl + "getsecondmenuitem.cgi" + "?-workmode=" + workModeValue + "&-name=" + menuName
                                            Log.i(TAG, "getsecondmenuitem requestRouter = $second_menu_request_router")
                                            // The second menu request is started on the IO
                                            // dispatcher and awaited afterwards.
                                            val requestData = withContext(Dispatchers.IO) { HisConnect.httpProtocol.getAsync(second_menu_request_router, HisConnect.convert) }
                                            val secondMenuResponse = requestData.await()
                                            Log.i(TAG, "newCGIPrimaryMenuRequestRouter-多线程并发 response = $secondMenuResponse")
                                            // Only a code 0 response with non-empty "item" and
                                            // "value" updates workModePrimaryMenuSupportParams;
                                            // otherwise that key keeps any earlier list or stays
                                            // absent.
                                            if (secondMenuResponse.code == 0) {
                                                val secondMenuData = secondMenuResponse.content
                                                if (secondMenuData.isNotEmpty()) {
                                                    val mapSecondMenu = hashMapOf<String, String>()
                                                    Hi3559NetStringParser.getKeyValueMap(secondMenuData, mapSecondMenu)
                                                    if (mapSecondMenu.isNotEmpty()) {
                                                        val supportParams = mapSecondMenu["item"]
                                                        val menuOfAliveValue = mapSecondMenu["value"]
                                                        if (!supportParams.isNullOrEmpty() && !menuOfAliveValue.isNullOrEmpty()) {
                                                            val supportParamList = supportParams.split(",")
                                                            if (supportParamList.isNotEmpty()) {
                                                                Log.i(TAG, "workModeValue=$workModeValue -> menuName=$menuName:\nsupportParamList = $supportParamList\nmenuOfAliveValue = $menuOfAliveValue")
                                                                // Overwrites any list stored earlier under the same
                                                                // key.
                                                                workModePrimaryMenuSupportParams[mainWorkModeAndMenuNameSplit] = supportParamList
                                                                workModePrimaryMenuActiveValue[menuOfAliveValue]
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // Total time covers every request above, since each one was awaited in turn.
        val endTime = System.currentTimeMillis()
        Log.i(TAG, "getWorkModeSupportMenu耗时${(endTime - startTime)} 毫秒")

        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenu = ${SupportWorkModeHelper.workModePrimaryMenuVariant}")
        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenuSupportParams = $workModePrimaryMenuSupportParams")
        Log.i(TAG, "-------------------------------------------------------------")
        Log.i(TAG, "workModePrimaryMenuActiveValue = $workModePrimaryMenuActiveValue")
        Log.i(TAG, "-------------------------------------------------------------")
    }

    /**
     * 支持自定义消息分发的方式并发请求HI3559芯片的GetCGI接口获取支持的工作模式、主工作模式各一级菜单的信息
     *
     * @return [Boolean] true：作模式、主工作模式各一级菜单的信息获取成功
     *
     * 请求健壮思考：
     * 1、各个请求正常返回code为0，且内容数据不为空
     * 2、支菜单、当前菜单参数正常返回，且不为空或者非法，数据切分后长度不为空
     */
    suspend fun requestNewCGIPrimaryMenuSupportByMultiSubprocess(): Boolean {
        // Same base URL rule as the sequential loader: it throws before anything is enqueued.
        val safeBaseUrl = checkNotNull(HisConnect.baseUrl)
        val startTime = System.currentTimeMillis()
        Log.i(TAG, "start getWorkModeSupportMenu startTime = $startTime")
        val primaryMenuRequestRouter = safeBaseUrl + "getprimarymenuitem.cgi"
        // An unlimited channel never makes a send wait, and the single receive at the end takes
        // only the first signal sent.
        val channel = Channel<Boolean>(Channel.UNLIMITED)
        // Counts the responses still awaited: one per work mode until its menus are known.
        val pendingCount = AtomicInteger(SupportWorkModeHelper.supportWorkModeOriginVariantList.size)
        // Every primary request is enqueued without waiting, so the callbacks for different modes
        // can run in any order.
        for (outPosition in 0..SupportWorkModeHelper.supportWorkModeOriginVariantList.lastIndex) {
            val workModeSupport = SupportWorkModeHelper.supportWorkModeOriginVariantList[outPosition]
            val workModeValue = workModeSupport.workModeValue
            val requestRouter = "$primaryMenuRequestRouter?-workmode=${workModeValue}"
            Log.i(TAG, "primarymenuitem requestRouter = $requestRouter")
            val request = HttpClient.okHttpClient.newCall(Request.Builder().url(requestRouter).build())
            // The first lambda handles transport failure and the second handles a parsed response.
            HttpClient.sendEnqueueRequest(request, HisConnect.convert, {
                //请求失败，通知任务结束
                Log.e(TAG, "primarymenuitem request failed, indexWorkMode = $outPosition")
                // The callback is not a suspend function, so the send is wrapped in a launch on
                // coroutineScope.
                coroutineScope.launch { channel.send(false) }
            }, {
                try {
                val mapPrimaryMenu = it.content
                if (it.code != 0 || mapPrimaryMenu.isEmpty()) throw RuntimeException("primarymenuitem response invalid")
                if (it.code == 0) {
                    if (mapPrimaryMenu.isNotEmpty()) {
                        val mapPrimaryMenuData = hashMapOf<String, String>()
                        Hi3559NetStringParser.getKeyValueMap(mapPrimaryMenu, mapPrimaryMenuData)
                        // Unlike the sequential loader, bad content here throws inside the
                        // callback instead of skipping the mode.
                        if (mapPrimaryMenuData.isEmpty()) throw RuntimeException("Data cannot be null")
                        val supportMenu = mapPrimaryMenuData["item"]
                                ?: throw RuntimeException("map->item cannot be null")

                        if (supportMenu.isEmpty()) throw RuntimeException("supportMenu cannot be null")
                        val supportMenuOfValue = mapPrimaryMenuData["cur"]
                                ?: throw RuntimeException("map->cur cannot be null")

                        if (supportMenuOfValue.isEmpty()) throw RuntimeException("supportMenuOfValue cannot be null")
                        val itemMainWorkSupportMenuList = supportMenu.split(",")
                        if (itemMainWorkSupportMenuList.isEmpty()) throw RuntimeException("itemMainWorkSupportMenuList cannot be null")
                        val curLiveValueList = supportMenuOfValue.split(",")
                        if (curLiveValueList.isEmpty()) throw RuntimeException("curLiveValueList cannot be null")
                        // The same index pairing as the sequential loader: mismatched counts are
                        // rejected.
                        if (itemMainWorkSupportMenuList.size != curLiveValueList.size) throw RuntimeException("itemMainWorkSupportMenuList size != curLiveValueList.size ")
                        Log.i(TAG, "workModeValue = $workModeValue:\nitemMainWorkSupportMenuList = $itemMainWorkSupportMenuList\ncurLiveValueList = $curLiveValueList")

                        // Written from a response callback, so the order in which modes fill this
                        // map follows arrival order.
                        SupportWorkModeHelper.workModePrimaryMenuVariant[workModeSupport] = SupportWorkModeHelper.casePrimaryMenuNameToVariant(itemMainWorkSupportMenuList)
                        pendingCount.addAndGet(itemMainWorkSupportMenuList.size - 1)

                        for (index in 0..itemMainWorkSupportMenuList.lastIndex) {
                            val menuName = itemMainWorkSupportMenuList[index]
                            val menuAlivValue = curLiveValueList[index]
                            val mainWorkModeAndMenuNameSplit =
                                workModeValue + "@_@" + menuName
                            // As in the sequential loader, the current value is stored before the
                            // second menu request goes out.
                            workModePrimaryMenuActiveValue[mainWorkModeAndMenuNameSplit] = menuAlivValue
                            val second_menu_request_router = safeBaseUrl + "getsecondmenuitem.cgi" + "?-workmode=" + workModeValue + "&-name=" + menuName
                            Log.i(TAG, "getsecondmenuitem requestRouter = $second_menu_request_router")
                            val requestSecondMenuRequest = HttpClient.okHttpClient.newCall(Request.Builder().url(second_menu_request_router).build())
                            // All second menu requests for a mode are enqueued inside this loop,
                            // so they are in flight together.
                            HttpClient.sendEnqueueRequest(requestSecondMenuRequest, HisConnect.convert, {
                                //请求失败，通知任务结束
                                Log.e(TAG, "getsecondmenuitem request failed, indexWorkMode = $outPosition, index = $index/${itemMainWorkSupportMenuList.size}")
                                coroutineScope.launch { channel.send(false) }
                            }, {
                                try {
                                val mapSecondMenu = it.content
                                if (it.code != 0 || mapSecondMenu.isEmpty()) throw RuntimeException("getsecondmenuitem response invalid")
                                if (it.code == 0) {
                                    if (mapSecondMenu.isNotEmpty()) {
                                        val mapSecondMenuData = hashMapOf<String, String>()
                                        Hi3559NetStringParser.getKeyValueMap(mapSecondMenu, mapSecondMenuData)
                                        if (mapSecondMenuData.isEmpty()) throw RuntimeException("mapSecondMenu cannot be null")

                                        val supportParams = mapSecondMenuData["item"]
                                                ?: throw RuntimeException("supportParams item cannot be null")

                                        val menuOfAliveValue = mapSecondMenuData["value"]
                                                ?: throw RuntimeException("menuOfAliveValue value cannot be null")
                                        if (supportParams.isEmpty() || menuOfAliveValue.isEmpty()) throw RuntimeException("supportParams.isEmpty() || menuOfAliveValue.isEmpty()")
                                        val supportParamList = supportParams.split(",")
                                        if (supportParamList.isEmpty()) throw RuntimeException("supportParamList is Empty")
                                        Log.i(TAG, "workModeValue=$workModeValue -> menuName=$menuName:\nsupportParamList = $supportParamList\nmenuOfAliveValue = $menuOfAliveValue")
                                        workModePrimaryMenuSupportParams[mainWorkModeAndMenuNameSplit] = supportParamList
                                        workModePrimaryMenuActiveValue[menuOfAliveValue]
                                    }
                                }
                                // True is sent once every awaited response has come back valid.
                                if (pendingCount.decrementAndGet() == 0) {
                                    coroutineScope.launch {
                                        //任务完成，并且成功，总任务==全部一级菜单的参数返回
                                        channel.send(true)
                                    }
                                }
                                } catch (e: Exception) {
                                    coroutineScope.launch { channel.send(false) }
                                }
                            })

                        }
                    }
                }
                } catch (e: Exception) {
                    coroutineScope.launch { channel.send(false) }
                }
            })
        }
        // Suspends the caller until the first true or false is sent, and that value becomes the
        // result.
        val success = channel.receive()
        Log.i(TAG, "requestNewCGIPrimaryMenuSupportByMultiSubprocess ---> success = $success")
        val endTime = System.currentTimeMillis()
        Log.i(TAG, "getWorkModeSupportMenu多线程耗时${(endTime - startTime)} 毫秒")
        return success
    }

    /**
     * Older loader that reads each known primary menu's capability list and current parameter. It
     * walks workModePrimaryMenuVariant, so that map must already be filled by one of the loaders
     * above.
     */
    suspend fun requestWorkModeMenuParamsOldCGI() {
        // Throws only when both helper collections are empty; if just one of them is empty, it
        // goes on and loops over whatever the variant map holds.
        if (SupportWorkModeHelper.workModePrimaryMenuVariant.isEmpty() && SupportWorkModeHelper.supportWorkModeOriginVariantList.isEmpty()) throw RuntimeException("Please first obtain supportWorkModeOriginList and config workModePrimaryMenu ")
        val safeBaseUrl = checkNotNull(HisConnect.baseUrl)
        // Makes two requests per menu, in order: getcapability, then getparameter.
        for ((workMode, primaryMenuList) in SupportWorkModeHelper.workModePrimaryMenuVariant) {
            val workModeValue = workMode.workModeValue
            for (primaryMenu in primaryMenuList) {
                val primaryMenuValue = primaryMenu.primaryMenuValue
                val capabilityUrl = safeBaseUrl + "getcapability.cgi" + "?-workmode=" + workModeValue + "&-type=" + primaryMenuValue
                Log.i(TAG, "get Capability requestRouter = $capabilityUrl")
                // Only the capability request is moved to the IO dispatcher; the parameter request
                // below is started and awaited in the caller's context.
                val requestData = withContext(Dispatchers.IO) {
                    HisConnect.httpProtocol.getAsync(capabilityUrl, HisConnect.convert)
                }
                val response = requestData.await()
                // Any failed step moves on to the next menu; nothing is thrown here apart from the
                // base URL check.
                if (response.code != 0) continue
                val capabilityHashMapMessage = response.content
                if (capabilityHashMapMessage.isEmpty()) continue
                val capabilityData = hashMapOf<String, String>()
                Hi3559NetStringParser.getKeyValueMap(capabilityHashMapMessage, capabilityData)
                if (capabilityData.isEmpty()) continue
                // The supported list is read from the "capability" key, not "item" as in the newer
                // endpoints.
                val capability = capabilityData["capability"] ?: continue
                val capabilityList = capability.split(",")
                if (capabilityList.isEmpty()) continue
                // The key uses primaryMenuValue, so it matches the newer loaders' keys only when
                // that value equals the menu name they used.
                val primaryAndSecondMenuSplit = workModeValue + "@_@" + primaryMenuValue
                // The capability list is stored before the parameter request, so it stays even if
                // that request fails.
                workModePrimaryMenuSupportParams[primaryAndSecondMenuSplit] = capabilityList

                val getParameterUrl = safeBaseUrl + "getparameter.cgi" + "?-workmode=" + workModeValue + "&-type=" + primaryMenuValue
                val parameterResponse = HisConnect.httpProtocol.getAsync(getParameterUrl, HisConnect.convert).await()
                if (parameterResponse.code != 0) continue
                val parameterHashMapMessage = parameterResponse.content
                if (parameterHashMapMessage.isEmpty()) continue
                val parameterData = hashMapOf<String, String>()
                Hi3559NetStringParser.getKeyValueMap(parameterHashMapMessage, parameterData)
                if (parameterData.isEmpty()) continue
                // Only a non-empty "value" replaces the stored active value.
                val value = parameterData["value"]
                if (value.isNullOrEmpty()) continue
                workModePrimaryMenuActiveValue[primaryAndSecondMenuSplit] = value
            }
        }

    }


    /**
     * Clears the helper's shared state and this object's maps and fields, then HisiSetting's
     * cache. Afterwards getCurMainWorkModeMagic throws until the magic is set again.
     */
    fun release() {
        SupportWorkModeHelper.release()
        workModePrimaryMenuSupportParams.clear()
        workModePrimaryMenuActiveValue.clear()
        supportLightFrequencyParams.clear()
        supportLightFrequencyAliveValue = ""
        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        curAliveSubWorkModeValue = ""
        HisiSetting.releaseCacheData()
    }


}
