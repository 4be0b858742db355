/*
 * Pairs a primary menu value with its magic number, with equality over both fields.
 */
package com.obtafen.hisicore

class PrimaryMenuVariant(

        val primaryMenuValue: String,

        @HisiPrimaryMenuMagic
        val primaryMenuMagic: Int,

        ) {

    override fun toString(): String {
        return "primaryMenuValue=$primaryMenuValue | primaryMenuMagic=$primaryMenuMagic"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals this one.
        if (javaClass != other?.javaClass) return false

        other as PrimaryMenuVariant

        if (primaryMenuValue != other.primaryMenuValue) return false
        if (primaryMenuMagic != other.primaryMenuMagic) return false

        return true
    }

    /**
     * Matches equals: the string hash times 31 plus the magic, so equal variants hash alike.
     */
    override fun hashCode(): Int {
        var result = primaryMenuValue.hashCode()
        result = 31 * result + primaryMenuMagic
        return result
    }
}
