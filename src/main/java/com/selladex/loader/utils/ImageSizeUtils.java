package com.selladex.loader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {
    private static ImageSize maxImageSize;
    
    static{
    	
        // The result starts at 0, so if the query writes nothing, or anything up to 2048, the 2048
        // floor applies.
        final int maxTextureSize;
        final int[] maxTextureSize2 = new int[1];
        GLES10.glGetIntegerv( GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize2, 0 );
        if( maxTextureSize2[0] > 0x800 ){
        	maxTextureSize = maxTextureSize2[0];
        }else{
        	maxTextureSize = 0x800;
        }
        
        maxImageSize 	= new ImageSize( maxTextureSize, maxTextureSize );
    }

    /**
     * Smallest whole factor that fits both sides within the max texture size. With max 2048,
     * 5000x1000 gives max(ceil 2.44, ceil 0.49) = 3.
     */
    public static int computeMaxTextureScale( final ImageSize targetSize ){
    	
        final int width 			= targetSize.getWidth();
        final int height 			= targetSize.getHeight();
        final int maxWidth 			= maxImageSize.getWidth();
        final int maxHeight 		= maxImageSize.getHeight();

        return Math.max( (int) Math.ceil( width / (float) maxWidth ), (int) Math.ceil( height / (float) maxHeight ) );
    }

    /**
     * Scale that fits or crops the image to the texture size. Image 1000x500 into 200x200,
     * FIT_INSIDE: ratios 5 and 2.5, height becomes 500/5 = 100, and the result is 200/1000 = 0.2.
     */
    public static float computeImageScale( final ImageSize imageSize, final ImageSize textureSize, final ViewScaleType scaleMode, final boolean stretch ){
    	
        final int imageWidth 		= imageSize.getWidth();
        final int imageHeight 		= imageSize.getHeight();
        int viewWidth 				= textureSize.getWidth();
        int viewHeight 				= textureSize.getHeight();

        final float widthRatio 		= (float) imageWidth / viewWidth;
        final float heightRatio 	= (float) imageHeight / viewHeight;

        final float resultScale;
        
        // The side with the deciding ratio keeps the target size; the other side follows the image
        // aspect.
        if ((scaleMode == ViewScaleType.FIT_INSIDE && widthRatio >= heightRatio) ||
        	(scaleMode == ViewScaleType.CROP && widthRatio < heightRatio)){
        	viewHeight	= (int) ( imageHeight / widthRatio );
        }else{
        	viewWidth	= (int) ( imageWidth / heightRatio );
        }

        // without stretching only a smaller result is scaled, with stretching any different one
        boolean downscale = !stretch && viewWidth < imageWidth && viewHeight < imageHeight;
        boolean rescale = stretch && viewWidth != imageWidth && viewHeight != imageHeight;
        
        if( downscale || rescale ){
        	resultScale = (float) viewWidth / imageWidth;
        }else{
        	resultScale = 1.0F;
        }
        
        return resultScale;
    }

    /**
     * Each axis falls back to targetSize on its own when the aware reports zero or less.
     */
    public static ImageSize resolveTargetSize( final ImageAware imageAware, final ImageSize targetSize ){
    	
        int width 						= imageAware.getWidth();
        if (width <= 0){
            width 						= targetSize.getWidth();
        }

        int height 						= imageAware.getHeight();
        if (height <= 0){
            height 						= targetSize.getHeight();
        }

        return new ImageSize(width, height);
    }

    /**
     * Returns a decode sample size of at least 1. In the non-flag branches a zero target width or
     * height makes the integer division throw.
     */
    public static int computeSampleSize( final ImageSize originalSize, final ImageSize targetSize, final ViewScaleType type, final boolean upscaling ){
    	
        final int width 		= originalSize.getWidth();
        final int height 		= originalSize.getHeight();

        final int targetWidth 	= targetSize.getWidth();
        final int targetHeight 	= targetSize.getHeight();

        final int Target;

        switch( type ){
        case FIT_INSIDE:
            if ( upscaling ){
                int targetWidthInner 	= width / 2;
                int targetHeightInner 	= height / 2;

                int sample_size0 		= 1;
                // Doubles until both halved sides fit. 4000x3000 to 500x500: halves 2000x1500 need
                // 4 (500x375).
                while (targetWidthInner / sample_size0 > targetWidth || targetHeightInner / sample_size0 > targetHeight) {
                    sample_size0 		*= 2;
                }
                Target 					= sample_size0;

            } else{
                // The larger ratio decides: 4000x3000 to 500x500 gives max(8, 6) = 8.
                Target 					= Math.max(width / targetWidth, height / targetHeight);
            }
            break;
        case CROP:
            if ( upscaling ){
                int targetWidthInner2 	= width / 2;
                int targetHeightInner2 	= height / 2;

                int sample_size 		= 1;
                // Stops once either side fits: the same 4000x3000 to 500x500 stops at 4, because
                // 2000/4 = 500 is not above 500.
                while ( targetWidthInner2 / sample_size > targetWidth && targetHeightInner2 / sample_size > targetHeight ) {
                    sample_size 		*= 2;
                }
                Target 					= sample_size;

            } else{
                // The smaller ratio decides: min(8, 6) = 6.
                Target 					= Math.min( width / targetWidth, height / targetHeight );
            }
            break;
        default:
        	Target						= 1;
        }

        // A ratio of 0, from an image smaller than its target, becomes 1.
        int sample_size = (Target > 0) ? Target : 1;

        int maxWidth = maxImageSize.getWidth();
        int maxHeight = maxImageSize.getHeight();

        // Keeps the decoded size within the max texture size. It grows in powers of two when
        // upscaling is set, otherwise one step at a time.
        while (width / sample_size > maxWidth || height / sample_size > maxHeight) {
            if ( upscaling ){
                sample_size 	*= 2;
            } else{
                sample_size += 1;
            }
        }
        return sample_size;
    }
}
