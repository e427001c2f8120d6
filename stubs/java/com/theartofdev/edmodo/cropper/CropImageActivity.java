// Stand-in for the Android-Image-Cropper library's CropImageActivity: lets the user pick an image,
// crops its centre to the requested aspect ratio, saves it as JPEG in the cache dir and returns
// its file Uri as the result data (RESULT_CANCELED when nothing was picked or it cannot be read).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri cropped = null;
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropped = crop(data.getData());
        }
        if (cropped == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(cropped));
        }
        // Finishes straight after the pick, showing no crop screen, unlike the library, which lets
        // the user adjust the crop first.
        finish();
    }

    private Uri crop(Uri source) {
        int ax = Math.max(1, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1));
        int ay = Math.max(1, getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                return null;
            }
            int w = image.getWidth(), h = image.getHeight();
            int cw = w, ch = h;
            if ((long) w * ay > (long) h * ax) {
                cw = Math.max(1, h * ax / ay);
            } else {
                ch = Math.max(1, w * ay / ax);
            }
            Bitmap square = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
