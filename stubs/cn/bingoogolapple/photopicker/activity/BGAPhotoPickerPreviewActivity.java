package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.adapter.BGAPhotoPageAdapter;
import cn.bingoogolapple.photopicker.widget.BGAHackyViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Stand-in for the BGA picker preview screen (library not served): pages through the given
 * photos, ticks or unticks each one and returns the ticked paths.
 */
public class BGAPhotoPickerPreviewActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    private ArrayList<String> mPreviewPhotos;
    private ArrayList<String> mSelectedPhotos;
    private int mMaxChooseCount;
    private boolean mIsFromTakePhoto;
    private PickerUi mUi;
    private BGAHackyViewPager mPager;
    private TextView mChoose;

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            mIntent.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    /** 获取预览页返回的已选图片路径集合 */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return BGAPhotoPickerActivity.getSelectedPhotos(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPreviewPhotos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (mPreviewPhotos == null)
            mPreviewPhotos = new ArrayList<>();
        // 复制一份，取消时不改调用方的集合
        mSelectedPhotos = new ArrayList<>(BGAPhotoPickerActivity.getSelectedPhotos(getIntent()));
        mMaxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        mIsFromTakePhoto = getIntent().getBooleanExtra(EXTRA_IS_FROM_TAKE_PHOTO, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mUi = new PickerUi(this, "", "");
        root.addView(mUi.titleBar);
        mPager = new BGAHackyViewPager(this);
        mPager.setId(View.generateViewId());
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mChoose = new TextView(this);
        mChoose.setTextColor(Color.WHITE);
        mChoose.setTextSize(16);
        mChoose.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mChoose.setPadding(PickerUi.dp(this, 12), 0, PickerUi.dp(this, 12), 0);
        mChoose.setBackgroundColor(Color.parseColor("#2C2C2C"));
        root.addView(mChoose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PickerUi.dp(this, 48)));
        setContentView(root);

        mPager.setAdapter(new BGAPhotoPageAdapter(this, mPreviewPhotos));
        mPager.setCurrentItem(Math.min(getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0), Math.max(0, mPreviewPhotos.size() - 1)));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                render();
            }
        });
        mUi.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mUi.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected(RESULT_OK);
            }
        });
        mChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        render();
    }

    private void toggleCurrent() {
        if (mPreviewPhotos.isEmpty())
            return;
        String path = mPreviewPhotos.get(mPager.getCurrentItem());
        if (mSelectedPhotos.contains(path)) {
            mSelectedPhotos.remove(path);
        } else if (mMaxChooseCount == 1) {
            mSelectedPhotos.clear();
            mSelectedPhotos.add(path);
        } else if (mSelectedPhotos.size() >= mMaxChooseCount) {
            Toast.makeText(this, "您最多只能选择" + mMaxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedPhotos.add(path);
        }
        render();
    }

    private void render() {
        int count = mPreviewPhotos.size();
        mUi.title.setText(count == 0 ? "" : (mPager.getCurrentItem() + 1) + "/" + count);
        mUi.submit.setText("完成(" + mSelectedPhotos.size() + "/" + mMaxChooseCount + ")");
        boolean checked = count > 0 && mSelectedPhotos.contains(mPreviewPhotos.get(mPager.getCurrentItem()));
        mChoose.setText((checked ? "☑ " : "☐ ") + "选择");
    }

    private void returnSelected(int resultCode) {
        Intent data = new Intent();
        data.putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, mSelectedPhotos);
        data.putExtra(EXTRA_IS_FROM_TAKE_PHOTO, mIsFromTakePhoto);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnSelected(RESULT_CANCELED);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        int visibility = mUi.titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mUi.titleBar.setVisibility(visibility);
        mChoose.setVisibility(visibility);
    }
}
