/*
 * Network image view that fades each new bitmap in from transparent instead of showing it at once.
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

import com.android.volley.toolbox.NetworkImageView;

public class YTImageView extends NetworkImageView{
    public YTImageView(Context context) {
        super(context);
    }

    public YTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Layer order matters: transparent comes first and the bitmap second, so startTransition
        // crossfades toward the bitmap over 150 ms rather than away from it.
        TransitionDrawable transitionDrawable= new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT),new BitmapDrawable(getContext().getResources(),bm)});
        setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(150);
    }
}
