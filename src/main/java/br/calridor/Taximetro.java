/*
 * Stores the taxímetro tariffs as floats under keys prefixed with "tx_" in the preferences
 * returned by Core.sp, and builds a TaximetroLogica preloaded with them. The ride history is a
 * single JSON array string under "tx_corridas". Each change to it reads the whole list with todas,
 * edits it in memory and writes it all back with salvar.
 */
package br.calridor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Configuração persistida do taxímetro + histórico de corridas (SharedPreferences). */
final class Taximetro {

    /**
     * One finished ride, copied from a TaximetroLogica by registrar. Each field is kept in JSON
     * under a short key, for example "vk" for valorKm and "pms" for paradoMs.
     */
    static final class Corrida {           // item do histórico (um por corrida)
        long id;                           // = t (usado para excluir)
        long t; double km, valorKm, valorParado, bandeirada, total;
        double rKm, rMin; long totalMs, paradoMs; boolean minimo;
    }

    // ── configuração ──
    static double cfg(Context ctx, String chave, double def) {
        // The value goes through float, so a tariff read back is rounded to float precision. A key
        // that was never written returns def.
        return Core.sp(ctx).getFloat("tx_" + chave, (float) def);
    }
    static void gravar(Context ctx, String chave, double v) {
        Core.sp(ctx).edit().putFloat("tx_" + chave, (float) v).apply();
    }

    /** Lógica pré-carregada com as tarifas atuais da configuração. */
    static TaximetroLogica nova(Context ctx) {
        TaximetroLogica l = new TaximetroLogica();
        // When nothing is configured, the rates default to 2.5 per km and 0.5 per stopped minute.
        // Bandeirada and minimum default to 0, and a zero minimum makes usouMinimo false.
        l.tarifas(cfg(ctx, "rkm", 2.5), cfg(ctx, "rmin", 0.5),
                cfg(ctx, "band", 0), cfg(ctx, "min", 0));
        return l;
    }

    // ── histórico ───────────────────────────────────────────────────────
    static List<Corrida> todas(Context ctx) {
        List<Corrida> r = new ArrayList<>();
        try {
            // A missing key parses as an empty list. A JSON error stops the loop and keeps the
            // rides already read. A field missing from a stored object comes back as NaN
            // (optDouble) or 0 (optLong).
            JSONArray a = new JSONArray(Core.sp(ctx).getString("tx_corridas", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Corrida c = new Corrida();
                c.id = o.optLong("id"); c.t = o.optLong("t");
                c.km = o.optDouble("km"); c.valorKm = o.optDouble("vk");
                c.valorParado = o.optDouble("vp"); c.bandeirada = o.optDouble("b");
                c.total = o.optDouble("tot"); c.rKm = o.optDouble("rk"); c.rMin = o.optDouble("rm");
                c.totalMs = o.optLong("ms"); c.paradoMs = o.optLong("pms");
                c.minimo = o.optBoolean("min");
                r.add(c);
            }
        } catch (Throwable ignored) {}
        // The list is re-sorted on every read, so the order it was saved in does not matter.
        Collections.sort(r, (p, q) -> Long.compare(q.t, p.t)); // mais recente primeiro
        return r;
    }
    private static void salvar(Context ctx, List<Corrida> lista) {
        try {
            JSONArray a = new JSONArray();
            for (Corrida c : lista) a.put(new JSONObject()
                    .put("id", c.id).put("t", c.t).put("km", c.km).put("vk", c.valorKm)
                    .put("vp", c.valorParado).put("b", c.bandeirada).put("tot", c.total)
                    .put("rk", c.rKm).put("rm", c.rMin).put("ms", c.totalMs)
                    .put("pms", c.paradoMs).put("min", c.minimo));
            // apply writes in the background. If building the JSON throws, the exception is
            // swallowed and nothing is written.
            Core.sp(ctx).edit().putString("tx_corridas", a.toString()).apply();
        } catch (Throwable ignored) {}
    }
    static Corrida registrar(Context ctx, TaximetroLogica l) {
        Corrida c = new Corrida();
        // id is the timestamp, so two rides saved in the same millisecond would share an id.
        c.t = System.currentTimeMillis(); c.id = c.t;
        c.km = l.km(); c.valorKm = l.valorKm(); c.valorParado = l.valorParado();
        c.bandeirada = l.bandeirada; c.total = l.total();
        c.rKm = l.rKm; c.rMin = l.rMin; c.totalMs = l.totalMs; c.paradoMs = l.paradoMs;
        c.minimo = l.usouMinimo();
        List<Corrida> lista = todas(ctx); lista.add(c); salvar(ctx, lista);
        return c;
    }
    static void remover(Context ctx, long id) {
        List<Corrida> lista = todas(ctx);
        // Only the first ride with the matching id is removed. If no id matches, the unchanged
        // list is still written back.
        for (int i = 0; i < lista.size(); i++) if (lista.get(i).id == id) { lista.remove(i); break; }
        salvar(ctx, lista);
    }
    /** Total faturado nas corridas do dia indicado por diaKey. */
    static double totalDoDia(Context ctx, String diaKey) {
        double s = 0;
        for (Corrida c : todas(ctx))
            if (Aceitas.diaDe(c.t).equals(diaKey)) s += c.total;
        return s;
    }
    static String dur(long ms) {
        // Example: 3,725,000 ms is 3725 s, shown as "1h02min". 95,000 ms is shown as "1:35 min".
        long s = ms / 1000;
        if (s >= 3600) return String.format(Locale.US, "%dh%02dmin", s / 3600, (s % 3600) / 60);
        return String.format(Locale.US, "%d:%02d min", s / 60, s % 60);
    }
}
