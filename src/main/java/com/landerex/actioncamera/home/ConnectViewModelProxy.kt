/*
 * Gives connection screens a view model base with a slot for a coroutine Job tied to a Wi-Fi
 * connect. Each lifecycle override only calls the parent method.
 */
package com.landerex.actioncamera.home

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy

import kotlinx.coroutines.Job

abstract class ConnectViewModelProxy(
    lifecycleOwner: LifecycleOwner,
    context: Context
) :
    CameraDataStoreTaskViewModelProxy(
        lifecycleOwner,
        context
    ) {

    /**
     * Public and nullable; it holds nothing until something assigns a job.
     */
    var wifiJobConnect: Job? = null

    private val TAG = ConnectViewModelProxy::class.java.simpleName


    override fun onLifeStart() {
        super.onLifeStart()

    }


    override fun onLifeResume() {
        super.onLifeResume()


    }

    override fun onLifePause() {
        super.onLifePause()
    }

    override fun onLifeStop() {
        super.onLifeStop()
    }

    override fun onLifeDestroy() {
        super.onLifeDestroy()
    }

}
