/*
 * Base of the app's fragments: inflates bindLayout() (under setThemeStyle()'s theme when given),
 * takes the view model from bindViewModel() and hands its loading requests to the host screen,
 * then calls onViewCreated(root). The first resume also calls onFragmentFirstVisible().
 */
package com.solvafen.core.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obtafen.frame.base.BaseViewModel

/**
 * Lifecycle callbacks run the subclass hooks in a fixed order: the view model is bound before
 * onViewCreated(root), onFragmentFirstVisible runs before onFragmentResume, and the shared
 * main-thread handler is cleared before onFragmentDestroy.
 */
abstract class BaseAppFragment<VM : BaseViewModel> : Fragment() {
    /**
     * Set only when bindViewModel() returns non-null; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
    val handler = Handler(Looper.getMainLooper())
    private var firstVisible = true

    /**
     * The JVM name avoids clashing with Fragment.getActivity(); this throws IllegalStateException
     * while the fragment is detached.
     */
    @get:JvmName("hostActivity")
    val activity: FragmentActivity
        get() = requireActivity()

    abstract fun bindLayout(): Int
    abstract fun bindViewModel(): VM?
    protected abstract fun onViewCreated(root: View)
    open fun setThemeStyle(): Int? = null
    open fun onFragmentResume() {}
    open fun onFragmentDestroy() {}
    open fun onFragmentFirstVisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themed = setThemeStyle()?.let { inflater.cloneInContext(ContextThemeWrapper(requireContext(), it)) } ?: inflater
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return themed.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()?.let {
            viewModel = it
            (requireActivity() as? BaseViewModel.LoadingEvent)?.let { event -> it.bindLoadingEvent(event) }
        }
        onViewCreated(view)
    }

    override fun onResume() {
        super.onResume()
        // The flag belongs to the fragment instance, so a recreated view does not fire the hook
        // again.
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onFragmentResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending posts are dropped here, so delayed work never runs after teardown.
        handler.removeCallbacksAndMessages(null)
        onFragmentDestroy()
    }
}
