package br.calridor;

/** Puro (sem Android): regras do aviso de carro parado. */
final class ParadoLogica {

    private double aLat, aLon;   // ancora = lugar onde o carro parou
    private long aT = -1;        // momento em que esse lugar virou ancora
    private long ultimoAviso = -1;

    /**
     * Haversine distance in metres on a sphere of radius R. The min(1, ...) keeps asin in range
     * when rounding pushes sqrt(h) slightly above 1.
     */
    static double distanciaM(double la1, double lo1, double la2, double lo2) {
        double R = 6371000.0;
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
        double dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * R * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Novo fix: mexeu (alem do raio + jitter)? vira o novo ponto parado. */
    void posicao(double lat, double lon, float precisaoM, long agora, double raioM) {
        // The move threshold grows with poor accuracy but is capped at 80 m. raioM 30 with
        // accuracy 50 gives lim 50; raioM 100 with accuracy 150 gives lim 100.
        double lim = Math.max(raioM, Math.min(precisaoM, 80f)); // anda pouco com GPS ruim != andou
        // The first fix always becomes the anchor. Only a jump beyond lim moves it, so small drift
        // keeps the stopped time running.
        if (aT < 0 || distanciaM(aLat, aLon, lat, lon) > lim) {
            aLat = lat; aLon = lon; aT = agora; ultimoAviso = -1; // reinicia o tempo parado
        }
    }

    /** Reinicia a contagem do tempo parado (ex.: durante uma viagem). */
    void reiniciar(long agora) { if (aT >= 0) { aT = agora; ultimoAviso = -1; } }

    /** Tempo minimo parado e intervalo de repeticao, em ms (repeticao <= 0 = uma vez so). */
    boolean deveAvisar(long agora, long minMs, long repeteMs) {
        // No anchor yet (aT < 0) or minMs <= 0 means never alert.
        if (aT < 0 || minMs <= 0 || (agora - aT) < minMs) return false;
        // After the first alert, repeat only when repeteMs > 0 and at least that long has passed
        // since the last alert.
        if (ultimoAviso >= 0 && (repeteMs <= 0 || (agora - ultimoAviso) < repeteMs)) return false;
        ultimoAviso = agora;
        return true;
    }

    /** Momento desde o qual o carro esta parado (-1 se ainda sem posicao). */
    long paradoDesde() { return aT; }
}
