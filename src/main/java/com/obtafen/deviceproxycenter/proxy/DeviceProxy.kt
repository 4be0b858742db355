/*
 * The one door from the screens to the connected camera: each call goes to the matching component
 * of the chip that setChipFactory installed. Without a chip, calls that need the camera throw
 * IllegalStateException; the download and album queries answer "nothing" when the chip has no
 * camera album, and releaseDevice does nothing.
 */
package com.obtafen.deviceproxycenter.proxy

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dueeeke.videoplayer.player.VideoView
import com.obtafen.chipCorefactory.Chip
import com.obtafen.chipCorefactory.ChipFactory
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask

/**
 * One installed chip serves the whole process, so every screen reaches the same camera, and
 * setChipFactory or releaseDevice changes the target of every later call at once.
 */
object DeviceProxy {
    /**
     * Volatile, so a chip installed or cleared on one thread, such as the one running
     * releaseDevice, is seen at once by calls made on any other.
     */
    @Volatile
    private var installed: Chip? = null

    /**
     * Read on each call, never cached, so a call after releaseDevice throws IllegalStateException
     * rather than reaching the released chip.
     */
    private val chip: Chip
        get() = installed ?: throw IllegalStateException("No camera chip installed, connect a camera first")
    /**
     * A chip may have no preview module; capture, recording, WiFi and the players then throw
     * UnsupportedOperationException naming the chip type held by ChipManager.
     */
    private val preview: Preview
        get() = chip.previewModule ?: throw UnsupportedOperationException("${ChipManager.getInstance().supportChip} has no live preview")
    /**
     * Strict form of the album: only download and the delete, lock and like calls use it, so those
     * throw when the chip has no album, while the other album calls answer nothing.
     */
    private val gallery: Gallery
        get() = chip.galleryModule ?: throw UnsupportedOperationException("${ChipManager.getInstance().supportChip} has no camera album")
    /**
     * Unlike preview and gallery, the settings module is taken as always present; this getter and
     * the chip.settingModule used by the four exposure setters read the same module.
     */
    private val setting: Setting
        get() = chip.settingModule
    /**
     * Null both with no chip and with a chip lacking an album; it never throws, which lets the
     * query and download-control calls fall back to empty lists, false or null.
     */
    private val galleryOrNull: Gallery?
        get() = installed?.galleryModule

    /**
     * Only records the chip type in ChipManager and installs nothing, so setChipFactory must still
     * be called before the camera calls work.
     */
    fun setSupport(supportChip: SupportChip) = ChipManager.getInstance().setSupportChip(supportChip)

    fun setChipFactory(factory: ChipFactory) {
        // Each call builds a new chip and puts it in place of any installed one.
        installed = factory.createChip()
    }

    /** Lets the chip close its link to the camera and forget the camera's state, then uninstalls it. */
    suspend fun releaseDevice() {
        // Returns at once when nothing is installed, so a second releaseDevice, or one before any
        // connection, does nothing.
        val released = installed ?: return
        // Cleared before the suspending release steps, so calls made while they run find no chip
        // (throwing, or answering nothing) instead of using the one being torn down.
        installed = null
        // Album data is released before the connection module, and this step is skipped for a chip
        // without an album.
        released.galleryModule?.releaseGalleryData()
        released.connectModule.releaseDevice()
    }

