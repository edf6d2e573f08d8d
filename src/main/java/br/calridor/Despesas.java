/*
 * Keeps a driver's expenses and works out daily and monthly balances from them. Daily expenses and
 * recurring fixed bills are stored as JSON arrays in Core.sp preferences, and manual daily
 * earnings are stored as a JSON object keyed by yyyyMMdd. Every write reads the whole stored
 * value, changes it and writes it back. Parse errors are swallowed, so a read returns whatever was
 * parsed before the failure. mes() merges earnings from Aceitas and Taximetro, fuel from
 * Abastecimentos, daily expenses and the fixed bills due into a running balance. proximas, proxima
 * and avisarHoje rank and announce fixed bills by the number of days until they are due.
 */
package br.calridor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registro de DESPESAS. Três tipos:
 *
 *  • Fixas (recorrentes): nome, valor base, dia de vencimento, nº de parcelas,
 *    estouro pontual por mês.
 *  • Avulsas por dia: somam no dia com categoria + descrição (vários por dia).
 *  • Combustível: herdado dos abastecimentos já registrados (Abastecimentos).
 *
 * Saldo do dia = ganhos − combustível − avulsas − fixas devidas.
 * Armazenamento simples em SharedPreferences (listas JSON).
 */
final class Despesas {
    private Despesas() {}

    /**
     * Preference keys for the two JSON arrays; changing either one leaves the data already stored
     * under the old key unread.
     */
    private static final String KD = "desp_diarias", KF = "desp_fixas";
    static final String[] CATEGORIAS = {
            "Alimentação", "Conserto do carro", "Manutenção / óleo / pneu",
            "Lavagem", "Pedágio / estacionamento", "Outros"};

    // ---------------- modelo ----------------

    static final class Diaria {
        /**
         * id is the creation time in milliseconds and is the key removerDiaria matches on; t is
         * the moment that Aceitas.diaDe maps to a yyyyMMdd day; valor is stored under "v".
         */
        long id; long t; String cat = "", desc = ""; double valor;
    }

    /** Despesa fixa: valor base (ou estouro pontual pra um mês específico via aj). */
    static final class Fixa {
        /**
         * dia is clamped to 1..31 when loaded, and diaVenc also caps it at the length of the
         * month.
         */
        long id; String nome = ""; double valor; int dia = 1;
        int parc = 0;   // 0 = vitalícia; N = nº total de parcelas
        /**
         * parcelaNoMes counts elapsed months from this yyyyMM value.
         */
        int ini = 0;    // yyyyMM em que começa (0 = sempre ativa)
        boolean aviso = true;
        /**
         * Keys are String.valueOf(yyyyMM); valorNoMes uses the matching entry instead of valor for
         * that month only.
         */
        Map<String, Double> aj = new HashMap<>(); // estouro por yyyyMM
    }

    // ---------------- avulsas por dia ----------------

