/*
 * Shows the camera connection state and sends the user to the right next screen. The presenter and
 * the shared connection manager drive it: render registers this fragment as a connection listener
 * and starts the presenter, resume and pause start and stop connection checks, and onDestroyView
 * undoes both. Status callbacks map a numeric connection type onto three UI states (not connected,
 * connecting, connected), and each state rewrites the status and button texts. Permission and
 * Wi-Fi prompts arrive from the presenter as dialog requests, and their agree buttons call back
 * into it.
 */
package com.obtafen.actioncamera.ui.device.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.compat.ui.camera.control.ControlActivity;
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog;
import com.obtafen.actioncamera.ui.camera.activity.CameraPreviewActivity;
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity;
import com.obtafen.coreManager.base.BaseCoreFragment;
import com.obtafen.coreManager.callback.DeviceConnectStatusListener;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.DevConnectPresenter;
import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.contract.DeviceViewContract;
import com.obtafen.coreManager.wifi.WifiBean;
import com.talbelia.fastdev.widget.toast.ToastHelper;
import com.ly.genjidialog.GenjiDialog;

public class DeviceFragment
        extends BaseCoreFragment<DevConnectPresenter, DeviceViewContract.View>
        implements DeviceViewContract.View, DeviceConnectStatusListener {

    /**
     * Log tag, taken from the simple class name.
     */
    private String TAG = DeviceFragment.class.getSimpleName();
    LinearLayout ll_enter_surport_devs;
    TextView tv_connect_statu;
    TextView tv_devices_surport;
    TextView tv_enter_camera;
    FrameLayout fl_enter_camera;


    /**
     * Factory with an empty argument bundle, so nothing is passed in and all state comes from the
     * presenter and connection manager after creation.
     */
    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_device;
    }


    @Override
    public DevConnectPresenter initPresenter() {
        return new DevConnectPresenter(this);
    }

    /**
     * Looks up the views by id, then starts in the not-connected state so the texts are set before
     * any status callback arrives; that method never reads its name argument, so null is passed.
     */
    @Override
    @SuppressWarnings("all")
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        ll_enter_surport_devs = findViewById(R.id.ll_enter_surport_devs);
        tv_connect_statu = findViewById(R.id.tv_connect_statu);
        tv_devices_surport = findViewById(R.id.tv_devices_surport);
        tv_enter_camera = findViewById(R.id.tv_enter_camera);
        fl_enter_camera = findViewById(R.id.fl_enter_camera);
        deviceNotConnectStatu(null);
    }

    /**
     * Registers for connection updates before starting the presenter, so statuses reported once
     * the presenter runs can reach this fragment; this registration is paired with the removal in
     * onDestroyView.
     */
    @Override
    public void render() {
        DevConnectManager.Companion.getInstance().addDevConnectStatuListenter(this);
        mPresenter.start();
    }

    /**
     * True while the fragment is on screen: set on first visibility and on resume, cleared on
     * pause.
     */
    boolean isVisible = false;

    @Override
    protected void renderTheme() {

    }

    @Override
    public void onFragmentFirstVisible() {
        isVisible = true;
    }

    /**
     * Restarts the presenter's connection checking each time the fragment comes back; paired with
     * stopCheckingConnect in onFragmentPause.
     */
    @Override
    public void onFragmentResume() {
        mPresenter.keepCheckingConnect();
        isVisible = true;
    }

    @Override
    public void onFragmentPause() {
        mPresenter.stopCheckingConnect();
        isVisible = false;
    }

    @Override
    public void recvRxEvents(Object rxPostEvent) {

    }

    @Override
    public void netReConnected(int connectType, String connectName) {
    }

    @Override
    public void netDisConnected() {
    }


    /**
     * Tears down in reverse of render: the presenter is destroyed and the listener removed before
     * the view is destroyed, so no later status callback writes to these TextViews.
     */
    @Override
    public void onDestroyView() {
        mPresenter.destroy();
        DevConnectManager.Companion.getInstance().removeDevConnectStatuListenter(this);
        super.onDestroyView();
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * 展示是否授予WLAN扫描权限
     */

    @Override
    public void tipsAgreeWLANScanPermission(boolean isFirst) {
        // On the first request an explanation dialog is shown, and the permission is requested
        // only if the user presses agree; cancel does nothing. Later requests skip the dialog and
        // ask again after 500 ms through weakHandler.
        if (isFirst) {
            ShowTipsDialog.Builder builder = new ShowTipsDialog.Builder();
            builder
                    .setContext(context)
                    .setTitle(null)
                    .setTips_content(getString(R.string.tip_perm_wlan_scan_need))
                    .setLeftActionText(getString(R.string.cancel))
                    .setLeftActionText_color(R.color.transparent50_white)
                    .setShowLeft(true)
                    .setRightActionText_color(R.color.colorAccent)
                    .setRightActionText(getString(R.string.agree))
                    .setFragmentManager(getFragmentManager())
                    .setTipsDialogEventsListener(
                            new ShowTipsDialog.TipsDialogEventsListener() {
                                @Override
                                public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                                }

                                @Override
                                public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                                    //授予权限
                                    mPresenter.requestWLANScanpermission();
                                }
                            }
                    )
                    .create()
                    .show();
        } else {
            //延时500ms
            weakHandler.postDelayed(
                    () -> mPresenter.requestWLANScanpermission(), 500L);
        }
    }

    /**
     * Only a long toast; no retry is offered here.
     */
    @Override
    public void deniedWLANPermission() {

        ToastHelper.showLong(context, "you have denied WLAN Permission!");
    }

    /**
     * Reuses the connecting state with the name the presenter reports.
     */
    @Override
    public void connectingName(String obtafen_name) {
        deviceConnectingStatu(obtafen_name);
    }

    @Override
    public void connectedName(String obtafen_name) {
    }

    /**
     * Shows a dialog with a single OK button. Its message is the unsupported-device string
     * followed directly by the device type, with no separator added in code. The OK handler does
     * nothing itself.
     */
    @Override
    public void unSurportDevice(DeviceInfoBean deviceInfoBean) {
        String unSurportDevType = deviceInfoBean.getType();
        if (isVisible) {
        }
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(getString(R.string.tips_unsurport_device) + unSurportDevType)
                .setShowLeft(false)
                .setRightActionText_color(R.color.colorAccent)
                .setRightActionText(getString(R.string.ok))
                .setFragmentManager(getFragmentManager())
                .setTipsDialogEventsListener(
                        new ShowTipsDialog.TipsDialogEventsListener() {
                            @Override
                            public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                            }

                            @Override
                            public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * Asks the user to let the app change Wi-Fi; only the agree button acts, by asking the
     * presenter to turn Wi-Fi on.
     */
    @Override
    public void tipsNeedOpenCloseWLANPermission() {
        new ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(getString(R.string.tip_perm_wlan_change))
                .setLeftActionText(getString(R.string.cancel))
                .setLeftActionText_color(R.color.theme_hint_text_color)
                .setShowLeft(true)
                .setRightActionText_color(R.color.theme_text_color)
                .setRightActionText(getString(R.string.agree))
                .setFragmentManager(getFragmentManager())
                .setTipsDialogEventsListener(
                        new ShowTipsDialog.TipsDialogEventsListener() {
                            @Override
                            public void onLeftAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                            }
                            @Override
                            public void onRightAction(GenjiDialog tipsDialog, ShowTipsDialog showTipsDialog) {
                                //打开wifi
                                mPresenter.openWifi();
                            }
                        }
                )
                .create()
                .show();
    }



    @OnClick(R.id.ll_enter_surport_devs)
    public void enterSurportDevice(){
    }

    /**
     * Connection type 1 is the code the status listener shows as connected. A connected camera
     * opens the preview screen when mPresenter.isHisi() is true and the control screen otherwise;
     * any other type sends the user to the pairing guide.
     */
    @OnClick(R.id.fl_enter_camera)
    public void enterCamera(){
        if (DevConnectManager.Companion.getInstance().getDevConnectType() == 1) {
            if (mPresenter.isHisi()) {
                CameraPreviewActivity.startCameraPreviewActivity(context);
            } else {
                startActivity(new Intent(requireContext(), ControlActivity.class));
            }
        } else {
            MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
        }
    }

    /**
     * Maps the manager's codes onto UI states: -2 and -1 both show not connected, 0 shows
     * connecting and 1 shows connected; any other code leaves the UI unchanged. A null wifiBean
     * becomes an empty name.
     */
    @Override
    public void deviceConnectStatusListener(WifiBean wifiBean, int devConnectType) {
        // The Handler is bound to the calling thread's Looper, so the update runs later on that
        // thread instead of inside the manager's notification call.
        new Handler().post(()->{
            switch (devConnectType) {
                case -2:
                    Log.d(TAG, "相机失去连接");
                    deviceNotConnectStatu(wifiBean==null?"":wifiBean.getWifiName());
                    break;
                case -1:
                    Log.d(TAG, "相机不能连接");
                    deviceNotConnectStatu(wifiBean==null?"":wifiBean.getWifiName());
                    break;
                case 0:
                    Log.d(TAG, "相机连接中");
                    deviceConnectingStatu(wifiBean==null?"":wifiBean.getWifiName());
                    break;
                case 1:
                    Log.d(TAG, "相机已连接");
                    deviceConnectedStatu(wifiBean==null?"":wifiBean.getWifiName());
                    break;
            }
        });

    }

    /**
     * Sets the not-connected texts and hides the supported-devices entry. For one brand name from
     * themeFactory, the status text is split at spaces and its first word goes on its own line.
     * For example, "A B C" becomes "A", a newline, then "B C " with a trailing space; a text with
     * no spaces becomes "A" followed by a newline.
     */
    @Override
    public void deviceNotConnectStatu(String name) {
        tv_connect_statu.setText(R.string.camera_isnot_connect);
        tv_enter_camera.setText(R.string.match_camera);
        ll_enter_surport_devs.setVisibility(View.GONE);
        if (themeFactory.getBrandName().equals("Crosstour")) {
            String[] oriarray = tv_connect_statu.getText().toString().split(" ");
            StringBuilder endBuilder = new StringBuilder();
            for (int i = 1; i < oriarray.length; i++) {
                endBuilder.append(oriarray[i] + " ");
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(oriarray[0]).append("\n").append(endBuilder.toString());
            tv_connect_statu.setText(stringBuilder.toString());
            setFont();
        }
    }

    /**
     * Sets the connected texts, clears the name line and shows the supported-devices entry. In the
     * brand branch, the presenter's device model goes after the first word, so "A B" with model M
     * becomes "A M", a newline, then "B ".
     */
    @Override
    public void deviceConnectedStatu(String name) {
        tv_connect_statu.setText(R.string.camera_connected);
        tv_enter_camera.setText(R.string.enter_camera);
        tv_devices_surport.setText("");
        ll_enter_surport_devs.setVisibility(View.VISIBLE);

        if (themeFactory.getBrandName().equals("Crosstour")) {
            String[] oriarray = tv_connect_statu.getText().toString().split(" ");
            StringBuilder endBuilder = new StringBuilder();
            for (int i = 1; i < oriarray.length; i++) {
                endBuilder.append(oriarray[i] + " ");
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(oriarray[0]).append(" ").append(mPresenter.getConnectDeviceModel())
                    .append("\n").append(endBuilder.toString());
            tv_connect_statu.setText(stringBuilder.toString());
            setFont();
            // Gives the name line the same bold font. It is empty here, so this only affects the
            // name that deviceConnectingStatu sets later.
            Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf");
            tv_devices_surport.setTypeface(mtypeface, Typeface.BOLD);
        }
    }

    /**
     * Creates a new Typeface from the assets on each call and applies it bold italic to the status
     * text; the brand branches call it after replacing that text.
     */
    private void setFont() {
        Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arialbd.ttf");
        tv_connect_statu.setTypeface(mtypeface, Typeface.BOLD | Typeface.ITALIC);
    }

    /**
     * Shows the device name being connected, which is empty when the listener had no wifiBean, and
     * keeps the pair button text. Unlike the other two states, it leaves the supported-devices
     * entry's visibility unchanged.
     */
    @Override
    public void deviceConnectingStatu(String name) {
        tv_devices_surport.setText(name);
        tv_connect_statu.setText(R.string.camera_connecting);
        tv_enter_camera.setText(R.string.match_camera);
        if (themeFactory.getBrandName().equals("Crosstour") ) {
            String[] oriarray = tv_connect_statu.getText().toString().split(" ");
            StringBuilder endBuilder = new StringBuilder();
            for (int i = 1; i < oriarray.length; i++) {
                endBuilder.append(oriarray[i] + " ");
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(oriarray[0]).append("\n").append(endBuilder.toString());
            tv_connect_statu.setText(stringBuilder.toString());
            setFont();
        }
    }

    @Override
    public void showSupportDeviceDialog() {
    }

}
