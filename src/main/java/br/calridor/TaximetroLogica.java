package br.calridor;

/** Lógica pura do taxímetro: distância acumulada pelo GPS (com filtros anti-deriva)
 *  + tempo parado cobrado por minuto + bandeirada + valor mínimo. Sem Android. */
final class TaximetroLogica {
    double rKm = 2.5, rMin = 0.5;          // tarifa por km / por minuto parado (R$)
    double bandeirada = 0, minimo = 0;     // bandeirada e valor mínimo (R$)

    double metros;                          // distância acumulada (exata, sem arredondar)
    long totalMs, paradoMs;                 // tempo total / tempo parado
    boolean parado;

    private double ultLat, ultLon; private boolean temUlt;
    private long ultT = 0;

    void tarifas(double kmR, double minR, double band, double min) {
        rKm = kmR; rMin = minR; bandeirada = band; minimo = min;
    }

    /** Distância haversine em metros. */
    static double distancia(double lat1, double lon1, double lat2, double lon2) {
        final double raio = 6371000.0;
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
        double dlat = f2 - f1, dlon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
                + Math.cos(f1) * Math.cos(f2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        return 2 * raio * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Avança o cronômetro. Lacuna máx 60 s para não
     *  contar tempo se o app ficar pausado. */
    void tempo(long agoraMs) {
        // A zero ultT means no baseline yet, so the first call only records the time and charges
        // nothing.
        if (ultT == 0) { ultT = agoraMs; return; }
        // The gap is clamped to 0..60 s. A clock going backwards adds nothing, and a 5-minute
        // pause adds only 60 s.
        long dt = Math.max(0, Math.min(agoraMs - ultT, 60000));
        ultT = agoraMs;
        totalMs += dt;
        if (parado) paradoMs += dt;
    }

    /** Processa uma leitura do GPS: soma a distância se houver movimento real. */
    void ponto(double lat, double lon, float precisao, long agoraMs) {
        // A poor fix is dropped without moving the reference point.
        if (precisao > 40) return;          // leitura ruim: ignora posição
        if (!temUlt) { ultLat = lat; ultLon = lon; temUlt = true; return; }
        double d = distancia(ultLat, ultLon, lat, lon);
        // While stopped, the reference follows the position, so drift during the stop is not
        // billed on resuming.
        if (parado) { ultLat = lat; ultLon = lon; return; } // parado não soma metros
        // The reference is not updated here, so slow small steps add up until one reading lands 3
        // m or more from the last accepted point.
        if (d < 3)  return;                  // tremor/ruído: não acumula
        // The reference jumps to the new point, so later readings measure from there.
        if (d > 1500) { ultLat = lat; ultLon = lon; return; } // salto absurdo de GPS: ignora
        metros += d;
        ultLat = lat; ultLon = lon;
    }

    /** Alterna parado/rodando, fechando o trecho do tempo até agora. */
    void parada(boolean p, long agoraMs) {
        // The elapsed interval is closed before the flag flips, so it is charged to the mode that
        // was active.
        tempo(agoraMs);       // acumula o intervalo na modalidade anterior
        parado = p;
    }

    // ── valores ──
    double km() { return metros / 1000.0; }
    double valorKm() { return km() * rKm; }
    double valorParado() { return (paradoMs / 60000.0) * rMin; }   // R$ por minuto parado
    double bruto() { return bandeirada + valorKm() + valorParado(); }
    /**
     * Flag fee 5 + 4 km at 2.50 + 3 stopped minutes at 0.50 = 16.50. With a minimum of 20, the
     * total is 20 and usouMinimo is true.
     */
    double total() { return Math.max(bruto(), minimo); }
    boolean usouMinimo() { return minimo > bruto() && minimo > 0; }
}