    static List<Diaria> diarias(Context c) {
        List<Diaria> L = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so a fresh install yields an empty list.
            JSONArray a = new JSONArray(Core.sp(c).getString(KD, "[]"));
            for (int i = 0; i < a.length(); i++) {
                // Entries that are not JSON objects are skipped, not treated as errors.
                JSONObject o = a.optJSONObject(i); if (o == null) continue;
                Diaria d = new Diaria();
                d.id = o.optLong("id"); d.t = o.optLong("t");
                d.cat = o.optString("cat"); d.desc = o.optString("desc");
                d.valor = o.optDouble("v");
                L.add(d);
            }
        } catch (Exception ignored) {}
        Collections.sort(L, new Comparator<Diaria>() {
            @Override public int compare(Diaria x, Diaria y) { return Long.compare(y.t!=x.t? y.t : y.id, x.t!=y.t? x.t : x.id); }
        });
        return L;
    }

    /**
     * The id is the current time in milliseconds, so removerDiaria drops every entry that shares
     * that value.
     */
    static void addDiaria(Context c, long t, String cat, String desc, double valor) {
        try {
            JSONArray a = new JSONArray(Core.sp(c).getString(KD, "[]"));
            JSONObject o = new JSONObject();
            o.put("id", System.currentTimeMillis());
            o.put("t", t); o.put("cat", cat); o.put("desc", desc); o.put("v", valor);
            a.put(o);
            // apply() commits to memory at once and writes to disk in the background.
            Core.sp(c).edit().putString(KD, a.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Rebuilds the array without the matching id; an unknown id rewrites the list unchanged.
     */
    static void removerDiaria(Context c, long id) {
        try {
            JSONArray a = new JSONArray(Core.sp(c).getString(KD, "[]"));
            JSONArray n = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null && o.optLong("id") != id) n.put(o);
            }
            Core.sp(c).edit().putString(KD, n.toString()).apply();
        } catch (Exception ignored) {}
    }

    // ---------------- fixas ----------------

    static List<Fixa> fixas(Context c) {
        List<Fixa> L = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(Core.sp(c).getString(KF, "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i); if (o == null) continue;
                Fixa f = new Fixa();
                f.id = o.optLong("id"); f.nome = o.optString("nome");
                // Out-of-range stored days are pulled into range, for example 0 becomes 1 and 45
                // becomes 31.
                f.valor = o.optDouble("v"); f.dia = Math.max(1, Math.min(31, o.optInt("dia", 1)));
                // When absent, both default to 0, which means a lifelong bill that is always
                // active.
                f.parc = o.optInt("parc"); f.ini = o.optInt("ini");
                f.aviso = o.optBoolean("aviso", true);
                JSONObject aj = o.optJSONObject("aj");
                if (aj != null) {
                    Iterator<String> it = aj.keys();
                    while (it.hasNext()) { String k = it.next(); f.aj.put(k, aj.optDouble(k)); }
                }
                L.add(f);
            }
        } catch (Exception ignored) {}
        // Sorting by due day fixes the order in which mes fills fixasNomes and in which
        // salvarFixas writes the array back.
        Collections.sort(L, new Comparator<Fixa>() {
            @Override public int compare(Fixa x, Fixa y) { return Integer.compare(x.dia, y.dia); }
        });
        return L;
    }

    /**
     * Replaces the whole stored array with L, so any bill missing from L is deleted; aj is always
     * written, even when empty.
     */
    static void salvarFixas(Context c, List<Fixa> L) {
        try {
            JSONArray a = new JSONArray();
            for (Fixa f : L) {
                JSONObject o = new JSONObject();
                o.put("id", f.id); o.put("nome", f.nome); o.put("v", f.valor); o.put("dia", f.dia);
                o.put("parc", f.parc); o.put("ini", f.ini); o.put("aviso", f.aviso);
                JSONObject aj = new JSONObject();
                for (Map.Entry<String, Double> e : f.aj.entrySet()) aj.put(e.getKey(), e.getValue());
                o.put("aj", aj);
                a.put(o);
            }
            Core.sp(c).edit().putString(KF, a.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * Any id set by the caller is overwritten with the current milliseconds before the list is
     * saved.
     */
    static void addFixa(Context c, Fixa nova) {
        List<Fixa> L = fixas(c);
        nova.id = System.currentTimeMillis();
        L.add(nova);
        salvarFixas(c, L);
    }

    /**
     * Replaces every element with a matching id; if none matches, f is not added and the list is
     * saved as it was.
     */
    static void atualizarFixa(Context c, Fixa f) {
        List<Fixa> L = fixas(c);
        for (int i = 0; i < L.size(); i++) if (L.get(i).id == f.id) L.set(i, f);
        salvarFixas(c, L);
    }

    static void removerFixa(Context c, long id) {
        List<Fixa> L = fixas(c);
        List<Fixa> n = new ArrayList<>();
        for (Fixa f : L) if (f.id != id) n.add(f);
        salvarFixas(c, n);
    }

    // ---------------- calendário / cálculo ----------------

    /** yyyyMM → ordinal contínuo (pra comparar meses). */
    static int mesNum(int ym) { return (ym / 100) * 12 + (ym % 100 - 1); }

    /**
     * Calendar.MONTH is zero-based, hence the +1, so month index 2 gives yyyy03.
     */
    static int ymAtual() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    /**
     * clear() drops the current time fields, so only year and month decide the result; February
     * gives 28 or 29.
     */
    static int diasNoMes(int ym) {
        Calendar c = Calendar.getInstance(); c.clear();
        c.set(ym / 100, ym % 100 - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** N da parcela dessa fixa no mês (1..parc), ou 0 se não vale no mês. */
    static int parcelaNoMes(Fixa f, int ym) {
        // A bill with no start month is treated as starting in the month asked about, so k is 0
        // and it is always active.
        int ini = f.ini == 0 ? ym : f.ini;
        // Example: ini Y11 and ym (Y+1)02 give k = 3; with parc 5 the result is instalment 4, and
        // with parc 3 it is 0 because k >= parc.
        int k = mesNum(ym) - mesNum(ini);
        if (k < 0) return 0;
        if (f.parc > 0 && k >= f.parc) return 0;
        // Lifelong bills report instalment 1 for every month from ini onward.
        return f.parc > 0 ? k + 1 : 1;
    }

    static double valorNoMes(Fixa f, int ym) {
        // The override is looked up by the decimal yyyyMM string, the same form used to fill aj.
        Double a = f.aj.get(String.valueOf(ym));
        return a != null ? a : f.valor;
    }

    /** Dia de vencimento efetivo no mês (31 num fevereiro vira o último dia). */
    static int diaVenc(Fixa f, int ym) { return Math.min(f.dia, diasNoMes(ym)); }

    // ---------------- ganhos MANUAIS por dia ----------------
    // O ganho digitado à mão para um dia substitui o cálculo automático.
    private static final String KG = "ganhos_manuais"; // JSON { "yyyyMMdd": valor }

    /** Ganho manual do dia, ou -1 se não houver. */
    static double ganhoManual(Context c, String diaKey) {
        try {
            JSONObject o = new JSONObject(Core.sp(c).getString(KG, "{}"));
            // A stored 0 is a real override; only a missing key gives -1, which mes treats as no
            // override.
            return o.has(diaKey) ? o.optDouble(diaKey) : -1;
        } catch (Exception e) { return -1; }
    }

    /** valor < 0 remove o override do dia (volta ao cálculo automático). */
    static void definirGanhoManual(Context c, String diaKey, double v) {
        try {
            JSONObject o = new JSONObject(Core.sp(c).getString(KG, "{}"));
            // The negative-means-remove rule matches the -1 that ganhoManual returns, so mes falls
            // back to the computed earnings.
            if (v < 0) o.remove(diaKey); else o.put(diaKey, v);
            Core.sp(c).edit().putString(KG, o.toString()).apply();
        } catch (Exception ignored) {}
    }

    /**
     * saldo is cumulative from day 1 of the month, not the result of that day alone.
     */
    static final class Dia {
        String key; int d;
        double ganho, comb, desp, fixas, saldo;
        List<String> fixasNomes = new ArrayList<>();
    }

    /**
     * fixas counts only bills due on the days already closed, while fixasTotal counts every bill
     * active in the month.
     */
    static final class Mes {
        String mes;             // yyyyMM
        double ganhos, comb, desp, fixas, fixasTotal, saldo, saldoProj;
        List<Dia> dias = new ArrayList<>();
    }

    /** Fecha o mês até o dia 'ate'. */
    static Mes mes(Context c, int ym, int ate) {
        Mes m = new Mes();
        m.mes = String.valueOf(ym);

        // All three maps are keyed by yyyyMMdd strings, which must match the key format built
        // below, or the values are never found.
        Map<String, Double> ganhos = new HashMap<>(), comb = new HashMap<>(), desp = new HashMap<>();
        // Ganhos = Aceitas + Taximetro do dia; o ganho manual do dia substitui o total todo.
        for (Aceitas.Reg r : Aceitas.todas(c)) {
            // A record that throws is skipped, and the rest are still summed.
            try { add(ganhos, Aceitas.diaDe(r.t), r.ganho()); } catch (Exception ignored) {}
        }
        for (Abastecimentos.Ab a : Abastecimentos.todos(c))
            add(comb, Abastecimentos.dia(a.t), a.total);
        for (Diaria d : diarias(c))
            add(desp, Aceitas.diaDe(d.t), d.valor);

        List<Fixa> F = fixas(c);
        // ate is capped at the month length, so 31 in a 30-day month closes 30 days; ate <= 0
        // closes none and leaves saldo 0.
        int fim = Math.min(ate, diasNoMes(ym));
        double acum = 0;
        for (int d = 1; d <= fim; d++) {
            // For example, yyyyMM with day 5 becomes yyyyMM05, the same form as the map keys.
            String key = String.format(Locale.US, "%06d%02d", ym, d);
            Dia x = new Dia(); x.key = key; x.d = d;
            // The override map is re-read from preferences for each day.
            double man = ganhoManual(c, key);
            // A manual value replaces both the Aceitas sum and the Taximetro total for that day.
            x.ganho = man >= 0 ? man
                    : (ganhos.containsKey(key) ? ganhos.get(key) : 0.0)
                    + Taximetro.totalDoDia(c, key);
            x.comb = comb.containsKey(key) ? comb.get(key) : 0.0;
            x.desp = desp.containsKey(key) ? desp.get(key) : 0.0;
            for (Fixa f : F) {
                // A bill lands only on its effective due day, so a day-31 bill falls on day 30 in
                // a 30-day month; a due day after fim stays out of m.fixas.
                if (parcelaNoMes(f, ym) > 0 && diaVenc(f, ym) == d) {
                    x.fixas += valorNoMes(f, ym);
                    x.fixasNomes.add(f.nome);
                }
            }
            // Example: day 1 has ganho 200, comb 50 and desp 20, giving saldo 130; day 2 has only
            // a fixed bill of 100, giving saldo 30.
            acum += x.ganho - x.comb - x.desp - x.fixas;
            x.saldo = acum;
            m.ganhos += x.ganho; m.comb += x.comb; m.desp += x.desp; m.fixas += x.fixas;
            m.dias.add(x);
        }
        m.saldo = acum;

        // Projection example: fixasTotal 500 with 200 already due gives saldoProj = acum − 300,
        // the balance after the bills still to come.
        for (Fixa f : F) if (parcelaNoMes(f, ym) > 0) m.fixasTotal += valorNoMes(f, ym);
        // Projeção: saldo menos as fixas do mês que ainda vão vencer.
        m.saldoProj = acum - (m.fixasTotal - m.fixas);
        return m;
    }

    /**
     * Accumulates values, so several records on the same day are summed.
     */
    private static void add(Map<String, Double> m, String k, double v) {
        Double a = m.get(k); m.put(k, (a == null ? 0.0 : a) + v);
    }

    /**
     * Closes the current month through today's day.
     */
    static Mes atual(Context c) { return mes(c, ymAtual(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)); }

    // ---------------- próximas contas ----------------

    /** Fixas que vencem neste mês e nos 2 seguintes: {nome, valor, diasAteVenc, dia}. */
    static List<Object[]> proximas(Context c, int n) {
        // Scans the current month and the next two; n caps the size of the returned list.
        Calendar hoje = Calendar.getInstance();
        int dh = hoje.get(Calendar.DAY_OF_MONTH);
        List<Object[]> L = new ArrayList<>();
        for (int add = 0; add <= 2; add++) {
            Calendar cm = Calendar.getInstance();
            // Setting day 1 before adding months keeps the month step from depending on today's
            // day.
            cm.set(Calendar.DAY_OF_MONTH, 1);
            cm.add(Calendar.MONTH, add);
            int ymm = cm.get(Calendar.YEAR) * 100 + cm.get(Calendar.MONTH) + 1;
            for (Fixa f : fixas(c)) {
                if (parcelaNoMes(f, ymm) == 0) continue;
                int dv = diaVenc(f, ymm);
                // A bill already past due this month is skipped here but still shows up under the
                // following months.
                if (add == 0 && dv < dh) continue;     // vencida no mês atual não polui
                Calendar v = Calendar.getInstance();
                v.clear();
                v.set(ymm / 100, ymm % 100 - 1, dv, 0, 0, 0);
                // Whole days from today's midnight to the due date's midnight; rounding absorbs
                // 23- or 25-hour days.
                long dias = Math.round((v.getTimeInMillis() - zeroHoje()) / 86400000.0);
                // Element order is {name, value, days, due day}; a bill active in several scanned
                // months appears once per month.
                L.add(new Object[]{f.nome, valorNoMes(f, ymm), (int) dias, dv});
            }
        }
        Collections.sort(L, new Comparator<Object[]>() {
            @Override public int compare(Object[] a, Object[] b) {
                // The sort casts a[2] to Integer, so the element order built above must not
                // change.
                return Integer.compare((Integer) a[2], (Integer) b[2]);
            }
        });
        // Returns a copy of the first n entries, or the whole list when it has n or fewer.
        return L.size() > n ? new ArrayList<>(L.subList(0, n)) : L;
    }

    /** Fixa mais próxima a vencer (este mês ou o seguinte): {nome, valor, diasAteVenc, dia}, ou null. */
    static Object[] proxima(Context c) {
        // Keeps the single bill with the fewest days left across this month and the next; with the
        // strict < test, ties keep the one found first.
        Calendar hoje = Calendar.getInstance();
        ymAtual();
        int dh = hoje.get(Calendar.DAY_OF_MONTH);
        Object[] melhor = null;
        long bestT = Long.MAX_VALUE;
        for (int add = 0; add <= 1; add++) {
            Calendar cm = Calendar.getInstance();
            cm.set(Calendar.DAY_OF_MONTH, 1);
            cm.add(Calendar.MONTH, add);
            int ymm = cm.get(Calendar.YEAR) * 100 + cm.get(Calendar.MONTH) + 1;
            for (Fixa f : fixas(c)) {
                if (parcelaNoMes(f, ymm) == 0) continue;
                int dv = diaVenc(f, ymm);
                if (add == 0 && dv < dh) continue;
                Calendar v = Calendar.getInstance();
                v.set(ymm / 100, ymm % 100 - 1, dv, 0, 0, 0);
                long dias = Math.round((v.getTimeInMillis() - zeroHoje()) / 86400000.0);
                if (dias < bestT) {
                    bestT = dias;
                    melhor = new Object[]{f.nome, valorNoMes(f, ymm), (int) dias, dv};
                }
            }
        }
        return melhor;
    }

    /**
     * Local midnight of today in milliseconds, the base for all day counts.
     */
    private static long zeroHoje() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------- avisos de vencimento (3 dias / amanhã / hoje) ----------------

    /** Notifica cada conta com aviso ligado que vence em 3 dias, amanhã ou hoje. */
    static void avisarHoje(Context c) {
        try {
            // The flag defaults to true, so notices are sent until it is explicitly turned off.
            if (!Core.sp(c).getBoolean("app_on", true)) return; // app desativado = silêncio total
            int ym = ymAtual();
            int dh = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            NotificationManager nm = c.getSystemService(NotificationManager.class);
            // Creating a channel that already exists does not reset its user settings.
            nm.createNotificationChannel(new NotificationChannel(
                    "despesas_v1", "Contas a vencer", NotificationManager.IMPORTANCE_HIGH));
            // Ids rise from 6000 within one call, one for each notified bill.
            int id = 6000;
            // Adding 89 is +100 for the year and −11 for the month.
            int prox = ym % 100 == 12 ? ym + 89 : ym + 1;   // 202612 → 202701
            for (Fixa f : fixas(c)) {
                // A due day already past this month counts in the next month, so the notices also
                // reach across the month's end.
                int y = diaVenc(f, ym) < dh ? prox : ym;
                if (!f.aviso || parcelaNoMes(f, y) == 0) continue;
                // Example: a 30-day month, today the 29th, a bill due on day 2 goes to prox, and 2
                // − 29 + 30 gives 3.
                int falta = diaVenc(f, y) - dh + (y == ym ? 0 : diasNoMes(ym));
                // Only these exact counts are announced, so a day on which this is not called is
                // not made up later.
                if (falta != 3 && falta != 1 && falta != 0) continue;
                String quando = falta == 0 ? "vence HOJE" : falta == 1 ? "vence amanhã" : "vence em 3 dias";
                Notification n = new Notification.Builder(c, "despesas_v1")
                        .setSmallIcon(R.drawable.ic_stat)
                        .setContentTitle("\uD83D\uDCB8 " + f.nome + " " + quando)
                        .setContentText("R$ " + OfertaParser.num(valorNoMes(f, y), 2)
                                + " · dia " + diaVenc(f, y))
                        .setAutoCancel(true)
                        .setContentIntent(Core.openApp(c)).build();
                nm.notify(id++, n);
            }
        } catch (Throwable ignored) {}
    }
}
