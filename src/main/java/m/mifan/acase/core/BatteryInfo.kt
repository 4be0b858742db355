/*
 * Battery reading: a capacity value plus a charging flag that defaults to false.
 */
package m.mifan.acase.core

data class BatteryInfo(val capacity: Int, val charge: Boolean = false)
