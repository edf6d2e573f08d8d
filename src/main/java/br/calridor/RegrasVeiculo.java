/*
 * Compares a typed car model and manufacture year against per-app, per-category vehicle rules and
 * returns one result line per category. modelo normalises the text with norm and finds the longest
 * alias it contains, giving a canonical model name. avaliar uses that name to look up the Comfort
 * and 99Plus tables, while UberX, 99Pop and inDrive standard depend only on the year. Lines marked
 * estimativa carry rule estimates that the text asks to confirm in the app.
 */
package br.calridor;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Limites de idade de veículo por app/categoria (Campo Grande/MS), base para a
 * verificação antes de cadastrar. Puro (sem Android).
 * O que não está confirmado publicamente vira CONFIRMAR, sempre com o aviso
 * de conferir no app antes de cadastrar.
 */
final class RegrasVeiculo {

    /** Data de referência destes dados. */
    static final String DATA_BASE = "28/10/2026";

    /** Situação de uma combinação app × categoria. */
    enum Sit { OK, ATE, NAO, CONFIRMAR }

    /**
     * One result row; texto is the message shown and sit the verdict.
     */
    static final class Linha {
        final String app, cat, texto; final Sit sit;
        /** true = estimativa/fonte secundária: confirmar no app */
        final boolean estimativa;
        Linha(String app, String cat, Sit s, String t, boolean est) {
            this.app = app; this.cat = cat; sit = s; texto = t; estimativa = est;
        }
    }

