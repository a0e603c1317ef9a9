/*
 * Binds a list of image addresses and a parallel list of titles to rows that all share one layout,
 * with Picasso loading each image into the row's ImageView. getView reuses a recycled row when
 * given one and looks its views up again each time.
 */
package com.raldanex.escolargeneral;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter showing one image and title per row; listimage and listtitreimage are read by the same
 * position, so listtitreimage must be at least as long as listimage.
 */
public class ListViewGallerieAdapter extends BaseAdapter implements ContanteInterface{

    Activity activity;
    public ArrayList<String> listimage;
    public ArrayList<String> listtitreimage;
    public ArrayList<HashMap<String, String>> filterlist;
    TextView txtFirst;
    ImageView imagepub;
    String leflag;

    public ListViewGallerieAdapter(Activity activity, ArrayList<String> list, ArrayList<String> lsttitreimage) {
        super();
        this.activity = activity;
        this.listimage = list;
        this.listtitreimage = lsttitreimage;
    }

    @Override
    public int getCount() {
        return listimage.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listimage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            System.out.println("getView " + position + " " + convertView);
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.activite_galleriepourliste, null);
        }

        // Views are looked up on every call because a recycled row may come from another position.
        imagepub = (ImageView) convertView.findViewById(R.id.imageGallerie);
        txtFirst = (TextView) convertView.findViewById(R.id.col1);

        if ( imagepub == null ) {
            Log.i("respubnul",String.valueOf(imagepub));
        }

        // Title and image are set only when the layout has an imageGallerie view; otherwise the
        // row is returned as inflated.
        if ( imagepub != null ) {
            Log.i("respubnot",String.valueOf(imagepub));
            txtFirst.setText(listtitreimage.get(position));
            // Picasso loads asynchronously and drops an earlier pending request for the same
            // ImageView, so a recycled row ends up with the image of its new position.
            Picasso.with(activity).load(this.listimage.get(position)).into(imagepub);
        }
        return convertView;
    }
}
