package com.raldanex.escolargeneral;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

/**
 * Pager of the gallery's videos, one VideoView per URL.
 */
public class ViewPagerGallerieVideoAdapter extends PagerAdapter {

    Context context;
    List<String> videoUrls;

    public ViewPagerGallerieVideoAdapter(Context context, List<String> videoUrls) {
        this.context = context;
        this.videoUrls = videoUrls;
    }

    @Override
    public int getCount() {
        return videoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(videoUrls.get(position)));
        videoView.setMediaController(new MediaController(context));
        container.addView(videoView);
        return videoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
