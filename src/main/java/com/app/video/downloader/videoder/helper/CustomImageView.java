/*
 * Image view that fades each new bitmap in instead of swapping it in at once. The three
 * constructors just pass through to ImageView.
 */
package com.app.video.downloader.videoder.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * Layer 0 is transparent and layer 1 the bitmap; startTransition(150) cross-fades from the
     * first to the second over 150 ms. The image goes through setImageDrawable and not
     * super.setImageBitmap.
     */
    public void setImageBitmap(Bitmap bm) {
        // 2 Layer added from bottom: Transparent, and new image
        final Drawable[] arrayDrawable = new Drawable[2];
        arrayDrawable[0] = new ColorDrawable(Color.TRANSPARENT);
        arrayDrawable[1] = new BitmapDrawable(getContext().getResources(), bm);
        final TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);

        this.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(150);
    }
    
}
