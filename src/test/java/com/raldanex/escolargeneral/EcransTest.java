/*
 * Starts the screens that no button opens directly by their Intent, and runs the two Firebase
 * services through Robolectric's service controller. Most screens read only the current school
 * code and user from MyAppApplication, so eleve sets them there without a login. The password test
 * does sign in, since its result is proved by signing in again with the new password. The push
 * test follows one message from the service into the stored notice, then into the posted
 * notification, its pending intent, and the dialog the login screen shows for it.
 */
package com.raldanex.escolargeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The screens that no button opens, started by their Intent, and the push services. */
@RunWith(RobolectricTestRunner.class)
public class EcransTest extends AvecServeur {

    /**
     * Writes the short school code and the user onto the application, which is all these screens
     * read.
     */
    private static void eleve(String ecole, String user) {
        Appli.app().setvGloblalEcole(ecole);
        Appli.app().setvGloblalUser(user);
    }

    @Test
    public void changerLeMotDePasseRefuseVideCourtOuDifferentPuisLeChange() {
        Appli.connecter("Institut Sagesse", "2002", "plume", Choix.class);
        ChangeMdp ecran = Robolectric.buildActivity(ChangeMdp.class).setup().get();
        EditText mdp = Appli.vue(ecran, R.id.mdp), conf = Appli.vue(ecran, R.id.mdpconf);
        // Each row holds a password, its confirmation and the expected toast: blank, three
        // characters (four are needed), then two different words.
        String[][] refus = {{" ", " ", "Veuillez saisir un mot de passe"},
                {"abc", "abc", "Le mot de passe doit comporter au moins 4 caractères"},
                {"lumiere", "lumiera", "Les 2 mots de passe ne sont pas identiques"}};
        for (String[] r : refus) {
            mdp.setText(r[0]);
            conf.setText(r[1]);
            Appli.vue(ecran, R.id.bt_mdpchanger).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // mdp still holds "lumiere" from the last refused row, so setting conf alone makes both
        // match.
        conf.setText("lumiere");
        Appli.vue(ecran, R.id.bt_mdpchanger).performClick();
        Appli.attendre(() -> "Mot de passe changé avec succés".equals(ShadowToast.getTextOfLatestToast()));
        // Signing in with the new password shows the server stored it.
        Choix choix = Appli.connecter("Institut Sagesse", "2002", "lumiere", Choix.class);
        assertEquals("Mariama Ba", ((TextView) Appli.vue(choix, R.id.prenom)).getText().toString());
    }

    @Test
    public void laGalerieMontreSesImages() {
        eleve("Ndawa", "1001");
        ViewPager pages = Appli.vue(Robolectric.buildActivity(Gallerie.class).setup().get(), R.id.view_pager);
        // Picasso delivers its images in batches every 200 ms of the (paused) clock
        Appli.attendre(() -> {
            // Advancing the paused clock by 50 ms per pass lets a 200 ms batch come out after
            // about four passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null;
        });
        // Five images come from the server.
        assertEquals(5, pages.getAdapter().getCount());
    }

    @Test
    public void lesVideosSeListentEtLaPremiereSeJoue() {
        eleve("Ndawa", "1001");
        GallerieVideobon ecran = Robolectric.buildActivity(GallerieVideobon.class).setup().get();
        VideoView video = Appli.vue(ecran, R.id.myVideo);
        // The URI is set only after the list of videos has loaded.
        Appli.attendre(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://schoolportal.example/general/video/Ndawa/kermesse.mp4", shadowOf(video).getVideoURIString());
        // The progress view is still shown once the first video's URI is set.
        assertEquals(View.VISIBLE, Appli.vue(ecran, R.id.progrss).getVisibility());

        GallerieVideo galerie = Robolectric.buildActivity(GallerieVideo.class).setup().get();
        ViewPager pages = Appli.vue(galerie, R.id.view_pager);
        assertTrue(pages.getAdapter() instanceof ViewPagerGallerieVideoAdapter);
        // The count reaches 2 only after the server's answer fills the adapter.
        Appli.attendre(() -> pages.getAdapter().getCount() == 2);
        assertEquals("http://schoolportal.example/general/video/Ndawa/kermesse.mp4",
                shadowOf((VideoView) Appli.vue(galerie, R.id.myVideo)).getVideoURIString());
    }

    @Test
    public void lOrdreDesNotesSeChoisitSeGardeEtSApplique() {
        eleve("Ndawa", "1001");
        ParametreNote ecran = Robolectric.buildActivity(ParametreNote.class).setup().get();
        Spinner tri = Appli.vue(ecran, R.id.sp_trinote);
        assertEquals("Matière, Date décroissante", tri.getSelectedItem());
        // Position 4 maps to the sort key "datenote" and is saved as the string "4" under
        // "trinote".
        tri.setSelection(4);
        Appli.attendre(() -> "datenote".equals(Appli.app().getvGloblalTriNote()));
        assertEquals("4", Appli.app().getSharedPreferences("prefs_escolar", 0).getString("trinote", ""));
        // A freshly built screen reads the saved position back into the spinner.
        tri = Appli.vue(Robolectric.buildActivity(ParametreNote.class).setup().get(), R.id.sp_trinote);
        assertEquals("Date croissante", tri.getSelectedItem());

        ListView notes = Appli.vue(Robolectric.buildActivity(ListeNote.class).setup().get(), R.id.listView1);
        // ListeNote applies the stored order, so with date ascending the first data row is the
        // earliest note.
        assertEquals("14/10/2025 Mathématiques 19.00", Appli.lignes(notes).get(1));
    }

    @Test
    public void unMessagePushEstGardeEtSaNotificationOuvreLeLogin() throws Exception {
        NotificationManager nm = (NotificationManager) Appli.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A message without a "body" extra leaves the notice empty and posts no notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("cle", "valeur")).create().startCommand(0, 1);
        assertEquals("", Appli.app().getvGloblalNotif());
        assertNull(shadowOf(nm).getNotification(0));
        Intent message = new Intent().putExtra("body", "Réunion des parents samedi");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Réunion des parents samedi", Appli.app().getvGloblalNotif());
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Réunion des parents samedi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts LoginActivite, which the application records as its
        // next started activity.
        n.contentIntent.send();
        Intent ouvert = shadowOf(Appli.app()).getNextStartedActivity();
        assertEquals(LoginActivite.class.getName(), ouvert.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivite.class, ouvert).setup();
        // Other dialogs may show at start, so the stream picks the one titled NOTIFICATION.
        AlertDialog affiche = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "NOTIFICATION".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
        assertEquals("Réunion des parents samedi", shadowOf(affiche).getMessage().toString());
    }

    @Test
    public void unRafraichissementDuJetonLeDemande() throws Exception {
        ComponentName service = new ComponentName(Appli.app(), MyFirebaseInstanceIdService.class);
        // getServiceInfo throws NameNotFoundException when the manifest does not declare the
        // service, so this line checks the declaration.
        Appli.app().getPackageManager().getServiceInfo(service, 0);
        // Nothing is asserted: the test passes if create, startCommand and destroy all run without
        // throwing.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1).destroy();
    }
}
