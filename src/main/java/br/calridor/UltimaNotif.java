/*
 * Keeps the latest good rides per app in preferences and mirrors them in one ongoing,
 * low-importance notification. guardarBoa prepends an entry to an app's list, stored under "boas_"
 * plus the app name as newline-separated "millis|text" lines. atualizar rebuilds the notification
 * from those lists in OfertaOverlay.APPS order. The static sig holds the last posted body so
 * identical updates are skipped, and cancelar removes the notification and resets sig.
 */
package br.calridor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Notificação fixa "🟢 Últimas corridas boas": as últimas corridas boas por app,
 *  mais novas no topo (SharedPreferences). */
final class UltimaNotif {

    static final String CH = "ultima_v1";
    static final int ID = 4100;
    static final int MAX = 3;               // últimas corridas por app

    /**
     * Starts empty in each process, so the first update after a process start always posts.
     */
    private static String sig = "";

    private UltimaNotif() {}

    private static String chave(String app) { return "boas_" + app; }

    /** Guarda uma boa no topo da lista do app (linhas "ts|texto"). */
    static void guardarBoa(Context c, String app, String texto) {
        try {
            SharedPreferences sp = Core.sp(c);
            List<String> l = ler(c, app);
            // Mesma corrida repetida (mesmo texto) não duplica seguido
            if (!l.isEmpty() && l.get(0).substring(l.get(0).indexOf('|') + 1).equals(texto)) return;
            l.add(0, System.currentTimeMillis() + "|" + texto);
            while (l.size() > MAX) l.remove(l.size() - 1);         // últimas 3
            sp.edit().putString(chave(app), join(l)).apply();
        } catch (Throwable ignored) {}
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String s : l) { if (b.length() > 0) b.append('\n'); b.append(s); }
        return b.toString();
    }

    private static List<String> ler(Context c, String app) {
        List<String> l = new ArrayList<>();
        String v = Core.sp(c).getString(chave(app), "");
        // Lines with no '|' or with '|' at index 0 are dropped.
        if (!v.isEmpty()) for (String s : v.split("\n")) if (s.indexOf('|') > 0) l.add(s);
        return l;
    }

    static void atualizar(Context c) {
        try {
            NotificationManager nm = c.getSystemService(NotificationManager.class);
            StringBuilder b = new StringBuilder();
            String primeira = ""; long maisNova = 0; int n = 0;
            SimpleDateFormat hf = new SimpleDateFormat("HH:mm", Locale.ROOT);
            for (String app : OfertaOverlay.APPS) {
                List<String> l = ler(c, app);
                if (l.isEmpty()) continue;
                if (b.length() > 0) b.append('\n');
                b.append(app).append(':');
                for (String s : l) {
                    int i = s.indexOf('|');
                    // An unparsable timestamp stays 0 and is shown as the epoch time in the device
                    // zone.
                    long t = 0; try { t = Long.parseLong(s.substring(0, i)); } catch (Exception ig) {}
                    String linha = "🟢 " + hf.format(new Date(t)) + "  " + s.substring(i + 1);
                    b.append('\n').append(linha); n++;
                    // The collapsed text is the newest entry of the first app that has entries.
                    if (primeira.isEmpty()) primeira = app + " " + s.substring(i + 1);
                    if (t > maisNova) maisNova = t;
                }
            }
            // With nothing stored, the notification is removed instead.
            if (n == 0) { cancelar(c); return; }
            String s = b.toString();
            if (s.equals(sig)) return;    // evita repinte idêntico
            sig = s;
            // Recreating an existing channel id keeps the channel, so the sound and vibration set
            // here apply only when it is first created.
            NotificationChannel ch = new NotificationChannel(CH, "Últimas corridas boas",
                    NotificationManager.IMPORTANCE_LOW);
            ch.setShowBadge(false);
            ch.setSound(null, null);
            ch.enableVibration(false);
            nm.createNotificationChannel(ch);
            Notification nt = new Notification.Builder(c, CH)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setContentTitle("🟢 Últimas corridas boas")
                    .setContentText(primeira)
                    .setStyle(new Notification.BigTextStyle().bigText(s))
                    .setOngoing(true)         // não varrível
                    .setOnlyAlertOnce(true)
                    .setShowWhen(true)
                    .setWhen(maisNova)        // hora da boa mais recente
                    .setContentIntent(Core.openApp(c))
                    .build();
            nm.notify(ID, nt);
        } catch (Throwable ignored) {}
    }

    static void cancelar(Context c) {
        try { sig = ""; c.getSystemService(NotificationManager.class).cancel(ID); }
        catch (Throwable ignored) {}
    }
}
