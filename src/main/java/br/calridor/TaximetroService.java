/*
 * Runs a taxi meter as a foreground location service. GPS fixes go to TaximetroLogica.ponto, and a
 * one-second tick feeds the clock through tempo and redraws TaximetroOverlay. The overlay's
 * buttons toggle a stop or call finalizar. logica and overlay are created once per service
 * instance, and later start commands return early. finalizar closes the time, stops GPS, records
 * the ride and shows a summary whose close action stops the service. onDestroy removes the tick,
 * the location updates and the overlay.
 */
package br.calridor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

/** Taxímetro em andamento: GPS e relógio alimentam a TaximetroLogica; o pop-up mostra o valor. */
public class TaximetroService extends Service implements LocationListener {
    static final String CH = "taximetro_v1";
    static final int ID_FG = 31;

    private final Handler h = new Handler(Looper.getMainLooper());
    TaximetroLogica logica;
    TaximetroOverlay overlay;
    private LocationManager lm;
    private boolean finalizada;

    private final Runnable tick = new Runnable() { public void run() {
        // Licença bloqueada: o taxímetro para.
        if (!Licenca.vigiar(TaximetroService.this)) { stopSelf(); return; }
        logica.tempo(System.currentTimeMillis());
        overlay.atualizar(logica);
        h.postDelayed(this, 1000);
    }};

    /**
     * Does nothing when Licenca.permitido is false. Any exception from startForegroundService is
     * swallowed.
     */
    static void iniciar(Context c) {
        if (!Licenca.permitido(c)) return;
        try { c.startForegroundService(new Intent(c, TaximetroService.class)); } catch (Throwable ignored) {}
    }

    @Override public int onStartCommand(Intent i, int f, int s) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        // The channel is created on every start. Creating a channel whose id already exists
        // updates it rather than adding a second one.
        NotificationChannel ch = new NotificationChannel(CH, "Taxímetro ligado", NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        nm.createNotificationChannel(ch);
        Notification n = new Notification.Builder(this, CH).setSmallIcon(R.drawable.ic_stat).setOngoing(true)
                .setContentTitle("🚕 Taxímetro ligado").setContentText("Medindo a corrida pelo GPS")
                .setContentIntent(Core.openApp(this)).build();
        // startForeground comes before the permission check because a service launched with
        // startForegroundService must call it promptly, even if it then stops itself at once.
        if (Build.VERSION.SDK_INT >= 29) startForeground(ID_FG, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        else startForeground(ID_FG, n);
        if (!ParadoService.temPermissao(this)) { stopSelf(); return START_NOT_STICKY; }
        if (logica != null) return START_NOT_STICKY;   // já está medindo
        logica = Taximetro.nova(this);
        logica.tempo(System.currentTimeMillis());
        overlay = new TaximetroOverlay(this);
        // The stop button flips logica.parado through parada with the current time and redraws at
        // once instead of waiting for the next tick.
        overlay.aoParada = () -> { logica.parada(!logica.parado, System.currentTimeMillis()); overlay.atualizar(logica); };
        overlay.aoFinalizar = this::finalizar;
        try {
            lm = getSystemService(LocationManager.class);
            // Requests a fix every 1000 ms with no minimum distance, delivered on the main looper.
            // onLocationChanged and the tick therefore never run at the same time.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0f, this, Looper.getMainLooper());
            else Idioma.toast(this, "Ligue o GPS do celular para o taxímetro.", Toast.LENGTH_LONG);
        } catch (SecurityException | IllegalArgumentException ignored) {}
        // The tick runs once here and then reposts itself every second until finalizar or
        // onDestroy removes it.
        tick.run();
        if (!overlay.mostrando() && Licenca.permitido(this)) {
            // Sem o pop-up não há como parar nem finalizar a corrida.
            Idioma.toast(this, "⚠ Para o pop-up aparecer no topo, ligue o leitor (acessibilidade) ou permita \"aparecer sobre outros apps\".",
                    Toast.LENGTH_LONG);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override public void onLocationChanged(Location loc) {
        if (finalizada || logica == null) return;
        // A fix without accuracy is passed as 30 m. The time given is the wall clock at delivery,
        // not the fix's own timestamp.
        logica.ponto(loc.getLatitude(), loc.getLongitude(), loc.hasAccuracy() ? loc.getAccuracy() : 30f, System.currentTimeMillis());
    }
    @Override public void onStatusChanged(String p, int s, Bundle e) {}
    @Override public void onProviderEnabled(String p) {}
    @Override public void onProviderDisabled(String p) {}

    /** ⏹ FINALIZAR: fecha o tempo, guarda a corrida e mostra o resumo; FECHAR para o serviço. */
    void finalizar() {
        // finalizada makes finalizar run only once, and from then on onLocationChanged ignores
        // further fixes.
        if (finalizada) return;
        finalizada = true;
        h.removeCallbacks(tick);
        // Time is closed before registering, so the stored ride includes the seconds since the
        // last tick.
        logica.tempo(System.currentTimeMillis());
        try { if (lm != null) lm.removeUpdates(this); } catch (Throwable ignored) {}
        Taximetro.registrar(this, logica);
        overlay.resumo(logica, this::stopSelf);
    }

    @Override public void onDestroy() {
        h.removeCallbacks(tick);
        try { if (lm != null) lm.removeUpdates(this); } catch (Throwable ignored) {}
        if (overlay != null) overlay.remover();
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent i) { return null; }
}
