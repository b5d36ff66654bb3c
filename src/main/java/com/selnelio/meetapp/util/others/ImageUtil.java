package com.selnelio.meetapp.util.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.selnelio.meetapp.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * The request code under which the crop result comes back to the activity's
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 2;
    private static final int CROP_OUTPUT_SIZE = 500;

    /**
     * Starts the system crop screen on the picked picture, square, 500x500. The cropped picture
     * is written to MEET_APP_ROOT_DIR/temp/temporary_holder.jpg and the activity gets request code
     * 2 back. Where no crop screen exists, nothing starts.
     */
    public static void performCrop(Activity activity, Uri picUri) {
        File dir = new File(Constants.MEET_APP_ROOT_DIR + "/temp");
        dir.mkdirs();
        File output = new File(dir, "temporary_holder.jpg");

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", CROP_OUTPUT_SIZE);
        cropIntent.putExtra("outputY", CROP_OUTPUT_SIZE);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(cropIntent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the own profile picture as MEET_APP_ROOT_DIR/<userId>/MeetApp_Profile/OWN.png,
     * replacing the old one, and returns that path, or null when it could not be written.
     */
    public static String storeProfPicIntoDevice(Bitmap bitmap, String userId) {
        File dir = new File(Constants.MEET_APP_ROOT_DIR + "/" + userId + Constants.PROF_PIC_FILE_PATH);
        return storeAsPng(bitmap, new File(dir, Constants.PROF_PIC_FILE_NAME));
    }

    /**
     * Saves a picture waiting for upload as MEET_APP_ROOT_DIR/temp/temp.png, replacing the old
     * one, and returns that path, or null when it could not be written.
     */
    public static String storeImageIntoDevice(Bitmap bitmap) {
        File dir = new File(Constants.MEET_APP_ROOT_DIR + "/temp");
        return storeAsPng(bitmap, new File(dir, "temp.png"));
    }

    private static String storeAsPng(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The largest centred square of the picture; null gives null.
     */
    public static Bitmap cropBitmapByDefault(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks
     * for; 0 when the file has none or cannot be read.
     */
    public static int findOrientation(String filePath) {
        if (filePath == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The picture turned clockwise by the given degrees; 0 degrees or a null bitmap returns the
     * bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture as Base64 text of a JPEG (quality 100); null gives null, for example an avatar
     * that has not been loaded yet.
     */
    public static String encodeTobase64(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The inverse of encodeTobase64; null, empty or text that is not a Base64 picture gives null.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null) {
            return null;
        }
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
