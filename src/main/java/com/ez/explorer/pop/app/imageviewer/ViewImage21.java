package com.ez.explorer.pop.app.imageviewer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.ImageLoader;

/**
 * Shows the picture of the intent's data (a web address or a file) fitted to the screen; the
 * picture's name is the title.
 */
public class ViewImage21 extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        setTitle(uri.getLastPathSegment());
        ImageLoader.display(image, "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(), R.drawable.format_picture, null);
    }
}
