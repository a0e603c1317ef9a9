/*
 * Holds app-wide session state in memory and owns the single Volley request queue. Activities
 * reach it by casting getApplicationContext(), as the list screens do to read the user and school
 * and to get the queue. Each field is private with a plain getter and setter, and values live only
 * as long as the process, since nothing here saves them. List fields are returned and stored by
 * reference, so a caller that changes a returned list changes the shared one. The queue is created
 * and started in onCreate and stopped in onTerminate.
 */
package com.raldanex.escolargeneral;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

//Classe Application pour utilisation variable globales
public class MyAppApplication extends Application {

    private int mGlobalVarValue;  //getGlobalVarValue  setGlobalVarValue
    private String vGloblalUser;
    private String vGloblalPrenNom;
    private String vGloblalClasse;
    /**
     * Sent as the "ecole" request parameter by the list screens until a setter replaces it,
     * leading space included.
     */
    private String vGloblalEcole=" DEMO";
    private String vGloblalEcoleSite;
    private String vGloblalMoisDeb;
    private String vGloblalMoisFin;
    private boolean vGloblalVersion=false;
    private boolean vGloblalPub=false;
    /**
     * True in every new process until setDemarrage changes it.
     */
    private boolean demarrage=true ;
    /**
     * These lists start empty rather than null, so size() can be read before any setter runs.
     */
    private List<String> vGloblalUserLst =new ArrayList<String>();
    private List<String> vGloblalPrenNomLst =new ArrayList<String>();
    private List<String> vGloblalClasseLst =new ArrayList<String>();
    /**
     * Stays 0 until set; nothing here ties it to the sizes of the lists above.
     */
    private int vGloblalNbFamille=0;
    /**
     * Default text returned until setvGloblalInfoEcole replaces it.
     */
    private String vGloblalInfoEcole="Sélectionner votre école et cliquer sur «Infos Ecole» pour voir les messages diffusés";
    private List<String> vGloblallstecole = new ArrayList<String>();
    private String vGloblalClasseCum;
    private String vGloblalMatrCum;
    private String vGloblalMoisCum;
    private String vGloblalMoisPArClasseCum;
    private String vGloblalClasseParEleveCum;
    private String vGloblalSolde;
    private String vGloblallienGraph;
    private String vGloblalpubChoix;
    private String vGloblalidpub;
    private int vGloblalindEcoleselect;
    /**
     * Stays 0 until set; the list screens take their request timeout from the TIMEOUTE constant,
     * not from this field.
     */
    private int vGloblalTimeOut;
    private String vGloblalTriNote;
    /**
     * These three start as empty strings, whereas the String fields without an initializer stay
     * null until set.
     */
    private String vGloblalEmailEcole="";
    private String vGloblalEmailDev="";
    private String vGloblalNotif="";
    private int vGloblalImgPos=0;

    public String getvGloblalNotif() {
        return vGloblalNotif;
    }

    public void setvGloblalNotif(String vGloblalNotif) {
        this.vGloblalNotif = vGloblalNotif;
    }

    /**
     * Holds the text "NON" by default rather than a boolean value.
     */
    private String vMaskAdmob="NON"; //masquer admob


    /**
     * Null until onCreate runs; Android calls the Application's onCreate before any activity
     * starts, so activities find it set.
     */
    private RequestQueue volleyRequestQueue;

    public int getGlobalVarValue() {
        return mGlobalVarValue;
    }

    public void setGlobalVarValue(int value) {
        mGlobalVarValue = value;
    }

    /**
     * Null until setvGloblalUser is called; the payment screen posts this value as "matricule".
     */
    public String getvGloblalUser() {
        return vGloblalUser;
    }
    public void setvGloblalUser(String vGloblalUser) {
        this.vGloblalUser = vGloblalUser;
    }

    public String getvGloblalPrenNom() {
        return vGloblalPrenNom;
    }
    public void setvGloblalPrenNom(String vGloblalPrenNom) {
        this.vGloblalPrenNom = vGloblalPrenNom;
    }

