/*
 * A keyed callback with a timeout flag; TimeOutCallbackList assigns timeOutRunnable before posting
 * it.
 */
package m.mifan.acase.core

class TimeOutCallback<T>(val key: String, val block: (T) -> Unit) {
    var isTimeOut = false
    lateinit var timeOutRunnable: Runnable
}
