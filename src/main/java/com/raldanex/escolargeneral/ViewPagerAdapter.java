/*
 * Extends the gallery pager so each image page also reacts to touch. It reuses the parent's image
 * creation, then opens Publicite with the page's position as an extra.
 */
package com.raldanex.escolargeneral;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of ad images; touching one opens Publicite for its position.
 */
public class ViewPagerAdapter extends ViewPagerGallerieAdapter {

    public ViewPagerAdapter(Context context, List<String> imageUrls) {
        super(context, imageUrls);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The parent builds the image view, starts loading it and adds it to the container. This
        // override only attaches the click listener.
        View imageView = (View) super.instantiateItem(container, position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Publicite.class);
                // The position goes as a string, so the third page sends "2" under key
                // "positionImgPub".
                intent.putExtra("positionImgPub", String.valueOf(position));
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
