/*
 * Keeps a foreground service alive that runs Core.run every 30 seconds and reposts its ongoing
 * notification with the next arrival from Core.nextArrival. onStartCommand creates the channels,
 * enters the foreground under Core.ID_MON (the id notificar later reuses to replace the same
 * notification), then restarts the tick loop on the main looper. Each tick first checks
 * Licenca.vigiar and Core.monitor and stops the service if either returns false. onDestroy removes
 * any pending tick.
 */
package br.calridor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/** Monitor de voos em primeiro plano: mostra a próxima chegada e roda o Core a cada 30 s. */
public class MonitorService extends Service {

    private final Handler h = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() { public void run() {
        // Licença bloqueada ou monitor desligado: o serviço para sozinho.
        if (!Licenca.vigiar(MonitorService.this) || !Core.monitor(MonitorService.this)) { stopSelf(); return; }
        // Any exception from Core.run or from the notification is swallowed, so the next tick is
        // still scheduled. If Core.run throws, notificar is skipped for that round.
        try { Core.run(MonitorService.this); notificar(); } catch (Throwable ignored) {}
        h.postDelayed(this, 30_000);
    }};

    private Notification aviso() {
        Core.Next n = Core.nextArrival(this, System.currentTimeMillis());
        String txt = n == null ? "Sem mais chegadas hoje"
                : "PRÓXIMO " + n.f.voo + " · chegada às " + n.f.hhmm() + " · vindo de " + n.f.orig;
        return new Notification.Builder(this, Core.CH_MON).setSmallIcon(R.drawable.ic_stat)
                .setOngoing(true)
                .setContentTitle("\u2708\ufe0f Monitor de voos ativo")
                .setContentText(Idioma.t(txt))
                .setContentIntent(Core.openApp(this)).build();
    }

    private void notificar() {
        getSystemService(NotificationManager.class).notify(Core.ID_MON, aviso());
    }

    @Override public int onStartCommand(Intent i, int f, int s) {
        Core.channels(this);
        if (Build.VERSION.SDK_INT >= 29)
            startForeground(Core.ID_MON, aviso(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        else startForeground(Core.ID_MON, aviso());
        // Removing a pending tick before running one keeps a repeated start command from leaving
        // two loops rescheduling side by side.
        h.removeCallbacks(tick);
        tick.run();
        return START_STICKY;
    }

    @Override public void onDestroy() {
        h.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent i) { return null; }
}
