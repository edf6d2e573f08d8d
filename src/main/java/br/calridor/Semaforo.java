package br.calridor;

import java.text.Normalizer;
import java.util.Locale;

/** Classificação 🟢/🟠/🔴 da oferta e filtros de recusa. */
final class Semaforo {
    enum Nivel { VERDE, LARANJA, VERMELHO }

    static final class Resultado {
        Nivel nivel = Nivel.VERMELHO;
        String motivo = "";
        boolean notaBaixa;   // nota abaixo do mínimo
    }

    /** Parada: bloqueia se houver paradas e o bloqueio estiver ligado, a menos que
     *  o valor alcance o mínimo configurado. minValor 0 = sem exceção (sempre bloqueia). */
    static boolean paradaBloqueia(int paradas, boolean bloquear, double valor,
                                         double minValor) {
        if (paradas <= 0 || !bloquear) return false;
        // The negated test also catches a NaN minimum, so a minimum of zero, below zero or NaN
        // always blocks. With minValor 50, a fare of 49.99 is blocked and 50.00 passes.
        if (!(minValor > 0)) return true;      // sem mínimo: bloqueia sempre
        return !(valor >= minValor);           // bloqueia abaixo do mínimo
    }

    /** Classifica usando a REFERÊNCIA configurada (mín. km primeiro, senão hora). */
    static Resultado avaliar(OfertaParser.Oferta o, double refMinKm, double refHora, double notaMin) {
        Resultado r = new Resultado();
        // The rate is compared after rounding to cents, so the colour matches the figure shown.
        // For example, 1.996 becomes 2.00 and meets a 2.00 minimum.
        double rsKmDisp = Math.round(o.porKm() * 100.0) / 100.0; // R$/km com duas casas
        // -1 marks a missing time. It can never reach a positive hourly reference, and it selects
        // the "no time" message.
        double porHora = o.porHora() > 0 ? Math.round(o.porHora()) : -1.0;
        // The per-km reference wins whenever it is positive. The hourly one is used only when the
        // km minimum is zero or below.
        if (refMinKm > 0) {
            if (rsKmDisp >= refMinKm) { r.nivel = Nivel.VERDE;
                r.motivo = "R$ " + OfertaParser.num(rsKmDisp, 2) + "/km, mínimo R$ " + OfertaParser.num(refMinKm, 2); }
            else { r.nivel = Nivel.VERMELHO;
                r.motivo = "R$ " + OfertaParser.num(rsKmDisp, 2) + "/km abaixo do mínimo de R$ " + OfertaParser.num(refMinKm, 2); }
        } else if (refHora > 0) {
            if (porHora >= refHora) { r.nivel = Nivel.VERDE;
                r.motivo = "R$ " + Math.round(porHora) + "/h, mínimo " + Math.round(refHora); }
            else { r.nivel = Nivel.VERMELHO;
                r.motivo = porHora > 0 ? ("R$ " + Math.round(porHora) + "/h, mínimo " + Math.round(refHora))
                                       : "sem tempo na tela para o R$/h"; }
        } else {
            r.nivel = Nivel.VERMELHO; r.motivo = "defina os mínimos em REGRAS";
        }
        // A rating of zero or less counts as absent and never downgrades. LARANJA only comes from
        // here: a green offer with a low rating turns orange, and anything else stays red.
        if (notaMin > 0 && o.nota > 0 && o.nota < notaMin) {
            r.notaBaixa = true; r.nivel = r.nivel == Nivel.VERDE ? Nivel.LARANJA : Nivel.VERMELHO;
            r.motivo += "; nota " + OfertaParser.num(o.nota, 2) + " abaixo de " + OfertaParser.num(notaMin, 2);
        }
        return r;
    }
    // ── Filtros ──
    static final class Filtros {
        double valorMin, embKm, viagKm, embMin, viagMin;
        double kml, preco, lucroMin;   // lucro mínimo: valor − custo/km × km total
        String locEmb = "", locDest = "";
    }

    /** Custo operacional por km: preço/L ÷ km/L. 0 se não configurado. */
    static double custoKm(Filtros f) {
        // For example, price 6.00 and 12 km/L give 0.50 per km.
        return (f != null && f.kml > 0 && f.preco > 0) ? f.preco / f.kml : 0;
    }

    /** Lucro líquido estimado da corrida (valor − combustível do trajeto). */
    static double lucro(OfertaParser.Oferta o, Filtros f) {
        // With no fuel settings the cost is 0, so the profit equals the fare. A 20.00 fare over 10
        // km at 0.50/km gives 15.00.
        return o.valor - custoKm(f) * o.kmTotal();
    }

    /** Descrição objetiva da primeira violação, ou "" se a oferta passa. */
    static String violacao(OfertaParser.Oferta o, Filtros f) {
        // The checks run in a fixed order and only the first failure is reported, so reordering
        // changes the message.
        if (f == null) return "";
        if (f.valorMin > 0 && o.valor < f.valorMin)
            return "valor R$ " + OfertaParser.num(o.valor, 2) + " abaixo do mínimo R$ " + OfertaParser.num(f.valorMin, 2);
        if (f.embKm > 0 && o.kmBusca > f.embKm)
            return "embarque a " + OfertaParser.num(o.kmBusca, 1) + " km, máximo " + OfertaParser.num(f.embKm, 1);
        if (f.viagKm > 0 && o.kmViagem > f.viagKm)
            return "corrida de " + OfertaParser.num(o.kmViagem, 1) + " km, máximo " + OfertaParser.num(f.viagKm, 1);
        if (f.embMin > 0 && o.minBusca > f.embMin)
            return "embarque a " + Math.round(o.minBusca) + " min, máximo " + Math.round(f.embMin);
        if (f.viagMin > 0 && o.minViagem > f.viagMin)
            return "corrida de " + Math.round(o.minViagem) + " min, máximo " + Math.round(f.viagMin);
        // The profit filter is skipped unless fuel cost is configured, even when a minimum profit
        // is set.
        if (f.lucroMin > 0 && custoKm(f) > 0 && lucro(o, f) < f.lucroMin)
            return "lucro líquido R$ " + OfertaParser.num(lucro(o, f), 2)
                    + " abaixo do mínimo R$ " + OfertaParser.num(f.lucroMin, 2);
        String l = acharLocal(o.endEmbarque, f.locEmb);
        if (!l.isEmpty()) return "embarque em local recusado (" + l + ")";
        l = acharLocal(o.endDestino, f.locDest);
        if (!l.isEmpty()) return "destino em local recusado (" + l + ")";
        return "";
    }

    private static String norm(String s) {
        // NFD plus removing combining marks drops accents, so "São" and "sao" compare equal.
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /** Primeiro trecho de "lista" (separada por |) contido no endereço, acento-insensível. */
    static String acharLocal(String endereco, String lista) {
        if (endereco == null || endereco.isEmpty() || lista == null || lista.isEmpty()) return "";
        String e = norm(endereco);
        for (String t : lista.split("\\|")) {
            String k = norm(t);
            // Terms shorter than 2 characters are skipped, so blank pieces from "||" or a trailing
            // "|" never match every address. The term is returned trimmed but with its original
            // accents and case.
            if (k.length() >= 2 && e.contains(k)) return t.trim();
        }
        return "";
    }

}
