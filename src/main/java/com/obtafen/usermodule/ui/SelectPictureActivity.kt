/*
 * Runs a short flow that picks a picture and reports the outcome to the calling activity. A bottom
 * dialog offers camera or gallery, and the matching runtime permission is checked or requested.
 * The captured or chosen image goes to a crop launcher, and the cropped Uri is uploaded. After the
 * upload, a signed download URL is requested, and only a successful response to that request sets
 * RESULT_OK with a path extra. Every failure, cancel or denied permission ends in returnCode or
 * finish. The camera target Uri and the userCancel flag are fields shared by the dialog, the
 * capture request and onActivityResult.
 */
package com.obtafen.usermodule.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.obtafen.fastui.immersive
import com.obtafen.platformapi.bean.BaseResponse
import com.obtafen.platformapi.bean.UserFileEntity
import com.obtafen.platformapi.fileapi.FileManager
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.util.FileUtils
import com.talbelia.master.utils.LoadingDialog
import com.talbelia.rxhttp.callback.RequestCallback
import com.talbelia.rxhttp.exception.ApiException
import com.dylanc.activityresult.launcher.CropPictureLauncher
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Description:选择照片activity，获取相册照片/拍摄照片用
 */
class SelectPictureActivity : AppCompatActivity() {
    /**
     * Created during construction, before onCreate runs, and reused for every crop; its callback
     * receives the cropped Uri.
     */
    private var cropPictureLauncher = CropPictureLauncher(this)
    /**
     * Built on first use; it is called with true when a request starts and with false when the
     * request completes, fails or throws.
     */
    private val myLoadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(this) } //请求服务器loading
    /**
     * Holds the last Uri returned by the crop launcher, which is the Uri handed to uploadPicByUri.
     */
    private var mSmallUri: Uri? = null
    /**
     * Set to true just before a dialog option dismisses the dialog, so the dismiss listener does
     * not finish the activity; the listener resets it to false.
     */
    private var userCancel = false

    companion object {
        // 拍照
        private const val REQ_CAMERA = 1

        // 读相册
        private const val REQ_ALBUM = 2
        /**
         * Intent extra key under which returnCode stores the result path; it is set only when the
         * code is RESULT_OK (-1).
         */
        const val PICTURE_PATH = "image_Path"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_picture)
        immersive()
        // All further steps start from the buttons of the dialog shown here.
        showBottomDialog()
    }

    // 处理onActivityForResult, 有选新照片时crop图片
    // 其它情况如取消等，返回取消结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Any non-OK result from the camera or picker finishes with RESULT_CANCELED before the
        // request code is looked at.
        if (resultCode != RESULT_OK) {
            returnCode(code = Activity.RESULT_CANCELED)
        } else {
            // Request codes other than REQ_CAMERA and REQ_ALBUM match no branch, and nothing
            // happens here for them.
            when {
                (requestCode == REQ_CAMERA) && (resultCode == RESULT_OK) -> {
                    // uri is the field written by goCamera, and the camera wrote its image into
                    // it, so this same value is cropped. If the field is null, the flow is
                    // cancelled.
                    if (uri != null) {
                        crop(uri!!)
                    } else {
                        returnCode(Activity.RESULT_CANCELED)
                    }
                }
                (requestCode == REQ_ALBUM) && (resultCode == RESULT_OK) -> crop(data?.data!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    //检查是否有相机权限
    private fun checkCameraPermissions() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
        )

        // Collects only the permissions not yet granted. The request covers just those, and
        // goCamera runs at once when none are missing.
        val permissionsToRequest = ArrayList<String>()
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }

        if (permissionsToRequest.isNotEmpty()) {
            // Request code 6 is not read in onRequestPermissionsResult, which decides instead by
            // the permission names in the result.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 6)

        } else {
            goCamera()
        }
    }

    //检查是否有读写权限，打开相册时使用
    fun checkStoragePermissions() {
        // Up to Android 9 (API 28), both write and read storage permissions are requested; from
        // Android 10 on, only read is requested. Either set leads to the album branch in
        // onRequestPermissionsResult.
        val permissions = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

        val permissionsToRequest = ArrayList<String>()
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }
        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toTypedArray(), 6)
        } else {
            goPhotoAlbum()
        }
    }

    // 权限检查监听
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 如果没有允许
        for (grantResult in grantResults) {
            // 0 is PackageManager.PERMISSION_GRANTED. A single denied entry opens the app's
            // settings screen and closes this activity without an image. An empty grantResults
            // array skips this loop.
            if (grantResult != 0) {
                goToSystemPermissionUi()
                finish()
                return
            }
        }
        when {
            // CAMERA is checked first. The storage branch covers both the two-permission request
            // and the read-only request.
            permissions.contains(Manifest.permission.CAMERA) -> {
                goCamera()
            }
            permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) -> {
                goPhotoAlbum()
            }
        }
    }

    //打开设置权限界面
    private fun goToSystemPermissionUi() {
        val intent = Intent()
        // NEW_TASK lets the settings screen open in its own task, since this activity finishes
        // right after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package: scheme Uri selects this app's details page in system settings.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    //拍摄照片
    private fun goCamera() {
        // The file name is the current time in milliseconds plus .jpg, for example 12345.jpg; the
        // File is kept in cameraSavePath.
        cameraSavePath = FileUtils(this).createFile(System.currentTimeMillis().toString() + ".jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        //7.0以上方式获取相机拍摄的图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", cameraSavePath!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(cameraSavePath)
        }
        // The camera writes the full image to this Uri, and the same Uri stays in the field for
        // onActivityResult to crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, REQ_CAMERA)
    }

    // 去相册
    private fun goPhotoAlbum() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQ_ALBUM)
    }

    //选择获取照片类型Dialog
    private fun showBottomDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(View.inflate(this, R.layout.dialog_normal_layout, null))
        dialog.setCanceledOnTouchOutside(false)
        // Dismissing runs for every button and for Back. When userCancel is still false (Cancel or
        // Back), the activity finishes with the failure code; otherwise the chosen flow continues.
        // The flag is cleared either way.
        dialog.setOnDismissListener {
            if (!userCancel) {
                returnCode()
            }
            userCancel = false
        }
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            //设置弹出动画
            window.setWindowAnimations(R.style.main_menu_animStyle)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width at
            // its content's height, pinned to the bottom.
            window.setLayout(-1, -2)
        }
        dialog.findViewById<TextView>(R.id.tv_take_photo)
            .setOnClickListener {
                // Must be set before dismiss, because dismiss triggers the listener that would
                // otherwise finish the activity.
                userCancel = true
                dialog.dismiss()
                //拍照
                checkCameraPermissions()
            }
        dialog.findViewById<TextView>(R.id.tv_take_pic)
            .setOnClickListener {
                userCancel = true
                dialog.dismiss()
                checkStoragePermissions()  // 相册

            }
        dialog.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialog.show()
    }

    //拍摄照片存储位置
    private var cameraSavePath: File? = null//拍照照片路径
    /**
     * The content or file Uri given to the camera in goCamera and read back in onActivityResult.
     */
    private var uri: Uri? = null


    //回传代码 code 0表示失败，-1表示成功
    fun returnCode(code: Int = 0, path: String = "") {
        val intent = Intent()
        // -1 equals Activity.RESULT_OK; any other code gets an empty intent. The defaults give
        // code 0 (RESULT_CANCELED) and an empty path, which every failure path uses.
        if (code == -1) {
            intent.putExtra(PICTURE_PATH, path)
        }
        setResult(code, intent)
        finish()
    }

    //上传头像图片
    private fun uploadPic(path: String) {
        val picFile = File(path)
        // The upload name is the file's MD5 plus the current millis; for example, MD5 abc at time
        // 5 gives abc_5.png. Two uploads of the same file still get different names.
        val md5 = FileUtils.getFileMD5Str(picFile)
        val fileName = "${md5}_${System.currentTimeMillis()}" + ".png"
        FileManager.getInstance()
            .uploadPreFileSignBean(path, fileName, picFile.length().toInt(), object :
                RequestCallback<BaseResponse<Any>>() {
                override fun completeRequest() {
                    myLoadingDialog.invoke(false)
                }

                override fun requestException(apiException: ApiException) {
                    myLoadingDialog.invoke(false)
                    returnCode()
                }

                // A finished upload is not yet success. A signed download URL is requested next,
                // and only that callback sets the final result.
                override fun requestSuccess(t: BaseResponse<Any>) {
                    UserApiManager.getInstance()
                        .generateFileDownloadSignUrl(
                            UploadPicSuccessCallback(
                                this@SelectPictureActivity,
                                path
                            )
                        )
                }

                override fun requestFailed(code: Int, msg: String) {
                    returnCode()
                    myLoadingDialog.invoke(false)
                }

                override fun startRequesting() {
                    myLoadingDialog.invoke(true)
                }

            })
    }

    //上传头像图片
    private fun uploadPicByUri(fileUri: Uri) {
        val path = fileUri.path ?: fileUri.toString()
        val path1 = "hello_avator"
        // The name is path1, an underscore, the current millis and .png; the size argument passed
        // below is 0.
        val fileName = "${path1}_${System.currentTimeMillis()}" + ".png"
        Log.i("Upload", "path=$path1 | fileName=$fileName")
        FileManager.getInstance()
            .uploadPreFileSignBeanByUri(fileUri, fileName, 0, object :
                RequestCallback<BaseResponse<Any>>() {
                override fun completeRequest() {
                    myLoadingDialog.invoke(false)
                }

                override fun requestException(apiException: ApiException) {
                    myLoadingDialog.invoke(false)
                    returnCode()
                }

                // UploadPicByUriSuccessCallback receives path, which becomes the PICTURE_PATH
                // value on success.
                override fun requestSuccess(t: BaseResponse<Any>) {
                    UserApiManager.getInstance()
                        .generateFileDownloadSignUrl(
                            UploadPicByUriSuccessCallback(
                                this@SelectPictureActivity,
                                path
                            )
                        )
                }

                override fun requestFailed(code: Int, msg: String) {
                    returnCode()
                    myLoadingDialog.invoke(false)
                }

                override fun startRequesting() {
                    myLoadingDialog.invoke(true)
                }

            })
    }

    // 裁剪
    private fun crop(uri: Uri) {
        // The launcher returns the cropped image's Uri or null. Null ends with the failure code;
        // otherwise the upload starts.
        cropPictureLauncher.launch(uri) {
            try {
                // 将裁剪后的图片输出到mSmallUri
                mSmallUri = it
                if (mSmallUri != null) {
                    uploadPicByUri(mSmallUri!!)
                } else {
                    returnCode()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                returnCode()
            }
        }
    }

    /**
     * Builds a prefix of the form JPEG_<yyyyMMdd_HHmmss>_, and createTempFile adds a unique part
     * and .jpg inside the app's external Pictures directory. On IOException it finishes with the
     * failure code and returns null.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            )
        } catch (e: IOException) {
            e.printStackTrace()
            returnCode()
            null
        }
    }

    /**
     * @Description: 上传头像图片成功回调接口
     */
    class UploadPicSuccessCallback(val context: SelectPictureActivity, private val filePath: String) :
        RequestCallback<BaseResponse<UserFileEntity>>() {
        /**
         * These callbacks never touch the loading dialog; an exception and a failure both end the
         * activity with the failure code.
         */
        override fun completeRequest() {}
        override fun requestException(apiException: ApiException) {
            context.returnCode()
        }

        override fun requestFailed(code: Int, msg: String) {
            context.returnCode()
        }

        override fun startRequesting() {}
        /**
         * The HTTP request succeeding is not enough; t.isSuccess() must also hold, and only then
         * is filePath returned under PICTURE_PATH.
         */
        override fun requestSuccess(t: BaseResponse<UserFileEntity>) {
            if (t.isSuccess()) {
                t.data.apply {
                    context.returnCode(Activity.RESULT_OK, filePath)
                }
            } else {
                context.returnCode()
            }
        }
    }

    /**
     * Same handling as UploadPicSuccessCallback, used after an upload by Uri.
     */
    class UploadPicByUriSuccessCallback(val context: SelectPictureActivity, private val filePath: String) :
        RequestCallback<BaseResponse<UserFileEntity>>() {
        override fun completeRequest() {}
        override fun requestException(apiException: ApiException) {
            context.returnCode()
        }

        override fun requestFailed(code: Int, msg: String) {
            context.returnCode()
        }

        override fun startRequesting() {}
        /**
         * Only when t.isSuccess() holds does the activity finish with RESULT_OK and filePath;
         * otherwise it finishes with the failure code.
         */
        override fun requestSuccess(t: BaseResponse<UserFileEntity>) {
            if (t.isSuccess()) {
                t.data.apply {
                    context.returnCode(Activity.RESULT_OK, filePath)
                }
            } else {
                context.returnCode()
            }
        }
    }

    /**
     * 返回键不做响应
     */
    override fun onBackPressed() {

    }
}
