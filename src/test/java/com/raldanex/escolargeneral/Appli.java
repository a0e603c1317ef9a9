package com.raldanex.escolargeneral;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: runs the main looper while the app's network threads answer. */
final class Appli {
    private Appli() {
    }

    /**
     * Polls for up to 20 s. Each round runs what is due on the main looper, then checks the
     * condition, then sleeps 40 ms so other threads can answer. On timeout the test fails. An
     * interrupt is flagged again and the wait goes on.
     */
    static void attendre(BooleanSupplier fini) {
        long fin = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fin) {
            // Idle before checking, so callbacks posted from background threads have run when fini
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (fini.getAsBoolean()) return;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("délai dépassé");
    }

    static <T extends View> T vue(Activity ecran, int id) {
        return ecran.findViewById(id);
    }

    /** Cancels the requests still under way, so that none answers into the next test. */
    static void arreter() {
        // Cancel every queued request before stopping, so none delivers a response after the test.
        app().getVolleyRequestQueue().cancelAll(requete -> true);
        app().getVolleyRequestQueue().stop();
    }

    static MyAppApplication app() {
        return (MyAppApplication) RuntimeEnvironment.getApplication();
    }

    /** Builds the activity that the given one started last, as Android would. */
    static <T extends Activity> T suivante(Activity depuis, Class<T> attendue) {
        Intent intent = shadowOf(depuis).getNextStartedActivity();
        // A null intent fails here too, with "null" in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(attendue.getName()))
            fail("attendu " + attendue.getSimpleName() + ", lancé " + intent);
        return Robolectric.buildActivity(attendue, intent).setup().get();
    }

    /** The texts shown on a screen, one per line: labels, fields (or their hints) and spinners. */
    static String textes(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field shows its hint instead of nothing.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) sb.append(s).append('\n');
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            sb.append(((Spinner) v).getSelectedItem()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textes(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Signs in on the login screen (the school from the saved preferences on a first start), then builds the screen it opens. */
    static <T extends Activity> T connecter(String ecole, String user, String mdp, Class<T> attendue) {
        // commit writes synchronously, so the login screen built next reads this school.
        app().getSharedPreferences("prefs_escolar", 0).edit().putString("ecole", ecole).commit();
        LoginActivite login = Robolectric.buildActivity(LoginActivite.class).setup().get();
        TextView news = vue(login, R.id.newsecole);
        // Waits for the news text to contain "NEWS" before typing, so the start-up answers have
        // arrived.
        attendre(() -> news.getText().toString().contains("NEWS"));
        ((EditText) vue(login, R.id.user)).setText(user);
        ((EditText) vue(login, R.id.mdp)).setText(mdp);
        vue(login, R.id.bt_connecter).performClick();
        // peek leaves the intent in place for suivante to take.
        attendre(() -> shadowOf(login).peekNextStartedActivity() != null);
        return suivante(login, attendue);
    }

    /** The rows of a list once loaded, as its adapter draws them: the texts of a row joined by spaces. */
    static List<String> lignes(ListView liste) {
        attendre(() -> liste.getAdapter() != null);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < liste.getCount(); i++)
            l.add(textes(liste.getAdapter().getView(i, null, liste)).trim().replace('\n', ' '));
        return l;
    }
}
