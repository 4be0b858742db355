/*
 * Device status snapshot whose two body fields are outside the data-class equals and copy.
 */
package m.mifan.acase.core

import com.obtafen.coreManager.dataModel.WorkMode

data class WorkState(val mode: String, val recording: Boolean,val recTime:Int,val hasSdcard:Boolean,val res: String) {
    var captureWorking: Boolean = false
    var workModeList = listOf<WorkMode>()
}
