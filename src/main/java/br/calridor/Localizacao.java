package br.calridor;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** Obtencao da localizacao atual e do endereco correspondente. */
final class Localizacao {
    private Localizacao() {}

    /** Obtem a localizacao ATUAL. Usa a ultima conhecida so se ela tiver menos
     *  de 2 min; no Android 11+ pede uma fix fresca e espera ate 8s por ela.
     *  Entrega null se nao houver localizacao. O resultado vem na thread principal. */
    static void obter(Activity a, Consumer<Location> ret) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!ParadoService.temPermissao(a)) { main.post(() -> ret.accept(null)); return; }
        LocationManager lm = a.getSystemService(LocationManager.class);
        // Arrays let the callbacks update these values. done makes fin one-shot, because both the
        // early post and the timeout can call it; ret gets exactly one call.
        final Location[] best = {null};
        final boolean[] done = {false};
        Runnable fin = () -> { if (done[0]) return; done[0] = true; ret.accept(best[0]); };
        try {
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!lm.isProviderEnabled(p)) continue;
                // Ultima conhecida: so vale se bem recente.
                Location last = lm.getLastKnownLocation(p);
                // 120000 ms = 2 min. Among recent fixes, the smaller accuracy radius wins.
                if (last != null && System.currentTimeMillis() - last.getTime() < 120000L
                        && (best[0] == null || last.getAccuracy() < best[0].getAccuracy())) best[0] = last;
                // Pede uma fix FRESCA (agora), android 11+.
                if (Build.VERSION.SDK_INT >= 30) {
                    lm.getCurrentLocation(p, null, a.getMainExecutor(), loc -> {
                        // A fresh fix replaces the current best if it is at least as accurate or
                        // the best is older than 2 min.
                        if (loc != null && (best[0] == null || loc.getAccuracy() <= best[0].getAccuracy()
                                || System.currentTimeMillis() - best[0].getTime() > 120000L)) best[0] = loc;
                        // Under 60 m ends the wait early instead of waiting the full 8 s.
                        if (loc != null && loc.getAccuracy() < 60) main.post(fin); // ja precisa: nao espera o outro
                    });
                }
            }
        } catch (SecurityException | IllegalArgumentException ignored) {}
        // Always scheduled, even after an exception, so ret is called. Below API 30 only the last
        // known fix is used, delivered after 300 ms.
        main.postDelayed(fin, Build.VERSION.SDK_INT >= 30 ? 8000 : 300);
    }

    /** "rua, numero - bairro, cidade" a partir da coordenada (reverse geocode).
     *  Retorna "" se indisponivel. */
    static String endereco(Activity a, double lat, double lon) {
        try {
            if (!Geocoder.isPresent()) return "";
            // getFromLocation blocks until the lookup finishes, so this method blocks too.
            List<Address> l = new Geocoder(a, new Locale("pt", "BR")).getFromLocation(lat, lon, 1);
            if (l == null || l.isEmpty()) return "";
            Address ad = l.get(0);
            StringBuilder sb = new StringBuilder();
            // Example: "Rua A, 10 - Bairro B, Cidade C". Each separator is added only when
            // something precedes it.
            if (ad.getThoroughfare() != null) sb.append(ad.getThoroughfare())
                    .append(ad.getSubThoroughfare() == null ? "" : ", " + ad.getSubThoroughfare());
            if (ad.getSubLocality() != null) sb.append(sb.length() > 0 ? " - " : "").append(ad.getSubLocality());
            if (ad.getLocality() != null) sb.append(sb.length() > 0 ? ", " : "").append(ad.getLocality());
            // The full first address line is used only when none of the parts above exist.
            if (sb.length() == 0 && ad.getMaxAddressLineIndex() >= 0) sb.append(ad.getAddressLine(0));
            return sb.toString();
        } catch (Throwable ignored) { return ""; }
    }
}
