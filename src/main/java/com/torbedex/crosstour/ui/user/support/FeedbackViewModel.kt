/*
 * Submits user feedback after a server-side permission check, reports each outcome with toasts and
 * closes the calling Activity on success. The check observable emits a response whose code gates
 * the chain: only code 1000 passes takeWhile into flatMap, which switches to the commit observable
 * built beforehand from the form fields and an empty attachment list. Both network steps run on
 * the io scheduler, and results are handled on the main thread. The subscription goes to
 * addDispose so the base view model tracks it.
 */
package com.torbedex.crosstour.ui.user.support

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.BaseAppViewModel
import com.obtafen.platformapi.body.FeedbackCommitBodyV2
import com.obtafen.platformapi.feedback.FeedbackManager
import com.torbedex.crosstour.R
import com.torbedex.crosstour.ui.util.ToastHelper
import com.talbelia.rxhttp.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(lifecycleOwner: LifecycleOwner, context: Context) : BaseAppViewModel(lifecycleOwner = lifecycleOwner, context = context) {

    fun feedback(context: Activity, type_id:Int, product_id: Int, feedbackContact: String, feddbackContent: String) {

        val checkUserCanCommitFeedbackObs = FeedbackManager.getInstance().checkUserCanCommitFeedbackObs
        val v = FeedbackCommitBodyV2(type_id,product_id,feedbackContact, feddbackContent,null)
        val observable = FeedbackManager.getInstance().commitFeedbackV2(v, ArrayList())

        // A check code of 1901 shows its server message here before takeWhile sees it.
        addDispose(checkUserCanCommitFeedbackObs.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (it.code == 1901) {
                ToastHelper.showShort(context, it.msg)
            }
        }.doOnError {
            val error = ApiException.handleException(it)
            ToastHelper.showShort(context, error.message)
        }.takeWhile {
            if (it.code == 1000) {
                true
            } else {
                if (it.code != 1901) {
                    ToastHelper.showShort(context, it.msg)
                }
                false
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                observable
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // For example, code 1000 shows the success string and finishes the Activity
                    // 500 ms later, 1901 shows a local string, and code 5 shows "code:5" and the
                    // message on two lines.
                    when(it?.code!!) {
                        1000 -> {
                            ToastHelper.showLong(context, context.getString(R.string.feedback_success))
                            handler.postDelayed(Runnable {
                                context.finish()
                            }, 500)
                        }
                        1901 -> {
                            ToastHelper.showShort(context, context.getString(R.string.feedback_more_msg))
                        }
                        else -> {
                            ToastHelper.showShort(context,"""
                                code:${it.code}
                                msg:${it.msg}
                                """.trimIndent()
                            )
                        }
                    }
                },
                {
                    val error = ApiException.handleException(it)
                    ToastHelper.showShort(context, error.message)
                }
            ))
    }
}
