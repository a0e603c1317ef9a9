/*
 * Drives the screen reached after signing in, and each screen its buttons open, checking what they
 * draw from the server's answers. Each test first signs in through Appli.connecter, which leaves
 * the built Choix in the field choix. ouvrir then clicks one of its buttons and builds the
 * activity that button started. Appli.lignes reads a list's rows as text once its adapter is set,
 * so row 0 is always the header and data starts at 1. The suggestion test reads the in-memory H2
 * database directly to see the stored row.
 */
package com.raldanex.escolargeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/** After login: Choix and the screens its buttons open, against the school's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChoixTest extends AvecServeur {
    /**
     * Full school name as the login spinner shows it. The screens and the stored suggestion see a
     * shorter school code instead.
     */
    static final String NDAWA = "Groupe Scolaire Ndawa";
    private Choix choix;

    /**
     * User 1001 opens Choix straight after login. User 9001 would reach the family list first.
     */
    private void awa() {
        choix = Appli.connecter(NDAWA, "1001", "soleil", Choix.class);
    }

    /**
     * Appli.suivante fails when the started class differs from ecran, so each call also checks
     * where the button leads.
     */
    private <T extends Activity> T ouvrir(int bouton, Class<T> ecran) {
        Appli.vue(choix, bouton).performClick();
        return Appli.suivante(choix, ecran);
    }

    /**
     * Draws a fresh row view, passing no recycled one, and returns the text color of one cell. The
     * caller must already have waited for the adapter, as Appli.lignes does.
     */
    private static int couleur(ListView liste, int ligne, int colonne) {
        return ((TextView) liste.getAdapter().getView(ligne, null, liste).findViewById(colonne)).getCurrentTextColor();
    }

    @Test
    public void lEnteteMontreLEleveEtSesDernieresInfos() {
        awa();
        assertEquals("Awa Diop", ((TextView) Appli.vue(choix, R.id.prenom)).getText().toString());
        TextView infos = Appli.vue(choix, R.id.textDenInfo);
        // The info banner fills in only after a network answer, so it stays empty until then.
        Appli.attendre(() -> infos.getText().length() > 0);
        String t = infos.getText().toString();
        // startsWith keeps the banner's leading spaces and heading in the check. The other parts
        // are only required to appear somewhere.
        assertTrue(t, t.startsWith("      ***DERNIERES INFO***  Dernière note : Mathématiques 15.00 le 02/06/2026."));
        assertTrue(t, t.contains("Dernière activité : Chorale de Noël le 02/12/2026."));
        assertTrue(t, t.contains("Absence le 02/03/2026."));
        assertTrue(t, t.contains("Info classe : Les CM2 composent en mathématiques le 15 décembre."));
    }

    @Test
    public void lesNotesSuiventLOrdreChoisiEtSontColorees() {
        awa();
        ListView liste = Appli.vue(ouvrir(R.id.bt_note, ListeNote.class), R.id.listView1);
        List<String> l = Appli.lignes(liste);
        // Thirteen rows: the header plus twelve notes.
        assertEquals(13, l.size());
        assertEquals("Date Matière Note", l.get(0));
        // Rows run by subject, then newest first within a subject. The English note comes before
        // both French ones, and the French note of March 2026 precedes the one of October 2025.
        assertEquals("02/12/2025 Anglais 18.50", l.get(1));
        assertEquals("17/03/2026 Français 13.50", l.get(2));
        assertEquals("21/10/2025 Français 8.50", l.get(4));
        // The color follows the mark: 18.50 is blue, 8.50 red and 13.50 gray.
        assertEquals(Color.BLUE, couleur(liste, 1, R.id.col3));
        assertEquals(Color.RED, couleur(liste, 4, R.id.col3));
        assertEquals(Color.GRAY, couleur(liste, 2, R.id.col3));
    }

    @Test
    public void lesPaiementsSontBleusSiPayesRougesSinon() {
        awa();
        ListView liste = Appli.vue(ouvrir(R.id.bt_paiement, ListePaiement.class), R.id.listView1);
        List<String> l = Appli.lignes(liste);
        // Eight rows: the header plus seven payments.
        assertEquals(8, l.size());
        assertEquals("Inscription 2025 50000 50000", l.get(1));
        assertEquals("Decembre 2025 25000 10000", l.get(4));
        // Row 1 is paid in full (50000 of 50000) and is blue. Row 4 has 10000 of 25000 and is red.
        assertEquals(Color.BLUE, couleur(liste, 1, R.id.col1));
        assertEquals(Color.RED, couleur(liste, 4, R.id.col1));
        assertEquals(Color.RED, couleur(liste, 6, R.id.col1));
        // on a screen that shows the first rows only, then scrolled down, each recycled row keeps the
        // layout of its position: header, odd or even
        liste.setAdapter(liste.getAdapter());
        // A list only 60 pixels high lays out just its first rows. After scrolling by 150 pixels,
        // the children shown are reused views.
        liste.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 480, 60);
        liste.scrollListBy(150);
        // Child i sits at position getFirstVisiblePosition() + i. Position 0 takes the primary
        // color, even positions pair and odd ones impair. For example position 5 is impair.
        for (int i = 0; i < liste.getChildCount(); i++) {
            int p = liste.getFirstVisiblePosition() + i;
            int fond = ((ColorDrawable) liste.getChildAt(i).getBackground()).getColor();
            assertEquals("ligne " + p, choix.getColor(p == 0 ? R.color.primary : p % 2 == 0 ? R.color.pair : R.color.impair), fond);
        }
    }

    @Test
    public void leBulletinDuSemestreChoisiEtLesNotesDUneMatiere() {
        awa();
        ChoixPerBull semestre = ouvrir(R.id.bt_bulletin, ChoixPerBull.class);
        ((RadioButton) Appli.vue(semestre, R.id.radsem2)).setChecked(true);
        // send opens the bulletin for the semester whose radio button is checked, here the second
        // one.
        Appli.vue(semestre, R.id.send).performClick();
        ListeBulletin bulletin = Appli.suivante(semestre, ListeBulletin.class);
        ListView liste = Appli.vue(bulletin, R.id.listView1);
        List<String> l = Appli.lignes(liste);
        assertEquals("MATIERE MOY GEN. RANG", l.get(0));
        assertTrue(l.toString(), l.contains("Histoire-Géographie 7.00 24"));
        // The last two rows hold the semester average and the rank rather than subjects.
        assertEquals("Moyenne Sem.: 13.00", l.get(l.size() - 2));
        assertEquals("Rang: 8", l.get(l.size() - 1));
        // indexOf counts the header too, so it is the same adapter position a touch on that row
        // would report.
        int maths = l.indexOf("Mathématiques 12.00 9");
        liste.performItemClick(null, maths, 0);
        // The subject's notes arrive from the network. Waiting on this exact title keeps an
        // earlier dialog from being read.
        Appli.attendre(() -> "NOTES DE LA MATIERE".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        // Each line is date, mark and kind separated by " | ", with a newline after each. Both
        // marks are padded to seven characters: "9.00" gets three spaces and "15.00" two.
        assertEquals("2026-03-10 | 9.00   | Devoir\n2026-06-02 | 15.00  | Composition\n",
                shadowOf(notes).getMessage().toString());
    }

    @Test
    public void lesActivitesDeLEleve() {
        awa();
        List<String> l = Appli.lignes(Appli.vue(ouvrir(R.id.bt_activite, ListeActivite.class), R.id.listView1));
        // List.of compares the whole list, header included. Activities run newest first.
        assertEquals(List.of("DATE ACTIVITE", "02/12/2026 Chorale de Noël", "19/11/2026 Participe au concours de calcul mental",
                "08/10/2026 Inscrite au club de théâtre"), l);
    }

    @Test
    public void lesActivitesDeLEcoleEtDeLaClasse() {
        awa();
        List<String> l = Appli.lignes(Appli.vue(ouvrir(R.id.bt_activiteclasse, ListeActiviteEcoETCla.class), R.id.listView1));
        // Six rows: the header plus five school-wide or class entries.
        assertEquals(6, l.size());
        assertEquals("03/12/2026 Les CM2 composent en mathématiques le 15 décembre", l.get(1));
        assertEquals("01/12/2026 Vacances de Noël du 19 décembre au 4 janvier", l.get(2));
        // Only the signed-in pupil's class and school-wide entries appear. Any CM1 text would mean
        // another class's rows came through.
        assertFalse(l.toString(), l.toString().contains("CM1"));
    }

    @Test
    public void sansClasseActivitesDeClasseEtEmploiDuTempsDonnentUnMessage() {
        // User 1003 has no class, so both buttons must refuse with a toast.
        choix = Appli.connecter(NDAWA, "1003", "etoile", Choix.class);
        for (int bouton : new int[]{R.id.bt_activiteclasse, R.id.bt_emptemps}) {
            // Resetting makes the latest toast the one from this click, not from the login or the
            // previous pass.
            ShadowToast.reset();
            Appli.vue(choix, bouton).performClick();
            assertEquals("Impossible de déterminer votre classe. Contacter l'administrateur", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity also consumes the intent, so each pass checks only its own
            // click.
            assertNull(shadowOf(choix).getNextStartedActivity());
        }
    }

    @Test
    public void lesAbsencesEtRetards() {
        awa();
        List<String> l = Appli.lignes(Appli.vue(ouvrir(R.id.bt_absret, ListeAbsRet.class), R.id.listView1));
        // The first cell joins type and subject, so an absence tied to a lesson reads "Absence
        // Mathématiques". Rows run newest first.
        assertEquals(List.of("Type->Matère Date Heure Durée Mn/jj", "Absence 02/03/2026 08:00 1", "Retard 15/01/2026 08:20 20",
                "Absence Mathématiques 12/11/2025 08:00 120"), l);
        // an absence of whole days has no hour
        choix = Appli.connecter(NDAWA, "1003", "etoile", Choix.class);
        // A new login replaces choix, so ouvrir now clicks on the second user's screen.
        l = Appli.lignes(Appli.vue(ouvrir(R.id.bt_absret, ListeAbsRet.class), R.id.listView1));
        // Empty cells add nothing in Appli.textes, so the row goes straight from the date to the
        // duration.
        assertEquals("Absence 10/02/2026 2", l.get(1));
    }

    @Test
    public void lEmploiDuTempsDAujourdhuiEtDemainPuisDuJourChoisi() {
        awa();
        ListeEmpTemps ecran = ouvrir(R.id.bt_emptemps, ListeEmpTemps.class);
        ListView liste = Appli.vue(ecran, R.id.listView1);
        List<String> l = Appli.lignes(liste);
        // The default list covers today and tomorrow. Each data row's first word must be one of
        // those two day names.
        String jours = jour(0) + " " + jour(1);
        assertTrue(l.toString(), l.size() > 1);
        for (String ligne : l.subList(1, l.size())) assertTrue(ligne, jours.contains(ligne.split(" ")[0]));
        // The old adapter is kept so the wait below can tell when the spinner's choice has
        // replaced it.
        Object avant = liste.getAdapter();
        ((Spinner) Appli.vue(ecran, R.id.sp_jour)).setSelection(3);
        // Choosing a day loads new rows over the network and sets a new adapter.
        Appli.attendre(() -> liste.getAdapter() != avant && liste.getCount() > 0);
        // Position 3 of the day spinner gives Wednesday's lessons in start-time order.
        assertEquals(List.of("Jour Matière H. début H. fin", "Mercredi Français 08:00 10:00",
                "Mercredi Histoire-Géographie 10:15 12:00"), Appli.lignes(liste));
    }

    /**
     * French full day name with its first letter upper-cased, as the list writes days. For
     * example, plus 0 on a Monday gives "lundi", returned as "Lundi".
     */
    private static String jour(int plus) {
        String j = LocalDate.now().plusDays(plus).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.FRENCH);
        return j.substring(0, 1).toUpperCase() + j.substring(1);
    }

    @Test
    public void uneSuggestionVideEstRefuseeUneAutreEnregistree() throws Exception {
        awa();
        Suggestion ecran = ouvrir(R.id.bt_suggest, Suggestion.class);
        EditText texte = Appli.vue(ecran, R.id.txt_suggestion);
        // Spaces alone count as empty, so the text is trimmed before the check.
        texte.setText("   ");
        Appli.vue(ecran, R.id.bt_envoyer).performClick();
        assertEquals("Veuillez saisir votre suggestion", ShadowToast.getTextOfLatestToast());
        texte.setText("Ouvrir la bibliothèque le samedi");
        Appli.vue(ecran, R.id.bt_envoyer).performClick();
        Appli.attendre(() -> "Suggestion enregistrée".equals(ShadowToast.getTextOfLatestToast()));
        // The field is emptied once the save is confirmed.
        assertEquals("", texte.getText().toString());
        // Opens the in-memory H2 database named ecole in this JVM by name, to read the row the
        // save wrote.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:ecole");
             ResultSet r = c.createStatement().executeQuery("SELECT ecole, matricule FROM suggestion WHERE texte='Ouvrir la bibliothèque le samedi'")) {
            assertTrue(r.next());
            // The row keeps the short school code and the pupil's matricule, not the full name
            // chosen at login.
            assertEquals("Ndawa 1001", r.getString(1) + " " + r.getString(2));
        }
    }

    @Test
    public void contacterEcritALAdresseDeLEcole() {
        awa();
        Contacter ecran = ouvrir(R.id.bt_contacter, Contacter.class);
        // An empty message is refused with a toast before any intent is built.
        Appli.vue(ecran, R.id.bt_envoyer).performClick();
        assertEquals("Veuillez saisir votre message", ShadowToast.getTextOfLatestToast());
        ((EditText) Appli.vue(ecran, R.id.txt_message)).setText("Bonjour");
        Appli.vue(ecran, R.id.bt_envoyer).performClick();
        // Sending goes through a SENDTO mail intent rather than a network request. The subject is
        // built from the pupil's name.
        Intent mail = shadowOf(ecran).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:direction@groupe-ndawa.example", mail.getDataString());
        assertEquals("Message de Awa Diop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Bonjour", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contacterSansAdresseDonneUnMessage() {
        // This school has no mail address, so the button stops at a toast and starts nothing.
        choix = Appli.connecter("Institut Sagesse", "2001", "sagesse", Choix.class);
        Appli.vue(choix, R.id.bt_contacter).performClick();
        assertEquals("L'école n'a pas configuré son adresse email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choix).getNextStartedActivity());
    }

    @Test
    public void retourVaAuLoginOuALaFamilleEtBackDemandeAvantDeQuitter() {
        awa();
        choix.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Etes-vous sûr de vouloir vous déconnecter ?", shadowOf(question).getMessage().toString());
        // The negative answer closes the question and keeps Choix open.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Appli.attendre(() -> !question.isShowing());
        assertFalse(choix.isFinishing());
        choix.onBackPressed();
        // The positive answer logs out and finishes Choix.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Appli.attendre(choix::isFinishing);

        awa();
        // From a pupil's own login, the return button goes back to the login screen and finishes
        // Choix.
        ouvrir(R.id.bt_retourlogin, LoginActivite.class);
        assertTrue(choix.isFinishing());

        ListeFamille famille = Appli.connecter(NDAWA, "9001", "famille", ListeFamille.class);
        ((ListView) Appli.vue(famille, R.id.listView1)).performItemClick(null, 0, 0);
        // Choix opened from the family list returns to that list instead.
        choix = Appli.suivante(famille, Choix.class);
        ouvrir(R.id.bt_retourlogin, ListeFamille.class);
        assertTrue(choix.isFinishing());

        // A plain pupil login after the family path must again return to login, so the family
        // target does not carry over.
        awa();
        ouvrir(R.id.bt_retourlogin, LoginActivite.class);
    }
}
