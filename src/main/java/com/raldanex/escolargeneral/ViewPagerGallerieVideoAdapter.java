/*
 * Gives a view pager one playable video page per position, reading the URL at that position from
 * the inherited imageUrls list and the context held by ViewPagerGallerieAdapter.
 */
package com.raldanex.escolargeneral;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

/**
 * Pager of the gallery's videos, one VideoView per URL.
 */
public class ViewPagerGallerieVideoAdapter extends ViewPagerGallerieAdapter {

    public ViewPagerGallerieVideoAdapter(Context context, List<String> videoUrls) {
        super(context, videoUrls);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoView videoView = new VideoView(context);
        // Each page gets its own MediaController for its play controls.
        videoView.setVideoURI(Uri.parse(imageUrls.get(position)));
        videoView.setMediaController(new MediaController(context));
        // The view is added to the container and also returned as the pager's key for this page.
        container.addView(videoView);
        return videoView;
    }
}
