/*
 * Pairs a work mode value with its magic number; AbsHisiSettings builds a fresh instance as a map
 * key, so lookups rely on the value-based equals and hashCode.
 */
package com.obtafen.hisicore

class WorkModeVariant(

        val workModeValue: String,

        @HisiWorkModeMagic
        val workModeMagic: Int,

        ){

    override fun toString(): String {
        return "workModeValue=$workModeValue | workModeMagic=$workModeMagic"
    }

    /**
     * Must stay consistent with equals over both fields, or those map lookups miss.
     */
    override fun hashCode(): Int {
        var result = workModeValue.hashCode()
        result = 31 * result + workModeMagic
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WorkModeVariant

        if (workModeValue != other.workModeValue) return false
        if (workModeMagic != other.workModeMagic) return false

        return true
    }


}
