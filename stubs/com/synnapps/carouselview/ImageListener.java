// Stand-in for CarouselView's ImageListener (com.synnapps.carouselview): not served here.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
