/*
 * Stores one day's flight list in the "cfg" preferences, parses it into flights sorted by time,
 * and drives the arrival alerts. run is the entry point of each scan. It checks the license, app
 * and monitor switches, prunes old "notified" keys, and sends at most one alert per flight per
 * scan. It then saves the keys and calls scheduleNext, which arms an alarm-clock broadcast for the
 * next lead time. notifyFlight builds the notification, full-screen intent, overlay and optional
 * sound, and salvarDia clears "notified" so a new list can alert again.
 */
package br.calridor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Núcleo compartilhado: leitura da lista, agenda de notificações e som do avião. */
final class Core {
    /**
     * Order matters to run. It keeps the last matching lead in this order, so with {30, 10} the
     * smaller, more urgent lead wins when both have been reached.
     */
    static final int[] LEADS = {30, 10}; // minutos antes → notificação
    /**
     * The sound plays only when the chosen lead is at most this value, so the 30-minute alert
     * vibrates silently.
     */
    static final int AVISO_MIN = 10;     // a partir de quando toca o som
    static final String CH_ALERT = "alertas_v5";
    static final String CH_MON = "monitor_v1";

    /** IDs fixos: alertas, monitor e teste nunca se sobrescrevem. */
    static final int ID_BASE = 100;   // alertas de voo: 100 + minuto (mod 100000)
    static final int ID_MON = 1;
    static final int ID_TEST = 2;

