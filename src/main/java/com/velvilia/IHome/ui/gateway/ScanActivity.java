/*
 * Launches the camera app to write into one fixed file. onActivityResult then decodes that file at
 * reduced size and runs a QR reader over its pixels. The photo field links the two steps. The file
 * is deleted and the activity finishes on every return from the camera, whether or not a code was
 * found.
 */
package com.velvilia.IHome.ui.gateway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dorledex.tangyuan.AppFolder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;

/**
 * Has the camera app take a photo and reads the QR code in it. Finishes with "result_type" 1 and the
 * text in "result_string", or "result_type" 2 when no code is found; without a photo, with nothing.
 */
public class ScanActivity extends Activity {

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is rebuilt in every onCreate, so it is set again after the activity is
        // recreated.
        photo = new File(AppFolder.get(), "scan.jpg");
        // A restored instance skips launching a second camera; the pending camera result still
        // arrives in onActivityResult.
        if (savedInstanceState != null) return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider authority is the package name, which must match the provider the app
        // declares for this folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String text = decode();
            Intent result = new Intent();
            result.putExtra("result_type", text == null ? 2 : 1);
            result.putExtra("result_string", text);
            setResult(RESULT_OK, result);
        }
        // The photo is removed on cancel too, not only after a decode.
        photo.delete();
        finish();
    }

    private String decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the image size. If the file cannot be read, outWidth and outHeight
        // stay at -1 and the sample stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        // A phone photo is scaled down to at most about 1600 pixels a side before it is read.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1600) sample *= 2;
        options = new BitmapFactory.Options();
        // Example: for a 4000x3000 photo, 4000 and then 2000 both exceed 1600, so the sample
        // becomes 4 and decodes to about 1000x750.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is freed once its pixels are copied; the luminance source works only from the
        // int array.
        bitmap.recycle();
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
