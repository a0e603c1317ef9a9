/*
 * Loads the school's event list from the server and shows it as a two-column date/information
 * table that the toolbar search box can filter. onCreate sets up the views and calls VieEcoleTask,
 * which posts the school read from MyAppApplication through the shared Volley queue. The response
 * listener rewrites each ISO date as day/month/year, fills listtoData behind a header row and
 * builds the ListViewAdapter with mode "2". The listevide flag is false only after a successful
 * load, and the search listener filters only then, since arrayadp is null until the first adapter
 * exists. Parse and network failures show a dialog advising the user to retry.
 */
package com.raldanex.escolargeneral;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeVieEcole extends AppCompatActivity implements ContanteInterface{

    CustomProgressDialog progressDialog;
   ListView lv;
  private ArrayList<HashMap<String, String>> listtoData;
  ListViewAdapter arrayadp;
    List<String> myListofData;
  String message;
  /**
   * Starts true so typing in the search box before any data arrives does nothing.
   */
  boolean listevide = true;
  int success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_liste_vieecole);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        lv=(ListView)findViewById(R.id.listView1);
        myListofData =new ArrayList<String>();
        listtoData = new ArrayList<>();
        VieEcoleTask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_rech, menu);
        //SEARCHVIEW
        MenuItem mSearch = menu.findItem(R.id.action_search);
        // Cast to the support SearchView, so the menu item must declare that class as its action
        // view.
        SearchView mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setQueryHint("Rechercher...");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke through the adapter's two-column filter; the flag
                // check keeps the call away from arrayadp while it is still null.
                if(listevide==false)
                {arrayadp.getFilterTwoColumn(newText)   ;  }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Appends to listtoData without clearing it; onCreate is its only caller here.
     */
    public void VieEcoleTask(){
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        MyAppApplication mApp =  (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params =  new Hashtable<String, String>();
        params.put("porte", "PORTE_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        // Turns filtering off until this load succeeds.
        listevide=true;
        //CUSTOMIZE JSONREQUEST
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-portal.example/general/rech_vieecole.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any success value other than 1 is treated as no data, and the
                            // server's message is shown as a toast.
                            if (response.getInt("success") == 1) {
                                HashMap<String, String> temp = new HashMap<>();
                                temp.put("First", "DATE");
                                temp.put("Second", "INFORMATION");
                                // Added first, so the first entry of listtoData holds the column
                                // titles.
                                listtoData.add(temp);
                                // A new map per row keeps entries distinct; reusing one map would
                                // make every entry the same object.
                                temp=new HashMap<>();

                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    String maDate= values.getString("dateae");
                                    // yyyy-mm-dd -> dd/mm/yyyy
                                    if (maDate.length()==10){
                                        String aaaa = maDate.substring(0,4);
                                        String mm = maDate.substring(5,7);
                                        String jj = maDate.substring(8,10);
                                        maDate=jj + "/"+ mm + "/" + aaaa;
                                        }
                                    String evt= values.getString("evenement");
                                    temp.put("First", maDate);
                                    temp.put("Second",evt);
                                    listtoData.add(temp);
                                    temp=new HashMap<>();
                                }

                                // Kept in the field rather than a local because onQueryTextChange
                                // filters through it.
                                arrayadp =new ListViewAdapter(ListeVieEcole.this, listtoData,"2");
                                lv.setAdapter(arrayadp);
                                progressDialog.dismiss();
                                // Set only after setAdapter, so the search box never filters an
                                // adapter that is not yet attached.
                                listevide=false;

                            }
                            else {// no data found
                                progressDialog.dismiss();
                                message  =response.getString("message");
                                // Unlike the payment screen, this shows the server's own message
                                // text.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                // Keeps filtering off; an adapter from an earlier load, if any,
                                // stays attached but is no longer filtered.
                                listevide=true;
                            }
                        }//End TryJSon
                        catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            // A malformed response gets the same connection-advice dialog as a
                            // network failure.
                            messageInfo();
                        }
                    }//End OnResponse
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                // Any Volley failure, timeout included, ends here; with zero retries a single slow
                // response is enough.
                messageInfo();
            }
        });
        //TimeOut Request
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    //ALERTINFORECUPERATION
    private void messageInfo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("RECUPERATION INFO");
        builder.setMessage("Votre connexion ou votre débit internet est faible, Réessayer");
        builder.setCancelable(true);
        // A single negative "OK" button that only cancels the dialog; setCancelable(true) also
        // lets back dismiss it.
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel(); }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Gives this screen the same slide transition as the payment screen on every finish().
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


}
