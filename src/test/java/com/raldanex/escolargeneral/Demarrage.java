package com.raldanex.escolargeneral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: MyAppApplication is created, the manifest's launcher
 * activity is launched against the school's server stand-in, then its texts are printed and a screenshot
 * is written to target/demarrage.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {
    /**
     * Runs the class through JUnit so that Robolectric's runner sets up the application.
     */
    public static void main(String[] args) {
        JUnitCore.main(Demarrage.class.getName());
    }

    @Test
    public void demarrer() throws Exception {
        // This class has no AvecServeur base, so it starts the server itself, and requests are
        // never cancelled.
        stubs.serveur.ServeurEcole.demarrer();
        MyAppApplication app = Appli.app();
        Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is read from the manifest rather than named.
        Class<? extends Activity> classe = Class.forName(lanceur.getComponent().getClassName()).asSubclass(Activity.class);
        Activity ecran = Robolectric.buildActivity(classe, lanceur).setup().get();
        Spinner ecoles = Appli.vue(ecran, R.id.sp_ecoles);
        // Waits for the school list and the news so the capture shows them.
        Appli.attendre(() -> ecoles.getCount() > 0 && app.getvGloblalInfoEcole().contains("NEWS"));
        View racine = ecran.getWindow().getDecorView();
        System.out.println("=== " + ecran.getTitle() + " ===\n" + Appli.textes(racine));
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap image = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
        racine.draw(new Canvas(image));
        // The target directory must exist, or the stream cannot be opened.
        try (FileOutputStream sortie = new FileOutputStream("target/demarrage.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Capture d'écran : target/demarrage.png");
    }
}