    /**
     * Strips accents, lowercases, turns every character other than a-z, 0-9 and space into a space
     * and collapses spaces, so "HR-V" becomes "hr v" and "T-Cross" becomes "t cross".
     */
    static String norm(String s) {
        String t = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9 ]", " ").replaceAll("\\s+", " ").trim();
        return t;
    }

    /** Modelos conhecidos; os apelidos vão em ALIAS. */
    static final String[] MODELOS = {
            "Argo", "Polo", "Virtus", "Voyage", "Gol", "Prisma", "Cobalt", "Onix", "Onix Plus",
            "Tracker", "Spin", "HB20", "HB20S", "Creta", "Etios Sedan", "Etios Hatch",
            "Yaris Hatch", "Yaris Sedan", "Corolla", "Logan", "Sandero", "Kwid", "Mobi",
            "City", "Civic", "HR-V", "Sentra", "Versa", "Kicks", "Cruze", "208", "Pulse",
            "Tera", "T-Cross", "Nivus", "Duster", "Captur", "Renegade", "Compass",
            "Jetta", "Cerato", "Elantra", "Rio", "Joy Plus", "Fiesta", "Ka", "Uno" };
    /**
     * Keys are normalised texts, values canonical names from MODELOS.
     */
    private static final Map<String, String> ALIAS = new HashMap<>();
    static {
        // Each model maps from its own normalised form first; the extra aliases below cover
        // spellings and variants that norm alone does not produce.
        for (String m : MODELOS) ALIAS.put(norm(m), m);
        ALIAS.put("onix sedan", "Onix Plus");
        ALIAS.put("hb20 s", "HB20S");
        ALIAS.put("hb20 sedan", "HB20S");
        ALIAS.put("etios", "Etios Sedan");
        ALIAS.put("hrv", "HR-V");
        ALIAS.put("hr v", "HR-V");
        ALIAS.put("t cross", "T-Cross");
        ALIAS.put("tcross", "T-Cross");
        ALIAS.put("yaris", "Yaris Hatch");
        ALIAS.put("peugeot 208", "208");
        ALIAS.put("ka sedan", "Ka");
        ALIAS.put("polo hatch", "Polo");
        // Maps to a different model: "polo sedan" resolves to Virtus, not Polo.
        ALIAS.put("polo sedan", "Virtus");
    }

    /** Casa o texto digitado com a tabela: o apelido/modelo mais longo que aparecer. */
    static String modelo(String digitado) {
        // Blank or null input normalises to empty and yields no model.
        String n = norm(digitado);
        if (n.isEmpty()) return null;
        String best = null;
        int m = 0;
        for (Map.Entry<String, String> e : ALIAS.entrySet()) {
            String a = e.getKey();
            // Matches only on word boundaries: the whole text, a prefix, a suffix or a middle
            // segment surrounded by spaces. For "polo sedan 2020", "polo" matches with length 4
            // and "polo sedan" with length 10, so Virtus wins; among equal lengths the first one
            // the HashMap yields is kept.
            if ((n.equals(a) || n.startsWith(a + " ") || n.endsWith(" " + a)
                    || n.contains(" " + a + " ")) && a.length() > m) {
                best = e.getValue(); m = a.length();
            }
        }
        return best;
    }

    /**
     * Packs a date as y*10000 + m*100 + d, so plain integer comparison follows calendar order; the
     * hoje argument of avaliar must use this packing.
     */
    private static int ymd(int d, int m, int y) { return y * 10000 + m * 100 + d; }
    private static String fmt(int ymd) {
        // Unpacks the same layout: last two digits are the day, the next two the month, the rest
        // the year, printed as dd/MM/yyyy.
        return String.format(Locale.US, "%02d/%02d/%04d", ymd % 100, (ymd / 100) % 100, ymd / 10000);
    }

    /** Comfort: ano mínimo, ano de borda e data de saída por modelo. */
    private static final int SAIDA_2027 = ymd(11, 1, 2027);
    /**
     * Each array is {minimum year, borderline year, exit date packed by ymd}; 0 in the second or
     * third slot means none.
     */
    private static final Map<String, int[]> COMFORT = new HashMap<>();
    static {                       // {anoMin, anoBorda, sai} — sai 0 = sem saída anunciada
        COMFORT.put("Argo",       new int[]{2023, 0, SAIDA_2027});
        COMFORT.put("Polo",       new int[]{2023, 0, SAIDA_2027});
        COMFORT.put("Voyage",     new int[]{2018, 2018, SAIDA_2027}); // ano de borda 2018
        COMFORT.put("Prisma",     new int[]{2018, 2018, SAIDA_2027}); // idem
        COMFORT.put("Yaris Hatch",new int[]{2016, 0, SAIDA_2027});
        COMFORT.put("208",        new int[]{2016, 0, SAIDA_2027});
        COMFORT.put("Rio",        new int[]{2016, 0, SAIDA_2027});
        COMFORT.put("Joy Plus",   new int[]{2016, 0, SAIDA_2027});
        COMFORT.put("Logan",      new int[]{2018, 2018, ymd(6, 7, 2026)}); // sai 06/07/2026
        // Sem data de saída anunciada:
        COMFORT.put("Etios Sedan", new int[]{2018, 0, 0});
        COMFORT.put("Cobalt",     new int[]{2018, 0, 0});
        COMFORT.put("Onix Plus",  new int[]{2016, 0, 0});
        COMFORT.put("Pulse",      new int[]{2016, 0, 0});
        COMFORT.put("Tera",       new int[]{2016, 0, 0});
    }

    /** 99Plus: ano mínimo por modelo; sem data de saída publicada. */
    private static final Map<String, Integer> PLUS99 = new HashMap<>();
    static {
        // Model and minimum year pairs, copied into PLUS99 with casts below.
        Object[][] m = {
            {"Cobalt", 2018}, {"Onix Plus", 2020}, {"Spin", 2016}, {"Tracker", 2016},
            {"City", 2016}, {"Civic", 2016}, {"HR-V", 2016}, {"Creta", 2016}, {"Kicks", 2016},
            {"Sentra", 2016}, {"Versa", 2017}, {"Captur", 2016}, {"Duster", 2016},
            {"Corolla", 2016}, {"Nivus", 2016}, {"T-Cross", 2016}, {"Virtus", 2016},
            {"Cruze", 2016}, {"Elantra", 2017}, {"Cerato", 2016}, {"Jetta", 2016},
            {"Compass", 2016}, {"Renegade", 2016}, {"Rio", 2018}};
        for (Object[] e : m) PLUS99.put((String) e[0], (Integer) e[1]);
    }

    /**
     * anoAtual is a plain year and hoje a ymd-packed date; results always come in the same order,
     * one row per app and category.
     */
    static List<Linha> avaliar(String digitado, int ano, int anoAtual, int hoje) {
        List<Linha> out = new ArrayList<>();
        String mod = modelo(digitado);
        String label = mod != null ? mod : digitado.trim();

        // UberX: estimativa de até 10 anos de fabricação, vale pra qualquer modelo.
        {
            // UberX allows ten years from manufacture: a car made in 2016 gives a limit of 2026,
            // ATE while anoAtual is 2026 or earlier and NAO from 2027.
            int lim = ano + 10;
            out.add(new Linha("Uber", "UberX",
                    anoAtual <= lim ? Sit.ATE : Sit.NAO,
                    anoAtual <= lim
                        ? "até " + lim + " (estimativa de 10 anos de fabricação; o limite de Campo Grande não é publicado, confirme no app)"
                        : "passou de 10 anos de fabricação (" + lim
                            + "); confirme o limite da cidade no app", true));
        }

        // Uber Comfort
        int[] c = mod != null ? COMFORT.get(mod) : null;
        // Comfort checks run in a fixed order: unknown model, exit date already passed, year below
        // minimum, borderline year, then a known exit date, else accepted. For Voyage, year 2018
        // hits the borderline rule and year 2019 gets ATE until its exit date.
        if (c == null) {
            out.add(new Linha("Uber", "Comfort", Sit.CONFIRMAR,
                    mod == null ? "modelo não reconhecido; confira na lista de veículos elegíveis da Uber"
                        : label + " não aparece nas listas públicas do Comfort; confirme no app", false));
        } else if (c[2] != 0 && c[2] < hoje) {
            out.add(new Linha("Uber", "Comfort", Sit.NAO, label + " saiu do Comfort em " + fmt(c[2]), false));
        } else if (ano < c[0]) {
            out.add(new Linha("Uber", "Comfort", Sit.NAO, "ano mínimo para " + label + ": " + c[0], false));
        } else if (c[1] != 0 && ano == c[1]) {
            out.add(new Linha("Uber", "Comfort", Sit.CONFIRMAR,
                    "ano limite: " + ano + " vale em algumas cidades (2019 em outras); confirme no app"
                            + (c[2] != 0 ? "; sai em " + fmt(c[2]) : ""), true));
        } else if (c[2] != 0) {
            out.add(new Linha("Uber", "Comfort", Sit.ATE,
                    "até " + fmt(c[2]) + " (a Uber retira o " + label + " do Comfort nessa data, qualquer ano)", false));
        } else {
            out.add(new Linha("Uber", "Comfort", Sit.OK, "aceito (ano mínimo " + c[0]
                    + " em Campo Grande); sem data de saída publicada", false));
        }

        // Uber Black: Campo Grande não está na tabela oficial
        out.add(new Linha("Uber", "Black", Sit.CONFIRMAR,
                "Campo Grande não está na tabela oficial do Black; "
                + "exige sedan/SUV de 4 portas, ar, cores escuras/prata/branco, nota 4,85 e mais de 100 viagens", false));

        // Pet/Priority: sem regra pública verificada de ano/modelo
        out.add(new Linha("Uber", "Pet", Sit.CONFIRMAR,
                "não achei confirmação pública da categoria em Campo Grande; veja no app", false));
        out.add(new Linha("Uber", "Priority", Sit.CONFIRMAR,
                "sem regra pública de veículo verificada; veja no app", false));

        // 99Pop: até 10 anos de fabricação (estimativa)
        {
            // Same ten-year rule as UberX, applied to 99Pop.
            int lim = ano + 10;
            out.add(new Linha("99", "99Pop",
                    anoAtual <= lim ? Sit.ATE : Sit.NAO,
                    anoAtual <= lim
                        ? "até " + lim + " (\"demais cidades\": até 10 anos de fabricação; página da 99 de 2022, confirme no app)"
                        : "passou de 10 anos de fabricação (" + lim + ")", true));
        }
        {   // 99Plus: modelo na lista + ano mínimo
            Integer p = mod != null ? PLUS99.get(mod) : null;
            // A recognised model missing from the 99Plus table is NAO, while an unrecognised text
            // is only CONFIRMAR.
            if (p == null) out.add(new Linha("99", "99Plus", mod != null ? Sit.NAO : Sit.CONFIRMAR,
                    mod != null ? label + " não está na lista de modelos da 99Plus que encontrei"
                        : "modelo não reconhecido; confira a lista da 99Plus no app", false));
            else out.add(new Linha("99", "99Plus", ano >= p ? Sit.OK : Sit.NAO,
                    (ano >= p ? "aceito (ano mínimo " + p + "); sem data de saída publicada"
                        : "ano mínimo para " + label + ": " + p), false));
        }

        // inDrive: padrão a partir de 2010; a lista do Comfort fica no app.
        out.add(new Linha("inDrive", "Padrão", ano >= 2010 ? Sit.OK : Sit.NAO,
                ano >= 2010 ? "aceito (a partir de 2010, segundo matéria de 2025; confirme no app)"
                    : "ano mínimo citado: 2010", true));
        out.add(new Linha("inDrive", "Comfort", Sit.CONFIRMAR,
                "categoria lançada em Campo Grande em nov/2025; a lista de carros fica no app do inDrive", false));
        return out;
    }
}
