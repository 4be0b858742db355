/*
 * Checks that DeviceConnectManager, a shared singleton, tells lifecycle-bound observers about
 * connection steps only from the moment they subscribe. It also checks that the manager's
 * connected flag follows those steps and that it stops calling an observer once the owner is
 * destroyed. Because the manager's state outlives each test, the test first connects with no one
 * listening, so there is an earlier state that must not be replayed.
 */
package com.obtafen.deviceproxycenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceConnectManagerTest {
    /**
     * Lifecycle owner held at RESUMED, so observers registered with it are active at once; the
     * test later moves its registry to DESTROYED to detach them.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * The third argument is the product name: the success observer prints it as "success X1".
     */
    private val mode = DeviceMode("1.0", "VIDEO", "X1", SupportChip.MStart, "")

    @Test
    fun observersHearEachStepAfterTheySubscribeOnly() {
        // A connection made before anyone listens is not replayed to a new observer.
        DeviceConnectManager.connectSuccess(mode)
        val owner = Owner()
        val heard = mutableListOf<String>()
        DeviceConnectManager.observeConnecting(owner) { heard += "connecting" }
        DeviceConnectManager.observeConnectSuccess(owner) { heard += "success ${it.productName}" }
        DeviceConnectManager.observeConnectFailed(owner) { heard += "failed ${it.message}" }
        DeviceConnectManager.observeLostConnected(owner) { heard += "lost" }
        assertTrue(heard.isEmpty())

        DeviceConnectManager.connecting()
        // Reporting connecting alone does not make isConnected() true.
        assertFalse(DeviceConnectManager.isConnected())
        DeviceConnectManager.connectSuccess(mode)
        // The isConnected property and the isConnected() function must agree after a success.
        assertTrue(DeviceConnectManager.isConnected && DeviceConnectManager.isConnected())
        // A success is also published to CameraALiveDataManager as the connected mode.
        assertEquals(mode, CameraALiveDataManager.connectSuccessLiveData.value)
        DeviceConnectManager.setHaveLost()
        assertFalse(DeviceConnectManager.isConnected)
        // A null failure still reaches observers, with the message "No camera answered" in place
        // of the null.
        DeviceConnectManager.connectFailed(null)
        // Each observer fires once, in the order the steps were reported.
        assertEquals(listOf("connecting", "success X1", "lost", "failed No camera answered"), heard)

        // A destroyed owner hears nothing more.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        DeviceConnectManager.connectSuccess(mode)
        // The count stays at the four steps heard before the owner was destroyed.
        assertEquals(4, heard.size)
    }
}
