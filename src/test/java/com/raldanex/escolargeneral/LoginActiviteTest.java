/*
 * Exercises the login screen: what it loads at start, choosing a school, signing in as a pupil or
 * a family, the limit on failed attempts, its menu, and the pages it opens. Before each test,
 * preferences hold a login, a password and a school. ouvrir builds the activity and waits until
 * the school spinner has both entries and the news has arrived, so every test starts from a loaded
 * screen. ouvrir also sets the fields ecran, login, ecoles and news that the other helpers use, so
 * it must run first. Schools are chosen by full name in the spinner, but the application keeps a
 * short code.
 */
package com.raldanex.escolargeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen and what it opens, against the school's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActiviteTest extends AvecServeur {
    /**
     * The controller is kept so the last test can destroy the activity after it finishes.
     */
    private ActivityController<LoginActivite> ecran;
    private LoginActivite login;
    private Spinner ecoles;
    private TextView news;

    @Before
    public void preferences() {
        // Written before the activity is built, because the login screen reads these at start. The
        // saved school is the second spinner entry.
        Appli.app().getSharedPreferences("prefs_escolar", 0).edit()
                .putString("login", "1001").putString("mdp", "soleil").putString("ecole", "Institut Sagesse").commit();
    }

    private void ouvrir() {
        ecran = Robolectric.buildActivity(LoginActivite.class).setup();
        login = ecran.get();
        ecoles = Appli.vue(login, R.id.sp_ecoles);
        news = Appli.vue(login, R.id.newsecole);
        // Both the school list and the news come from network answers, so the wait needs both.
        Appli.attendre(() -> ecoles.getCount() == 2 && news.getText().toString().contains("Tournoi de football"));
    }

    /**
     * Does not wait: each caller waits for the result it expects.
     */
    private void connecter(String user, String mdp) {
        remplir(user, mdp);
        Appli.vue(login, R.id.bt_connecter).performClick();
    }

    /**
     * Selecting a position loads that school's news. The wait ends when the application holds the
     * given code and the news contain the given text.
     */
    private void choisirEcole(int position, String code, String nouvelle) {
        ecoles.setSelection(position);
        Appli.attendre(() -> code.equals(Appli.app().getvGloblalEcole()) && news.getText().toString().contains(nouvelle));
    }

    @Test
    public void leDemarrageRemplitEcolesPreferencesNewsEtImages() {
        ouvrir();
        ViewPager pubs = Appli.vue(login, R.id.view_pager);
        Appli.attendre(() -> pubs.getAdapter() != null);
        assertEquals("Groupe Scolaire Ndawa", ecoles.getItemAtPosition(0));
        assertEquals("Institut Sagesse", ecoles.getSelectedItem());
        // The saved full name is turned into the short code "gesse" on the application.
        assertEquals("gesse", Appli.app().getvGloblalEcole());
        assertEquals("1001", ((EditText) Appli.vue(login, R.id.user)).getText().toString());
        // Three images fill the ad pager.
        assertEquals(3, pubs.getAdapter().getCount());
    }

    @Test
    public void choisirUneEcolePrendSonCodeSesNewsEtSonLogo() {
        ouvrir();
        choisirEcole(0, "Ndawa", "Vacances de Noël");
        ImageView logo = Appli.vue(login, R.id.ecolelogin);
        // The logo is set from a drawable resource chosen for the selected school.
        assertEquals(R.drawable.ecolendawa, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unIdentifiantOuUnMotDePasseVideEstRefuse() {
        ouvrir();
        // A blank identifier is flagged on its field, and nothing is started.
        connecter(" ", "soleil");
        assertEquals("Veuillez saisir votre identifiant", ((EditText) Appli.vue(login, R.id.user)).getError());
        connecter("1001", "");
        assertEquals("Veuillez saisir votre mot de passe", ((EditText) Appli.vue(login, R.id.mdp)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unEleveSeConnecteEtChoixSOuvre() {
        ouvrir();
        // With the saved school, this button signs into a demo account. It shows a greeting toast
        // but opens no screen and keeps the login open.
        Appli.vue(login, R.id.bt_cumul).performClick();
        Appli.attendre(() -> "Bienvenue : Compte Démo 6eA".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        choisirEcole(0, "Ndawa", "Vacances de Noël");
        Appli.vue(login, R.id.bt_cumul).performClick();
        // On the other school, the same button leaves nbessai at 1 before the real login.
        Appli.attendre(() -> login.nbessai == 1);
        connecter("1001", "soleil");
        Appli.attendre(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("Bienvenue : Awa Diop CM2", ShadowToast.getTextOfLatestToast());
        Choix choix = Appli.suivante(login, Choix.class);
        assertEquals("Awa Diop", ((TextView) Appli.vue(choix, R.id.prenom)).getText().toString());
        // A successful login stores the user on the application for the later screens.
        assertEquals("1001", Appli.app().getvGloblalUser());
    }

    @Test
    public void unMauvaisMotDePasseEstRefuseEtCinqEchecsBloquent() {
        ouvrir();
        EditText mdp = Appli.vue(login, R.id.mdp);
        // Each wrong password raises nbessai by one and clears the password field.
        for (int essai = 1; essai <= 5; essai++) {
            connecter("2001", "faux");
            int attendu = essai;
            Appli.attendre(() -> login.nbessai == attendu);
            assertEquals("", mdp.getText().toString());
        }
        // The dialog left by the fifth failure.
        AlertDialog erreur = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mot de passe incorrect", shadowOf(erreur).getMessage().toString());
        erreur.dismiss();
        // At five attempts even the right password is refused before any request: a toast appears,
        // nbessai stays 5, and no new dialog replaces the last one.
        connecter("2001", "sagesse");
        assertEquals("Trop de tentatives de connexion", ShadowToast.getTextOfLatestToast());
        assertEquals(5, login.nbessai);
        assertEquals(erreur, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void uneFamilleChoisitUnEnfantQuiOuvreChoix() {
        ouvrir();
        choisirEcole(0, "Ndawa", "Vacances de Noël");
        Appli.vue(login, R.id.bt_cumul).performClick();
        Appli.attendre(() -> login.nbessai == 1);
        connecter("9001", "famille");
        Appli.attendre(() -> shadowOf(login).peekNextStartedActivity() != null);
        ListeFamille famille = Appli.suivante(login, ListeFamille.class);
        ListView enfants = Appli.vue(famille, R.id.listView1);
        assertEquals(2, enfants.getCount());
        // A child's entry joins name and class with " - ".
        assertEquals("Moussa Diop - CM1", enfants.getItemAtPosition(1).toString());
        enfants.performItemClick(null, 1, 1);
        Choix choix = Appli.suivante(famille, Choix.class);
        assertEquals("Moussa Diop", ((TextView) Appli.vue(choix, R.id.prenom)).getText().toString());
        // Choosing the child at position 1 sets its user and class on the application.
        assertEquals("1002", Appli.app().getvGloblalUser());
        assertEquals("CM1", Appli.app().getvGloblalClasse());
    }

    @Test
    public void infosEcoleRechargeLesNews() {
        ouvrir();
        // The news is cleared first, so the wait proves the button reloaded it.
        news.setText("");
        Appli.vue(login, R.id.bt_actecole).performClick();
        Appli.attendre(() -> news.getText().toString().contains("Tournoi de football inter-classes"));
    }

    @Test
    public void quoiDeNeufMontreLeTexteDeLEcole() {
        ouvrir();
        Appli.vue(login, R.id.bt_quoideneuf).performClick();
        QuoiDeNeuf quoi = Appli.suivante(login, QuoiDeNeuf.class);
        TextView texte = Appli.vue(quoi, R.id.txt_quoideneuf);
        Appli.attendre(() -> texte.getText().toString().contains("club de lecture"));
    }

    @Test
    public void toucherUneImagePubOuvreSonTexte() {
        ouvrir();
        ViewPager pubs = Appli.vue(login, R.id.view_pager);
        Appli.attendre(() -> pubs.getAdapter() != null);
        // Measuring and laying out the pager creates its page views, so the child at index 1
        // exists to click.
        pubs.measure(0, 0);
        pubs.layout(0, 0, 320, 200);
        pubs.getChildAt(1).performClick();
        Intent intent = shadowOf(login).peekNextStartedActivity();
        // The position travels as the string "1" and ends on the application as the int 1.
        assertEquals("1", intent.getStringExtra("positionImgPub"));
        Publicite pub = Appli.suivante(login, Publicite.class);
        TextView texte = Appli.vue(pub, R.id.txt_pub);
        Appli.attendre(() -> texte.getText().toString().startsWith("Transport scolaire"));
        assertEquals(1, Appli.app().getvGloblalImgPos());
    }

    @Test
    public void leLogoOuvreLeSiteDeLEcoleEtSesPages() {
        ouvrir();
        choisirEcole(0, "Ndawa", "Vacances de Noël");
        Appli.vue(login, R.id.ecolelogin).performClick();
        AcceuilSiteWeb site = Appli.suivante(login, AcceuilSiteWeb.class);
        assertEquals("Groupe Scolaire Ndawa", ((TextView) Appli.vue(site, R.id.lbl_nomecole)).getText().toString());
        ListView gallerie = Appli.vue(site, R.id.listView1);
        // Three gallery rows load after the site page opens.
        Appli.attendre(() -> gallerie.getCount() == 3);

        Appli.vue(site, R.id.bt_qsn).performClick();
        TextView qsn = Appli.vue(Appli.suivante(site, QuiSomNous.class), R.id.txt_qsn);
        Appli.attendre(() -> qsn.getText().toString().contains("depuis 1998"));

        Appli.vue(site, R.id.bt_tarif).performClick();
        ListView tarifs = Appli.vue(Appli.suivante(site, Tarif.class), R.id.listView1);
        Appli.attendre(() -> tarifs.getCount() == 5);

        ((Toolbar) Appli.vue(site, R.id.toolbar)).getChildAt(1).performClick();
        // The toolbar's child at index 1 leads back to the login screen.
        Appli.suivante(site, LoginActivite.class);
    }

    @Test
    public void laVieDeLEcoleSeFiltreParLaRecherche() {
        ouvrir();
        choisirEcole(0, "Ndawa", "Vacances de Noël");
        Appli.vue(login, R.id.ecolelogin).performClick();
        AcceuilSiteWeb site = Appli.suivante(login, AcceuilSiteWeb.class);
        Appli.vue(site, R.id.bt_vieecole).performClick();
        ListeVieEcole vie = Appli.suivante(site, ListeVieEcole.class);
        ListView lignes = Appli.vue(vie, R.id.listView1);
        Appli.attendre(() -> lignes.getCount() == 4);
        Toolbar barre = Appli.vue(vie, R.id.toolbar);
        SearchView recherche = (SearchView) barre.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false, the list filters as typed: "kermesse" leaves 1 of the 4 rows, and an
        // empty query brings all 4 back.
        recherche.setQuery("kermesse", false);
        assertEquals(1, lignes.getCount());
        recherche.setQuery("", false);
        assertEquals(4, lignes.getCount());
    }

    @Test
    public void leMenuRechargeLesEcolesEtGereLesPreferences() {
        ouvrir();
        // Emptying the list and notifying the adapter lets the refresh prove that it refills from
        // the server.
        login.lst_ecole.clear();
        login.adapter.notifyDataSetChanged();
        shadowOf(login).clickMenuItem(R.id.action_refresh);
        Appli.attendre(() -> ecoles.getCount() == 2);

        choisirEcole(0, "Ndawa", "Vacances de Noël");
        remplir("1002", "lune");
        // Saves the current user, password and school.
        shadowOf(login).clickMenuItem(R.id.action_savepreference);
        assertEquals("Vos préférences ont été bien sauvegardées", ShadowToast.getTextOfLatestToast());
        // Overwrites all three, so loading must restore each one.
        remplir("x", "y");
        choisirEcole(1, "gesse", "Tournoi de football");
        shadowOf(login).clickMenuItem(R.id.action_loadpreference);
        assertEquals("1002", ((EditText) Appli.vue(login, R.id.user)).getText().toString());
        assertEquals("lune", ((EditText) Appli.vue(login, R.id.mdp)).getText().toString());
        // Loading also brings back the saved school's code, not just the two fields.
        assertEquals("Ndawa", Appli.app().getvGloblalEcole());
    }

    private void remplir(String user, String mdp) {
        ((EditText) Appli.vue(login, R.id.user)).setText(user);
        ((EditText) Appli.vue(login, R.id.mdp)).setText(mdp);
    }

    @Test
    public void leMenuOuvreAideEtParametres() {
        ouvrir();
        shadowOf(login).clickMenuItem(R.id.action_help);
        TextView aide = Appli.vue(Appli.suivante(login, Aide.class), R.id.txt_aide);
        assertTrue(aide.getText().toString().startsWith("1°) ECRAN DE CONNEXION."));

        shadowOf(login).clickMenuItem(R.id.action_parametre);
        Parametre parametre = Appli.suivante(login, Parametre.class);
        ((Spinner) Appli.vue(parametre, R.id.sp_timeout)).setSelection(2);
        ((Spinner) Appli.vue(parametre, R.id.sp_trinote)).setSelection(3);
        // Timeout position 2 gives 20000 ms. Sort position 3 gives "codmat,datenote", saved as
        // "3".
        Appli.attendre(() -> Appli.app().getvGloblalTimeOut() == 20000);
        assertEquals("codmat,datenote", Appli.app().getvGloblalTriNote());
        assertEquals("3", Appli.app().getSharedPreferences("prefs_escolar", 0).getString("trinote", ""));

        // With the start flag set and the timeout zeroed, building a new login restores the 20000
        // chosen above.
        Appli.app().setDemarrage(true);
        Appli.app().setvGloblalTimeOut(0);
        Robolectric.buildActivity(LoginActivite.class).setup();
        assertEquals(20000, Appli.app().getvGloblalTimeOut());
    }

    @Test
    public void retourProposeDeNoterOuDeQuitter() throws InterruptedException {
        ouvrir();
        login.onBackPressed();
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer opens the store page to rate the app instead of quitting.
        dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Appli.attendre(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=com.example.schoolapp", store.getDataString());
        login.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Appli.attendre(login::isFinishing);
        // Destroying the controller must also let the screen's thread t end. join waits up to five
        // seconds for it.
        ecran.destroy();
        login.t.join(5000);
        assertFalse(login.t.isAlive());
    }
}
