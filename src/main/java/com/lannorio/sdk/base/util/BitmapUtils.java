/*
 * Decodes an image file at a reduced sample size, can rotate it to match its EXIF orientation, and
 * can mask it to rounded corners. decodeSampledBitmap reads the image bounds first and asks
 * calculateInSampleSize for the sample factor. readRotation supplies the degrees for a Matrix
 * rotation, and toRoundedCorners draws the result into a new ARGB_8888 bitmap. decodeWithOptions
 * and decodeAndProcess chain these steps.
 */
package com.lannorio.sdk.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.lannorio.sdk.base.entity.TargetImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class BitmapUtils
{
	/**
	 * Adding 0.5 before the int cast rounds a non-negative product half up: 3 × 1.5 = 4.5 gives 5,
	 * and 3 × 1.4 = 4.2 gives 4. A negative product is truncated toward zero instead.
	 */
	public static int multiplyRounded(float multiplicand, float multiplier) {
		return (int) (multiplicand * multiplier + 0.5f);
	}

	public static int multiplyRoundedCopy(float multiplicand, float multiplier) {
		return (int) (multiplicand * multiplier + 0.5f);
	}
	/**
	 * 生成缩略图
	 */
	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
		return ThumbnailUtils.extractThumbnail(bitmap,width,height);
	}
	
	/**
	 * 把图片变成圆角
	 * @param bitmap 需要修改的图片
	 * @param targetWidth 输出图片的宽度
	 * @param targetHeight 输出图片的高度
	 * @param mRadius 圆角的弧度
	 * @return 圆角图片
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap, int targetWidth,
                                          int targetHeight, int mRadius) {
		Bitmap output = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 创建输出图片
		output = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
		// The opaque rounded rectangle acts as the mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels inside it, and the rest of the output stays transparent.
		canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is drawn unscaled at the origin, so a larger source is cropped and a smaller
		// one leaves transparent margins.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// The input bitmap is recycled here, so callers must not use it after this call; only the
		// returned bitmap stays valid.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return output;
	}
	

	/**
	 * 计算inSampleSize，用于压缩图片
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的尺寸
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		if (width > reqWidth || height > reqHeight) {
			// 计算出实际尺寸和目标尺寸的比率
			if (height > width) {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			else {
				inSampleSize = Math.round((float) height / (float) reqHeight);	
			}		
		}
		// Math.round yields 0 when the chosen ratio is below 0.5, such as width 100 against
		// reqWidth 1000, so the result is clamped to at least 1.
		return inSampleSize>0?inSampleSize:1;
	}
	
	/**
	 * 按目标尺寸采样解码图片文件，目标尺寸为0时按原图尺寸计算
	 */
	public static Bitmap decodeSampledBitmap(String filePathName,
			int reqWidth, int reqHeight)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(filePathName, options);
        int targetHeight=reqHeight;
        int targetWidth=reqWidth;
        // When either target is 0, the image's own size is used and calculateInSampleSize always
        // returns 1, so the file is decoded at full size.
        if(targetHeight==0||targetWidth==0){
        	targetHeight=options.outHeight;
        	targetWidth=options.outWidth;
        }
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePathName, options);
	}
	
	public static Bitmap decodeWithOptions(String filePathName, TargetImageOptions options){
		Bitmap sampledBitmap=decodeSampledBitmap(filePathName,options.getTargetWidth(), options.getTargetHeight());
		if (sampledBitmap==null)return null;
		Bitmap adjustedBitmap;
		if (options.isAdjustOritation()){
			int rotation = readRotation(filePathName);
			if (rotation!=0){
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				adjustedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0,
						sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
			}else{
				adjustedBitmap=sampledBitmap;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int quality = 70; // 压缩到70%
			adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			while (adjustedBitmap.getByteCount()/1024>800){//移动端限制成800k
				try {
					baos.reset();
					// Each pass lowers the JPEG quality by 15, through 55, 40, 25 and 10, and the
					// loop stops once the next value would fall below 0.
					quality = quality - 15;
					if (quality < 0) {
						break;
					}
					adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch ( IOException e ) {
							e.printStackTrace();
						}
					}
				}
			}
		}else{
			adjustedBitmap=sampledBitmap;
		}
		
		if (options.isRoundCorner()){
			// The mask uses the target size from options, or the bitmap's own size when a target is 0.
			boolean ownSize=options.getTargetWidth()==0||options.getTargetHeight()==0;
			adjustedBitmap=toRoundedCorners(adjustedBitmap,ownSize?adjustedBitmap.getWidth():options.getTargetWidth(),
					ownSize?adjustedBitmap.getHeight():options.getTargetHeight(),options.getmRadius());
		}
		
		return adjustedBitmap;
	}
	
	public static int readRotation(String filePathName) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePathName);
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		if (exif!=null){
			// Flips, transposes, the undefined default and an unreadable file all yield 0.
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch(rotation){
				case ExifInterface.ORIENTATION_ROTATE_90:return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:return 270;
				default:break;
			}
		}
		return 0;
	}

	public static Bitmap decodeAndProcess(String filePathName, int reqWidth, int reqHeight, boolean adjust, int radius)
	{
		Bitmap adjustedBitmap = null;
		if (!adjust)
		{
			adjustedBitmap = decodeSampledBitmap(filePathName, reqWidth, reqHeight);
		}else
		{
			Bitmap sampledBitmap = decodeSampledBitmap(filePathName, reqWidth, reqHeight);
			if (sampledBitmap == null) return null;
			int rotation = readRotation(filePathName);
			if (rotation != 0)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				adjustedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
			}else
			{
				adjustedBitmap = sampledBitmap;
			}

			ByteArrayOutputStream baos = null;
			try
			{
				baos = new ByteArrayOutputStream();
				adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			}finally
			{
				if (baos != null)
				{
					try
					{
						baos.close();
					}catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			if (radius > 0)
			{
				// Here the mask uses the bitmap's own size after rotation, so the corners match
				// the rotated image rather than a requested target size.
				adjustedBitmap = toRoundedCorners(adjustedBitmap, adjustedBitmap.getWidth(), adjustedBitmap.getHeight(), radius);
			}
		}
		return adjustedBitmap;
	}

	/**
	 * Copies the image file into the device's pictures (a MediaStore row and its stream). Null when
	 * the file does not exist or cannot be copied.
	 */
	public static Uri saveToPictures(Context context, File file) {
		if (!file.isFile()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		} else {
			values.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), file.getName()).getAbsolutePath());
		}
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri != null) {
			try (InputStream in = new FileInputStream(file);
				 OutputStream out = resolver.openOutputStream(uri)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
				resolver.delete(uri, null, null);
				return null;
			}
		}
		return uri;
	}
}
