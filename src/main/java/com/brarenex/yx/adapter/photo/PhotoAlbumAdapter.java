package com.brarenex.yx.adapter.photo;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.photo.adapter.AlbumAdapter;

/**
 * 相册列表: the album rows, with the operation menu shown in edit mode and the row tap switchable.
 */
public class PhotoAlbumAdapter extends AlbumAdapter {

    private boolean itemClickEnabled = true;

    public PhotoAlbumAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setEditMode(boolean editMode) {
        setShowMenu(editMode);
    }

    public void setShowOperation(boolean showOperation) {
        setShowMenu(showOperation);
    }

    public void setNinePhotoDelegate(BGANinePhotoLayout.Delegate delegate) {
        setDelegate(delegate);
    }

    /**
     * 是否启用点击事件: false keeps the row itself from reporting taps; its buttons still do.
     */
    public void setItemClickEnabled(boolean itemClickEnabled) {
        this.itemClickEnabled = itemClickEnabled;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PhotoAlbum model) {
        super.fillData(helper, position, model);
        helper.getView(R.id.ll_item).setClickable(itemClickEnabled);
    }
}
