/*
 * Shows one of four states over the same place: the content (its own child views), a loading
 * spinner, an error view or an empty view. The error and empty views each have an image, a text
 * and a button. A tap on the error view asks to retry; a tap on a view whose id was bound with
 * bindNextActionIds asks for the next action.
 */
package com.obtafen.fastui.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obtafen.fastui.R

class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var status = StateLayoutStatus.CONTENT
        private set
    private val content = ArrayList<View>()
    private val loading: View
    private val error: View
    private val empty: View
    private var onLoadingData: (() -> Unit)? = null
    private var onRetryAction: (() -> Unit)? = null
    private var onNextAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fastui_state_layout, this, true)
        loading = findViewById(R.id.stateLoading)
        error = findViewById(R.id.stateError)
        empty = findViewById(R.id.stateEmpty)
        error.setOnClickListener { onRetryAction?.invoke() }
    }

    /**
     * Children added later, from XML or code, are the content.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child.id != R.id.stateLoading && child.id != R.id.stateError && child.id != R.id.stateEmpty) {
            content.add(child)
            child.visibility = if (status == StateLayoutStatus.CONTENT) View.VISIBLE else View.GONE
        }
    }

    fun bindNextActionIds(vararg ids: Int): StateLayout {
        ids.forEach { id -> findViewById<View>(id)?.setOnClickListener { onNextAction?.invoke() } }
        return this
    }

    fun onLoadingData(action: () -> Unit): StateLayout {
        onLoadingData = action
        return this
    }

    fun onRetryAction(action: () -> Unit): StateLayout {
        onRetryAction = action
        return this
    }

    fun onNextAction(action: () -> Unit): StateLayout {
        onNextAction = action
        return this
    }

    fun showContent() = show(StateLayoutStatus.CONTENT)

    fun showLoading() {
        show(StateLayoutStatus.LOADING)
        onLoadingData?.invoke()
    }

    fun showError(image: Int, desc: String, textBtn: String, btnBackgroundRes: Int) {
        fill(error, R.id.viewErrorImg, R.id.viewErrorDesc, R.id.viewErrorBtn, image, desc, textBtn, btnBackgroundRes)
        show(StateLayoutStatus.ERROR)
    }

    fun showEmpty(image: Int, desc: String, textBtn: String, btnBackgroundRes: Int) {
        fill(empty, R.id.viewEmptyImg, R.id.viewEmptyDesc, R.id.viewEmptyBtn, image, desc, textBtn, btnBackgroundRes)
        show(StateLayoutStatus.EMPTY)
    }

    /**
     * An image of 0, or an empty text, hides that part.
     */
    private fun fill(root: View, imgId: Int, descId: Int, btnId: Int, image: Int, desc: String, textBtn: String, btnBackgroundRes: Int) {
        root.findViewById<ImageView>(imgId).apply {
            if (image != 0) setImageResource(image)
            visibility = if (image != 0) View.VISIBLE else View.GONE
        }
        root.findViewById<TextView>(descId).apply {
            text = desc
            visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(btnId).apply {
            text = textBtn
            if (btnBackgroundRes != 0) setBackgroundResource(btnBackgroundRes)
            visibility = if (textBtn.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun show(state: StateLayoutStatus) {
        status = state
        content.forEach { it.visibility = if (state == StateLayoutStatus.CONTENT) View.VISIBLE else View.GONE }
        loading.visibility = if (state == StateLayoutStatus.LOADING) View.VISIBLE else View.GONE
        error.visibility = if (state == StateLayoutStatus.ERROR) View.VISIBLE else View.GONE
        empty.visibility = if (state == StateLayoutStatus.EMPTY) View.VISIBLE else View.GONE
    }
}
