/*
 * Runs setPropertyValueSync inside safeAsync, then logs its result and passes it on unchanged.
 */
package m.mifan.acase.icatch

fun IcatchProtocol.setPropertyValue(id:Int, value:Any) = safeAsync {
    this.setPropertyValueSync(id = id,value = value).let {
        log("======finish setPropertyValue:$id = $value ,result:$it")
        it
    }
}
