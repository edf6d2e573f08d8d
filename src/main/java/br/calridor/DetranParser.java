/*
 * Turns the plain text of a results page into debt items and finds the ones missing from an
 * earlier lookup. analisar flags "nothing found" phrasing across the whole text, then groups each
 * line containing a keyword with up to three following lines and takes the first date and the
 * first R$ amount in that block. chaves serializes item keys one per line, and novos splits that
 * same format to decide which current items are new.
 */
package br.calridor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DetranParser {
    static final class Item {
        String tipo = "OUTRO";   // MULTA, IPVA, LICENCIAMENTO, OUTRO
        String desc = "";
        String venc = "";
        double valor = -1;
        /**
         * A negative valor means no amount and leaves that field empty. Locale.US keeps the
         * decimal point fixed on every device, so a 130.16 fine with no due date keys as
         * "MULTA||130.16|" followed by the normalized desc.
         */
        String chave() { return tipo + "|" + venc + "|" + (valor < 0 ? "" : String.format(Locale.US, "%.2f", valor)) + "|" + RegrasVeiculo.norm(desc); }
        String resumo() {
            return ("MULTA".equals(tipo) ? "Multa" : "IPVA".equals(tipo) ? "IPVA" : "LICENCIAMENTO".equals(tipo) ? "Licenciamento" : "Débito")
                    + (desc.isEmpty() ? "" : " · " + desc)
                    + (venc.isEmpty() ? "" : " · vence " + venc)
                    + (valor < 0 ? "" : String.format(new Locale("pt","BR"), " · R$ %,.2f", valor));
        }
    }

    static final class Resultado {
        boolean nadaConsta;
        List<Item> itens = new ArrayList<>();
    }

    private static final Pattern DATA = Pattern.compile("\\b(\\d{2})/(\\d{2})/(20\\d{2})\\b");
    /**
     * Group 1 is the number only, either dotted in thousands or plain, and always with a comma and
     * two decimals.
     */
    private static final Pattern VALOR = Pattern.compile("R\\$\\s*([0-9]{1,3}(?:\\.[0-9]{3})*,[0-9]{2}|[0-9]+,[0-9]{2})");
    private static final Pattern CHAVE = Pattern.compile("multa|infra|ipva|licenciamento|dpvat|debito|pendencia|taxa|seguro obrigatorio|auto de infracao");
    private static final Pattern FORTE = Pattern.compile("multa|infra|ipva|licenciamento|dpvat");
    private static final Pattern FRACA = Pattern.compile("debito|pendencia|taxa");
    /**
     * These patterns are matched only against RegrasVeiculo.norm output, never against raw lines.
     */
    private static final Pattern NADA = Pattern.compile("nada consta|nao (?:ha|existem?|possui|foram encontrad\\w+) (?:\\w+ ){0,3}(?:debito|multa|pendencia|infracao)|sem (?:debito|multa|pendencia)");

    /**
     * "1.234,56" drops its dots to become "1234,56", then swaps the comma for a point to give
     * 1234.56. Callers only pass a VALOR group 1, which always has this shape.
     */
    static double valor(String s) { return Double.parseDouble(s.replace(".", "").replace(",", ".")); }

    static Resultado analisar(String texto) {
        Resultado r = new Resultado();
        if (texto == null) return r;
        String[] ls = texto.split("\\r?\\n");
        String todo = RegrasVeiculo.norm(texto);
        // This flag is set on its own, and items are still parsed even when it is true.
        r.nadaConsta = NADA.matcher(todo).find();
        for (int i = 0; i < ls.length; i++) {
            String n = RegrasVeiculo.norm(ls[i]);
            if (n.isEmpty() || !CHAVE.matcher(n).find()) continue;
            StringBuilder b = new StringBuilder(ls[i]);
            int j = i + 1;
            // junta até 3 linhas seguintes, parando ao chegar a outra linha com palavra-chave
            for (; j < ls.length && j <= i + 3; j++) {
                String nj = RegrasVeiculo.norm(ls[j]);
                boolean blocoTemDado = DATA.matcher(b).find() || VALOR.matcher(b).find();
                // Stop at the next keyword line once the block already holds a date or amount, or
                // when the starting line has only a weak word. This keeps a "Débitos" heading from
                // swallowing the first real item.
                if (CHAVE.matcher(nj).find() && (blocoTemDado || (FRACA.matcher(n).find() && !FORTE.matcher(n).find()))) break;
                b.append(' ').append(ls[j]);
            }
            String bloco = b.toString();
            Matcher md = DATA.matcher(bloco), mv = VALOR.matcher(bloco);
            boolean d = md.find(), v = mv.find();
            // A block with no date and no amount is dropped, but its lines still count as
            // consumed.
            if (!d && !v) { i = Math.max(j, i + 1) - 1; continue; }
            Item it = new Item();
            String nb = RegrasVeiculo.norm(bloco);
            // The checks run in priority order, so a block mentioning both "ipva" and "multa"
            // becomes IPVA.
            it.tipo = nb.contains("ipva") ? "IPVA" : nb.contains("multa") || nb.contains("infra") ? "MULTA"
                    : nb.contains("licenciamento") ? "LICENCIAMENTO" : "OUTRO";
            if (d) it.venc = md.group(0);
            if (v) it.valor = valor(mv.group(1));
            // The description comes from the starting line only, with whitespace collapsed and cut
            // to 70 characters.
            it.desc = ls[i].replaceAll("\\s+", " ").trim();
            if (it.desc.length() > 70) it.desc = it.desc.substring(0, 70);
            r.itens.add(it);
            i = Math.max(j, i + 1) - 1;
        }
        return r;
    }

    // itens novos = presentes no atual e ausentes do conjunto antigo de chaves
    static List<Item> novos(Resultado novo, String antigoChaves) {
        List<Item> out = new ArrayList<>();
        Set<String> vistos = new HashSet<>();
        // A null string means no old keys, so every current item counts as new. String.split drops
        // the trailing empty token that chaves leaves after its last newline.
        if (antigoChaves != null) for (String k : antigoChaves.split("\n")) vistos.add(k);
        for (Item it : novo.itens) if (!vistos.contains(it.chave())) out.add(it);
        return out;
    }

    static String chaves(Resultado r) {
        StringBuilder s = new StringBuilder();
        // Each key is followed by a newline, which is the format novos splits on.
        for (Item it : r.itens) s.append(it.chave()).append('\n');
        return s.toString();
    }
}
