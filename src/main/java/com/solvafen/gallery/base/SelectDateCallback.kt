package com.solvafen.gallery.base

/** Called when the last selected file of a day is cleared: every grid of the group drops that day's header mark. */
class SelectDateCallback(private val dateYmd: Long, private val group: BaseAlbumGroupFragment<*>) : (Long) -> Unit {
    override fun invoke(day: Long) = group.childFragmentList.filter { it.haveOnViewCreated }.forEach { it.onClearGroupSelect(dateYmd) }
}
