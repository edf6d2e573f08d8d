/*
 * Foreground service that listens to GPS and network fixes and raises a high-priority
 * notification, vibration and speech when the car stays inside the stopped radius for the
 * configured time. Each fix goes through onLocationChanged into ParadoLogica, which moves the
 * anchor when the car moves. A 20 s tick and every fix both call verificar, which checks recent
 * trips, fix age and preference thresholds before calling avisar. Location callbacks and the tick
 * are delivered on the main looper, so logica, ultimoFixT and ttsOk are touched from one thread.
 */
package br.calridor;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Aviso de carro PARADO: escuta a localizacao; quando o carro fica dentro do
 * raio do ponto parado pelo tempo configurado, dispara notificacao alta,
 * vibracao e voz.
 */
public class ParadoService extends Service implements LocationListener {

    /**
     * Channel id for the warnings; the ongoing foreground notification uses the separate channel
     * CH + "_fg", so the two can have different importance.
     */
    static final String CH = "parado_v1";
    static final int ID_FG = 21, ID_AVISO = 22;

    /**
     * Bound to the main looper, the same looper passed to requestLocationUpdates, so tick and
     * onLocationChanged never run concurrently.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    private final ParadoLogica logica = new ParadoLogica();
    private LocationManager lm;
    private TextToSpeech tts;
    private boolean ttsOk;
    /**
     * Starts at 0, so verificar returns early until the first fix arrives, because
     * currentTimeMillis minus 0 is far beyond three minutes.
     */
    private long ultimoFixT = 0;

    /**
     * Repeats every 20 s even without new fixes, so a car with no new fixes still gets a warning
     * as long as the last fix is under three minutes old.
     */
    private final Runnable tick = new Runnable() { public void run() {
        // When Licenca.vigiar returns false the service stops itself and the tick is not
        // rescheduled.
        if (!br.calridor.Licenca.vigiar(ParadoService.this)) { stopSelf(); return; }
        // Any error in verificar is swallowed here so the tick keeps rescheduling itself.
        try { verificar(); } catch (Throwable ignored) {}
        h.postDelayed(this, 20_000);
    }};

    static boolean temPermissao(Context c) {
        return c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    static void iniciar(Context c) {
        // Does nothing unless Licenca.permitido allows it; start failures are ignored.
        if (!br.calridor.Licenca.permitido(c)) return;
        try { c.startForegroundService(new Intent(c, ParadoService.class)); }
        catch (Throwable ignored) {}
    }

    static void parar(Context c) {
        try { c.stopService(new Intent(c, ParadoService.class)); } catch (Throwable ignored) {}
    }

    @Override public int onStartCommand(Intent i, int f, int s) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Low-importance channel for the ongoing notification, kept without a badge.
        NotificationChannel ong = new NotificationChannel(CH + "_fg",
                "Aviso de carro parado (ligado)", NotificationManager.IMPORTANCE_LOW);
        ong.setShowBadge(false);
        nm.createNotificationChannel(ong);
        NotificationChannel ch = new NotificationChannel(CH, "Aviso de carro parado",
                NotificationManager.IMPORTANCE_HIGH);
        ch.enableVibration(true);
        ch.setVibrationPattern(new long[]{0, 600, 300, 600, 300, 900});
        nm.createNotificationChannel(ch);

        Notification n = new Notification.Builder(this, CH + "_fg").setSmallIcon(R.drawable.ic_stat)
                .setOngoing(true)
                .setContentTitle("📍 Aviso de carro parado ligado")
                .setContentText("Avisa se o carro ficar parado no mesmo lugar")
                .setContentIntent(Core.openApp(this)).build();
        // startForeground is called before the permission check, because a service started with
        // startForegroundService must enter the foreground even when it is about to stop; from API
        // 29 the location type is declared.
        if (Build.VERSION.SDK_INT >= 29)
            startForeground(ID_FG, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        else startForeground(ID_FG, n);

        if (!temPermissao(this)) { stopSelf(); return START_NOT_STICKY; }
        try {
            lm = getSystemService(LocationManager.class);
            // Minimum distance 0 so fixes keep arriving while the car stands still, which is
            // exactly the state being measured; GPS every 15 s, network every 20 s, each only if
            // its provider is enabled at start.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0f,
                        this, Looper.getMainLooper());
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0f,
                        this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException ignored) {}
        // Speech is initialised asynchronously; ttsOk stays false, and avisar stays silent, until
        // the engine reports SUCCESS and the pt-BR locale is set.
        if (tts == null) tts = new TextToSpeech(getApplicationContext(), st -> {
            if (st == TextToSpeech.SUCCESS) { try {
                tts.setLanguage(new Locale("pt", "BR")); ttsOk = true; } catch (Throwable ig) {} }});
        // Removing first keeps a repeated onStartCommand from stacking several ticks.
        h.removeCallbacks(tick);
        h.postDelayed(tick, 20_000);
        return START_STICKY;
    }

