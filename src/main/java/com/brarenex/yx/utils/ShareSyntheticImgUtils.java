/*
 * Turns a list of SyntheticImg items into shareable image files, one at a time, adding a QR code
 * and contact block under each image that needs compositing. startThread lets TimingThread call
 * onLoading, which stops the thread and either finishes or fetches the item at position through
 * fetchBySync. fetchBySync reports through IBitmapCallback.onBitmapLoaded with either a ready file
 * or a bitmap. setBitmapResult takes those same arguments; it advances position, writes the output
 * file into mShareImgList and restarts the thread. The loop therefore only moves on when the
 * callback's owner passes each result back to setBitmapResult. When position passes the end,
 * onFinish receives the accumulated list.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SyntheticImg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareSyntheticImgUtils implements TimingThread.ITimingThreadListener {
    /**
     * Same directory as ShareImgManager's dir_path, so its deleteShareFiles also clears the images
     * written here.
     */
    public static String SAVE_SD_PATH = Contact.SAVE_SD_PATH +"shareImgs/" ;

    private Context mContext ;

    private RelativeLayout mMsgLayout;
    private ImageView mScanImg;
    private TextView mNickNameText;
    private TextView mPhoneText;
    private TextView mAddressText;

    private TimingThread shareImgsThread = null;
    private List<SyntheticImg> mSyntheticImgs ;
    /**
     * Index of the next item to fetch; it only increases in setBitmapResult and is reset to 0 in
     * onLoading once the list is exhausted.
     */
    private int position = 0 ;
    private IBitmapCallback mBitmapCallback = null ;
    /**
     * The same list instance is passed to onFinish, and setSyntheticImgs clears it, so a holder of
     * that reference sees it emptied on the next run.
     */
    private List<File> mShareImgList ;

    public interface IBitmapCallback{
        void onFinish(List<File> shareImgList);
        void onLoading(Bitmap resource);
        void onBitmapFailed();
        void onBitmapLoaded(Bitmap resource, File mShareImg, SyntheticImg synttheticImg);
    }

    public ShareSyntheticImgUtils(Context context, LinearLayout mImgContainer) {
        this.mContext = context ;

        if(mSyntheticImgs == null){
            mSyntheticImgs = new ArrayList<>();
        }
        // The contact block is inflated into the caller's container because setBitmapResult
        // renders this live view into each composited image.
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_synthetic_share_msg, null);
        mImgContainer.addView(view);
        initIncludeMsgView(view);
        initSyntheticAction();
        if(mShareImgList == null){
            mShareImgList = new ArrayList<>();
        }
        mShareImgList.clear();
    }


    private void initIncludeMsgView(View v) {
        mMsgLayout = (RelativeLayout) ViewFindUtils.find(v, R.id.msg_layout);
        mScanImg = (ImageView) ViewFindUtils.find(v, R.id.scan_img);
        TextView mTitleText = (TextView) ViewFindUtils.find(v, R.id.tv_supplier_msg);
        LinearLayout mStoreMsgLayout = (LinearLayout) ViewFindUtils.find(v, R.id.ll_store_msg);
        if (isStore()) {
            mTitleText.setVisibility(View.GONE);
            mStoreMsgLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.VISIBLE);
            mStoreMsgLayout.setVisibility(View.GONE);
        }
        mNickNameText = (TextView) ViewFindUtils.find(v, R.id.nickName);
        mPhoneText = (TextView) ViewFindUtils.find(v, R.id.phone);
        mAddressText = (TextView) ViewFindUtils.find(v, R.id.address);
    }

    private boolean isStore(){
        // Any stored TYPE other than "2" counts as a store, including the empty default when
        // nothing is saved.
        boolean bool = !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
        return bool;
    }


    public void setBitmapCallback(IBitmapCallback callback){
        mBitmapCallback = callback ;
    }

    private void initSyntheticAction() {
        if (shareImgsThread == null) {
            shareImgsThread = new TimingThread();
            shareImgsThread.setLoadListener(this);
        }
    }
    /**
     * Replaces the queue and clears earlier output but leaves position alone; it is only back at 0
     * if the previous run reached its end.
     */
    public void setSyntheticImgs(List<SyntheticImg> list) {
        if(mSyntheticImgs.size() > 0){
            mSyntheticImgs.clear();
        }
        if(mShareImgList.size() > 0){
            mShareImgList.clear();
        }
        mSyntheticImgs.addAll(list);
    }

    public void startThread() {
        shareImgsThread.startThread();
    }

    public void stopThread() {
        shareImgsThread.stopThread();
    }

    @Override
    public void onLoading() {
        // Stops the timer first so it doesn't fire again while this item is still loading;
        // setBitmapResult restarts it.
        stopThread();
        // With 3 items, position 3 > 2 finishes the run. An empty list gives 0 > -1, so onFinish
        // is called at once with an empty list.
        if(position > mSyntheticImgs.size()-1){
            position = 0 ;
            if(mBitmapCallback != null){
                mBitmapCallback.onFinish(mShareImgList);
            }
        }else{
            final SyntheticImg syntheticImg = mSyntheticImgs.get(position);
            fetchBySync(syntheticImg, mBitmapCallback);
        }
    }

    /**
     * Tries three sources in order: a local task file, then the image-loader disc cache, then the
     * network. A file result means use the image as is; a bitmap result means it may still need
     * compositing.
     */
    private void fetchBySync(final SyntheticImg syntheticImg, final IBitmapCallback callback){
        if(syntheticImg.isTask && !syntheticImg.imgFilePath.isEmpty() ){
            File imgFile = new File(syntheticImg.imgFilePath);
            if(imgFile != null && imgFile.canRead()){
                // Non-composited tasks pass the original file straight through, without copying
                // it.
                if(!syntheticImg.isSynthetic() && imgFile != null){//红包任务，不需要合成
                    LogManager.w("TAG", "红包任务，不需要合成，本地地址："+syntheticImg.imgFilePath);
                    callback.onBitmapLoaded(null, imgFile, syntheticImg);
                    return;
                } else {
                    Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // An undecodable local file falls through to the cache and network paths
                    // below.
                    if(bmp != null){
                        LogManager.w("TAG", "红包任务，需要合成，本地地址："+syntheticImg.imgFilePath);
                        callback.onBitmapLoaded(bmp, null, syntheticImg);
                        return;
                    }
                }
            }
        }
        LogManager.w("TAG", "不是数据库本地缓存："+syntheticImg.imgFilePath);
        //省去网络下载步骤，先从ImageLodaer本地磁盘中找
        File imgDiscFile = ImageLoaderCacheUtils.getDiscCacheImage(syntheticImg.getImgUrl());
        if (imgDiscFile != null) {
            Bitmap bmp=null;
            File saveDir = new File(SAVE_SD_PATH);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // Copies the cache file to a random name in SAVE_SD_PATH, so the shared file is
            // separate from the cache entry.
            File saveImgFile = new File(SAVE_SD_PATH + UUID.randomUUID()+".jpg");
            boolean copied = FileUtil.copyFile(imgDiscFile, saveImgFile);
            if(copied){
                bmp = BitmapFactory.decodeFile(saveImgFile.getAbsolutePath());
            }
            // A plain item needs only a successful copy; a composited one needs a decoded bitmap.
            // If neither holds, the code falls through to the network download.
            if(!syntheticImg.isSynthetic() && copied){//不需要合成
                callback.onBitmapLoaded(null, saveImgFile, syntheticImg);
                return;
            }else if(bmp != null){
                callback.onBitmapLoaded(bmp, null, syntheticImg);
                return;
            }
        }

        //不是ImageLoader缓存，直接从网络请求；
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.with(mContext)
                            .load(syntheticImg.getImgUrl())
                            .priority(Picasso.Priority.HIGH)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bitmap == null){
                    callback.onBitmapFailed();
                } else {
                    callback.onBitmapLoaded(bitmap, null, syntheticImg);
                }
            }
        }).start();
    }

    public void setBitmapResult(Bitmap imgBitmap, File mShareImg, SyntheticImg synttheticImg) {
        position++;
        // A file result is added unchanged and the loop continues at once.
        if(imgBitmap ==null && mShareImg != null){//不需要加水印的图片
            mShareImgList.add(mShareImg);
            startThread();
            onRecycleBitmap(imgBitmap);
            return;
        }
        Bitmap scanBitmap =null, msgBitmap = null;
        Bitmap shareBitmap = imgBitmap;
        Log.w("TAG", "getNickName>>>>>>>>>>>>>>"+synttheticImg.getNickName());
        Log.w("TAG", "getWidth>>>>>>>>>>>>>>"+imgBitmap.getWidth());
        Log.w("TAG", "getHeight>>>>>>>>>>>>>>"+imgBitmap.getHeight());

        // Only composited items fill the shared contact view, render it to a bitmap and stack it
        // under the image; other bitmaps are written unchanged.
        if (synttheticImg.isSynthetic()) {
            // The QR code is a 67 dp square.
            scanBitmap = createScanBitmap(synttheticImg.getScanUrl(), ScreenUtil
                    .dip2px(67));
            mScanImg.setImageBitmap(scanBitmap);
            mNickNameText.setText(synttheticImg.getNickName());
            mPhoneText.setText(synttheticImg.getPhone());
            mAddressText.setText(synttheticImg.getAddress());
            //  生成Bitmap
            msgBitmap = FileUtil.createViewBitmap(mMsgLayout);
            shareBitmap = newBitmap(imgBitmap, msgBitmap);
        }
        //回调上一级
        String fileName = UUID.randomUUID()+".jpg";
        File shareFile = FileUtil.writeFileToJPG(SAVE_SD_PATH, fileName, shareBitmap);
        mShareImgList.add(shareFile);

        if(mBitmapCallback != null){
            mBitmapCallback.onLoading(shareBitmap);
        }
        // Clears the QR code from the shared view so it doesn't linger into the next item.
        mScanImg.setImageBitmap(null);

        //循环计数，下载合成图片
        onRecycleBitmap(shareBitmap);
        // Restarts the timer, which leads to onLoading for the next position.
        startThread();

        //回收对象
        onRecycleBitmap(scanBitmap);
        onRecycleBitmap(msgBitmap);
        onRecycleBitmap(imgBitmap);
    }

    /**
     * Stacks bitmap2 under bitmap1 at bitmap1's width. For a 1080×1080 image and a 720×240 block,
     * the block becomes 1080×360 (240·1080/720) and the output is 1080×1440. The dip2px(1200)
     * result is not used.
     */
    public Bitmap newBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        ScreenUtil.dip2px(1200);
        int bitmapWidth = bitmap1.getWidth();
        int bitmapHeight = bitmap1.getHeight();
        Bitmap newBitmap = null;
        if (bitmap2.getWidth() != bitmapWidth) {
            // Integer division truncates, so the scaled height can be up to one pixel short.
            int newHeight = (bitmap2.getHeight() * bitmapWidth) / bitmap2.getWidth();
            //  生成合成后的图片
            newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Bitmap newBitmap2 = getNewSizeBitmap(bitmap2, bitmapWidth, newHeight);
            // 先画第一个图片
            canvas.drawBitmap(bitmap1, 0, 0, null);
            // 画第二个图片
            canvas.drawBitmap(newBitmap2, 0, bitmapHeight, null);
        }else {
            // 生成合成后的图片
            newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // 先画第一个图片
            canvas.drawBitmap(bitmap1, 0, 0, null);
            // 画第二个图片
            canvas.drawBitmap(bitmap2, 0, bitmapHeight, null);
        }
        return newBitmap;
    }

    /**
     * Scales width and height by separate factors, so the aspect ratio changes unless both factors
     * match.
     */
    public Bitmap getNewSizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        float scaleW = (float) newWidth / bitmap.getWidth();
        float scaleH = (float) newHeight / bitmap.getHeight();
        // 得到缩放矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // 重新生成图片的位图
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    private void onRecycleBitmap(Bitmap bm) {
        if (bm != null) {
            bm.isRecycled();
        }
        System.gc();
    }

    /**
     * Encodes synchronously, with black modules at the given square size.
     */
    public static Bitmap createScanBitmap(String url, int widthAndHeight) {
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, widthAndHeight,
                Color.parseColor("#000000"));
        return bitmap;
    }
}