    public String getvGloblalClasse() {
        return vGloblalClasse;
    }
    public void setvGloblalClasse(String vGloblalClasse) {
        this.vGloblalClasse = vGloblalClasse;
    }

    /**
     * Read by both list screens as the "ecole" request parameter.
     */
    public String getvGloblalEcole() {
        return vGloblalEcole;
    }
    public void setvGloblalEcole(String vGloblalEcole) {
        this.vGloblalEcole = vGloblalEcole;
    }

    public String getvGloblalEcoleSite() {
        return vGloblalEcoleSite;
    }
    public void setvGloblalEcoleSite(String vGloblalEcoleSite) {
        this.vGloblalEcoleSite = vGloblalEcoleSite;
    }

    public String getvGloblalMoisDeb() {
        return vGloblalMoisDeb;
    }
    public void setvGloblalMoisDeb(String vGloblalMoisDeb) {
        this.vGloblalMoisDeb = vGloblalMoisDeb;
    }

    public String getvGloblalMoisFin() {
        return vGloblalMoisFin;
    }
    public void setvGloblalMoisFin(String vGloblalMoisFin) {
        this.vGloblalMoisFin = vGloblalMoisFin;
    }

    public boolean isvGloblalVersion() {
        return vGloblalVersion;
    }
    public void setvGloblalVersion(boolean vGloblalVersion) {
        this.vGloblalVersion = vGloblalVersion;
    }

    public boolean isvGloblalPub() {
        return vGloblalPub;
    }
    public void setvGloblalPub(boolean vGloblalPub) {
        this.vGloblalPub = vGloblalPub;
    }

    public String getvGloblalClasseCum() {
        return vGloblalClasseCum;
    }
    public void setvGloblalClasseCum(String vGloblalClasseCum) {
        this.vGloblalClasseCum = vGloblalClasseCum;
    }

    public String getvGloblalMatrCum() {
        return vGloblalMatrCum;
    }
    public void setvGloblalMatrCum(String vGloblalMatrCum) {
        this.vGloblalMatrCum = vGloblalMatrCum;
    }

    public String getvGloblalMoisCum() {
        return vGloblalMoisCum;
    }
    public void setvGloblalMoisCum(String vGloblalMoisCum) {
        this.vGloblalMoisCum = vGloblalMoisCum;
    }

    public String getvGloblalMoisPArClasseCum() {
        return vGloblalMoisPArClasseCum;
    }
    public void setvGloblalMoisPArClasseCum(String vGloblalMoisPArClasseCum) {
        this.vGloblalMoisPArClasseCum = vGloblalMoisPArClasseCum;
    }

    public String getvGloblalClasseParEleveCum() {
        return vGloblalClasseParEleveCum;
    }
    public void setvGloblalClasseParEleveCum(String vGloblalClasseParEleveCum) {
        this.vGloblalClasseParEleveCum = vGloblalClasseParEleveCum;
    }

    public String getvGloblalSolde() {
        return vGloblalSolde;
    }
    public void setvGloblalSolde(String vGloblalSolde) {
        this.vGloblalSolde = vGloblalSolde;
    }

    public String getvGloblallienGraph() {
        return vGloblallienGraph;
    }
    public void setvGloblallienGraph(String vGloblallienGraph) {
        this.vGloblallienGraph = vGloblallienGraph;
    }

    public String getvGloblalpubChoix() {
        return vGloblalpubChoix;
    }
    public void setvGloblalpubChoix(String vGloblalpubChoix) {
        this.vGloblalpubChoix = vGloblalpubChoix;
    }

    public String getvGloblalidpub() {
        return vGloblalidpub;
    }
    public void setvGloblalidpub(String vGloblalidpub) {
        this.vGloblalidpub = vGloblalidpub;
    }

    /**
     * Returns the stored list object itself, not a copy.
     */
    public List<String> getvGloblallstecole() {
        return vGloblallstecole;
    }
    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up here.
     */
    public void setvGloblallstecole(List<String> vGloblallstecole) {
        this.vGloblallstecole = vGloblallstecole;
    }

