/*
 * Builds and immediately shows a two-tab camera settings dialog, sized and placed by the screen
 * orientation at the moment of construction. The constructor measures the screen and stores the
 * result in the fields. It then gives the dialog library two lambdas: one that picks the layout
 * and size, and one that fills a non-swipeable pager with a mode-specific settings page followed
 * by a general settings page. The two tab images switch pages and swap their on/off icons and
 * backgrounds. Which icon pair they use depends on whether the work mode resolves to video or
 * photo.
 */
package com.obtafen.actioncamera.ui.camera.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtafen.actioncamera.R;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.talbelia.fastdev.adapter.ViewpagerAdapter;
import com.talbelia.fastdev.helper.DisplayHelper;
import com.talbelia.fastdev.widget.ProhibitScrollableViewPager;
import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.extensions.DialogExtensionKt;
import com.ly.genjidialog.other.DialogGravity;

import java.util.ArrayList;
import java.util.List;

public class showCommSettingDialog {
    /**
     * True for portrait. It is chosen once in the constructor and read by the dialog lambdas to
     * pick the layout, the status-bar spacer, the gravity and the animation.
     */
    private boolean isPort;
    /**
     * Dialog size in pixels, computed from the screen size in the constructor before the dialog
     * lambdas read it.
     */
    private int dlg_width = 0;
    private int dlg_height = 0;

    /**
     * Compared against the value returned by isVideoOrPhotoWorkMode to select the mode settings
     * page and the tab icons.
     */
    private static final int MODE_VIDEO = 0;   //视频工作模式
    private static final int MODE_PHOTO = 1;   //照相工作模式
    /**
     * All the work happens here: constructing the object shows the dialog on the given fragment
     * manager, so no further call is needed. workmode is passed unchanged to every settings page.
     */
    public showCommSettingDialog(Context context, String workmode, FragmentManager fragmentManger) {
        isPort = true;
        Configuration mConfiguration = context.getResources().getConfiguration(); //将当前的配置保留下来
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the dialog is half the screen width plus 100 dp wide and full height;
            // e.g. a 2000 px wide screen at density 3 gives 1000 + 300 = 1300 px.
            dlg_width = DisplayHelper.getScreenWidth(context) / 2 + DisplayHelper.dp2px(context, 100);
            dlg_height = DisplayHelper.getScreenHeight(context);
            isPort = false;
        } else {
            dlg_width = DisplayHelper.getScreenWidth(context);
            // In portrait the dialog is full width and half the height plus 200 raw pixels, not
            // dp; e.g. a 2000 px tall screen gives 1000 + 200 = 1200 px.
            dlg_height = DisplayHelper.getScreenHeight(context) / 2 + 200;
            isPort = true;
        }

