package com.selladex.loader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Stands in for an image target with no view: it reports a fixed size and scale type, and its
 * setters display nothing.
 */
public final class NonViewAware implements ImageAware {
    protected final String imageUri;
    protected final ImageSize imageSize;
    protected final ViewScaleType scaleType;
    
    public NonViewAware( String imageUri, ImageSize imageSize, ViewScaleType scaleType ){
    	
    	if ( imageSize == null ) throw new IllegalArgumentException("imageSize must not be null");
    	if ( scaleType == null ) throw new IllegalArgumentException("scaleType must not be null");
    	
    	this.imageUri 		= imageUri;
    	this.imageSize 		= imageSize;
    	this.scaleType 		= scaleType;
    }

    @Override
    public final int getId() {
        // With an empty uri the identity hash is used, so two such instances get different ids;
        // equal uris always share an id.
        return TextUtils.isEmpty(imageUri) ? super.hashCode() : imageUri.hashCode();
    }

    @Override
    public final int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public final int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public final ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public final View getWrappedView() {
        return null;
    }

    @Override
    public final boolean isCollected() {
        // There is no wrapped view to lose, so this never reports collected.
        return false;
    }
    
    @Override
    public final boolean setImageDrawable( Drawable drawable ){
    	// Reports success without displaying anything.
    	return true;
    }

    @Override
    public final boolean setImageBitmap( Bitmap bitmap ){
    	return true;
    }

}
