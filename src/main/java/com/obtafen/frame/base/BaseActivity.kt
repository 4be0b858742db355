/*
 * Base screen that subclasses fill in by supplying a layout, an optional theme and a view model.
 * onCreate wires everything in a fixed order: theme, content view, the shared activity registry,
 * the Rx lifecycle provider, the swipe-back helper and the view model's loading events, and only
 * then onViewCreated. Resume, pause and destroy update isFront and forward to the abstract hooks.
 * Activity results go through one launcher, with callbacks kept on a stack. The loading dialog is
 * shared by the view model and finish().
 */
package com.obtafen.frame.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import com.obtafen.frame.factory.LoadingFactory
import com.obtafen.frame.helper.ActivityManageHelper
import com.obtafen.swipeback.SwipeBackActivityBase
import com.obtafen.swipeback.SwipeBackActivityHelper
import com.obtafen.swipeback.SwipeBackLayout
import com.obtafen.swipeback.Utils
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle4.LifecycleProvider
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.ArrayDeque
import java.util.Deque

abstract class BaseActivity<BVM : BaseViewModel> : AppCompatActivity(), BaseViewModel.LoadingEvent,
    SwipeBackActivityBase {

    lateinit var activity: Activity
    lateinit var context : Context
    lateinit var viewModel: BVM
    protected open fun beforeSetContent() {}
    open var isFront : Boolean = false
    val handler = Handler(Looper.getMainLooper())
    lateinit var lifecycleProvider: LifecycleProvider<Lifecycle.Event>
    /**
     * Pushes the callback before launching, so the launcher's result handler can pop it. block can
     * add extras to the intent first. The receiver Int of the callback is the result code.
     */
    protected fun startForActivityResult(cls : Class<*>, block : (Intent) -> Unit = {}, callBack: Int.(Intent) -> Unit) {
        resultCallBacks.push(callBack)
        val intent = Intent(this, cls)
        block(intent)
        activityForResult.launch(intent)
    }

    protected fun startForActivityResult(cls : Class<*>, callBack: Int.(Intent) -> Unit) {
        startForActivityResult(cls, {}, callBack)
    }

    /**
     * Used as a stack, since push and pop both work at the head. With several launches still
     * pending, the most recent callback receives the next result.
     */
    private val resultCallBacks: Deque<Int.(Intent) -> Unit> = ArrayDeque()
    /**
     * Registered while the activity is being constructed, because the result API needs
     * registration before the activity starts. A missing result intent is passed on as an empty
     * Intent, so callbacks never get null.
     */
    private val activityForResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.run {
            resultCallBacks.pollFirst()?.invoke(this.resultCode, this.data ?: Intent())
        }
    }
    protected abstract fun onActivityResume()
    protected abstract fun onActivityPause()
    protected abstract fun onActivityDestroy()

    /**
     * 绑定当前页面主题   产生颠覆性变化时 请设置主题   否则不设置。
     */
    protected open fun bindTheme() : Int {
        // -1 means "no override". onCreate then skips setTheme and the manifest theme stays in
        // effect.
        return -1
    }
    protected var activityStyle = -1

    /**
     * 绑定当前页面 layout 文件id
     */
    protected abstract fun bindLayout(): Int

    /**
     * 绑定视图model
     */
    protected abstract fun bindViewModel(): BVM

    /**
     * ------------ 滑动返回控制 ------------
     */
    lateinit var mHelper: SwipeBackActivityHelper

    /**
     * 获取SwipeBackLayout实例
     */
    lateinit var mSwipeBackLayout: SwipeBackLayout

    fun swipeBack(swipeBack: Boolean) {
        setSwipeBackEnable(swipeBack)
    }

    /**   返回侧边滑动方向以及返回事件的触发 *
     * @param swipeBack     是否开启侧边滑动返回
     * @param edgeFlags     支持侧边滑动的 方向
     */
    fun swipeBack(swipeBack: Boolean, edgeFlags: Int) {
        // Edge flags are applied before enabling, so the gesture starts with the requested edges.
        mSwipeBackLayout.setEdgeTrackingEnabled(edgeFlags)
        setSwipeBackEnable(swipeBack)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation for the font
        // replacement set up by the application.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))//初始化字体替换控件
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContent()
        // The theme must be set before setContentView, or the inflated views would not pick it up.
        val bindTheme = bindTheme()
        activityStyle = bindTheme
        bindTheme.takeIf {
            it != -1
        }?.let {
            setTheme(it)
        }
        setContentView(bindLayout())
        activity = this
        context = this
        ActivityManageHelper.getInstance().addActivity(activity)
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
        mHelper = SwipeBackActivityHelper(activity)
        mHelper.onActivityCreate()
        mSwipeBackLayout = swipeBackLayout
        mSwipeBackLayout.setEdgeTrackingEnabled(1)
        viewModel = bindViewModel()
        viewModel.bindLoadingEvent(this)
        // Runs last, so subclasses can use every lateinit field and the view model.
        onViewCreated(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper.onPostCreate()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        this.isFront = true
        onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        this.isFront = false
        onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        this.isFront = false
    }

    override fun onDestroy() {
        super.onDestroy()
        this.isFront = false
        // A null token clears every pending callback and message, so no delayed work runs against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        ActivityManageHelper.getInstance().finshActivity(this)
        onActivityDestroy()
    }



    override fun finish() {
        // Closes any visible loading dialog before the activity finishes.
        dismissLoading()
        super.finish()
    }

    /**
     * 页面 创建后 会执行该代码 一般在这里做初始化页面内容
     */
    protected abstract fun onViewCreated(savedInstanceState: Bundle?)

    /**
     * 界面页面布局加载
     */
    protected fun binding(@LayoutRes resId: Int) : Lazy<ViewDataBinding> {
        // Setting the content view is deferred until first access. That access replaces the layout
        // set in onCreate with a data-bound one.
        return lazy { DataBindingUtil.setContentView<ViewDataBinding>(this, resId) }
    }
    /**
     * 展示等待框内容
     */
    override fun showLoading(message: String) {
        loadingDialog.showLoading(this, message)
    }
    override fun showMessage(message: String, delay: Int) {
        loadingDialog.showMessage(message, delay)
    }

    /**
     * 关闭等待框
     */
    override fun dismissLoading(delay : Int) {
        loadingDialog.dismissLoading(delay)
    }
    /**
     * Created on first use without synchronization.
     */
    protected val loadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingFactory()
    }
    /**
     * -------- 滑动返回具体控制实现区域开始 ----------
     */

    /**
     * Set swipe back enable
     * @param enable
     */
    override fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout.setEnableGesture(enable)
    }

    override fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper.swipeBackLayout
    }

    override fun scrollToFinishActivity() {
        // Makes the window translucent, so the screen underneath shows while this one scrolls
        // away.
        Utils.convertActivityToTranslucent(this)
        swipeBackLayout.scrollToFinishActivity()
    }
    /**
     * -------- 滑动返回具体控制实现区域结束 ----------
     */
}
