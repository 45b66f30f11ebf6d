/*
 * Loads bitmaps for image files, preferring the media store's small thumbnail and otherwise
 * decoding the file itself. queryThumbnail looks the path up in the external images table under a
 * lock shared by all callers. decodeScaled first reads only the image bounds, then subsamples
 * large images in a second pass.
 */
package run.brief.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;

public class BitmapLoader{
	
	private static BitmapLoader LOCK = new BitmapLoader();
	
	public static Bitmap loadBitmap(Context context , File file){
		
		// attempt to load media provider thumbnail first
		
		Bitmap b = queryThumbnail(context, file.getPath());
		
		// Null means the media store has no entry or no thumbnail for this exact path, so the
		// whole file is decoded instead.
		if(b == null) 
			b = BitmapFactory.decodeFile(file.getPath(),null);
		
		
		return b;
	}
	
	public static Bitmap queryThumbnail(Context context, String path){
	    
		synchronized(LOCK){
	        ContentResolver cr = context.getContentResolver();
	        
	        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                new String[] {MediaStore.Images.ImageColumns._ID}, 
	                MediaStore.Images.ImageColumns.DATA + "=?",
	                new String[] {path}, 
	                null);
	        
	        Bitmap result  =  null;
	        
	        if (cursor != null && cursor.moveToFirst()) {
	            
	            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	            
	            cursor.close();
	            result = MediaStore.Images.Thumbnails.getThumbnail(
	                    cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
	            
	            return result;
	        }
	        if(cursor!=null)
	            cursor.close();
	        
	        return result;
		}	 
	}
	
	public static Bitmap decodeScaled(File file, int size){
		
		Bitmap b = null;
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(file.getPath(), options);
    	
    	// A -1 dimension means the bounds pass could not read the file, and null is returned.
    	if(options.outWidth != -1 && options.outHeight != -1){
    		
    		int length = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
    		
    		options = new BitmapFactory.Options();
    		// Only images whose longer side exceeds 300 are subsampled, by longest/size: a
    		// 1200x800 image with size 200 gets inSampleSize 6, while a 250-pixel image is decoded
    		// at full size whatever size is.
    		if(length > 300) options.inSampleSize = length / size;
    		b = BitmapFactory.decodeFile(file.getPath(), options);
    	
    	}
    	
    	return b;
	}

}
