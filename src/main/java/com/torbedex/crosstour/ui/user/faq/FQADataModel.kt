package com.torbedex.crosstour.ui.user.faq

/** One FAQ entry: the question and its answer. */
class FQADataModel(val title: String, val content: String)
