/*
 * Wraps an iCatch camera connection as one object: connect() prepares a single network transport
 * and opens both a camera session and a panorama session on it. It then caches the SDK clients and
 * binds SDK event handling. Property reads and writes go through propertyClient and are gated by
 * the supportProperties list captured at connect time. Mode switches, downloads and deletions are
 * delegated to block functions run through safeAsync. The lateinit clients are assigned only after
 * connect() succeeds, so the other calls need a successful connect() first; releaseDevice() clears
 * cached lists and unbinds events.
 */
package com.obtafen.icatch.core

import android.content.res.Resources
import android.os.Looper
import android.os.Message
import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.cameraHost
import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.component.BaseProtocol
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.icatch.compoment.ICatchSyncData
import com.icatch.mobilecam.SdkApi.CameraFixedInfo
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.evsalor.control.customer.ICatchCameraControl
import com.evsalor.control.customer.ICatchCameraLog
import com.evsalor.control.customer.ICatchCameraPlayback
import com.evsalor.control.customer.ICatchCameraProperty
import com.evsalor.control.customer.ICatchCameraSession
import com.evsalor.pancam.core.jni.JPancamLog
import com.evsalor.pancam.customer.ICatchIPancamControl
import com.evsalor.pancam.customer.ICatchIPancamPreview
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback
import com.evsalor.pancam.customer.ICatchPancamConfig
import com.evsalor.pancam.customer.ICatchPancamLog
import com.evsalor.pancam.customer.ICatchPancamSession
import com.evsalor.pancam.customer.type.ICatchGLColor
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI
import com.evsalor.reliant.customer.transport.ICatchDepthNetTransportLog
import com.evsalor.reliant.customer.transport.ICatchINETTransport
import com.evsalor.reliant.customer.type.ICatchFile
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ICatchCore : BaseProtocol() {
 /**
  * Runs once when the object is first accessed, before any session is created, and turns off
  * debug, system and file log output in the camera, panorama and transport logging singletons.
  */
 init {
  ICatchCameraLog.getInstance().setDebugMode(false)
  ICatchCameraLog.getInstance().setSystemLogOutput(false)
  ICatchCameraLog.getInstance().setFileLogOutput(false)

  ICatchPancamLog.getInstance().setDebugMode(false)
  ICatchPancamLog.getInstance().setSystemLogOutput(false)
  ICatchPancamLog.getInstance().setFileLogOutput(false)
  ICatchPancamLog.getInstance().setLog(2, false)
  ICatchPancamLog.getInstance().setLogLevel(2, 1)
  JPancamLog.setDebugMode(false)
  JPancamLog.setSystemLogOutput(false)
  JPancamLog.setFileLogOutput(false)

  ICatchDepthNetTransportLog.getInstance().setDebugMode(false)
  ICatchDepthNetTransportLog.getInstance().setSystemLogOutput(false)
  ICatchDepthNetTransportLog.getInstance().setFileLogOutput(false)

  ICatchPancamConfig.getInstance().disableDumpTransportStream(false)
 }

 /**
  * Stays null until connect() succeeds, at which point MMKV is initialized with the application
  * context and the default instance is stored here.
  */
 var mmkv: MMKV? = null

 /**
  * Created eagerly with the object; connect() prepares it on the transport, and the clients below
  * are read from it.
  */
 val session: ICatchCameraSession = ICatchCameraSession.createSession()
 /**
  * Reading any of these lateinit clients before a successful connect() throws
  * UninitializedPropertyAccessException.
  */
 @get:JvmName("controlClientValue") lateinit var controlClient: ICatchCameraControl
 @get:JvmName("propertyClientValue") lateinit var propertyClient: ICatchCameraProperty
 fun getControlClient() = controlClient
 fun getPropertyClient() = propertyClient
 lateinit var playbackClient: ICatchCameraPlayback
 lateinit var cameraFixedInfo: CameraFixedInfo
 lateinit var fileOperation: FileOperation

 /**
  * Prepared on the same transport as session, with a black background and the screen's DPI.
  */
 val preSession: ICatchPancamSession = ICatchPancamSession.createSession()
 @get:JvmName("previewClientValue") lateinit var previewClient: ICatchIPancamPreview
 fun getPreviewClient() = previewClient
 lateinit var pvPlaybackClient: ICatchIPancamVideoPlayback
 lateinit var panoramaVideoPlayback: PanoramaVideoPlayback

 /**
  * Replaced by the list that the property client reports in connect(). setPropertyValueSync,
  * getPropertyValueSync and isSupport check ids against it, so before connecting or after
  * releaseDevice() it is empty and every id is rejected.
  */
 @get:JvmName("supportPropertiesValue") var supportProperties = mutableListOf<Int>()
 fun getSupportProperties() = supportProperties
 var supportedModes = mutableListOf<Int>()
 /**
  * Starts at 42, one of the two values that changePreviewMode sends to recordMode.
  */
 var curICatchCamMode: Int = 42;

 /**
  * Fills the cache from the control client on the first call. Later calls return the same mutable
  * list without asking the camera, until releaseDevice() clears it.
  */
 suspend fun getICatchSupportedModes(): List<Int> {
  if (supportedModes.size > 0) return supportedModes
  supportedModes.clear();
  supportedModes.addAll(controlClient.supportedModes)
  return supportedModes
 }

 /**
  * Maps a mode number to a switch: 17 and 42 go to recordMode, 43 goes to timeLapseMode, and any
  * other value, e.g. 3, falls to captureMode. The result is the Boolean returned by the chosen
  * switch.
  */
 suspend fun changePreviewMode(mode: Int): Boolean {
  Log.i("ICatch", "changePreviewMode from preview --> wait update mode == :$mode")
  val ret = if (mode == 17 || mode == 42) {
   recordMode();
  } else if (mode == 43) {
   timeLapseMode();
  } else {
   captureMode();
  }
  Log.i("ICatch", "changePreviewMode from preview--> changePreviewMode ret:$ret");
  return ret
 }

 /**
  * Each of the three mode switches passes its block to safeAsync and returns the resulting
  * Boolean.
  */
 suspend fun captureMode(): Boolean {
  return safeAsync(captureModeBlock())
 }

 suspend fun recordMode(): Boolean {
  return safeAsync(recordModeBlock())
 }

 suspend fun timeLapseMode(): Boolean {
  return safeAsync(timeLapseModeBlock())
 }


 /**
  * Holds the handler created by bindSDKEvent so that unBindSDKEvent can release it; it is null
  * while no events are bound.
  */
 private var globalSDKEventHandler: ICathGlobalSDKEventHandler? = null
 internal fun bindSDKEvent() {
  // The handler is given the main looper, so EventCallback sets LiveData through value rather than
  // postValue.
  globalSDKEventHandler = ICathGlobalSDKEventHandler(EventCallback(), Looper.getMainLooper())
  globalSDKEventHandler?.run()
 }

 private fun unBindSDKEvent() {
  globalSDKEventHandler?.release()
  // The reference is cleared after release, so a later bindSDKEvent starts from null.
  globalSDKEventHandler = null
  DeviceSystemEventMonitorDispatcherCenter.releaseAllObserve()
 }

 /**
  * Clears the cached modes and property ids so the next connection queries them again, resets
  * WorkingDataStore and unbinds SDK events; the sessions themselves are left as they are.
  */
 override suspend fun releaseDevice() {
  supportedModes.clear()
  supportProperties.clear()
  WorkingDataStore.clean()
  unBindSDKEvent()
 }


 /**
  * Blocking write that returns false without calling the SDK when id is not in supportProperties.
  * String values go to the string setter and Int values to the integer setter; any other type,
  * e.g. a Boolean, returns false.
  */
 fun setPropertyValueSync(id: Int, value: Any): Boolean {
  val isSupport = supportProperties.contains(id)
  print("setPropertyValueSync id=$id ,value=$value ,support=$isSupport")
  if (!isSupport) return false
  var ret = false
  if (value is String) {
   ret = propertyClient.setStringPropertyValue(id, value)
  } else if (value is Int) {
   ret = propertyClient.setPropertyValue(id, value)
  }
  return ret
 }

 suspend fun setPropertyValue(id: Int, value: Any): Boolean {
  return safeAsync(setPropertyValueBlock(id, value))
 }

 /**
  * This reader and the two list readers below turn any exception from the property client into an
  * empty result, and unlike getPropertyValueSync they do not check supportProperties first.
  */
 fun getPropertyStringValueSync(id: Int): String {
  return try {
   propertyClient.getCurrentStringPropertyValue(id)
  } catch (e: Exception) {
   ""
  }
 }

 fun getPropertyStringValuesSync(id: Int): List<String> {
  return try {
   propertyClient.getSupportedStringPropertyValues(id)
  } catch (e: Exception) {
   listOf()
  }
 }

 fun getPropertyIntValuesSync(id: Int): List<Int> {
  return try {
   propertyClient.getSupportedPropertyValues(id)
  } catch (e: Exception) {
   listOf()
  }
 }

 /**
  * Returns -1 both for an id outside supportProperties and when the read throws, so a caller
  * cannot tell the two cases apart.
  */
 fun getPropertyValueSync(id: Int): Int {
  if (!isSupport(id)) return -1
  return try {
   propertyClient.getCurrentPropertyValue(id)
  } catch (e: Exception) {
   -1
  }
 }


 fun isSupport(id: Int): Boolean {
  return supportProperties.contains(id)
 }

 internal fun getPVPlayback(): ICatchIPancamVideoPlayback {
  return pvPlaybackClient
 }

 /**
  * Reads from the session directly rather than from the lateinit field, and turns any exception
  * into null; getPvControl does the same for the panorama session.
  */
 fun getCameraControl(): ICatchCameraControl? {
  return try {
   session.controlClient
  } catch (e: Exception) {
   null
  }
 }

 fun getPvControl(): ICatchIPancamControl? {
  return try {
   preSession.control
  } catch (e: Exception) {
   null
  }
 }

 /**
  * Only the exact string "3" counts as photo mode.
  */
 fun isPhotoMode(mode: String): Boolean {
  return mode == "3"
 }


 suspend fun connect(): Boolean {
  // Runs on the IO dispatcher because preparing the transport and the sessions blocks on the
  // network.
  return withContext(Dispatchers.IO) {
   try {
    // The camera address comes from ConnectProvider unless the camera.host setting names one, and
    // the same transport object is shared by both sessions.
    val transport = ICatchINETTransport(cameraHost(ConnectProvider.getIpString()))
    // The steps run in order: transport, then camera session, then panorama session. A failure at
    // any step returns false and none of the clients are assigned.
    if (!transport.prepareTransport()) {
     Log.i("ICatch", "---------prepareTransport 失败")
     return@withContext false
    }
    if (!session.prepareSession(transport)) {
     Log.i("ICatch", "---------prepareSession 失败")
     return@withContext false
    }
    // The panorama session needs the screen's physical DPI, which is read from the system
    // resources.
    val displayMetrics = Resources.getSystem().displayMetrics
    val displayPPI = ICatchGLDisplayPPI(displayMetrics.xdpi, displayMetrics.ydpi)
    if (!preSession.prepareSession(transport, ICatchGLColor.BLACK, displayPPI)) {
     Log.i("ICatch", "---------preSession.prepareSession 连接失败")
     return@withContext false
    }
    Log.i("ICatch", "---------连接成功")
    // Clients are cached only after all three preparations have succeeded.
    controlClient = session.controlClient
    propertyClient = session.propertyClient
    supportProperties = session.propertyClient.supportedProperties
    playbackClient = session.playbackClient
    previewClient = preSession.preview
    pvPlaybackClient = preSession.videoPlayback
    cameraFixedInfo = CameraFixedInfo(session.infoClient)
    fileOperation = FileOperation(this@ICatchCore.playbackClient)
    panoramaVideoPlayback = PanoramaVideoPlayback(getPVPlayback())
    bindSDKEvent()

    val sdkVersion = session.infoClient.sdkVersion
    val info = preSession.info
    Log.i("sdkVersion", "ICatchCore 凌阳 sdkVersion:$sdkVersion, info:$info,supportProperties:$supportProperties")
    // MMKV is initialized on every successful connect. Any exception in this block, including one
    // from the SDK calls above, is printed and turned into false.
    MMKV.initialize(ChipCoreModuleContext.getAppContext());
    mmkv = MMKV.defaultMMKV();
    true
   } catch (e: Exception) {
    e.printStackTrace()
    false
   }
  }
 }


 suspend fun cancelDownload(): Boolean {
  return safeAsync(cancelDownloadBlock())
 }

 suspend fun startDownload(curDownloadICathFile: ICatchFile, saveFilePathName: String): Boolean {
  return safeAsync(startDownloadBlock(curDownloadICathFile, saveFilePathName))
 }

 suspend fun getRtspPreviewUrl(): String {
  return "";
 }

 /**
  * Deletes files one at a time, each through safeAsync, and sorts them by result; block is called
  * once at the end. For three files where only the second fails, block gets [second] as failures
  * and [first, third] as successes; an empty input gives two empty lists.
  */
 suspend fun deleteFile(files: List<ICatchFile>, block: (failFiles: List<ICatchFile>, successFiles: List<ICatchFile>) -> Unit) {
  val failFiles = ArrayList<ICatchFile>()
  val successFiles = ArrayList<ICatchFile>()
  for (file in files) {
   val ret = safeAsync(deleteFileDelRetBlock(file))
   if (ret) {
    successFiles.add(file);
   } else {
    failFiles.add(file);
   }
  }
  block.invoke(failFiles, successFiles)
 }


 /**
  * Maps SDK event codes to SD card state. Code 25, logged as error, and 16, removal, mark the card
  * unavailable in ICatchSyncData, 17, insert, marks it available, and 4, full, leaves availability
  * unchanged. Each code also sets a LiveData message and notifies the dispatcher center; other
  * codes are ignored.
  */
 private class EventCallback : ICathGlobalSDKEventHandler.Callback {
  override fun onEventCallback(msg: Message) {
   when (msg.what) {
    25 -> {
     Log.i("ICatch", "----SDKEvent----------SDCARD ERROR --------------")
     ICatchSyncData.getInstance().setHaveSdcardAble(false)
     CameraALiveDataManager.getSdcardErrorLiveData().value = ("Sd card error")
     DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardErrorEvent()
    }
    16 -> {
     Log.i("ICatch", "----SDKEvent----------SDCARD REMOVED --------------")
     ICatchSyncData.getInstance().setHaveSdcardAble(false)
     CameraALiveDataManager.getSdcardRemoveLiveData().value = ("Sd card remove")
     DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardRemovedEvent()
    }
    17 -> {
     Log.i("ICatch", "----SDKEvent----------SDCARD INSERT --------------")
     ICatchSyncData.getInstance().setHaveSdcardAble(true)
     CameraALiveDataManager.getSdcardInsertLiveData().value = ("Sd card insert")
     DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardInsertEvent()
    }
    4 -> {
     Log.i("ICatch", "----SDKEvent----------SDCARD FULL --------------")
     CameraALiveDataManager.getSdcardLowFullLiveData().value = "Sd card low / full"
     DeviceSystemEventMonitorDispatcherCenter.dispatchSdcardLowFullEvent()
    }
   }
  }
 }


}