    // Camera state
    suspend fun getBattery(): Battery = chip.syncDataModule.getBattery()
    /**
     * This and every camera-state call down to getFreeSpaceInImages go straight to the chip's sync
     * data module, so each throws IllegalStateException when no chip is installed.
     */
    suspend fun checkSDCard(): SDCard = chip.syncDataModule.checkSDCard()
    fun haveSdcard() = chip.syncDataModule.haveSdcard()
    suspend fun getSupportWorkMode(): List<WorkMode> = chip.syncDataModule.getSupportWorkMode()
    suspend fun getActiveWorkMode(): ApiResultResponse = chip.syncDataModule.getActiveWorkMode()
    suspend fun setWorkMode(workModeValue: String) = chip.syncDataModule.setWorkMode(workModeValue)
    suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> =
        chip.syncDataModule.getWorkModeSupportSubModeMenu(workmodeKey)
    suspend fun setSubMode(workModeKey: String, subWorkMode: Subworkmode) = chip.syncDataModule.setSubMode(workModeKey, subWorkMode)
    fun getCurMainWorkModeMagic() = chip.syncDataModule.getCurMainWorkModeMagic()
    fun getAliveMainWorkmodeValue() = chip.syncDataModule.getAliveMainWorkmodeValue()
    suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem> =
        chip.syncDataModule.getOpticalShortcutMenuEntry(workmodeKey, subModeKey)
    suspend fun getCurrentISO(workmodeKey: String = "", subModeKey: String = "") = chip.syncDataModule.getCurrentISO(workmodeKey, subModeKey)
    suspend fun getCurrentEV(workmodeKey: String = "", subModeKey: String = "") = chip.syncDataModule.getCurrentEV(workmodeKey, subModeKey)
    suspend fun getCurrentAWB(workmodeKey: String = "", subModeKey: String = "") = chip.syncDataModule.getCurrentAWB(workmodeKey, subModeKey)
    suspend fun getCurrentSceneEffect(workmodeKey: String = "", subModeKey: String = "") =
        chip.syncDataModule.getCurrentSceneEffect(workmodeKey, subModeKey)
    suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String) =
        chip.syncDataModule.getCurrentTimeLapseDuration(workmodeKey, subModeKey)
    suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String) =
        chip.syncDataModule.getCurrentTimeLapseInterval(workmodeKey, subModeKey)
    /**
     * Only subModeKey has a default here; workmodeKey must always be given, unlike the ISO, EV,
     * AWB and scene queries above.
     */
    suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String = "") =
        chip.syncDataModule.getRecordingFreeRemainTime(workmodeKey, subModeKey)
    suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String = "") =
        chip.syncDataModule.getFreeSpaceInImages(workmodeKey, subModeKey)

    // Settings
    suspend fun getPreferenceItemList(): MutableList<PreferenceItem> = chip.settingModule.getPreferenceItemList().toMutableList()
    /**
     * Each setter hands back the module's own result and keeps no copy, so current values are
     * known only by asking the chip again.
     */
    suspend fun setISO(key: String, value: String) = chip.settingModule.setISO(key, value)
    suspend fun setEV(key: String, value: String) = chip.settingModule.setEV(key, value)
    suspend fun setWhiteBalance(key: String, value: String) = chip.settingModule.setWhiteBalance(key, value)
    suspend fun setEffectScene(key: String, value: String) = chip.settingModule.setEffectScene(key, value)
    suspend fun reset() = setting.reset()
    suspend fun formatSDCard() = setting.formatSDCard()
    suspend fun setTVSystem(tvSystem: String) = setting.setTVSystem(tvSystem)
    suspend fun setLightFrequency(value: String) = setting.setLightFrequency(value)
    suspend fun setPowerOff(powerOff: String, item: PreferenceItem, param: Param) = setting.setPowerOff(powerOff, item, param)
    suspend fun setCaptureTimer(delay: String) = setting.setCaptureTimer(delay)
    suspend fun setTimeLapseInterval(interval: String) = setting.setTimeLapseInterval(interval)
    suspend fun setTimeLapseDuration(duration: String) = setting.setTimeLapseDuration(duration)
    suspend fun openEIS() = setting.openEIS()
    suspend fun closeEIS() = setting.closeEIS()
    suspend fun setBurstNumber(workMode: String, subWorkMode: String, param: Param) = setting.setBurstNumber(workMode, subWorkMode, param)
    suspend fun setResolution(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setResolution(workMode, subWorkMode, item, param)
    suspend fun setImageSize(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setImageSize(workMode, subWorkMode, item, param)
    suspend fun setDateStamp(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setDateStamp(workMode, subWorkMode, item, param)
    suspend fun setRecordMute(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setRecordMute(workMode, subWorkMode, item, param)
    suspend fun setLensAngle(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setLensAngle(workMode, subWorkMode, item, param)
    suspend fun setEncodeMode(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setEncodeMode(workMode, subWorkMode, item, param)
    suspend fun setVideoSegmentation(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setVideoSegmentation(workMode, subWorkMode, item, param)
    suspend fun setDistortionCorrection(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setDistortionCorrection(workMode, subWorkMode, item, param)
    suspend fun setMeteringMode(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setMeteringMode(workMode, subWorkMode, item, param)
    suspend fun setSlowMotion(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setSlowMotion(workMode, subWorkMode, item, param)
    suspend fun setFastMotion(workMode: String, subWorkMode: String, item: PreferenceItem, param: Param) =
        setting.setFastMotion(workMode, subWorkMode, item, param)

    // Shutter and live view
    suspend fun capture(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>) = preview.capture(workmodeKey, submodeKey, paramMap)
    /**
     * From here through getFilePreviewPlayerVideoView every call needs the preview module: each
     * throws IllegalStateException with no chip and UnsupportedOperationException with a chip
     * lacking preview.
     */
    suspend fun startRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>) = preview.startRecord(workmodeKey, submodeKey, paramMap)
    suspend fun stopRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>) = preview.stopRecord(workmodeKey, submodeKey, paramMap)
    suspend fun startTimeLapse(paramMap: Map<String, String>) = preview.startTimeLapse(paramMap)
    suspend fun stopTimeLapse(paramMap: Map<String, String>) = preview.stopTimeLapse(paramMap)
    suspend fun openWiFi() = preview.openWiFi()
    suspend fun closeWiFi() = preview.closeWiFi()
    /**
     * Not suspending, unlike the other preview calls, so a screen can build its player view
     * synchronously.
     */
    fun getLivePlayer(context: Context): AbsLivePlayer = preview.getLivePlayer(context)
    fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> = preview.getFilePreviewPlayerVideoView(context)

    // Camera album and downloads
    @get:JvmName("galleryStrategyValue")
    val galleryStrategy: GalleryChipStrategy
        get() = galleryOrNull?.getGalleryStrategy() ?: GalleryChipStrategy()

    /**
     * The property's getter is renamed for Java to galleryStrategyValue, because its default name
     * would clash with this function on the JVM; both return the same value, a new default
     * GalleryChipStrategy when there is no album.
     */
    fun getGalleryStrategy() = galleryStrategy
    /** A chip without a camera album lists no files, so the album shows its empty state. */
    suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> =
        galleryOrNull?.getMediaFiles(type, page, startIndex, toIndex) ?: emptyList()
    /**
     * Needs an album and throws without one; the list is copied into a new MutableList, so later
     * changes to the caller's list do not reach the download.
     */
    fun download(storagePath: String, list: List<MediaInfo>) = gallery.download(storagePath, list.toMutableList())
    /**
     * With no chip or no album, these controls do nothing and return null instead of throwing, so
     * a screen may call them while disconnected.
     */
    fun stopAllDownload() = galleryOrNull?.stopAllDownload()
    fun pauseAllDownload() = galleryOrNull?.pauseAllDownload()
    fun resumeAllDownload() = galleryOrNull?.resumeAllDownload()
    fun cancelAllDownload() = galleryOrNull?.cancelAllDownload()
    /**
     * Both this and supportHttpDownload answer false, not null, without an album.
     */
    fun isDownloadWorking() = galleryOrNull?.isDownloadWorking() ?: false
    fun supportHttpDownload() = galleryOrNull?.supportHttpDownload() ?: false
    /**
     * An empty list without an album, so callers need no null check.
     */
    fun requestNotDownloadedList(): List<DownloadTask> = galleryOrNull?.requestNotDownloadedList() ?: emptyList()
    /**
     * Returns whatever the album returns, or null with no album, so callers must handle null.
     */
    fun observerDownloadTaskSizeChange() = galleryOrNull?.observerDownloadTaskSizeChange()
    fun observerDownloadEventListener(owner: LifecycleOwner, callback: DownloadStatusCallback) =
        galleryOrNull?.observerDownloadEventListener(owner, callback)
    fun clearGalleryHoldData() = galleryOrNull?.clearGalleryHoldData()
    fun pauseDownload(task: DownloadTask) = galleryOrNull?.pauseDownload(task)
    fun resumeDownload(task: DownloadTask) = galleryOrNull?.resumeDownload(task)
    fun removeDownload(task: DownloadTask) = galleryOrNull?.removeDownload(task)
    /**
     * Delete, lock and like need the album and throw without one; the list and both callbacks go
     * to the chip unchanged.
     */
    suspend fun deleteCameraMediaFiles(list: MutableList<MediaInfo>, process: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit,
                                       finish: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit) = gallery.deleteCameraMediaFiles(list, process, finish)
    suspend fun lockCameraMediaFile(list: MutableList<MediaInfo>, action: Int, process: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit,
                                    finish: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit) = gallery.lockCameraMediaFile(list, action, process, finish)
    suspend fun likeCameraMediaFile(list: MutableList<MediaInfo>, action: Int, process: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit,
                                    finish: (MutableList<MediaInfo>, MutableList<MediaInfo>) -> Unit) = gallery.likeCameraMediaFile(list, action, process, finish)
}
