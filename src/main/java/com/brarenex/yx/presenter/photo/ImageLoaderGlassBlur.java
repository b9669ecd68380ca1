/*
 * Supplies empty start, failure and cancel callbacks for a Universal Image Loader listener, so a
 * subclass only has to implement onLoadingComplete.
 */
package com.brarenex.yx.presenter.photo;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public  abstract  class ImageLoaderGlassBlur implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(final String imageUri, final View view) {
        }

        @Override
        public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        }

        @Override
        public void onLoadingCancelled(final String imageUri, final View view) {
        }


    }
