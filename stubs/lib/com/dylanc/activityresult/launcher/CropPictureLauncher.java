/*
 * Stand-in for CropPictureLauncher of DylanCaiCoding's ActivityResultLauncher (a JitPack-only
 * library): asks the phone's crop screen to cut a square out of a picture and hands the cropped
 * picture's Uri (null when cancelled) to the callback of that launch.
 */
package com.dylanc.activityresult.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class CropPictureLauncher {
    private final ActivityResultLauncher<Uri> launcher;
    private ActivityResultCallback<Uri> callback;

    public CropPictureLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
            @Override
            public Intent createIntent(Context context, Uri input) {
                return new Intent("com.android.camera.action.CROP").setDataAndType(input, "image/*")
                        .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                        .putExtra("outputX", 300).putExtra("outputY", 300)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            @Override
            public Uri parseResult(int resultCode, Intent intent) {
                return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            }
        }, uri -> {
            ActivityResultCallback<Uri> c = callback;
            callback = null;
            if (c != null) c.onActivityResult(uri);
        });
    }

    public void launch(Uri input, ActivityResultCallback<Uri> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
