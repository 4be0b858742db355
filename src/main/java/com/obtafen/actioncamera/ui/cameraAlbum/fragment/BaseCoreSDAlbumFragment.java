/*
 * Shared base for fragments that list the files on the camera's SD card and track a user selection
 * for editing. It works on the inherited items list and adapter. Loading, DataTools filtering,
 * deletions, local-copy flags, selection flags and download progress are all applied in place on
 * items and followed by an adapter refresh. selectedSet holds the selected FileInfoBean objects,
 * while each list entry carries its own selected flag, set by selectedItem and cleared by
 * disSelectedItem. The multi-state view moves between loading, content, empty and error states;
 * subclasses supply the empty-state text and image and the reaction when no more files can be
 * loaded.
 */
package com.obtafen.actioncamera.ui.cameraAlbum.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.obtafen.actioncamera.R;
import com.obtafen.actioncamera.ui.cameraAlbum.DataTools;
import com.obtafen.actioncamera.ui.cameraAlbum.viewBinder.SDAlbumViewBinder;
import com.obtafen.actioncamera.ui.device.activity.MatchDevGuideCoreActivity;
import com.obtafen.coreManager.base.BaseCoreRlfdFragment;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent;
import com.talbelia.apemancore.utils.FileTools;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.fastdev.widget.multview.MultViewEventsListener;
import com.talbelia.fastdev.widget.multview.MultiStateView;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.jetbrains.annotations.NotNull;

public abstract class BaseCoreSDAlbumFragment<P extends BasePresenter, V extends IContractView, RV extends RecyclerView, swipeRefreshLayout extends SwipeRefreshLayout, multiStateView extends MultiStateView> extends BaseCoreRlfdFragment<P, V, RV, swipeRefreshLayout, multiStateView> {

