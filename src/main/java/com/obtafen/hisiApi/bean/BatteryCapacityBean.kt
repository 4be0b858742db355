/*
 * Holds battery capacity, charge and ac values as nullable strings; toString prints all three,
 * nulls included.
 */
package com.obtafen.hisiApi.bean

class BatteryCapacityBean {
    var capacity : String? = null
    var charge : String? = null
    var ac : String? = null
    override fun toString(): String {
        return "[BatteryCapacityBean(capacity = $capacity,charge = $charge,ac = $ac)]"
    }

}