    public int getvGloblalindEcoleselect() {
        return vGloblalindEcoleselect;
    }
    public void setvGloblalindEcoleselect(int vGloblalindEcoleselect) {
        this.vGloblalindEcoleselect = vGloblalindEcoleselect;
    }

    public boolean isDemarrage() {
        return demarrage;
    }
    public void setDemarrage(boolean demarrage) {
        this.demarrage = demarrage;
    }

    public List<String> getvGloblalUserLst() {
        return vGloblalUserLst;
    }
    /**
     * Stores the given list itself; passing null makes the getter return null afterwards.
     */
    public void setvGloblalUserLst(List<String> vGloblalUserLst) {
        this.vGloblalUserLst = vGloblalUserLst;
    }

    public List<String> getvGloblalPrenNomLst() {
        return vGloblalPrenNomLst;
    }
    public void setvGloblalPrenNomLst(List<String> vGloblalPrenNomLst) {
        this.vGloblalPrenNomLst = vGloblalPrenNomLst;
    }

    public List<String> getvGloblalClasseLst() {
        return vGloblalClasseLst;
    }
    public void setvGloblalClasseLst(List<String> vGloblalClasseLst) {
        this.vGloblalClasseLst = vGloblalClasseLst;
    }

    public int getvGloblalNbFamille() {
        return vGloblalNbFamille;
    }
    public void setvGloblalNbFamille(int vGloblalNbFamille) {
        this.vGloblalNbFamille = vGloblalNbFamille;
    }

    public String getvGloblalInfoEcole() {
        return vGloblalInfoEcole;
    }
    public void setvGloblalInfoEcole(String vGloblalInfoEcole) {
        this.vGloblalInfoEcole = vGloblalInfoEcole;
    }

    /**
     * Returns 0 until setvGloblalTimeOut has been called.
     */
    public int getvGloblalTimeOut() {
        return vGloblalTimeOut;
    }
    public void setvGloblalTimeOut(int vGloblalTimeOut) {
        this.vGloblalTimeOut = vGloblalTimeOut;
    }

    public String getvGloblalTriNote() {
        return vGloblalTriNote;
    }
    public void setvGloblalTriNote(String vGloblalTriNote) {
        this.vGloblalTriNote = vGloblalTriNote;
    }

    public String getvGloblalEmailEcole() {
        return vGloblalEmailEcole;
    }
    public void setvGloblalEmailEcole(String vGloblalEmailEcole) {
        this.vGloblalEmailEcole = vGloblalEmailEcole;
    }

    public String getvGloblalEmailDev() {
        return vGloblalEmailDev;
    }
    public void setvGloblalEmailDev(String vGloblalEmailDev) {
        this.vGloblalEmailDev = vGloblalEmailDev;
    }

    public int getvGloblalImgPos() {
        return vGloblalImgPos;
    }
    public void setvGloblalImgPos(int vGloblalImgPos) {
        this.vGloblalImgPos= vGloblalImgPos;
    }

    public String getvMaskAdmob() {
        return vMaskAdmob;
    }
    public void setvMaskAdmob(String vMaskAdmob) {
        this.vMaskAdmob = vMaskAdmob;
    }

    // Called when the application is starting, before any other application objects have been created.
    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the application context, so the queue is not tied to any single activity and
        // every screen shares it.
        volleyRequestQueue = Volley.newRequestQueue(this) ;//Initialiser RequestQueue
        volleyRequestQueue.start();
    }

    // Called when the application process terminates (emulated environments only).
    @Override
    public void onTerminate() {
        // Stops the queue's dispatcher threads before the base class finishes termination.
        volleyRequestQueue.stop();
        super.onTerminate();
    }
    /**
     * By creating only one request queue for our whole application to share
     * we save memory from being continuously allocated and deallocated.
     * @return RequestQueue
     */
    public RequestQueue getVolleyRequestQueue() {  return volleyRequestQueue;  }
}
