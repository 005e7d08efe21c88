/*
 * Static helpers that prepare picked image files and look up drawables by name.
 * scaleAndRotateImage reads the EXIF orientation and passes the file to downscaleToTempFile. That
 * method writes a smaller JPEG into the application cache directory, but only when the image is at
 * least twice the requested size. rotateImageFile then rewrites the pixels of whichever file came
 * back by the EXIF angle. I/O failures are logged, and the methods fall back to the input file, so
 * the caller may get back the very file it passed in.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import com.miretor.wings.WingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static File scaleAndRotateImage(File file, int selectdWidth, int selectedHeight) {
        ExifInterface exif = null;
        // Both stay 0 when the EXIF data cannot be read, which makes the later rotation do
        // nothing.
        int orientation = 0;
        int rotation = 0;
        try {
            exif = new ExifInterface(file.getAbsolutePath());
            // A file with no orientation tag yields ORIENTATION_NORMAL, which maps to 0 degrees.
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
            int exifInDegrees = exifOrientationToDegrees(orientation);
            rotation = exifInDegrees;
        } catch (IOException e) {
            e.printStackTrace();
        }
        File scaledTempImage = downscaleToTempFile(file, selectdWidth, selectedHeight);
        // This rotates in place, so when no downscale happened a rotated image overwrites the
        // caller's original file.
        rotateImageFile(scaledTempImage, orientation, rotation);
        return scaledTempImage;
    }

    /**
     * Resolves a drawable by resource name through the application context. getIdentifier returns
     * 0 for an unknown name; that case is logged and returned as null, which callers must handle.
     */
    public static Drawable getDrawableByName(String drawableName) {
        Context context = WingApplication.getApplicationCtx();
        int resDrawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (resDrawableID == 0) {
            Log.i("Wing", "Resource name" + drawableName);
            return null;
        }
        return context.getResources().getDrawable(resDrawableID);
    }

    /**
     * Returns a JPEG copy in the cache directory scaled to fit requiredWidth by requiredHeight. It
     * returns the input file itself when the image is under twice the bound on both axes or a step
     * fails. Both sizes must be nonzero, since they divide the decoded dimensions.
     */
    public static File downscaleToTempFile(File inputFile, int requiredWidth, int requiredHeight) {
        try {
            // Decode image size
            InputStream boundsStream = new FileInputStream(inputFile);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, o);
            boundsStream.close();

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Integer division per axis, and the larger ratio wins. Example: 3000x2000 with a
            // 1000x1000 bound gives max(3, 2) = 3, while 1500x1200 gives max(1, 1) = 1 and the
            // file comes back unchanged.
            int scale = Math.max(width_tmp / requiredWidth, height_tmp / requiredHeight);
            o2.inSampleSize = scale;
            if (scale < 2) {
                return inputFile;
            }
            InputStream decodeStream = new FileInputStream(inputFile);
            // The decoder rounds inSampleSize down to a power of two, so the scale 3 above decodes
            // at 1500x1000.
            final Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, o2);
            decodeStream.close();
            final Matrix matrix = new Matrix();
            // CENTER fit keeps the aspect ratio by taking the smaller axis ratio. For 1500x1000
            // into 1000x1000 that is min(0.667, 1.0), giving a 1000x666 bitmap after the int
            // casts.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, requiredWidth, requiredHeight), Matrix.ScaleToFit.CENTER);
            final float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * matrixValues[Matrix.MSCALE_X]),
                    (int) (bitmap.getHeight() * matrixValues[Matrix.MSCALE_Y]),
                    true);

            try {
                File outputPath = WingApplication.getApplication().getCacheDir();
                // The temp name is the input name without its extension. A name with no dot makes
                // substring throw; that exception, like any other in this block, is logged and the
                // input file is returned.
                File outputFile = File.createTempFile(inputFile.getName().substring(0, inputFile.getName().lastIndexOf(".")), ".jpeg", outputPath);
                // Opening with false truncates any existing content, and a quality 90 JPEG is
                // written whatever the source format was.
                FileOutputStream os = new FileOutputStream(outputFile, false);
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
                return outputFile;
            } catch (Exception e) {
                Log.e("Wing", e.getMessage(), e);
            }
            return inputFile;
        } catch (IOException e) {
            Log.e("Wing", e.getMessage(), e);
        }
        return inputFile;
    }

    /**
     * Decodes, rotates and rewrites the file as JPEG 90. Files whose rotation is 0 are left
     * untouched.
     */
    private static File rotateImageFile(File mImageFile, int orientation, int rotate) {
        // Because the bitmap is rebuilt through the matrix, 90 and 270 degrees swap width and
        // height. A file that cannot be decoded comes back as it was.
        if (rotate != 0) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(mImageFile.getAbsolutePath(), options);
                if (bitmap == null) {
                    return mImageFile;
                }
                Matrix matrix = new Matrix();
                matrix.preRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Writes over the same path the bitmap was read from.
                final FileOutputStream fileOutputStream = new FileOutputStream(mImageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mImageFile;
    }

    /**
     * Converts Exif orientation codes to degree
     */
    private static int exifOrientationToDegrees(int orientation) {
        // Only the three pure rotation codes map to an angle. Mirrored and transposed codes,
        // NORMAL and UNDEFINED all give 0.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
