/*
 * Abstract base whose subclasses must each supply their own release step.
 */
package m.mifan.acase.core

abstract class BaseProtocol {
    abstract fun release()
    fun log(any: Any) {
    }
}
