/*
 * Decodes the file once and shows it above an OK button. On OK, save runs for the requested shape
 * and, if asked, a second time with width and height swapped. The output size defaults to the
 * source size and the aspect defaults to the output size. With no extras, the whole picture is
 * written at its own size.
 */
package com.ez.explorer.pop.app.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.explorer.file.manager.cleanersuper.R;

import java.io.FileOutputStream;

/**
 * Shows the image of the intent's data; OK cuts its centre to aspectX:aspectY, scales it to
 * outputX x outputY and writes "customSave1"; with "crop2Direction" also the turned shape
 * (outputY x outputX) to "customSave2". Answers RESULT_OK once written.
 */
public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final Bitmap source = BitmapFactory.decodeFile(getIntent().getData().getPath());
        // A missing or undecodable file closes the screen with no result set.
        if (source == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        layout.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        Button ok = new Button(this);
        ok.setText(R.string.confirm_ok);
        ok.setOnClickListener(v -> {
            int x = getIntent().getIntExtra("outputX", source.getWidth());
            int y = getIntent().getIntExtra("outputY", source.getHeight());
            int ax = getIntent().getIntExtra("aspectX", x);
            int ay = getIntent().getIntExtra("aspectY", y);
            // Because of short-circuiting, the second shape is written only after the first
            // succeeded. Any failure finishes the screen without RESULT_OK.
            if (save(source, ax, ay, x, y, getIntent().getStringExtra("customSave1"))
                    && (!getIntent().getBooleanExtra("crop2Direction", false)
                    || save(source, ay, ax, y, x, getIntent().getStringExtra("customSave2")))) {
                setResult(RESULT_OK);
            }
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private static boolean save(Bitmap source, int ax, int ay, int outX, int outY, String path) {
        int w = source.getWidth(), h = source.getHeight();
        // Keeps the largest centred area with the given aspect. A 4000 x 3000 picture at 1:1 gives
        // cw = min(4000, 3000) = 3000 and ch = min(3000, 4000) = 3000, cut from x 500, y 0. The
        // long cast keeps the product from overflowing int.
        int cw = Math.min(w, (int) ((long) h * ax / ay)), ch = Math.min(h, (int) ((long) w * ay / ax));
        Bitmap cut = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        new java.io.File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The file is always PNG whatever its name, and PNG ignores the quality value. Any
            // exception while writing returns false.
            return Bitmap.createScaledBitmap(cut, outX, outY, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