    private String TAG = BaseCoreSDAlbumFragment.class.getSimpleName();
    protected static final int SPAN_COUNT = 3;
    protected SDAlbumViewBinder sdAlbumViewBinder;
    /**
     * Created in initView, so the selection methods must not run before it.
     */
    protected List<FileInfoBean> selectedSet = null;
    /**
     * Set by the first showMultViewLoading and not reset in this class; while it is true, further
     * calls to that method do nothing.
     */
    protected boolean isNotifyDataLoading = false;

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setSwipeToRefreshEnabled(false);
        selectedSet = new ArrayList();
        initMultEmptyView();
        initErrorMultView();
        loadingMSVView.setLoadingBackgroundColor(ContextCompat.getColor(context, R.color.transparent));//设置loading 背景色为透明色
    }


    protected abstract int getEmptyTipImage();


    /**
     * Returns early if the fragment is detached or the list is not built yet. Otherwise it posts
     * to the calling thread's looper, since new Handler() binds to it. After the current message,
     * it clears any shown files and switches to the error view, whose actions open the device
     * matching guide.
     */
    public void notifyDeviceUnConnect(){
        if (null == context||null==getActivity()||null==items) return;
        new Handler().post(() -> {
            if (items.size() > 0) {
                cleanItems();
                adapter.notifyDataSetChanged();
            }
            setMultError();
        });
    }

    public void cleanItems() {
        if (null != items) items.clear();
    }

    /**
     * Only the first call clears the list and shows the loading state; the flag stops repeated
     * calls from wiping the list again.
     */
    public void showMultViewLoading() {
        if (!isNotifyDataLoading) {
            isNotifyDataLoading = true;
            cleanItems();
            if (null != adapter) adapter.notifyDataSetChanged();
            setMultLoading();
        }
    }


    /**
     * DataTools merges updateFileList into items, with isAppendData passed through, and calls
     * back. The callback refreshes the adapter and ends the loading state, or hands the
     * no-more-files case to the subclass.
     */
    public void renderLoadFileList(List<FileInfoBean> updateFileList, boolean isAppendData) {
        DataTools.filterSDFileList(items,updateFileList, isAppendData,new DataTools.DataFilterCallback() {
            @Override
            public void filerFileListCallback(Items multFileList, boolean isAppendData) {
                Log.i(TAG,"SD Items size : "+items.size());
                adapter.notifyDataSetChanged();
                BaseCoreSDAlbumFragment.this.notifyLoadingFinished();
            }

            @Override
            public void notLoadMoreAblum() {
                BaseCoreSDAlbumFragment.this.notLoadMoreSDAblumFile();
            }
        });
    }



    protected abstract void notLoadMoreSDAblumFile();

    protected abstract String getEmptyTipWords();


    /**
     * The empty view has null action text and a listener that ignores both events; its text and
     * image come from the subclass hooks.
     */
    protected void initMultEmptyView() {
        emptyMultView.setTipText(getEmptyTipWords())
                .setActionText(null)
                .setTipsImage(getEmptyTipImage())
                .setTipTextColor(ContextCompat.getColor(context, R.color.white))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {
                    }

                    @Override
                    public void onClickAction() {
                    }
                });
    }

    /**
     * Both the refresh event and the action of the error view open the device matching guide.
     */
    private void initErrorMultView() {
        errorMultView.setTipText(null)
                .setTipsImage(R.drawable.viewstate_gallery_disconnect)
                .setActionText(null)
                .setActionBackground(R.drawable.btn_white_corner_15)
                .setActionTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setMultViewEventsListener(new MultViewEventsListener() {
                    @Override
                    public void onEventRefresh() {
                        MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
                    }

                    @Override
                    public void onClickAction() {
                        MatchDevGuideCoreActivity.startMatchDevGuideActivity(context);
                    }
                });
    }

    /**
     * Removes each FileInfoBean whose path's file name equals one of the given names. Every name
     * is compared against every entry, and the index steps back after a removal so the entry that
     * shifts into slot i is also tested. E.g. with [a, b, c] and the name a, a is removed at i =
     * 0, i drops to -1 and then rises to 0, and b is tested. DataTools.filterDeletedData then runs
     * on the list, and the view shows content or the empty state according to the remaining size.
     */
    public void updateDeleteFiles(List<String> deletedFilenameList) {
        if (0 == items.size()) {
            return;
        }
        List<Item> deletedFileLis = new ArrayList<>();
        for (String deletedFileName : deletedFilenameList) {
            for (int i = 0; i < items.size(); i++) {
                Object item_data = items.get(i);
                if (item_data instanceof FileInfoBean) {
                    FileInfoBean fileInfoBean = (FileInfoBean) item_data;
                    String fileName = FileTools.getFileName(fileInfoBean.getPath());
                    if (fileName.equals(deletedFileName)) {
                        items.remove(item_data);
                        i--;
                    }
                }
            }
        }

        items.removeAll(deletedFileLis);
        DataTools.filterDeletedData(items);
        adapter.notifyDataSetChanged();
        if (items.size() > 0) setMultContent();
        else
            setMultEmpty();
    }

    /**
     * Clears the local flag on each entry whose file name matches, without removing the entry,
     * then refreshes all rows.
     */
    public void updateLocalDeleteFlag(ArrayList<String> deletedLocalFilenameList) {
        if (0 == items.size()) return;
        for (String deletedLocalFileName : deletedLocalFilenameList) {
            for (int i = 0; i < items.size(); i++) {
                Object item_data = items.get(i);
                if (item_data instanceof FileInfoBean) {
                    FileInfoBean fileInfoBean = (FileInfoBean) item_data;
                    String fileName = FileTools.getFileName(fileInfoBean.getPath());
                    if (fileName.equals(deletedLocalFileName)) {
                        fileInfoBean.setLocal(false);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * After a successful delete, removes the selected entries by object equality and empties the
     * selection. If the list is already empty it returns at once, leaving selectedSet as it is.
     */
    public void filterUpdateDeleteSelectedSuccess() {
        if (0 == items.size()) {
            return;
        }

        for (FileInfoBean item : selectedSet) {
            items.remove(item);
        }
        selectedSet.clear();
        DataTools.filterDeletedData(items);
        adapter.notifyDataSetChanged();
        if (items.size() > 0) setMultContent();
        else
            setMultEmpty();
    }


    //格式化SD卡之后
    public void emptyByFormatSDCard() {
        // Clears both lists and shows the empty state. The parent fragment must be a
        // CameraAlbumGroupCoreFragment for the cast that tells it to leave edit mode.
        items.clear();
        selectedSet.clear();
        adapter.notifyDataSetChanged();
        setMultEmpty();
        ((CameraAlbumGroupCoreFragment) getParentFragment()).notifyEdit(false);
    }

    public void notFoundGallery() {
        notifyLoadingFinished();
    }




    /**
     * Matches by path, not by identity. The first selected entry with the same path is removed,
     * and only then is the first list entry with that path unflagged and the list refreshed. An
     * item that is not in the selection changes nothing.
     */
    public void disSelectedItem(@NotNull FileInfoBean item) {
        if (0 == items.size()) {
            return;
        }

        boolean isRemove = false;
        for (int i = 0; i < selectedSet.size(); i++) {
            FileInfoBean fileInfoBean = selectedSet.get(i);
            if (fileInfoBean.getPath().equals(item.getPath())) {
                selectedSet.remove(i);
                isRemove = true;
                break;
            }
        }

        if (isRemove) {
            for (Object itemsObj : items) {
                if (!(itemsObj instanceof FileInfoBean)) {
                    continue;
                }
                FileInfoBean itemData = (FileInfoBean) itemsObj;
                if (itemData.getPath().equals(item.getPath())) {
                    itemData.setSelected(false);
                    break;
                }
            }
            adapter.notifyDataSetChanged();

        }
        Log.i(TAG, "selectedSet size : " + selectedSet.size());

    }


    /**
     * Appends without a duplicate check, so selecting the same item twice adds it twice, and
     * disSelectedItem removes only one copy. Only the first list entry with a matching path is
     * flagged.
     */
    public void selectedItem(@NotNull FileInfoBean item) {
        if (0 == items.size()) {
            return;
        }
        selectedSet.add(item);
        for (Object itemsObj : items) {
            if (!(itemsObj instanceof FileInfoBean)) {
                continue;
            }
            FileInfoBean itemData = (FileInfoBean) itemsObj;
            if (itemData.getPath().equals(item.getPath())) {
                itemData.setSelected(true);
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }


    /**
     * Turning editing off empties selectedSet but leaves each entry's selected flag as it is.
     */
    public void enableEdit(boolean canEdit) {
        sdAlbumViewBinder.enableEdit(canEdit);
        if (!canEdit) {
            selectedSet.clear();
        }
    }

    //根据某一item 更新下载状态
    public void updateDownLoadStatus(DownLoadUpdateRxEvent downCardPictureUpdateEvent) {
        // Finds each entry whose origin URL equals the event's URL, stores the percentage and
        // status on it, and refreshes only those rows.
        if (0 == items.size()) {
            return;
        }

        String downLoad_url = downCardPictureUpdateEvent.getDownloadUrl();
        int formatPercent = downCardPictureUpdateEvent.getFormatPercent();
        int downLoadStatus = downCardPictureUpdateEvent.getDownLoadStatu();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof FileInfoBean) {
                FileInfoBean fileInfoBean = (FileInfoBean) item;
                if (fileInfoBean.getOriginFileUrl().equals(downLoad_url)) {
                    fileInfoBean.setDownload_progress(formatPercent);
                    // Status values 1, 2, 4 and 6 set the download flag true; every other value,
                    // including 0 and negatives, sets it false.
                    switch (downLoadStatus) {
                        case 1:
                        case 2:
                        case 4:
                        case 6:
                            fileInfoBean.setDownload(true);
                            break;
                        default:
                            fileInfoBean.setDownload(false);
                            break;
                    }
                    fileInfoBean.setDownLoadStatus(downLoadStatus);
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

    public Items getItems() {
        return items;
    }



    /**
     * Counts every entry in items, not only FileInfoBean ones, since items may hold other objects.
     */
    public boolean isFoundAlbumFiles() {
        return items.size() > 0;
    }


    /**
     * Returns a new list holding the same FileInfoBean objects, so the caller can change the list
     * without touching selectedSet, though the beans themselves are shared.
     */
    public ArrayList<FileInfoBean> getSelectedSetFilePath() {
        ArrayList<FileInfoBean> selectFilePathList = new ArrayList<>();
        for (FileInfoBean item : selectedSet) {
            selectFilePathList.add(item);
        }
        return selectFilePathList;
    }


}
