package com.obtafen.hisiApi.bean

/**
 * Has the same four string fields as SystemWorkModeStatusBean, and each one is null until it is
 * set.
 */
class SyncStateMessage {
    /**
     * state : normal
     * mode : video
     * event : sync
     * pasttime : 0
     */
    var state: String? = null // 相机的当前状态 记录循环录像模式录像剩余时间  当前状态（normal未录像，sync关联状态，time定时录像，slow慢动作，record实时录像，loop循环录像，slice分段录像，pic_cont连拍，timelapse延时摄影，awbtest白平衡标定，aetest曝光补偿标定，atest曝光时间标定，factest工程模式)
    var mode: String? = null // 相机的当前模式
    var event: String? = null // 相机的当前激活状态 循环录像紧急按钮状态  当前事件状态（lock是否紧急事件，normal是否循环状态）
    var pasttime: String? = null // 0
}
