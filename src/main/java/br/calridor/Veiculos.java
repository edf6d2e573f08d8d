package br.calridor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Garagem: veículos do usuário com km, óleo, documentos, lembretes automáticos
 * (30/7/1/0 dias, às 9h) e consulta de multas a partir do texto da consulta do DETRAN.
 */
final class Veiculos {

    static final String K = "veiculos";              // JSONArray
    static final String K_SEM = "veic_semana_t";
    static final String K_CNH = "cnh_venc";          // dd/MM/yyyy
    static final String CH_VENC = "vencimentos_v1";

    // campos de documento: [chave json, rótulo curto]
    static final String[][] CAMPOS = {
            {"lic", "Licenciamento"}, {"seg", "Seguro"}, {"rev", "Revisão"}
    };

    static JSONArray todos(Context c) {
        try { return new JSONArray(Core.sp(c).getString(K, "[]")); }
        catch (Throwable t) { return new JSONArray(); }
    }

    static void salvar(Context c, JSONArray v) {
        Core.sp(c).edit().putString(K, v.toString()).apply();
    }

    static JSONObject novo() {
        return new JSONObject();
    }

    static int anoAtual() { return Calendar.getInstance().get(Calendar.YEAR); }
    /** data de hoje como AAAAMMDD. */
    static int hoje() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Month 3, day 7 gives the year times 10000
        // plus 307, so these integers sort in calendar order.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    static String nome(JSONObject v) {
        return v.optString("modelo", "?") + " " + v.optInt("ano", 0);
    }

    /** placa só com letras e números, maiúscula. */
    static String placaLimpa(String p) {
        return p == null ? "" : p.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    static List<RegrasVeiculo.Linha> categorias(JSONObject v) {
        return RegrasVeiculo.avaliar(v.optString("modelo", ""), v.optInt("ano", 0), anoAtual(), hoje());
    }

    /** assinatura das categorias atuais — detecta mudança ao longo do tempo. */
    static String assinatura(JSONObject v) {
        StringBuilder s = new StringBuilder();
        for (RegrasVeiculo.Linha l : categorias(v)) {
            // Only the first 24 characters of each text enter the signature, so a change later in
            // a longer text does not count as a change.
            s.append(l.app).append(l.cat).append(l.sit)
                    .append(l.texto.length() > 24 ? l.texto.substring(0, 24) : l.texto)
                    .append(';');
        }
        return s.toString();
    }

    // ---------- itens de vencimento ----------

    static final class Item {
        String carro, nome; Calendar data; int dias;
    }

    static List<Item> itens(Context c) {
        List<Item> out = new ArrayList<>();
        // This still carries the current time of day; Venc.dias zeroes it before counting.
        Calendar hoje = Calendar.getInstance();

        // The CNH is stored once for the driver, not per vehicle. An empty or invalid date adds no
        // item.
        Calendar cnh = Venc.data(Core.sp(c).getString(K_CNH, ""));
        if (cnh != null) {
            Item i = new Item();
            i.carro = "Motorista"; i.nome = "CNH"; i.data = cnh; i.dias = Venc.dias(hoje, cnh);
            out.add(i);
        }
        JSONArray a = todos(c);
        for (int n = 0; n < a.length(); n++) {
            JSONObject v = a.optJSONObject(n);
            if (v == null) continue;
            for (String[] f : CAMPOS) {
                // Each filled document field gives its own item. Fields that are empty or hold an
                // invalid date are skipped.
                Calendar d = Venc.data(v.optString(f[0], ""));
                if (d == null) continue;
                Item i = new Item();
                i.carro = nome(v); i.nome = f[1]; i.data = d; i.dias = Venc.dias(hoje, d);
                out.add(i);
            }
        }
        return out;
    }

    // ---------- lembretes automáticos ----------

    /** reagenda o próximo disparo do checador (30/7/1/0 dias antes de cada documento, às 9h). */
    static void agendar(Context c) {
        try {
            Calendar agora = Calendar.getInstance();
            long prox = -1;
            for (Item i : itens(c)) {
                // -1 means every milestone of this item has already passed, so the item does not
                // compete for the next alarm.
                long t = Venc.proximoAviso(agora, i.data);
                if (t > 0 && (prox < 0 || t < prox)) prox = t;
            }
            // sempre reconferir o ÓLEO também (depende do km): checa todo dia 9h se perto.
            Calendar d9 = Calendar.getInstance();
            d9.set(Calendar.HOUR_OF_DAY, 9); d9.set(Calendar.MINUTE, 0); d9.set(Calendar.SECOND, 0);
            // If 9h today is now or past, this moves to tomorrow. The alarm is therefore never
            // more than a day away, and a document milestone only wins when it falls before the
            // next 9h.
            if (d9.getTimeInMillis() <= agora.getTimeInMillis()) d9.add(Calendar.DAY_OF_MONTH, 1);
            long amanha9 = d9.getTimeInMillis();
            if (prox < 0 || amanha9 < prox) prox = amanha9;

            AlarmManager am = c.getSystemService(AlarmManager.class);
            // A fixed request code with FLAG_UPDATE_CURRENT keeps one PendingIntent identity, so
            // each call replaces the pending alarm instead of adding another.
            PendingIntent pi = PendingIntent.getBroadcast(c, 77,
                    new Intent(c, VencReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // This fires even in Doze, though not at an exact time.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, prox, pi);
        } catch (Throwable ignored) { }
    }

    /** dispara notificações no dia exato de cada aviso (chamado pelo receiver). */
    static void avisarHoje(Context c) {
        try {
            // Master switch, on by default when never set.
            if (!Core.sp(c).getBoolean("app_on", true)) return;
            NotificationManager nm = c.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CH_VENC, "Vencimentos do veículo",
                    NotificationManager.IMPORTANCE_HIGH));
            // Ids restart at 5000 on every run, so a later run replaces earlier notifications that
            // have the same id.
            int id = 5000;
            for (Item i : itens(c)) {
                boolean marco = false;
                // Only exact milestone days notify. On any other day this item produces nothing.
                for (int a : Venc.AVISOS) if (i.dias == a) marco = true;
                if (!marco) continue;
                notificar(c, nm, id++, "🚘 " + i.nome + " " + Venc.frase(i.dias),
                        i.carro + " · " + new SimpleDateFormat("dd/MM/yyyy").format(i.data.getTime()));
            }
            // troca de óleo perto (≤ 500 km)
            JSONArray a = todos(c);
            for (int n = 0; n < a.length(); n++) {
                JSONObject v = a.optJSONObject(n);
                if (v == null) continue;
                // A km or kmOleo of 0 means no data and never notifies.
                if (Venc.oleoPerto(v.optLong("km", 0), v.optLong("kmOleo", 0))) {
                    long falta = v.optLong("kmOleo") - v.optLong("km");
                    notificar(c, nm, id++, "🛢 Troca de óleo perto",
                            nome(v) + " · " + (falta <= 0
                                    ? "já passou do km combinado" : "faltam " + falta + " km"));
                }
            }
        } catch (Throwable ignored) { }
    }

    private static void notificar(Context c, NotificationManager nm, int id, String t, String txt) {
        Notification n = new Notification.Builder(c, CH_VENC)
                .setSmallIcon(R.drawable.ic_stat).setContentTitle(t).setContentText(txt)
                .setAutoCancel(true).setContentIntent(Core.openApp(c)).build();
        nm.notify(id, n);
    }

    // ---------- lembrete semanal de categorias + consulta de multas ----------

    /**
     * Avisos da semana. Devolve as linhas para exibir (vazio = sem veículos ou, sem forcar,
     * ainda não passou uma semana desde a última vez).
     */
    static List<String> avisosSemana(Context c, boolean forcar) {
        List<String> out = new ArrayList<>();
        SharedPreferences sp = Core.sp(c);
        long ult = sp.getLong(K_SEM, 0), agora = System.currentTimeMillis();
        JSONArray a = todos(c);
        // With no vehicles this returns before the timestamp is written, so the weekly interval
        // does not start.
        if (a.length() == 0) return out;
        // 7 days is 604,800,000 ms. Forcing ignores the interval.
        boolean proxima = forcar || (agora - ult) >= 7L * 24 * 3600 * 1000;
        if (!proxima) return out;

        boolean mudou = false;
        try {
            for (int n = 0; n < a.length(); n++) {
                JSONObject v = a.getJSONObject(n);
                // 1) as regras do app mudaram desde a última checagem deste carro?
                String sig = assinatura(v);
                String antes = v.optString("sig", "");
                // The first check stores the signature without announcing a change.
                if (!antes.isEmpty() && !antes.equals(sig)) {
                    out.add("🔄 " + nome(v) + ": as categorias mudaram desde a última checagem. Veja a lista abaixo.");
                }
                // Saving only happens when some signature differs.
                if (!antes.equals(sig)) { v.put("sig", sig); mudou = true; }

                // 2) categorias vencíveis: avisar o vencimento quando for data datada
                for (RegrasVeiculo.Linha l : categorias(v)) {
                    // Only dated ATE lines are listed; a "/" in the text marks a date.
                    if (l.sit == RegrasVeiculo.Sit.ATE && l.texto.contains("/")) {
                        out.add("⏳ " + nome(v) + " · " + l.app + " " + l.cat + ": " + l.texto);
                    }
                }
                // 3) consulta de multas desatualizada (> 7 dias)
                long ultC = v.optLong("consultaT", 0);
                // A vehicle that was never consulted (0) also counts as outdated.
                if (ultC == 0 || agora - ultC > 7L * 24 * 3600 * 1000) {
                    out.add("🔎 " + nome(v) + ": faz mais de uma semana desde a última consulta de multas/IPVA.");
                }
            }
            if (mudou) salvar(c, a);
        } catch (Throwable t) { /* segue */ }
        // aviso fixo sobre a origem das regras, sempre incluído
        out.add("ℹ️ As regras das categorias vêm do app (base de 28/10/2026). Se o app de corrida mudar algo, confira nele.");
        // Also written when forced, which restarts the weekly interval.
        sp.edit().putLong(K_SEM, agora).apply();
        return out;
    }

    /**
     * Recebe o texto da consulta do DETRAN, analisa e guarda o resultado no veículo idx,
     * comparando com a consulta anterior para destacar o que é NOVO (nada na primeira consulta).
     * Devolve os novos achados.
     */
    static List<DetranParser.Item> guardarConsulta(Context c, int idx, String texto) {
        List<DetranParser.Item> novos = new ArrayList<>();
        try {
            JSONArray a = todos(c);
            // An index out of range throws here and is caught. Nothing is saved and an empty list
            // is returned.
            JSONObject v = a.getJSONObject(idx);
            DetranParser.Resultado r = DetranParser.analisar(texto);
            // The first consult is detected by a missing consultaT, so its findings are never
            // reported as new.
            boolean primeira = v.optLong("consultaT", 0) == 0;
            novos = primeira ? new ArrayList<DetranParser.Item>()
                    : DetranParser.novos(r, v.optString("chaves", ""));
            // The stored keys are replaced, so the next comparison is against this consult only.
            v.put("chaves", DetranParser.chaves(r));
            v.put("consultaT", System.currentTimeMillis());
            v.put("nada", r.nadaConsta);
            JSONArray its = new JSONArray();
            for (DetranParser.Item it : r.itens) its.put(it.resumo());
            v.put("itens", its);
            // guarda o texto para conferência (limitado a 6000 caracteres)
            v.put("texto", texto == null ? "" : texto.trim().length() > 6000
                    ? texto.trim().substring(0, 6000) : texto.trim());
            JSONArray nv = new JSONArray();
            for (DetranParser.Item it : novos) nv.put(it.resumo());
            v.put("novos", nv);
            salvar(c, a);
        } catch (Throwable ignored) { }
        return novos;
    }
}
