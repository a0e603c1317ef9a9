/*
 * Pager adapter that makes one ImageView per URL, loads it with Picasso and uses the view itself
 * as the page key. The pager calls instantiateItem and destroyItem as pages come and go. The URL
 * list is held by reference, so its size at the time of each getCount call is the page count.
 */
package com.raldanex.escolargeneral;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager of the gallery's images.
 */
public class ViewPagerGallerieAdapter extends PagerAdapter {

    Context context;
    List<String> imageUrls;

    public ViewPagerGallerieAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Picasso loads the image in the background and fills the view once it arrives, so the
        // page can show empty until then.
        Picasso.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view added in instantiateItem, so removing it undoes exactly that
        // add.
        container.removeView((View) object);
    }
}
