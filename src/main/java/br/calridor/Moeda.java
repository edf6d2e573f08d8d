package br.calridor;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

final class Moeda {
    private Moeda() {}
    /**
     * Parallel arrays: index i of each describes the same currency. Index 0 is BRL, the fallback
     * used by indice.
     */
    static final String[]
        CODIGOS = {"BRL","USD","EUR","ARS","PYG"},
        NOMES   = {"Real (R$)","Dólar (US$)","Euro (€)","Peso argentino (ARS)","Guarani (Gs)"},
        SIMBOLOS= {"R$","US$","€","ARS","Gs"};

    static String codigo(Context c) { return Core.sp(c).getString("moeda", "BRL"); }

    /** Posicao do codigo em CODIGOS (0 = BRL se desconhecido). */
    static int indice(String cod) {
        for (int i = 0; i < CODIGOS.length; i++) if (CODIGOS[i].equals(cod)) return i;
        return 0;
    }

    /** Simbolo da moeda propria (null = Real). */
    static String simboloTroca(Context c) {
        int i = indice(codigo(c));
        // Returns null for BRL.
        return i == 0 ? null : SIMBOLOS[i];
    }

    /**
     * The client's currency defaults to USD.
     */
    static String clienteCodigo(Context c) { return Core.sp(c).getString("tx_moeda", "USD"); }

    /** Baixa a cotacao (base BRL) em thread propria; cache de 3h salvo forcar. */
    static void atualizar(Context ctx, boolean forcar) {
        final Context c = ctx.getApplicationContext();
        long ult = Core.sp(c).getLong("cot_t", 0);
        // 3 h = 10,800,000 ms, which fits in an int.
        if (!forcar && System.currentTimeMillis() - ult < 3 * 60 * 60 * 1000) return; // cache 3h
        new Thread(() -> {
            try {
                // -Dorg.moeda.url aponta a cotação para um arquivo servido nesta máquina.
                HttpURLConnection cn = (HttpURLConnection) new URL(System.getProperty("org.moeda.url",
                        "https://open.er-api.com/v6/latest/BRL")).openConnection();
                cn.setConnectTimeout(8000); cn.setReadTimeout(8000);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (InputStream is = cn.getInputStream()) {
                    byte[] b = new byte[4096]; int r; while ((r = is.read(b)) > 0) bo.write(b, 0, r);
                }
                // 1 BRL = N unidades de cada
                JSONObject rates = new JSONObject(bo.toString("UTF-8")).getJSONObject("rates");
                SharedPreferences.Editor e = Core.sp(c).edit();
                // Codes missing from the response keep their previously stored rate.
                for (String cod : CODIGOS) if (rates.has(cod)) e.putFloat("cot_" + cod, (float) rates.getDouble(cod));
                e.putLong("cot_t", System.currentTimeMillis()).apply();
            } catch (Throwable ignored) {}
        }).start();
    }

    /** Taxa de conversao de "de" para "para" usando a cotacao base BRL. 0 se faltar. */
    static double taxa(Context c, String de, String para) {
        SharedPreferences sp = Core.sp(c);
        double aDe = "BRL".equals(de) ? 1.0 : sp.getFloat("cot_" + de, 0f);     // 1 BRL = aDe dessa moeda
        double aPara = "BRL".equals(para) ? 1.0 : sp.getFloat("cot_" + para, 0f);
        if (aDe <= 0 || aPara <= 0) return 0; // sem cotacao carregada
        // Example: 1 BRL = 0.20 USD and 0.18 EUR, so taxa(EUR, USD) = 0.20 / 0.18 ≈ 1.111.
        return aPara / aDe; // 1 DE = taxa PARA
    }

    /** Texto "≈ MOEDA valor" na moeda do cliente; vazio se for a mesma moeda propria. */
    static String conv(Context c, double v) {
        String de = codigo(c);
        String para = clienteCodigo(c);
        if (para.isEmpty() || para.equals(de)) return "";
        double t = taxa(c, de, para);
        // Starts a background refresh (subject to the 3 h cache) and returns a placeholder without
        // waiting.
        if (t <= 0) { atualizar(c, false); return "≈ " + para + " (sem cotação: conecte à internet)"; }
        String data = new SimpleDateFormat("dd/MM HH:mm", Locale.US)
                .format(new Date(Core.sp(c).getLong("cot_t", 0)));
        return "≈ " + para + " " + OfertaParser.num(v * t, 2) + "  (1 " + de + " = " + OfertaParser.num(t, 4) + " " + para + " · " + data + ")";
    }
}
