/*
 * Static bitmap helpers: converting drawables to bitmaps, reading EXIF orientation, decoding files
 * downsampled and rotated toward a requested size, measuring images without decoding pixels,
 * joining bitmaps side by side and decoding a rectangular region. The file decode path reads the
 * EXIF rotation, obtains the image size, picks a pixel config and a power-of-two sample size,
 * decodes, then rotates and, if large enough, scales through one Matrix. I/O and permission
 * failures are logged and turned into null or default results instead of propagating.
 */
package com.htc.printstudio.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.regex.Pattern;

public class ImageUtils {
    /**
     * Matches a single '|' or ',' character.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\||,");
    /**
     * Shared across callers, so drawableToBitmap locks on it while drawing.
     */
    private static Canvas scratchCanvas = new Canvas();
    private static Paint paint = new Paint();
    private static Random random = new Random();
    private static final String LOG_TAG = ImageUtils.class.getSimpleName(); 
    
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, true);
    }
    
    /**
     * With allowRecycle set, a BitmapDrawable yields its own bitmap rather than a copy, so the
     * caller shares it with the drawable. Any other drawable is rendered into a new ARGB_8888
     * bitmap of its intrinsic size; a drawable reporting -1 for no intrinsic size makes
     * createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable,
                                          boolean allowRecycle)
    {
        Bitmap bmp = null;
        
        if (drawable != null) {
            if (allowRecycle && (drawable instanceof BitmapDrawable))
            {
                bmp = ((BitmapDrawable)drawable).getBitmap();
            }
            else {
                synchronized (scratchCanvas) {
                    bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                              drawable.getIntrinsicHeight(),
                                              Bitmap.Config.ARGB_8888);
                    scratchCanvas.setBitmap(bmp);
                    // The canvas size equals the new bitmap's size, so the drawable fills it
                    // exactly.
                    drawable.setBounds(0, 0, scratchCanvas.getWidth(),
                                             scratchCanvas.getHeight());
                    drawable.draw(scratchCanvas);
                    // Detaches the bitmap so the shared canvas keeps no reference to it.
                    scratchCanvas.setBitmap(null);
                }
            }
        }
        
        return bmp;
    }
    
    /**
     * Returns null for an empty path or when the file cannot be read.
     */
    public static ExifInterface getExifInterface(String path) {
        ExifInterface exif = null;
        if (!TextUtils.isEmpty(path)) {
	        try {
				exif = new ExifInterface(path);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("PrintStudio", "Error checking exif data:" + path);
			} catch (SecurityException e) {
				Log.e("PrintStudio", "No permission");
				e.printStackTrace();
			}
        } else {
            Log.e("PrintStudio", "file path is Null when getting exif");
        }
        return exif;
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the file cannot be read or permission is denied, so
     * callers get no rotation.
     */
    public static int getExifOrientation(String path) {
    	int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                               ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e){
            orientation = ExifInterface.ORIENTATION_NORMAL;
		} catch (SecurityException e) {
			Log.e("PrintStudio", "No permission");
			e.printStackTrace();
		}
        
        return orientation;

    }
    
    /**
     * Returns clockwise degrees for Matrix.postRotate. Mirrored orientations are grouped with a
     * rotation and the mirroring is dropped; normal, horizontal flip and unknown values give 0.
     */
    public static int orientationToDegrees(int orientation) {
    	int rotation = 0;
        
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_TRANSPOSE:
        	rotation = 90;
        	break;
        case ExifInterface.ORIENTATION_ROTATE_180:
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        	rotation = 180;
        	break;
        case ExifInterface.ORIENTATION_ROTATE_270:    
        case ExifInterface.ORIENTATION_TRANSVERSE:
    		rotation = 270;
    	default:
    		break;
        
        }
        return rotation;
    }
    
    private static boolean shouldSkipDecode() {
    	return false;
    }
    
    /**
     * Measures the file itself, then decodes. The bundle's forced depth picks ARGB_8888 for 32 and
     * RGB_565 for 16; otherwise an image under 500 pixels wide gets ARGB_8888 and a wider one
     * RGB_565.
     */
    public static Bitmap decodeScaledBitmap(String filePath4SD,
    									    int reqWidth,
    									    int reqHeight,
    									    Bundle bundle)
    {
        Bitmap tempBitmap = null;
        Bitmap finalBitmap = null;
        int rotation = orientationToDegrees(getExifOrientation(filePath4SD));
        
        Point size = getImageSize(filePath4SD, null);
        int width = size.x;
        int height = size.y;
        int forcedDepth = 0;
        if (bundle != null) {
        	forcedDepth = bundle.getInt("key_options_int_force_decode_depth", 0);
        }
        Config preferredConfig = forcedDepth == 32 ? Config.ARGB_8888
        						 : (forcedDepth == 16 ? Config.RGB_565 
        						 : (isLowResolution(width, height) ? Config.ARGB_8888
        								 					 : Config.RGB_565));
        if (shouldSkipDecode()) {
        	return null;
        }
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // For 4000x3000 requested at 1000x750 the sample size is 2, so the decoder returns about
        // 2000x1500.
        opts.inSampleSize = getSampleSize(width, height, reqWidth, reqHeight);
        opts.inDither = true;
        opts.inPreferredConfig = preferredConfig;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	opts.outWidth = width;
        	opts.outHeight = height;
        } 
        try {
            tempBitmap = BitmapFactory.decodeFile(filePath4SD, opts);
        } catch (SecurityException e) {
		    Log.e("PrintStudio", "No permission");
		    e.printStackTrace();
	    }
        
        if (tempBitmap != null) {
            int curWidth = tempBitmap.getWidth();
            int curHeight = tempBitmap.getHeight();
            
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Scales only when both decoded sides exceed the request, using the larger ratio so
            // the result covers the requested box: 2000x1500 to 1000x1000 gives max(0.5, 0.667),
            // about 1333x1000. The comparison uses the unrotated sides.
            if (curWidth > reqWidth && curHeight > reqHeight) {
                float scale = (float)reqWidth / curWidth;
                float tmpScale = (float)reqHeight / curHeight;
                scale = scale > tmpScale ? scale : tmpScale;
                
                matrix.postScale(scale, scale);
                finalBitmap = Bitmap.createBitmap(tempBitmap, 
                                                  0, 
                                                  0, 
                                                  curWidth,
                                                  curHeight,
                                                  matrix,
                                                  false);
                // The matrix is not the identity on this path, so createBitmap produced a new
                // bitmap and the decoded one can be freed.
                tempBitmap.recycle();
                return finalBitmap;
            } else if (rotation != 0) {
                finalBitmap = Bitmap.createBitmap(tempBitmap,
                                                  0,
                                                  0,
                                                  curWidth, 
                                                  curHeight,
                                                  matrix,
                                                  false);
                tempBitmap.recycle();
                return finalBitmap;
            }
            // Neither scaled nor rotated, so the decoded bitmap is returned as is.
            return tempBitmap;
        }
        return null;
    }
    
    /**
     * Same as the overload above, except the caller supplies the image size used for the config
     * choice and sample size instead of it being measured.
     */
    public static Bitmap decodeScaledBitmap(String filePath4SD,
			    int width,
			    int height,
			    int reqWidth,
			    int reqHeight,
			    Bundle bundle)
	{
    	Bitmap tempBitmap = null;
    	Bitmap finalBitmap = null;
    	int rotation = orientationToDegrees(getExifOrientation(filePath4SD));
    	int forcedDepth = 0;
    	if (bundle != null) {
    		forcedDepth = bundle.getInt("key_options_int_force_decode_depth", 0);
    	}
    	Config preferredConfig = forcedDepth == 32 ? Config.ARGB_8888
    							     : (forcedDepth == 16 ? Config.RGB_565 
    							     : (isLowResolution(width, height) ? Config.ARGB_8888 
    							    		 					   : Config.RGB_565));
    	if (shouldSkipDecode()) {
    		return null;
    	}
    	
    	BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inSampleSize = getSampleSize(width, height, reqWidth, reqHeight);
    	opts.inDither = true;
    	opts.inPreferredConfig = preferredConfig;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		opts.outWidth = width;
    		opts.outHeight = height;
    	} 
    	try {
    		tempBitmap = BitmapFactory.decodeFile(filePath4SD, opts);
    	} catch (SecurityException e) {
    		Log.e("PrintStudio", "No permission");
    		e.printStackTrace();
    	}
    	if (tempBitmap != null) {
    		int curWidth = tempBitmap.getWidth();
    		int curHeight = tempBitmap.getHeight();
    
    		Matrix matrix = new Matrix();
    		matrix.postRotate(rotation);
    		if (curWidth > reqWidth && curHeight > reqHeight) {
    			float scale = (float)reqWidth / curWidth;
    			float tmpScale = (float)reqHeight / curHeight;
    			scale = scale > tmpScale ? scale : tmpScale;
    			
    			matrix.postScale(scale, scale);
    			finalBitmap = Bitmap.createBitmap(tempBitmap, 
    					0, 
    					0, 
    					curWidth,
    					curHeight,
    					matrix,
    					false);
    			tempBitmap.recycle();
    			return finalBitmap;
    		} else if (rotation != 0) {
    			finalBitmap = Bitmap.createBitmap(tempBitmap,
    					0,
    					0,
    					curWidth, 
    					curHeight,
    					matrix,
    					false);
    			tempBitmap.recycle();
    			return finalBitmap;
    		}
    		return tempBitmap;
    	}
    	return null;
	}
    
    /**
     * inJustDecodeBounds makes the decoder read only the header and allocate no pixels. The
     * caller's Point is filled when given; if decoding fails, it carries whatever size the decoder
     * reported rather than null.
     */
    public static Point getImageSize(String imagePath, Point point) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imagePath, opts);
        } catch (SecurityException e) {
		    Log.e("PrintStudio", "No permission");
		    e.printStackTrace();
	    }
        
        if (point == null) {
            point = new Point();
        }
        
        point.set(opts.outWidth, opts.outHeight);
        return point;
    }

    /**
     * Reads header bytes from the stream, advancing it, so a later full decode needs a fresh or
     * reset stream.
     */
    public static Point getImageSize(InputStream imageStream, Point point) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(imageStream, null, opts);
        } catch (SecurityException e) {
		    Log.e("PrintStudio", "No permission");
		    e.printStackTrace();
	    }
        
        if (point == null) {
            point = new Point();
        }
        
        point.set(opts.outWidth, opts.outHeight);
        return point;
    }
    
    /**
     * Only the width decides; the height is ignored.
     */
    public static boolean isLowResolution(int width, int height) {
    	return width < 500;
    }
    
    /**
     * Uses the dimensions left in opts by a bounds-only decode; null opts gives 1.
     */
    public static int getSampleSize(Options opts,
									int reqWidth,
									int reqHeight)
	{
   		int sampleSize = 1;
    	if (opts != null) {
    		sampleSize = getSampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
    	}
    	return sampleSize;
	}
	
	/**
	 * Returns 1 when any size is not positive or the image already fits the request. Because the
	 * loop compares strictly, both decoded sides stay above the request: 4000x3000 to 1000x750
	 * stops at 2 since 2000/2 = 1000 is not greater than 1000.
	 */
	public static int getSampleSize(int origWidth,
									int origHeight,
									int reqWidth,
									int reqHeight)
    {
		int sampleSize = 1;
        if ((origHeight > 0) && 
            (origWidth > 0) && 
            (reqWidth > 0) && 
            (reqHeight > 0) && 
            ((origHeight > reqHeight) || (origWidth > reqWidth))) 
        {
            int halfHeight = origHeight / 2;
            int halfWidth = origWidth / 2;
            
            /* Double the sample size (keeping it a power of 2) while both
             * halved dimensions stay larger than the requested ones.
             */
        
            while (((halfHeight / sampleSize) > reqHeight) && 
                   ((halfWidth / sampleSize) > reqWidth)) 
            {
                sampleSize *= 2;
            }
        }
        
        return sampleSize;
    }
	
	/**
	 * A null array gives null; an empty array or one of only nulls gives width 0, which
	 * createBitmap rejects. Shorter bitmaps are top-aligned, leaving the rest transparent.
	 */
	public static Bitmap concatenateBitmaps(Bitmap[] bmpArray) {
		Bitmap concatenatedBmp = null;
		if (bmpArray != null) {
			// Total width and tallest height of the non-null bitmaps.
			int x = 0;
			int width = 0;
			int height = 0;
			for (Bitmap bmp : bmpArray) {
				if (bmp != null) {
					width += bmp.getWidth();
					if (bmp.getHeight() > height) {
						height = bmp.getHeight();
					}
				}
			}
			concatenatedBmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			
			Canvas cs = new Canvas(concatenatedBmp);
			// Draw the bitmaps side by side, left to right.
			for (Bitmap bmp : bmpArray) {
				if (bmp != null) {
					cs.drawBitmap(bmp, x, 0, new Paint());
					x += bmp.getWidth();
				}
			}
		}
		
		return concatenatedBmp;
	}
	
	/**
	 * Closes the stream in every case, so the caller must not reuse it. Returns null for null
	 * arguments, read failures, or an IllegalArgumentException such as a region outside the image.
	 */
	public static Bitmap decodeRegion(final InputStream is, final Rect region, final BitmapFactory.Options opts)
	{
		if (is == null || region == null) {
			return null;
		}

		Bitmap bmp = null;
		BitmapRegionDecoder decoder = null;

		try {
			decoder = BitmapRegionDecoder.newInstance(is, false);
			if (decoder != null) {
				bmp = decoder.decodeRegion(region, opts);
			}

		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Recycling in finally frees the decoder's native memory whether or not decoding
			// succeeded.
			if (decoder != null) {
				decoder.recycle();
			}
			
		}

		return bmp;

	}
	
	/**
	 * Opens the decoder from the path and, unlike the stream overload, has no stream to close; the
	 * decoder is still recycled in finally.
	 */
	public static Bitmap decodeRegion(String imgPath, Rect region, BitmapFactory.Options opts) {
		if (TextUtils.isEmpty(imgPath) || region == null) {
			return null;
		}

		Bitmap bmp = null;
		BitmapRegionDecoder decoder = null;

		try {
			decoder = BitmapRegionDecoder.newInstance(imgPath, false);
			if (decoder != null) {
				bmp = decoder.decodeRegion(region, opts);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
		} finally {
			if (decoder != null) {
				decoder.recycle();
			}
			
		}
		return bmp;
	}


}
