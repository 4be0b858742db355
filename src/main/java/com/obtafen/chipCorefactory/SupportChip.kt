package com.obtafen.chipCorefactory

/** The camera chip families the app talks to; the name doubles as a log tag. */
enum class SupportChip {
    HISI3559, MStart, AllWV5, ICatch, ANMBAA200
}