        GenjiDialog dialog = DialogExtensionKt.newGenjiDialog((options, genjiDialog) -> {
            if (isPort) options.setLayoutId(R.layout.menu_common_setting_port);
            else options.setLayoutId(R.layout.menu_common_setting_land);
            options.setWidth(dlg_width);
            options.setHeight(dlg_height);
            options.setUnLeak(false);

            DialogExtensionKt.convertListenerFun(options, (viewHolder, dialogFun) -> {
                ImageView iv_tab1 = viewHolder.getView(R.id.iv_tab1);
                ImageView iv_tab2 = viewHolder.getView(R.id.iv_tab2);

                // The portrait dialog sits at the top, so the status_view spacer is resized to the
                // status bar height. New params are built of the same layout type as the existing
                // ones, and any other parent type keeps its params unchanged.
                if (isPort) {
                    LinearLayout statusView = viewHolder.getView(R.id.status_view);
                    int statusBarHeight = DisplayHelper.getStatusBarHeight(context);
                    ViewGroup.LayoutParams params = statusView.getLayoutParams();
                    if (params instanceof LinearLayout.LayoutParams) {
                        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                    } else if (params instanceof ConstraintLayout.LayoutParams) {
                        statusView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                    }
                }

                ProhibitScrollableViewPager viewPager = (ProhibitScrollableViewPager) viewHolder.getView(com.elbelix.crosstour.R.id.viewPager);
                FragmentManager chhildragmentManager = dialogFun.getChildFragment();
                List<Fragment> fragmentList = new ArrayList<>();
                // falls back to video mode if the work mode can't be resolved
                int modeTypeData = MODE_VIDEO;
                try {
                    modeTypeData = Hi3559DevWorkingManager.Companion.getInstance().isVideoOrPhotoWorkMode(workmode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the click lambdas below can capture it.
                final int modeType = modeTypeData;

                // The first page and the initial tab state depend on the mode: tab 1 is shown on
                // and focused, tab 2 off and unfocused.
                switch (modeType) {
                    case MODE_VIDEO: {
                        fragmentList.add(VideoCommSettingFragment.newInstance(workmode));
                        iv_tab1.setImageResource(R.drawable.video_setting_on);
                        iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                        iv_tab2.setImageResource(R.drawable.system_setting_off);
                        iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                        break;
                    }
                    case MODE_PHOTO: {
                        fragmentList.add(PhotoCommSettingFragment.newInstance(workmode));
                        iv_tab1.setImageResource(R.drawable.photo_setting_on);
                        iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                        iv_tab2.setImageResource(R.drawable.system_setting_off);
                        iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                        break;
                    }
                }
                // The general settings page is added last, so it is page 1 whenever a mode page
                // was added before it.
                fragmentList.add(AllCommSettingFragment.newInstance(workmode));

                ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(chhildragmentManager, fragmentList);
                viewPager.setAdapter(viewpagerAdapter);
                // A limit of 2 covers both pages, so neither fragment is torn down when the tabs
                // switch.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setCurrentItem(0);
                // Swiping is disabled, so pages change only through the tab clicks below.
                viewPager.setScrollble(false);

                // Tab 1 returns to page 0 and restores the same icon pair that was set initially
                // for the mode.
                iv_tab1.setOnClickListener(view -> {
                    viewPager.setCurrentItem(0);
                    switch (modeType) {
                        case MODE_VIDEO:
                            iv_tab1.setImageResource(R.drawable.video_setting_on);
                            iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                            iv_tab2.setImageResource(R.drawable.system_setting_off);
                            iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                            break;
                        case MODE_PHOTO:
                            iv_tab1.setImageResource(R.drawable.photo_setting_on);
                            iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                            iv_tab2.setImageResource(R.drawable.system_setting_off);
                            iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                            break;
                    }
                });
                // Tab 2 shows the general page and flips the pair: the mode icon turns off and the
                // system icon turns on.
                iv_tab2.setOnClickListener(view -> {
                    viewPager.setCurrentItem(1);
                    switch (modeType) {
                        case MODE_VIDEO:
                            iv_tab1.setImageResource(R.drawable.video_setting_off);
                            iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                            iv_tab2.setImageResource(R.drawable.system_setting_on);
                            iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                            break;
                        case MODE_PHOTO:
                            iv_tab1.setImageResource(R.drawable.photo_setting_off);
                            iv_tab1.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu_un));
                            iv_tab2.setImageResource(R.drawable.system_setting_on);
                            iv_tab2.setBackground(ContextCompat.getDrawable(context, R.drawable.fucous_menu));
                            break;
                    }
                });

                // Both lambdas are Kotlin function types returning Unit, which Java satisfies by
                // returning null.
                return null;
            });
            return null;
        });
        // A portrait dialog appears at the top centre and a landscape one at the left edge, each
        // with its matching animation style.
        dialog.showOnWindow(fragmentManger, isPort ? DialogGravity.CENTER_TOP : DialogGravity.LEFT_CENTER, isPort ? R.style.TopTransAlphaADAnimation : R.style.LeftTransAlphaADAnimation);
    }
}
