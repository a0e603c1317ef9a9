/*
 * Feeds a ListView from a list of string maps, one row per map, where position 0 is a header and
 * later rows alternate two layouts picked by the flag string. getView fills up to five columns
 * from the keys First to Five and, for the note and paiement flags, colors data rows by comparing
 * the numbers in them. The two filter methods rebuild list from the filterlist snapshot made by
 * the three-argument constructor, then call notifyDataSetChanged so the ListView redraws. Since
 * list is the caller's own ArrayList, kept by reference, filtering changes that list in place.
 */
package com.raldanex.escolargeneral;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter implements ContanteInterface{

    Activity activity;
    /**
     * Rows currently shown; getCount, getItem and getView all read it, and the filter methods
     * clear and refill it.
     */
    public ArrayList<HashMap<String, String>> list;
    /**
     * All rows as they were at construction, so a filter can be undone; it holds the same map
     * objects as list, not copies.
     */
    public ArrayList<HashMap<String, String>> filterlist;
    /**
     * Column views of the row bound last; getView overwrites them on each call, so they hold no
     * state between rows.
     */
    TextView txtFirst;
    TextView txtSecond;
    TextView txtThird;
    TextView txtFourth;
    TextView txtFive;
    ImageView imagepub;
    /**
     * Chooses layouts and coloring; getView compares it with note, 2, 4, emptemps, bulletin and
     * paiement.
     */
    String leflag;

    /**
     * Leaves filterlist and leflag null, so getView and the filter methods need an adapter made
     * with the three-argument constructor.
     */
    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list,String flag) {
        super();
        this.activity = activity;
        this.list = list;
        this.filterlist = new ArrayList<HashMap<String, String>>();
        this.filterlist.addAll(this.list);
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
        // Position 0 gives 0, position 1 gives 1 + 1 = 2 and position 2 gives 1 + 0 = 1, so odd
        // rows are type 2 and even rows type 1, in step with the impair and pair layouts below.
        return position == 0 ? 0 : 1 + position % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout is chosen only when no recycled view of the position's type is given
        if (convertView == null) {
            System.out.println("getView " + position + " " + convertView);
            LayoutInflater inflater = activity.getLayoutInflater();

            // Header layout for the first row, then alternating odd/even row layouts per flag
            if (position==0) {
                if ( leflag.equals("note") ) {
                    convertView = inflater.inflate(R.layout.column_entetenote, null);
                } else if (leflag.equals("2")) {
                    convertView = inflater.inflate(R.layout.column_entete_2col, null);
                } else if (leflag.equals("4")) {
                    convertView = inflater.inflate(R.layout.column_entete, null);
                } else if ( leflag.equals("emptemps") ) {
                    convertView = inflater.inflate(R.layout.column_enteteemptemps, null);
                } else if ( leflag.equals("bulletin") ) {
                    convertView = inflater.inflate(R.layout.column_entetebulletin, null);
                } else if ( leflag.equals("paiement" ) ) {
                    convertView = inflater.inflate(R.layout.column_entetepaiement, null);
                }
            } else {
                if (position % 2 != 0) {
                    if ( leflag.equals("note") ) {
                        convertView = inflater.inflate(R.layout.column_row_impairnote, null);
                    } else if (leflag.equals("2")) {
                        convertView = inflater.inflate(R.layout.column_row_impair_2col, null);
                    } else if (leflag.equals("4")) {
                        convertView = inflater.inflate(R.layout.column_row_impair, null);
                    } else if ( leflag.equals("emptemps") ) {
                        convertView = inflater.inflate(R.layout.column_row_impaireemptemps, null);
                    } else if ( leflag.equals("bulletin") ) {
                        convertView = inflater.inflate(R.layout.column_row_impairbulletin, null);
                    } else if ( leflag.equals("paiement") ) {
                        convertView = inflater.inflate(R.layout.column_row_impairpaiement, null);
                    }
                } else {
                    if ( leflag.equals("note") ) {
                        convertView = inflater.inflate(R.layout.column_row_pairnote, null);
                    } else if (leflag.equals("2")) {
                        convertView = inflater.inflate(R.layout.column_row_pair_2col, null);
                    } else if (leflag.equals("4")) {
                        convertView = inflater.inflate(R.layout.column_row_pair, null);
                    } else if ( leflag.equals("emptemps") ) {
                        convertView = inflater.inflate(R.layout.column_row_pairemptemps, null);
                    } else if ( leflag.equals("bulletin") ) {
                        convertView = inflater.inflate(R.layout.column_row_pairbulletin, null);
                    } else if ( leflag.equals("paiement") ) {
                        convertView = inflater.inflate(R.layout.column_row_pairpaiement, null);
                    }
                }
            }
        }

        // Every layout inflated above must contain TextViews with ids col1 to col5, since setText
        // is called on all five.
        txtFirst = (TextView) convertView.findViewById(R.id.col1);
        txtSecond = (TextView) convertView.findViewById(R.id.col2);
        txtThird = (TextView) convertView.findViewById(R.id.col3);
        txtFourth = (TextView) convertView.findViewById(R.id.col4);
        txtFive = (TextView) convertView.findViewById(R.id.col5);
        // HashMap.get gives null for a missing key and setText(null) shows an empty column; rows
        // from ListeAbsRet have no Five, so col5 stays blank.
        HashMap<String, String> map = list.get(position);
        txtFirst.setText(map.get("First"));
        txtSecond.setText(map.get("Second"));
        txtThird.setText(map.get("Third"));
        txtFourth.setText(map.get("Fourth"));
        txtFive.setText(map.get("Five"));

        // Row 0 is skipped because its Third holds a label, not a number; data rows must have a
        // Third that Float.parseFloat accepts. Above 18 is blue, below 10 red and anything else
        // gray, so 18 is gray, 9.5 red and 18.5 blue. Every branch sets a color, so a recycled row
        // never keeps the color of the row it showed before.
        if ( leflag.equals("note") && position > 0) {
            if (Float.parseFloat(map.get("Third")) > 18) {
                txtThird.setTextColor(Color.BLUE);
                txtSecond.setTextColor(Color.BLUE);
            } else {
                if (Float.parseFloat(map.get("Third")) < 10) {
                    txtThird.setTextColor(Color.RED);
                    txtSecond.setTextColor(Color.RED);
                } else {
                    txtThird.setTextColor(Color.GRAY);
                    txtSecond.setTextColor(Color.GRAY);
                }
            }
        } else {
            // Paiement data rows need Third and Fourth values that parse as floats; equal values
            // turn the four columns blue, Third greater turns them red and Third smaller gray,
            // e.g. 6000 against 5000 is red and 4000 against 5000 is gray.
            if (leflag.equals("paiement") && position > 0) {
                if (Float.parseFloat(map.get("Third")) == Float.parseFloat(map.get("Fourth"))) {
                    txtFirst.setTextColor(Color.BLUE);
                    txtSecond.setTextColor(Color.BLUE);
                    txtThird.setTextColor(Color.BLUE);
                    txtFourth.setTextColor(Color.BLUE);
                } else {
                    if (Float.parseFloat(map.get("Third")) > Float.parseFloat(map.get("Fourth"))) {
                        txtFirst.setTextColor(Color.RED);
                        txtSecond.setTextColor(Color.RED);
                        txtThird.setTextColor(Color.RED);
                        txtFourth.setTextColor(Color.RED);
                    } else {
                        txtFirst.setTextColor(Color.GRAY);
                        txtSecond.setTextColor(Color.GRAY);
                        txtThird.setTextColor(Color.GRAY);
                        txtFourth.setTextColor(Color.GRAY);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Keeps each row whose First, Second or Third contains the text, both sides lowercased with
     * the default locale, so "math" matches a First of "Math"; empty text or an empty snapshot
     * restores all rows. Rows reached by the loop need non-null First, Second and Third values.
     */
    public void getFilter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // list is emptied first and refilled only from filterlist, so rows added to list after
        // construction but not to filterlist are dropped.
        list.clear();
        if ( charText.length() == 0 ||
             filterlist.size() == 0 )  {
            list.addAll(filterlist);
        } else {
            for (int i = 0; i < filterlist.size(); i++) {
                if (filterlist.get(i).get("First").toLowerCase(Locale.getDefault()).contains(charText)
                        || filterlist.get(i).get("Second").toLowerCase(Locale.getDefault()).contains(charText)
                        || filterlist.get(i).get("Third").toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(filterlist.get(i));
                }
            }
        }
        // Makes the ListView call getCount and getView again on the changed list.
        notifyDataSetChanged();
    }

    /**
     * Same as getFilter but matches First and Second only; with an empty snapshot the loop adds
     * nothing, so list ends up empty.
     */
    public void getFilterTwoColumn(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(filterlist);
        }
        else
        {
            for ( int i = 0; i < filterlist.size(); i++) {
                if ( filterlist.get(i).get("First").toLowerCase(Locale.getDefault()).contains(charText)
                   || filterlist.get(i).get("Second").toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(filterlist.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
}