    @Override public void onLocationChanged(Location loc) {
        ultimoFixT = System.currentTimeMillis();
        // Missing accuracy counts as 30 m and the radius defaults to 100 m; with radius 100 and
        // accuracy 120 the movement limit is max(100, min(120, 80)) = 100 m.
        logica.posicao(loc.getLatitude(), loc.getLongitude(),
                loc.hasAccuracy() ? loc.getAccuracy() : 30f, ultimoFixT,
                Core.sp(this).getFloat("p_raio", 100f));
        verificar();
    }
    @Override public void onStatusChanged(String p, int s, Bundle e) {}
    @Override public void onProviderEnabled(String p) {}
    @Override public void onProviderDisabled(String p) {}

    /**
     * Order matters: a trip within three minutes resets the stopped time and wins over everything,
     * then a fix older than three minutes suppresses the warning without resetting it.
     */
    private void verificar() {
        long agora = System.currentTimeMillis();
        // Viagem recente: o carro esta andando, nao parado.
        if (agora - LeitorService.ultimaViagemT < 3 * 60_000L) {
            logica.reiniciar(agora); // reinicia a contagem durante a viagem
            return;
        }
        // sem fix recente: nao acusa parada
        if (agora - ultimoFixT > 3 * 60_000L) return;
        // Preferences hold minutes as floats; the default 5 becomes 300000 ms and the repeat
        // default 10 becomes 600000 ms.
        long min = (long) (Core.sp(this).getFloat("p_min", 5f) * 60_000);
        long rep = (long) (Core.sp(this).getFloat("p_rep", 10f) * 60_000);
        // deveAvisar also records this moment as the last warning, so the repeat interval counts
        // from here.
        if (!logica.deveAvisar(agora, min, rep)) return;

        // Whole minutes, rounded down: stopped for 7.9 minutes shows 7.
        long tempo = (agora - logica.paradoDesde()) / 60_000;
        avisar(tempo);
    }

    private void avisar(long minutos) {
        String txt = Core.sp(this).getString("p_msg",
                "Aqui está fraco de corrida. Dirija mais perto do centro.");
        // A blank saved message falls back to the default text.
        if (txt == null || txt.trim().isEmpty()) txt = "Aqui está fraco de corrida. Dirija mais perto do centro.";
        Notification n = new Notification.Builder(this, CH).setSmallIcon(R.drawable.ic_stat)
                .setContentTitle("📍 Carro parado há " + minutos + " min")
                .setContentText(txt)
                .setStyle(new Notification.BigTextStyle().bigText(txt))
                .setCategory(Notification.CATEGORY_ALARM).setAutoCancel(true)
                .setContentIntent(Core.openApp(this))
                .build();
        // Reusing ID_AVISO replaces the previous warning instead of piling up notifications.
        getSystemService(NotificationManager.class).notify(ID_AVISO, n);
        try { // acessivel: sente sem olhar a tela
            Vibrator v = getSystemService(Vibrator.class);
            // Repeat index -1 plays the pattern once.
            if (v != null) v.vibrate(VibrationEffect.createWaveform(new long[]{0, 600, 300, 600}, -1));
        } catch (Throwable ig) {}
        // Voice defaults to on; QUEUE_FLUSH drops any earlier warning still being spoken.
        if (Core.sp(this).getBoolean("p_voz", true) && ttsOk)
            try { tts.speak("Atenção. Carro parado há " + minutos + " minutos. " + txt,
                    TextToSpeech.QUEUE_FLUSH, null, "parado"); } catch (Throwable ig) {}
    }

    /**
     * Stops the tick, location updates and speech engine; each step is guarded so one failure does
     * not skip the rest.
     */
    @Override public void onDestroy() {
        h.removeCallbacks(tick);
        try { if (lm != null) lm.removeUpdates(this); } catch (Throwable ig) {}
        try { if (tts != null) tts.shutdown(); } catch (Throwable ig) {}
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent i) { return null; }
}
