/*
 * Draws a round badge centered in the view: a thin outer ring in the primary color, a filled
 * circle and a centered text label, or a centered no-connection bitmap instead once setNoInternet
 * has been called. The constructor reads the label text and label color from the LovelyView styled
 * attributes and loads the app's current font from assets. onDraw recomputes the center and radius
 * from the measured size on every pass, and the getters expose those values to callers. Each
 * setter stores its value, updates the matching Paint where there is one, and calls invalidate and
 * requestLayout so the change is redrawn.
 */
package com.app.video.downloader.videoder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class LovelyView extends View{

    private float x,y;
    private int circleCol;
    private int labelCol;
    private int outerCol;
    private int viewHeightHalf, viewWidthHalf, radius = 0;
    private String circleText; 
    private Paint circlePaint = new Paint();
    private Paint outerPaint=new Paint();
    private Paint textPaint = new Paint();
    private Boolean noInternet=false;
    private Typeface typeface;
    private Boolean viewShown=true;
    private Bitmap noInternetBitmap=BitmapFactory.decodeResource(this.getResources(),R.drawable.no_internet);
    
    public LovelyView(Context context, AttributeSet attrs) {

    	
        super(context, attrs);
        typeface  = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppConfig.currentTypeface());
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LovelyView, 0, 0);
        try {
            circleText = a.getString(1);
            circleCol = Color.WHITE;
            // When the attribute is absent the label color defaults to 0, which is fully
            // transparent.
            labelCol = a.getInteger(2, 0);
            outerCol = context.getResources().getColor(R.color.primary);
		} finally {
            a.recycle();
        }
        
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setAlpha(0);
        circlePaint.setColor(circleCol);  
        
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(outerCol);
    }
  
    @Override
    protected void onDraw(Canvas canvas) {   
    	// Center and radius are set only here, so getCenterX, getCenterY and getRadius return 0
    	// until the first draw.
    	viewWidthHalf = this.getMeasuredWidth()/2;  
        viewHeightHalf = this.getMeasuredHeight()/2;
        // radius is the smaller half-dimension minus 100 px
        if(viewWidthHalf>viewHeightHalf){
        	radius=(viewHeightHalf-100);
        }
        else{
        	 radius=(viewWidthHalf-100);
        }
        
        if(viewShown){
        	if(noInternet){
        		canvas.drawBitmap(noInternetBitmap, viewWidthHalf-(noInternetBitmap.getWidth()/2), viewHeightHalf-(noInternetBitmap.getHeight()/2), circlePaint);
        	}
        	else{
        		// The outer circle is drawn first and 3 px wider, so only a 3 px ring of outerCol
        		// shows around the inner circle.
        		canvas.drawCircle(viewWidthHalf, viewHeightHalf, radius+3, outerPaint);
                canvas.drawCircle(viewWidthHalf, viewHeightHalf, radius, circlePaint);   
                textPaint.setColor(labelCol);        
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(30);
                textPaint.setTypeface(typeface);  
                canvas.drawText(circleText, viewWidthHalf, viewHeightHalf, textPaint); 
        }
        }
	}
    
   
    public int getCenterX(){
    	return viewWidthHalf;
    }
    
    public int getCenterY(){
    	return viewHeightHalf;
    }
    
    public int getRadius(){
    	// Reports 20 px more than the drawn inner radius; with the 600 by 400 example it returns
    	// 120.
    	return radius+20;
    }
    
    public Boolean isNoInternetConnected(){
    	return noInternet;
    }
    
    public boolean isViewShown(){
    	return viewShown;
    }
    
    public int getCircleColor() {
        return circleCol;
    }
    
    public void setCircleColor(int newColor) {
        circleCol = newColor;
        circlePaint.setColor(circleCol);
        invalidate();
        requestLayout();
    }
    
    /**
     * Nothing sets noInternet back to false, so from here on onDraw shows the bitmap instead of
     * the circle.
     */
    public void setNoInternet() {
        noInternet = true;
        invalidate();
        requestLayout();
    }
    
    /**
     * Hiding uses GONE, so the view takes no space in layout, and onDraw also skips drawing while
     * viewShown is false.
     */
    public void setViewShown(Boolean shown) {
        viewShown = shown;
        if(!shown)
        	setVisibility(View.GONE);
        else
        	setVisibility(View.VISIBLE);
        invalidate();
        requestLayout();
    }
    
    public void setOuterColor(int newColor) {
    	outerCol = newColor;
        outerPaint.setColor(outerCol);
        invalidate();
        requestLayout();
    }
    
    public int getLabelColor() {
        return labelCol;
    }

    public void setLabelColor(int newColor) {
        labelCol = newColor;
        invalidate();
        requestLayout();
    }
    
    public String getLabelText() {
        return circleText;
    }
    
    public void setLabelText(String newLabel) {
        circleText = newLabel;
        invalidate();
        requestLayout();
    }
}
