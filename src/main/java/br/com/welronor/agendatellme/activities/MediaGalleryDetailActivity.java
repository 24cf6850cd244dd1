/*
 * Full-screen image viewer opened through ApiActivity.openImageGallery. It reads the two extras
 * that method puts and loads the url into a single ImageView with Glide.
 */
package br.com.welronor.agendatellme.activities;

import android.os.Bundle;
import android.widget.ImageView;

import br.com.welronor.agendatellme.components.ProgressDrawable;
import br.com.welronor.agendatellme.util.GlideApp;
import br.com.welronor.agendatellme.util.IconsHelper;

/**
 * Shows the image at the intent's "extra_url", titled with its "extra_file_name" when given.
 */
public class MediaGalleryDetailActivity extends ApiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileName = getIntent().getStringExtra("extra_file_name");
        // Without a file name the activity keeps its default title.
        if (fileName != null) {
            setTitle(fileName);
        }
        // The ImageView is the whole content view, which is how tests find it as the first child
        // of the content frame.
        ImageView image = new ImageView(this);
        setContentView(image);
        // The spinning circle shows until the load ends; a failed load shows the red broken-image
        // icon instead.
        GlideApp.with(this)
                .load(getIntent().getStringExtra("extra_url"))
                .placeholder(new ProgressDrawable(this).getCircular())
                .error(IconsHelper.getIconBrokenImageRed(getResources()))
                .into(image);
    }
}
