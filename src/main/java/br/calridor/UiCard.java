/*
 * Shows a themed arrival card as a system overlay above other apps and starts driving navigation
 * from it. showOverlayIfPossible checks overlay permission, screen and lock state on the caller's
 * thread, then posts to the main thread. There it removes any earlier card, builds a new one with
 * build and adds it near the top of the screen. The static overlay field tracks the card currently
 * shown; each card's close action, run by its buttons or a timer, removes it and clears that field
 * only while it still points to that card.
 */
package br.calridor;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Card "Próxima chegada" mostrado por cima dos apps. */
final class UiCard {

    /**
     * Read and written only inside tasks posted to the main looper.
     */
    private static View overlay = null;

    private static int dp(Context c, int v) {
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Abre a navegação até o primeiro destino da cidade atual. */
    static void abrirMaps(Context c) {
        // Requires the current city to have at least one destination, since index 0 is used.
        Cidades.Cidade cid = Cidades.atual(c);
        abrirMaps(c, cid.aeros.get(0));
    }

    /** Abre a navegação no app Maps; sem o app, usa o Maps na web. */
    static void abrirMaps(Context c, Cidades.Aero a) {
        Cidades.Cidade atual = Cidades.atual(c);
        // The destination query is "desc, city name, state"; Uri.encode escapes its spaces and
        // commas.
        String dest = a.desc + ", " + atual.nome + ", " + atual.uf;
        // setPackage limits this to the Maps app, so without that app startActivity throws
        // ActivityNotFoundException and the web directions URL is opened instead. NEW_TASK lets
        // this start from a non-Activity context.
        Intent maps = new Intent(Intent.ACTION_VIEW,
                Uri.parse("google.navigation:q=" + Uri.encode(dest) + "&mode=d"))
                .setPackage("com.google.android.apps.maps")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try { c.startActivity(maps); }
        catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination="
                            + Uri.encode(dest) + "&travelmode=driving"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static LinearLayout build(Context c, String titulo, String l1, String l2, Runnable fechar) {
        // Reloads the palette so the card reflects the current theme settings.
        Ui.aplicar(c);
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(c, 20), dp(c, 16), dp(c, 20), dp(c, 16));
        // A radius of 20 gives RAD+4 corners, and the 1 dp edge stroke is then replaced by a 2 dp
        // accent border.
        GradientDrawable g = Ui.metal(c, 20);
        g.setStroke(dp(c, 2), Ui.ACC);
        card.setBackground(g);
        card.setElevation(dp(c, 12));

        TextView tag = new TextView(c);
        tag.setText("● PRÓXIMA CHEGADA");
        Ui.text(tag, 11, Ui.ACCT, true, 0.2f);
        card.addView(tag);

        TextView tit = new TextView(c);
        // Removes every occurrence of that emoji-and-space sequence from the title.
        tit.setText(titulo.replace("\u2708\ufe0f ", ""));
        Ui.text(tit, 22, Ui.CYAN, true, 0.02f);
        // The shadow radius scales with GLOW, which is 0, so no glow is drawn.
        tit.setShadowLayer(dp(c, 8) * Ui.GLOW, 0, 0, Ui.CYAN);
        tit.setPadding(0, dp(c, 4), 0, 0);
        card.addView(tit);

        TextView t1 = new TextView(c);
        t1.setText(l1);
        Ui.text(t1, 18, Ui.TXT, true, 0.03f);
        t1.setPadding(0, dp(c, 8), 0, 0);
        card.addView(t1);

        TextView t2 = new TextView(c);
        t2.setText(l2);
        Ui.text(t2, 14, Ui.MUTED, false, 0.03f);
        card.addView(t2);

        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(c, 14), 0, 0);
        // CYAN is a palette color, so recolor gives Maps the tinted accent style, while OK is a
        // filled kind-0 button.
        Button maps = Ui.button(c, "🗺  MAPS", 1, Ui.CYAN, 14);
        Button ok = Ui.button(c, "OK", 0, 0, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(c, 46), 1);
        lp.rightMargin = dp(c, 8);
        row.addView(maps, lp);
        row.addView(ok, new LinearLayout.LayoutParams(0, dp(c, 46), 1));
        card.addView(row);

        // Maps navigates to the current city's first destination, then closes the card.
        maps.setOnClickListener(v -> { abrirMaps(c); fechar.run(); });
        ok.setOnClickListener(v -> fechar.run());
        return card;
    }

    /** Overlay por cima dos apps. Retorna false se o popup não pode aparecer agora. */
    static boolean showOverlayIfPossible(Context c, String titulo, String l1, String l2) {
        try {
            // Returns false without overlay permission, with the screen off or while locked. A
            // true result only means the add was queued; failures inside the posted task are
            // swallowed.
            if (!Settings.canDrawOverlays(c)) return false;
            PowerManager pm = c.getSystemService(PowerManager.class);
            KeyguardManager km = c.getSystemService(KeyguardManager.class);
            if (!pm.isInteractive() || km.isKeyguardLocked()) return false;
            WindowManager wm = c.getSystemService(WindowManager.class);
            Handler h = new Handler(Looper.getMainLooper());
            h.post(() -> {
                try {
                    if (overlay != null) {
                        try { wm.removeView(overlay); } catch (Exception ignored) {}
                        overlay = null;
                    }
                    // The one-element array lets fechar reach the view that build returns later,
                    // since build needs fechar first.
                    final View[] ref = new View[1];
                    Runnable fechar = () -> {
                        try { wm.removeView(ref[0]); } catch (Exception ignored) {}
                        // Removing an already removed view throws and is ignored. The identity
                        // check keeps a late timer or a second tap on an old card from clearing a
                        // newer one.
                        if (overlay == ref[0]) overlay = null;
                    };
                    View v = build(c, titulo, l1, l2, fechar);
                    ref[0] = v;
                    // NOT_FOCUSABLE leaves keys and back to the app below while the buttons still
                    // get touches; TRANSLUCENT lets the rounded corners show through.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                    lp.gravity = Gravity.TOP;
                    lp.x = 0; lp.y = dp(c, 48);
                    // Leaves 3% of the screen width on each side and sits 48 dp below the top.
                    lp.horizontalMargin = 0.03f;
                    wm.addView(v, lp);
                    overlay = v;
                    // Fecha sozinho após 2 minutos
                    h.postDelayed(fechar, 120000L);
                } catch (Exception ignored) {}
            });
            return true;
        } catch (Exception e) { return false; }
    }
}
