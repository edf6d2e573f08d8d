package br.calridor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Postos de combustivel salvos: nome, marca, endereco e local opcional. */
final class Postos {
    private Postos() {}
    private static final String K = "postos";

    static final class Posto {
        /**
         * Coordinates 0,0 mean no location was set.
         */
        long id; String nome = "", marca = ""; String end = ""; double lat, lon;
        boolean temLocal() { return lat != 0 || lon != 0; }
    }

    static List<Posto> todos(Context c) {
        List<Posto> out = new ArrayList<>();
        try {
            // If the stored string is not a JSON array the catch leaves the list empty; entries
            // that are not objects are skipped.
            JSONArray a = new JSONArray(Core.sp(c).getString(K, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o == null) continue;
                Posto p = new Posto();
                p.id = o.optLong("id");
                p.nome = o.optString("n");
                p.marca = o.optString("m");
                p.end = o.optString("e");
                p.lat = o.optDouble("la");
                p.lon = o.optDouble("lo");
                // org.json optDouble gives NaN for a missing key, so a station without coordinates
                // ends up at 0,0 and temLocal reports false.
                if (Double.isNaN(p.lat)) p.lat = 0;
                if (Double.isNaN(p.lon)) p.lon = 0;
                out.add(p);
            }
        } catch (Exception ignored) {}
        // Sorted by name ignoring case, so every later save rewrites the storage in this order
        // rather than insertion order.
        Collections.sort(out, (x, y) -> x.nome.compareToIgnoreCase(y.nome));
        return out;
    }

    private static void salvar(Context c, List<Posto> lista) {
        try {
            JSONArray a = new JSONArray();
            for (Posto p : lista) a.put(new JSONObject().put("id", p.id).put("n", p.nome)
                    .put("m", p.marca).put("e", p.end).put("la", p.lat).put("lo", p.lon));
            Core.sp(c).edit().putString(K, a.toString()).apply();
        } catch (Exception ignored) {}
    }

    static Posto add(Context c, Posto p) {
        List<Posto> l = todos(c);
        // The id is the current clock time in ms, assigned here regardless of any id the caller
        // set.
        p.id = System.currentTimeMillis();
        l.add(p);
        salvar(c, l);
        return p;
    }

    static void atualizar(Context c, Posto p) {
        List<Posto> l = todos(c);
        // No break: every entry with the same id is replaced.
        for (int i = 0; i < l.size(); i++) if (l.get(i).id == p.id) l.set(i, p);
        salvar(c, l);
    }

    static void remover(Context c, long id) {
        List<Posto> l = todos(c);
        // Only the first entry with that id is removed; an unknown id just rewrites the list
        // unchanged.
        for (int i = 0; i < l.size(); i++) if (l.get(i).id == id) { l.remove(i); break; }
        salvar(c, l);
    }

    static Posto porId(Context c, long id) {
        for (Posto p : todos(c)) if (p.id == id) return p;
        return null;
    }

    static double metros(double la1, double lo1, double la2, double lo2) {
        return TaximetroLogica.distancia(la1, lo1, la2, lo2);
    }

    /** Posto com coordenada mais perto do ponto atual, ate raioM metros. */
    static Posto maisPerto(Context c, double lat, double lon, double raioM) {
        // The best distance starts at raioM, so only stations within the radius qualify; with <=,
        // a later station at equal distance replaces an earlier one. With radius 500 and stations
        // at 300 and 200, the one at 200 wins.
        Posto best = null;
        double bd = raioM;
        for (Posto p : todos(c)) {
            if (!p.temLocal()) continue;
            double d = metros(lat, lon, p.lat, p.lon);
            if (d <= bd) { bd = d; best = p; }
        }
        return best;
    }
}
