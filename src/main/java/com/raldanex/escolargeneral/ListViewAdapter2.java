/*
 * Feeds a ListView from a list of string maps with up to four columns: position 0 gets a header
 * layout and later rows alternate odd and even layouts chosen by flag 2 or 4. It has no filter and
 * no coloring, and getView writes col1 to col4 from the keys First to Fourth.
 */
package com.raldanex.escolargeneral;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter2 extends BaseAdapter {

    Activity activity;
    /**
     * Kept by reference, not copied, so it is the caller's own list.
     */
    public ArrayList<HashMap<String, String>> list;
    TextView txtFirst;
    TextView txtSecond;
    TextView txtThird;
    TextView txtFourth;
    String leflag;

    /**
     * Leaves leflag null, and getView calls leflag.equals, so only an adapter made with the
     * three-argument constructor can show rows.
     */
    public ListViewAdapter2(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }


    public ListViewAdapter2(Activity activity, ArrayList<HashMap<String, String>> list,String flag) {
        super();
        this.activity = activity;
        this.list = list;
        leflag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // The header, odd and even rows are three view types, so a recycled view always has the
    // layout of its position.
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 gives 1 + 1 = 2 and position 4 gives 1 + 0 = 1, so odd and even rows never
        // share a recycled view.
        return position == 0 ? 0 : 1 + position % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();

            if (position==0) {
                if ( leflag.equals("2") ) {
                    convertView = inflater.inflate(R.layout.column_entete_2col, null);
                } else if ( leflag.equals("4") ) {
                    convertView = inflater.inflate(R.layout.column_entete, null);
                }
            } else {
                // Integer division drops the remainder, so position / 2 * 2 differs from position
                // only when position is odd: 5 / 2 * 2 is 4, giving the impair layout, while 4 / 2
                // * 2 is 4, giving pair.
                if (position / 2 * 2 != position) {
                    if (leflag.equals("2")) {
                        convertView = inflater.inflate(R.layout.column_row_impair_2col, null);
                    } else if (leflag.equals("4")) {
                        convertView = inflater.inflate(R.layout.column_row_impair, null);
                    }
                } else {
                    if ( leflag.equals("2") ) {
                        convertView = inflater.inflate(R.layout.column_row_pair_2col, null);
                    } else if ( leflag.equals("4") ) {
                        convertView = inflater.inflate(R.layout.column_row_pair, null);
                    }
                }
            }
            // A flag other than "2" or "4" uses the even-row layout
            if (convertView == null) convertView = inflater.inflate(R.layout.column_row_pair, null);
        }
        // Every layout used here must define col1 to col4.
        txtFirst = (TextView) convertView.findViewById(R.id.col1);
        txtSecond = (TextView) convertView.findViewById(R.id.col2);
        txtThird = (TextView) convertView.findViewById(R.id.col3);
        txtFourth = (TextView) convertView.findViewById(R.id.col4);

        // A missing key gives null, which setText shows as an empty column.
        HashMap<String, String> map = list.get(position);
        txtFirst.setText(map.get("First"));
        txtSecond.setText(map.get("Second"));
        txtThird.setText(map.get("Third"));
        txtFourth.setText(map.get("Fourth"));
        return convertView;
    }
}
