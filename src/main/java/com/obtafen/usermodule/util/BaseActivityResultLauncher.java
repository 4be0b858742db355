/*
 * Lets each launch carry its own one-shot callback: the constructor registers the contract with
 * the caller once, and launch stores the callback before starting the request.
 */
package com.obtafen.usermodule.util;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class BaseActivityResultLauncher<I, O> {

    private final ActivityResultLauncher<I> launcher;
    private ActivityResultCallback<O> callback;


    public BaseActivityResultLauncher(ActivityResultCaller caller, ActivityResultContract<I, O> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            if (callback != null) {
                callback.onActivityResult(result);
                // Cleared after one delivery, so a later result not started through launch reaches
                // no stale callback.
                callback = null;
            }
        });
    }

    public void launch(I input, ActivityResultCallback<O> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
