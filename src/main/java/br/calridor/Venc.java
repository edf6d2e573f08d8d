package br.calridor;

import java.util.Calendar;

/** Matemática pura de vencimentos — sem Android. */
final class Venc {

    /** Dias de antecedência em que o app avisa (e no próprio dia). */
    static final int[] AVISOS = {30, 7, 1, 0};

    /** Lê "dd/MM/yyyy"; null se vazio/inválido/fora de faixa plausível. */
    static Calendar data(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("/");
        if (p.length != 3) return null;
        try {
            int d = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), a = Integer.parseInt(p[2]);
            // Two-digit years map to 2000–2099, so "25" becomes 2025.
            if (a < 100) a += 2000;
            if (m < 1 || m > 12 || d < 1 || d > 31 || a < 2000 || a > 2100) return null;
            Calendar c = Calendar.getInstance();
            c.setLenient(false);           // datas inexistentes são rejeitadas
            c.clear();
            c.set(a, m - 1, d);
            // With lenient off, an impossible date such as 31/02 throws here and returns null.
            c.getTimeInMillis();           // dispara a validação estrita (31/02 estoura aqui)
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /** Dias inteiros até o vencimento (negativo = já venceu faz N dias). */
    static int dias(Calendar hoje, Calendar venc) {
        Calendar h = (Calendar) hoje.clone();
        h.set(Calendar.HOUR_OF_DAY, 0); h.set(Calendar.MINUTE, 0);
        h.set(Calendar.SECOND, 0); h.set(Calendar.MILLISECOND, 0);
        // Both ends are at midnight. Rounding absorbs daylight-saving days: a 23-hour day gives
        // 0.958, which rounds to 1.
        return (int) Math.round((venc.getTimeInMillis() - h.getTimeInMillis()) / 86_400_000.0);
    }

    /**
     * Próximo disparo de aviso após 'agora': no vencimento menos 30/7/1/0 dias, às 9h locais.
     * Devolve -1 se todos os marcos já passaram.
     */
    static long proximoAviso(Calendar agora, Calendar venc) {
        long melhor = -1;
        for (int a : AVISOS) {
            Calendar c = (Calendar) venc.clone();
            c.add(Calendar.DAY_OF_MONTH, -a);
            // For dates from data(), minutes and seconds are already zero, so this is 9:00:00.
            c.set(Calendar.HOUR_OF_DAY, 9);
            // Strictly after agora, so a milestone at exactly this instant is skipped.
            if (c.getTimeInMillis() > agora.getTimeInMillis() && (melhor < 0 || c.getTimeInMillis() < melhor)) {
                melhor = c.getTimeInMillis();
            }
        }
        return melhor;
    }

    /** Texto amigável para a notificação/painel. */
    static String frase(int dias) {
        if (dias < 0) return "venceu há " + (-dias) + (dias == -1 ? " dia" : " dias");
        if (dias == 0) return "vence HOJE";
        if (dias == 1) return "vence amanhã";
        return "vence em " + dias + " dias";
    }

    /** Troca de óleo: avisa a partir de 500 km antes (ou km vencido). kmProxima=0 → sem dado. */
    static boolean oleoPerto(long kmAtual, long kmProxima) {
        // Exactly 500 km left counts, and so does a negative gap, where the km has already passed.
        return kmProxima > 0 && kmAtual > 0 && (kmProxima - kmAtual) <= 500;
    }
}
