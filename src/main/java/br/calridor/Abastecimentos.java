package br.calridor;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Abastecimentos {
    private Abastecimentos() {}

    private static final String K = "abastecimentos";

    static final String[] TIPOS = {
            "Gasolina comum", "Gasolina aditivada", "Etanol", "Diesel", "GNV", "Outro"
    };

    static final class Ab {
        long id;
        long t;             // momento do abastecimento
        double litros;
        double total;       // R$
        double preco;       // R$/L
        int odo;            // km no odômetro (0 = não informado)
        String tipo = "";
        String carro = "";
        long posto = 0;     // id do posto (0 = desconhecido)
        String postoNome = "";
    }

    /**
     * The short keys must stay in step with those written by add. When l, v or p is missing,
     * optDouble yields NaN, which fails every "> 0" test below.
     */
    private static Ab fromJson(JSONObject o) {
        Ab a = new Ab();
        a.id = o.optLong("id");
        a.t = o.optLong("t");
        a.litros = o.optDouble("l");
        a.total = o.optDouble("v");
        a.preco = o.optDouble("p");
        a.odo = o.optInt("odo");
        a.tipo = o.optString("tipo");
        a.carro = o.optString("carro");
        a.posto = o.optLong("pid");
        a.postoNome = o.optString("pn");
        return a;
    }

    /** Todos os abastecimentos, do mais recente para o mais antigo. */
    static List<Ab> todos(Context ctx) {
        List<Ab> lista = new ArrayList<>();
        try {
            // If the stored text cannot be parsed, the result is an empty list rather than an
            // error.
            JSONArray arr = new JSONArray(Core.sp(ctx).getString(K, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) lista.add(fromJson(o));
            }
        } catch (Exception ignored) {}
        Collections.sort(lista, new Comparator<Ab>() {
            public int compare(Ab a, Ab b) {
                // Newest first by t. When two entries share a t, the higher id, meaning the one
                // created later, comes first.
                return Long.compare(b.t != a.t ? b.t : b.id,
                        b.t != a.t ? a.t : a.id);
            }
        });
        return lista;
    }

    /**
     * Monta um abastecimento a partir da entrada do usuário, deixando coerente quais dos
     * números (litros / total / preço) vieram digitados. Retorna null se não der pra achar nada.
     */
    static Ab montar(long timestamp, double litros, double total, double preco,
                                int odo, String tipo, String carro) {
        // Typed litres and total take priority over a typed price. For example, 40 L and R$ 240
        // give 6.00 R$/L. Only when one of them is missing is the price used to derive it.
        if (litros > 0 && total > 0) preco = total / litros;
        else if (litros > 0 && preco > 0) total = litros * preco;
        else if (total > 0 && preco > 0) litros = total / preco;
        else return null;
        Ab a = new Ab();
        // The id is the creation time in milliseconds. remover deletes every stored entry whose id
        // matches.
        a.id = System.currentTimeMillis();
        a.t = timestamp;
        a.litros = litros;
        a.total = total;
        a.preco = preco;
        a.odo = odo;
        a.tipo = tipo;
        a.carro = carro;
        return a;
    }

    static void add(Context ctx, Ab a) {
        try {
            JSONArray arr = new JSONArray(Core.sp(ctx).getString(K, "[]"));
            JSONObject o = new JSONObject();
            o.put("id", a.id);
            o.put("t", a.t);
            o.put("l", a.litros);
            o.put("v", a.total);
            o.put("p", a.preco);
            o.put("odo", a.odo);
            o.put("tipo", a.tipo);
            o.put("carro", a.carro);
            o.put("pid", a.posto);
            o.put("pn", a.postoNome);
            arr.put(o);
            Core.sp(ctx).edit().putString(K, arr.toString()).apply();
        } catch (Exception ignored) {}
    }

    static void remover(Context ctx, long id) {
        try {
            JSONArray arr = new JSONArray(Core.sp(ctx).getString(K, "[]"));
            JSONArray nova = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null && o.optLong("id") != id) nova.put(o);
            }
            Core.sp(ctx).edit().putString(K, nova.toString()).apply();
        } catch (Exception ignored) {}
    }

    /** Chave de dia (yyyyMMdd). */
    static String dia(long timestamp) {
        // Formats in the device's default time zone, so a day key depends on that zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timestamp));
    }

    static String dataBr(long timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timestamp));
    }

    /** Soma o gasto (R$) em combustível num dia específico (chave do dia). */
    static double gastoDoDia(Context ctx, String diaKey) {
        double total = 0;
        for (Ab a : todos(ctx)) {
            if (dia(a.t).equals(diaKey)) total += a.total;
        }
        return total;
    }

    static double litrosDoDia(Context ctx, String diaKey) {
        double total = 0;
        for (Ab a : todos(ctx)) {
            if (dia(a.t).equals(diaKey)) total += a.litros;
        }
        return total;
    }

    /** Consumo médio por tipo de combustível: chave = tipo, valor = {km/l, R$/km, km}. */
    static Map<String, double[]> consumoPorTipo(List<Ab> todos) {
        Map<String, double[]> out = new LinkedHashMap<>();
        for (String tipo : TIPOS) {
            List<Ab> base = new ArrayList<>(todos);
            Collections.sort(base, new Comparator<Ab>() {
                public int compare(Ab a, Ab b) {
                    return Long.compare(a.t, b.t);
                }
            });
            Map<String, Ab> ultimoPorCarro = new HashMap<>();
            double kmRod = 0, litrosUsados = 0, totalGasto = 0;
            for (Ab left : base) {
                // Entries without an odometer reading are skipped entirely. They do not move the
                // car's baseline.
                if (left.odo <= 0) continue;
                Ab prev = ultimoPorCarro.get(left.carro);
                // A fill-up's litres cover the distance driven since the previous reading for the
                // same car. The first reading per car only sets the baseline. The previous entry
                // may be of any fuel type. Only the current entry's type is checked.
                if (prev != null && left.odo > prev.odo && left.litros > 0 && left.tipo.equals(tipo)) {
                    kmRod += (left.odo - prev.odo);
                    litrosUsados += left.litros;
                    totalGasto += left.total;
                }
                // The baseline moves even when the odometer did not increase, so a lower reading
                // restarts the distance count.
                ultimoPorCarro.put(left.carro, left);
            }
            if (kmRod > 0 && litrosUsados > 0) {
                // For example, 400 km on 40 L costing R$ 240 gives {10 km/l, 0.60 R$/km, 400 km}.
                // Types without usable data are left out.
                out.put(tipo, new double[]{ kmRod / litrosUsados, totalGasto / kmRod, kmRod });
            }
        }
        return out;
    }

    /**
     * Consumo médio (km/l), custo (R$/km) e distância percorrida calculados por diferença de
     * odômetro entre abastecimentos consecutivos do mesmo carro. Retorna {km/l, R$/km, km};
     * zeros se não houver dados suficientes.
     */
    static double[] consumo(List<Ab> todos) {
        List<Ab> base = new ArrayList<>(todos);
        Collections.sort(base, new Comparator<Ab>() {
            public int compare(Ab a, Ab b) {
                return Long.compare(a.t, b.t);
            }
        });
        Map<String, Ab> ultimoPorCarro = new HashMap<>();
        double kmRod = 0, litrosUsados = 0, totalGasto = 0;
        for (Ab left : base) {
            // Same baseline rules as in consumoPorTipo, but across all fuel types.
            if (left.odo <= 0) continue;
            Ab prev = ultimoPorCarro.get(left.carro);
            if (prev != null && left.odo > prev.odo && left.litros > 0) {
                kmRod += (left.odo - prev.odo);
                litrosUsados += left.litros;
                totalGasto += left.total;
            }
            ultimoPorCarro.put(left.carro, left);
        }
        if (kmRod <= 0 || litrosUsados <= 0) return new double[]{0, 0, 0};
        return new double[]{ kmRod / litrosUsados, totalGasto / kmRod, kmRod };
    }
}
