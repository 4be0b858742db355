/*
 * What a StateLayout shows.
 */
package com.obtafen.fastui.statelayout

enum class StateLayoutStatus { EMPTY, ERROR, LOADING, CONTENT }