    static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("cfg", Context.MODE_PRIVATE);
    }

    static String hojeKey() { return dayKey(0); }

    /**
     * The list counts only if its stored "dia" stamp equals today's yyyyMMdd, so yesterday's list
     * stops being used after midnight.
     */
    static boolean verificadoHoje(Context c) {
        return hojeKey().equals(sp(c).getString("dia", ""));
    }

    static String text(Context c) {
        // An empty string makes flights() return an empty list, which leaves run and scheduleNext
        // with nothing to do until salvarDia stores today's list.
        return verificadoHoje(c) ? sp(c).getString("voos", "") : "";
    }

    static String checkedAt(Context c) {
        return sp(c).getString("hora", "");
    }

    static void salvarDia(Context c, String voos) {
        String hora = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        sp(c).edit().putString("voos", voos).putString("dia", hojeKey()).putString("hora", hora)
                .remove("notified").apply(); // dados novos → avisos podem (re)disparar
    }

    static boolean monitor(Context c) {
        return sp(c).getBoolean("monitor", false);
    }

    static void setMonitor(Context c, boolean b) {
        sp(c).edit().putBoolean("monitor", b).apply();
    }

    // ---------- parsing da lista de voos ----------
    static class Flight {
        int h, m;
        /**
         * aero defaults to empty so notifyFlight can leave out the landing line when a line has no
         * tab.
         */
        String voo, orig, aero = ""; // aero = código do aeroporto (após o tab)

        /**
         * The zero-padded time is part of the dedup keys in run, for example h=7, m=5 gives
         * "07:05".
         */
        String hhmm() { return String.format(Locale.US, "%02d:%02d", h, m); }
    }

    static List<Flight> flights(Context c) {
        List<Flight> out = new ArrayList<>();
        // For example, "14:30 XY123 Cidade\tGRU" gives h=14, m=30, voo "XY123" and orig
        // "Cidade\tGRU", which is then split into orig and aero. Lines that do not match are
        // silently skipped.
        Pattern p = Pattern.compile("^(\\d{1,2}):(\\d{2})\\s+(\\S+)\\s*(.*)$");
        for (String line : text(c).split("\n")) {
            Matcher m = p.matcher(line.trim());
            if (m.matches()) {
                Flight f = new Flight();
                f.h = Integer.parseInt(m.group(1));
                f.m = Integer.parseInt(m.group(2));
                // The regex accepts hours up to 99, so out-of-range times such as 24:00 or 9:75
                // are dropped here.
                if (f.h > 23 || f.m > 59) continue;
                f.voo = m.group(3);
                f.orig = m.group(4);
                int tb = f.orig.indexOf('\t'); // origem + código do aeroporto
                if (tb >= 0) {
                    f.aero = f.orig.substring(tb + 1).trim();
                    f.orig = f.orig.substring(0, tb).trim();
                }
                out.add(f);
            }
        }
        // Sorts by minutes since midnight, for example 9:05 becomes 545. nextArrival relies on
        // this order to return the earliest flight.
        Collections.sort(out, (a, b) -> (a.h * 60 + a.m) - (b.h * 60 + b.m));
        return out;
    }

    /** Horário do voo num dia específico (diaOffset 0 = hoje, -1 = ontem). */
    static long timeOf(Flight f, int diaOffset) {
        // Takes today's date shifted by diaOffset, replaces the time with the flight's hour and
        // minute, and returns epoch millis.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, diaOffset);
        cal.set(Calendar.HOUR_OF_DAY, f.h);
        cal.set(Calendar.MINUTE, f.m);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static String dayKey(int diaOffset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, diaOffset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    /** Quantos dias à frente considerar (só hoje). */
    static int maxOffset(Context c) {
        // With 0, the day loops in nextArrival and scheduleNext only ever look at today.
        return 0;
    }

    static class Next {
        Flight f;
        long t;
    }

    /** Próximo voo com horário futuro. */
    static Next nextArrival(Context c, long now) {
        // Because the list is sorted, the first flight later than now is the next arrival. The
        // method returns null once every flight of today has passed.
        List<Flight> L = flights(c);
        for (int d = 0; d <= maxOffset(c); d++) {
            for (Flight f : L) {
                long t = timeOf(f, d);
                if (t > now) {
                    Next n = new Next();
                    n.f = f;
                    n.t = t;
                    return n;
                }
            }
        }
        return null;
    }

    // ---------- canais de notificação ----------
    static void channels(Context c) {
        // Runs on every notifyFlight. Old alert channels are deleted before the current two are
        // created.
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        // v1..v4: canais antigos descartados
        nm.deleteNotificationChannel("alertas_v1");
        nm.deleteNotificationChannel("alertas_v2");
        nm.deleteNotificationChannel("alertas_v3");
        nm.deleteNotificationChannel("alertas_v4");
        NotificationChannel ch = new NotificationChannel(CH_ALERT,
                "Avisos de chegada", NotificationManager.IMPORTANCE_HIGH);
        ch.enableVibration(true);
        // The pattern starts after no delay, then alternates on and off: 500 on, 250 off, 500 on,
        // 250 off, 800 on, all in ms.
        ch.setVibrationPattern(new long[]{0, 500, 250, 500, 250, 800});
        ch.enableLights(true);
        ch.setSound(null, null); // som via MediaPlayer
        nm.createNotificationChannel(ch);
        NotificationChannel mon = new NotificationChannel(CH_MON,
                "Monitor ativo", NotificationManager.IMPORTANCE_LOW);
        mon.setShowBadge(false);
        nm.createNotificationChannel(mon);
    }

    static PendingIntent openApp(Context c) {
        return PendingIntent.getActivity(c, 0,
                new Intent(c, MainActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // ---------- som do avião ----------
    static void tocarAviao(Context c) {
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            // The descriptor is closed as soon as setDataSource has it. The player is released by
            // the listeners below on completion or error, since no other reference keeps it.
            AssetFileDescriptor afd = c.getResources().openRawResourceFd(R.raw.aviao);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setOnCompletionListener(player -> player.release());
            mp.setOnErrorListener((player, w, e) -> { player.release(); return true; });
            mp.prepare();
            mp.start();
        } catch (Throwable t) { /* sem som, mas segue, com vibração */ }
    }

    /** Notifica um voo. O id evita que avisos diferentes se sobrescrevam. */
    static void notifyFlight(Context c, Flight f, long arrival, int id, boolean som) {
        channels(c);
        // Rounds the remaining minutes, with a floor of 1. For example, 9 min 40 s (580000 ms)
        // gives 9.67, shown as 10, and an arrival already past still shows 1.
        int mins = (int) Math.max(1, Math.round((arrival - System.currentTimeMillis()) / 60000.0));
        String titulo = "\u2708\ufe0f Próximo voo chega em " + mins + " min";
        String l1 = f.voo + " · chegada às " + f.hhmm();
        String l2 = "Vindo de " + f.orig + (f.aero.isEmpty() ? "" : "\nPousa em: " + Cidades.descricao(c, f.aero));
        // full-screen intent abre o AlertActivity
        Intent ai = new Intent(c, AlertActivity.class)
                .putExtra("titulo", titulo).putExtra("l1", l1).putExtra("l2", l2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using id as the request code keeps one PendingIntent per alert, so FLAG_UPDATE_CURRENT
        // does not replace another flight's extras.
        PendingIntent api = PendingIntent.getActivity(c, id, ai,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder b = new Notification.Builder(c, CH_ALERT)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(titulo)
                .setContentText(l1 + " · " + l2)
                .setStyle(new Notification.BigTextStyle().bigText(l1 + "\n" + l2))
                .setCategory(Notification.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setContentIntent(api)
                .setFullScreenIntent(api, true);
        // Posting again with the same id replaces that notification instead of adding a new one.
        c.getSystemService(NotificationManager.class).notify(id, b.build());
        UiCard.showOverlayIfPossible(c, titulo, l1, l2); // camada sobre a tela, se permitido
        if (som) tocarAviao(c);
    }

    /** Notificação de teste manual, com ID próprio (não colide com alertas reais). */
    static void notifyTest(Context c) {
        // The fake flight is set 10 minutes ahead, so the title reads about 10 min. With aero
        // empty there is no landing line, and the sound always plays.
        Flight f = new Flight();
        f.voo = "TESTE";
        f.orig = "aviso de teste";
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10);
        f.h = cal.get(Calendar.HOUR_OF_DAY);
        f.m = cal.get(Calendar.MINUTE);
        notifyFlight(c, f, cal.getTimeInMillis(), ID_TEST, true);
    }

    // ---------- varredura: decide o que dispara agora ----------
    static void run(Context c) {
        SharedPreferences sp = sp(c);
        // licença, app desligado ou monitor desligado → não alerta nem agenda alarme
        if (!Licenca.vigiar(c)) { cancelAlarm(c); return; }
        if (!sp(c).getBoolean("app_on", true)) { cancelAlarm(c); return; }
        if (!monitor(c)) { cancelAlarm(c); return; }
        long now = System.currentTimeMillis();
        // Edits a copy and writes it back at the end of the scan.
        Set<String> done = new HashSet<>(sp.getStringSet("notified", new HashSet<>()));
        // limpa chaves anteriores a ontem
        String minKey = dayKey(-1);
        Iterator<String> it = done.iterator();
        while (it.hasNext()) {
            // Keys begin with a yyyyMMdd stamp, whose string order matches date order, so keys
            // dated before yesterday are removed.
            if (it.next().substring(0, 8).compareTo(minKey) < 0) it.remove();
        }
        List<Flight> L = flights(c);
        int k = 0;
        for (Flight f : L) {
            long t = timeOf(f, 0); // sempre do dia de hoje
            // Flights already past today are skipped, and nothing rolls over to tomorrow.
            if (now >= t) continue;
            // alerta com a menor antecedência atingida ainda não disparada
            int fire = -1;
            for (int lead : LEADS) {
                String key = dayKey(0) + "|" + f.voo + "|" + f.hhmm() + "|" + lead;
                // Example: flight at 14:00, now 13:52, neither key done. Lead 30 (13:30) and lead
                // 10 (13:50) are both reached, so fire ends as 10.
                if (t - lead * 60000L <= now && !done.contains(key)) fire = lead;
            }
            if (fire < 0) continue;
            for (int lead : LEADS) {
                // Marks the fired lead and every larger one. A 30-minute alert missed while the
                // app was idle is then never sent after the 10-minute one.
                if (lead >= fire) done.add(dayKey(0) + "|" + f.voo + "|" + f.hhmm() + "|" + lead);
            }
            // Example: if t/60000 mod 100000 is 123, the id is 223 + k. k grows with each alert in
            // this scan, so two flights at the same minute get different ids.
            int id = ID_BASE + (int) ((t / 60000L) % 100000) + k++;
            notifyFlight(c, f, t, id, fire <= AVISO_MIN);
        }
        sp.edit().putStringSet("notified", done).apply();
        // Rearms the alarm after every completed scan, so the next lead time wakes run again.
        scheduleNext(c);
    }

    static PendingIntent alarmPI(Context c) {
        // The fixed request code gives one shared alarm PendingIntent, so each scheduleNext
        // replaces the previous alarm and cancelAlarm finds it.
        return PendingIntent.getBroadcast(c, ID_MON,
                new Intent(c, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static void cancelAlarm(Context c) {
        c.getSystemService(AlarmManager.class).cancel(alarmPI(c));
    }

    // ---------- alarme de precisão: agenda a próxima varredura ----------
    static void scheduleNext(Context c) {
        long now = System.currentTimeMillis();
        // Finds the earliest future lead time over all of today's flights. Example: now 13:00 and
        // a flight at 14:00 gives candidates 13:30 and 13:50, so best is 13:30.
        long best = Long.MAX_VALUE;
        List<Flight> L = flights(c);
        for (int d = 0; d <= maxOffset(c); d++) {
            for (Flight f : L) {
                for (int lead : LEADS) {
                    long alert = timeOf(f, d) - lead * 60000L;
                    if (alert > now && alert < best) best = alert;
                }
            }
        }
        AlarmManager am = c.getSystemService(AlarmManager.class);
        // With no future lead time left, any pending alarm is cancelled and nothing is armed.
        if (best == Long.MAX_VALUE) { am.cancel(alarmPI(c)); return; }
        // setAlarmClock takes the wake time and an intent that opens the app for the alarm
        // display. When it fires, it broadcasts to AlarmReceiver.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(best, openApp(c)), alarmPI(c));
    }

    static void startService(Context c) {
        // Sem licença: o serviço nem sobe.
        if (!Licenca.permitido(c)) return;
        // A service started this way must call startForeground soon after starting, or the system
        // stops it.
        c.startForegroundService(new Intent(c, MonitorService.class));
    }

    static void stopService(Context c) {
        c.stopService(new Intent(c, MonitorService.class));
    }

    // ---------- fonte dos textos (prefs app_fonte 0=Normal 1=Grande 2=Enorme) ----------
    static float escalaFonte(Context c) {
        int n = 0;
        // The catch falls back to 0 if the stored value cannot be read as an int.
        try { n = sp(c).getInt("app_fonte", 0); } catch (Throwable ignored) {}
        // 1 gives 1.2, 2 gives 1.4, and 0 or any other value gives 1.0.
        return n == 1 ? 1.2f : (n == 2 ? 1.4f : 1.0f);
    }

    /** Contexto com a escala de fonte aplicada a todo sp das telas que o usam. */
    static Context comFonte(Context base) {
        try {
            float e = escalaFonte(base);
            // At scale 1.0 the base context is returned unchanged, with no new context created.
            if (e == 1.0f) return base;
            Configuration cf = new Configuration(base.getResources().getConfiguration());
            // A system scale below 1 is first raised to 1. For example, 0.85 with Grande gives
            // 1.2, and 1.3 with Enorme gives 1.82.
            cf.fontScale = Math.max(cf.fontScale, 1.0f) * e;
            return base.createConfigurationContext(cf);
        } catch (Throwable t) { return base; }
    }
}
