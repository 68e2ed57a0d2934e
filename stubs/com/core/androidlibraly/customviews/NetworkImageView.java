// Stands in for com.core.androidlibraly.customviews.NetworkImageView from the maker's own Android library, which is
// not served: an ImageView that shows the image at a URL, loaded through universal-image-loader's ImageLoader
// (set up by the application).
package com.core.androidlibraly.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(Context context, String url) {
        loadImage(context, url, null, null);
    }

    public void loadImage(Context context, String url, ImageLoadingListener listener, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, this, options, listener);
    }
}
