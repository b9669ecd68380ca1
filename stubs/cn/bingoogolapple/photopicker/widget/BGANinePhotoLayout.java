package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.brarenex.yx.R;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

/**
 * Stand-in for the BGA nine-photo layout (library not served): shows up to nine photos in a grid
 * (one large, four in 2x2, otherwise three columns) and reports a click to its delegate.
 */
public class BGANinePhotoLayout extends ViewGroup implements View.OnClickListener {
    private static final int MAX_COUNT = 9;
    private final int mSpacing;
    private ArrayList<String> mPhotos = new ArrayList<>();
    private Delegate mDelegate;
    private int mCurrentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> photos) {
        mPhotos = photos != null ? photos : new ArrayList<String>();
        removeAllViews();
        int count = Math.min(mPhotos.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            BGAImageView imageView = new BGAImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(i);
            imageView.setOnClickListener(this);
            addView(imageView);
            // 加载中、加载失败时显示应用的占位图
            BGAImage.display(imageView, R.drawable.loading_img, mPhotos.get(i), 0, 0);
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public ArrayList<String> getData() {
        return mPhotos;
    }

    public int getItemCount() {
        return mPhotos.size();
    }

    public String getCurrentClickItem() {
        return mPhotos.get(mCurrentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }

    private int getColumns() {
        int count = getChildCount();
        if (count == 1)
            return 1;
        return count == 4 || count == 2 ? 2 : 3;
    }

    private int getItemSize(int width) {
        int columns = getChildCount() == 1 ? 1 : 3;
        int content = width - getPaddingLeft() - getPaddingRight();
        int size = (content - mSpacing * (columns - 1)) / columns;
        // 单张图片不超过宽度的三分之二
        return getChildCount() == 1 ? content * 2 / 3 : size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int itemSize = getItemSize(width);
        int rows = (count + getColumns() - 1) / getColumns();
        int childSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++)
            getChildAt(i).measure(childSpec, childSpec);
        int height = rows * itemSize + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0)
            return;
        int itemSize = getItemSize(r - l);
        int columns = getColumns();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % columns) * (itemSize + mSpacing);
            int top = getPaddingTop() + (i / columns) * (itemSize + mSpacing);
            View child = getChildAt(i);
            child.layout(left, top, left + itemSize, top + itemSize);
        }
    }

    @Override
    public void onClick(View v) {
        mCurrentClickItemPosition = (Integer) v.getTag();
        if (mDelegate != null)
            mDelegate.onClickNinePhotoItem(this, v, mCurrentClickItemPosition, mPhotos.get(mCurrentClickItemPosition), mPhotos);
    }

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}
