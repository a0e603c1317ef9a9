/*
 * Shows a school's web-style home screen: on creation it fills a toolbar, a school-name label and
 * three navigation buttons, then posts one Volley request whose JSON reply fills a list of gallery
 * images with their captions. The school name comes from the shared MyAppApplication, and each
 * request sends it to a server script. The reply's image names are joined to a URL path built from
 * a sanitized copy of that name. The same progress dialog is shown before each request and
 * dismissed on every reply path. Further request methods fill a ViewPager gallery, pick a school
 * image from a fixed code table, or fetch advertising records.
 */
package com.raldanex.escolargeneral;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceuilSiteWeb extends AppCompatActivity implements ContanteInterface { 
	MyAppApplication mApp; 
	SharedPreferences sharedPreferences; 
	TextView txt_nomecole; 
	ImageView imageecole; 
	/**
	 * Sanitized school name used as a folder in image URLs; rewritten at the start of each gallery
	 * request and read later by that request's response callback.
	 */
	String ecole; 
	CustomProgressDialog progressDialog; 
	/**
	 * Holds the server's "message" text from the last unsuccessful reply; it is stored but not
	 * shown, since the toasts use fixed text.
	 */
	String message; 
	Button bt_qsn,bt_tarif,bt_vieecole; 
	ListView lv; 
	/**
	 * Parallel lists: index i of lstimage is an image URL and index i of lsttitreimage is its
	 * caption, both appended in the same loop step.
	 */
	private ArrayList<String> lstimage,lsttitreimage; 
	
	
	ViewPager viewimgpubpager; 
	/**
	 * Image URLs for the pager gallery; appended to by each pager request and never cleared, so
	 * repeated calls add duplicates.
	 */
	List<String> imageUrlss = new ArrayList<>(); 
	ViewPagerGallerieAdapter viewimgpubadapter; 

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activite_acceuilweb); 
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar); 
		setSupportActionBar(mToolbar); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		// The logo is taken as the toolbar's second child view, so the toolbar must already have
		// at least two children; otherwise getChildAt returns null and the click listener below
		// cannot be attached.
		View logoView=mToolbar.getChildAt(1); 

		progressDialog = new CustomProgressDialog(this,R.drawable.loading_throbber); 
		// Cancelable here, so the user can close the dialog while the gallery loads; the response
		// callbacks still run and dismiss it again.
		progressDialog.setCancelable(true); 

		txt_nomecole=(TextView) findViewById(R.id.lbl_nomecole); 
		bt_qsn=(Button)findViewById(R.id.bt_qsn); 
		bt_qsn.setOnClickListener(qsnListeners); 
		bt_tarif=(Button)findViewById(R.id.bt_tarif); 
		bt_tarif.setOnClickListener(tarifListeners); 

		bt_vieecole=(Button)findViewById(R.id.bt_vieecole); 
		bt_vieecole.setOnClickListener(vieecoleListeners); 

		logoView.setOnClickListener(logoecoleListeners); 
		mApp=(MyAppApplication)getApplicationContext(); 
		sharedPreferences = getSharedPreferences(getString(R.string.PREF_FILE), MODE_PRIVATE); 
		// The label shows the school's display value from the application object, while the
		// requests use getvGloblalEcole.
		txt_nomecole.setText(mApp.getvGloblalEcoleSite()); 

		lv=(ListView)findViewById(R.id.listView1); 
		lstimage=new ArrayList<String>(); 
		lsttitreimage=new ArrayList<>(); 
		// Started last, because its callback needs lv, both lists and the dialog to exist already.
		listeImageGallerieTask(); 
	} 
	private View.OnClickListener logoecoleListeners=new View.OnClickListener() { 
		@Override 
		public void onClick(View view) {
			Intent secondeActivite = new Intent(AcceuilSiteWeb.this,LoginActivite.class); 
			startActivity(secondeActivite); 
		} 
	}; 
	private View.OnClickListener qsnListeners=new View.OnClickListener() { 
		@Override 
		public void onClick(View view) {
			Intent secondeActivite = new Intent(AcceuilSiteWeb.this,QuiSomNous.class); 
			startActivity(secondeActivite); 
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
		} 
	}; 
	private View.OnClickListener tarifListeners=new View.OnClickListener() { 
		@Override 
		public void onClick(View view) {
			Intent secondeActivite = new Intent(AcceuilSiteWeb.this,Tarif.class); 
			startActivity(secondeActivite); 
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
		} 
	}; 
	private View.OnClickListener vieecoleListeners=new View.OnClickListener() { 
		@Override 
		public void onClick(View view) {
			Intent secondeActivite = new Intent(AcceuilSiteWeb.this,ListeVieEcole.class); 
			startActivity(secondeActivite); 
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
		} 
	}; 
	/**
	 * Shows a default image, then compares the lower-cased school code with each known code in
	 * turn. The checks are separate ifs, and the codes are distinct, so at most one matches and
	 * replaces the default; an unknown code keeps the demo image.
	 */
	private void afficheImageEcole() 
	{ 
		imageecole.setImageResource(R.drawable.ecoledemo); 
		if(mApp.getvGloblalEcole().toLowerCase().equals("diaye")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolegssn); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("gesse")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolesagesse); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("chool")) 
		{ 
			imageecole.setImageResource(R.drawable.ecoleama); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("ndawa")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolendawa); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("bodim")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolecosmob); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("fatou")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolecosmob); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("obaby")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolecosmob); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals(" diin")) 
		{ 
			imageecole.setImageResource(R.drawable.ecoleansarou); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("terne")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelanterne); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("adies")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("foire")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("oire2")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("laire")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("thies")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("lence")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("urbel")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("atick")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("frine")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("olack")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("kolda")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("louga")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("louis")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("tamba")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
		if(mApp.getvGloblalEcole().toLowerCase().equals("nchor")) 
		{ 
			imageecole.setImageResource(R.drawable.ecolelucie); 
		} 
	} 
	/**
	 * Finds the toolbar's logo view by content description, because Toolbar does not expose that
	 * view directly. If no description is set, a temporary one is applied so findViewsWithText can
	 * match it, then it is cleared again. The first matching view is returned, or null when none
	 * matches.
	 */
	public static View getToolbarLogoIcon(Toolbar toolbar){ 
		//check if contentDescription previously was set 
		boolean hadNoContentDescription = TextUtils.isEmpty(toolbar.getLogoDescription()); 
		// String.valueOf turns the CharSequence description into a String; the temporary text is
		// used only when none was set.
		String contentDescription = String.valueOf(!hadNoContentDescription ? toolbar.getLogoDescription() : "logoContentDescription"); 
		toolbar.setLogoDescription(contentDescription); 
		ArrayList<View> potentialViews = new ArrayList<View>(); 
		//find the view based on it's content description, set programatically or with android:contentDescription 
		toolbar.findViewsWithText(potentialViews,contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION); 
		View logoIcon = null; 
		if (potentialViews.size() > 0){ 
			logoIcon = potentialViews.get(0); 
		} 
		//Clear content description if not previously present 
		if(hadNoContentDescription) toolbar.setLogoDescription(null); 
		return logoIcon; 

	} 
	/**
	 * Posts the school name to the gallery script and, on success, appends one URL and one caption
	 * per returned record, then attaches a new ListViewGallerieAdapter. It never clears the lists,
	 * so a second call would show earlier entries again.
	 */
	private void listeImageGallerieTask() { 
		progressDialog.show(); 
		RequestQueue requestQueue = mApp.getVolleyRequestQueue(); 
		Map<String, String> params = new Hashtable<>(); 
		ecole=mApp.getvGloblalEcole(); 
		// Spaces and dots become "E" only for the URL folder; for example "St. Louis" becomes
		// "St.ELouis" and then "StEELouis". The request parameter keeps the raw name.
		ecole = ecole.replace(" ", "E"); 
		ecole = ecole.replace(".", "E"); 
		params.put("porte", "ACCESS_KEY_PLACEHOLDER"); 
		params.put("ecole", mApp.getvGloblalEcole()); 
		CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://schoolapp.example/general/rech_gallerie.php", params, 
				new Response.Listener<JSONObject>() { 
					@Override 
					public void onResponse(JSONObject response) { 
						try { 
							// Only a success value of exactly 1 is treated as data; any other
							// value takes the no-data branch, and a missing key throws
							// JSONException, which leads to the same toast.
							if (response.getInt("success") == 1) { 
								JSONArray dataValues = response.getJSONArray("valeurs"); 
								for (int j = 0; j < dataValues.length(); j++) 
								{ 
									JSONObject values = dataValues.getJSONObject(j); 
									// A record without "nomimage" or "publish" throws here and
									// aborts the loop; earlier records stay in the lists, but no
									// adapter is set.
									lstimage.add("http://schoolapp.example/general/image/"+ecole+"/"+values.getString("nomimage")); 
									lsttitreimage.add(values.getString("publish")); 
									Log.d("test","http://schoolapp.example/general/image/"+ecole+"/"+values.getString("nomimage")); 
									Log.d("test2",mApp.getvGloblalEcole()); 
								} 
								ListViewGallerieAdapter arrayadp = new ListViewGallerieAdapter(AcceuilSiteWeb.this,lstimage,lsttitreimage); 
								lv.setAdapter(arrayadp); 
								progressDialog.dismiss(); 
							} else { 
								progressDialog.dismiss(); 
								message = response.getString("message"); 
								Toast.makeText(AcceuilSiteWeb.this.getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show(); 
							} 
						} catch (JSONException e) { 
							progressDialog.dismiss(); 
							e.printStackTrace(); 
							Toast.makeText(AcceuilSiteWeb.this.getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show(); 
						} 
					} 
				}, 
				new Response.ErrorListener() { 
					@Override 
					public void onErrorResponse(VolleyError error) { 
						progressDialog.dismiss(); 
						error.printStackTrace(); 
						Toast.makeText(AcceuilSiteWeb.this.getApplicationContext(), "Impossible de joindre le serveur", Toast.LENGTH_LONG).show(); 
					} 
				}); 
		// Uses the application's timeout with zero retries, so one timeout goes straight to the
		// error listener.
		request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(), 0, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		requestQueue.add(request); 
	} 
	/**
	 * Pager variant of the gallery request: it sends only the "porte" field, with no school, and
	 * fills imageUrlss. It opens the pager at the position stored in the application object. Its
	 * failure paths only dismiss the dialog and log, without a toast.
	 */
	private void listeImagePageviewerGallerieTask() { 
		progressDialog.show(); 
		RequestQueue requestQueue = mApp.getVolleyRequestQueue(); 
		Map<String, String> params = new Hashtable<>(); 
		ecole=mApp.getvGloblalEcole(); 
		ecole = ecole.replace(" ", "E"); 
		ecole = ecole.replace(".", "E"); 
		params.put("porte", "ACCESS_KEY_PLACEHOLDER"); 
		Log.d("test","http://schoolapp.example/generaltesttt"); 
		CustomJsonRequest request = new CustomJsonRequest(	Request.Method.POST, "https://schoolapp.example/general/rech_gallerie.php", params, 
				new Response.Listener<JSONObject>() { 
					@Override 
					public void onResponse(JSONObject response) { 
						try { 
							if (response.getInt("success") == 1) { 
								JSONArray dataValues = response.getJSONArray("valeurs"); 
								for (int j = 0; j < dataValues.length(); j++) 
								{ 
									JSONObject values = dataValues.getJSONObject(j); 
									imageUrlss.add("http://schoolapp.example/general/image/"+ecole+"/"+values.getString("nomimage")); 
									Log.d("test","http://schoolapp.example/general/image/"+ecole+"/"+values.getString("nomimage")); 
								} 
								viewimgpubadapter = new ViewPagerGallerieAdapter(AcceuilSiteWeb.this, imageUrlss); 
								viewimgpubpager.setAdapter(viewimgpubadapter); 
								// The stored position must be within the returned image count for
								// the pager to show that image.
								viewimgpubpager.setCurrentItem(mApp.getvGloblalImgPos()); 
								progressDialog.dismiss(); 
							} else { 
								progressDialog.dismiss(); 
								message = response.getString("message"); 
							} 
						} catch (JSONException e) { 
							progressDialog.dismiss(); 
							e.printStackTrace(); 
						} 
					} 
				}, 
				new Response.ErrorListener() { 
					@Override 
					public void onErrorResponse(VolleyError error) { 
						progressDialog.dismiss(); 
						error.printStackTrace(); 
					} 
				}); 
		request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(), 0, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		requestQueue.add(request); 
	} 
	@Override 
	public void finish() { 
		super.finish(); 
		// Called after super.finish so the slide animation also applies when leaving by back or
		// up.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
	} 

	/**
	 * Fetches advertising records for the current school. The loop reads each record but stores
	 * nothing, so success only closes the dialog.
	 */
	public void PubliciteTask() { 
		progressDialog.setTitle("Patienter..."); 
		// Makes the shared dialog non-cancelable for this request; the setting persists for later
		// shows of the same dialog.
		progressDialog.setCancelable(false); 
		progressDialog.show(); 
		// A local mApp hides the field of the same name; both come from getApplicationContext.
		MyAppApplication mApp = (MyAppApplication) getApplicationContext(); 
		RequestQueue requestQueue = mApp.getVolleyRequestQueue(); 
		Map<String, String> params = new Hashtable<>(); 
		params.put("porte", "ACCESS_KEY_PLACEHOLDER"); 
		params.put("ecole", mApp.getvGloblalEcole()); 
		CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://schoolapp.example/general/rech_publicite.php", params, 
				new Response.Listener<JSONObject>() { 
					@Override 
					public void onResponse(JSONObject response) { 
						try { 
							if (response.getInt("success") == 1) { 
								JSONArray dataValues = response.getJSONArray("valeurs"); 
								for (int j = 0; j < dataValues.length(); j++) { 
									JSONObject values = dataValues.getJSONObject(j); 
								} 
								progressDialog.dismiss(); 
							} else { 
								progressDialog.dismiss(); 
								message = response.getString("message"); 
								Toast.makeText(AcceuilSiteWeb.this.getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show(); 
							} 
						} catch (JSONException e) { 
							progressDialog.dismiss(); 
							e.printStackTrace(); 
						} 
					} 
				}, 
				new Response.ErrorListener() { 
					@Override 
					public void onErrorResponse(VolleyError error) { 
						progressDialog.dismiss(); 
						error.printStackTrace(); 
					} 
				}); 
		// Timeout comes from the TIMEOUTE constant of ContanteInterface, not from the application
		// value used by the gallery requests.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		requestQueue.add(request); 
	} 
}
