package br.calridor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lê os textos da tela do app de corridas e extrai a oferta: valor,
 * distâncias e tempos de busca e de viagem, nota do passageiro,
 * paradas, endereços e o botão de aceitar.
 */
final class OfertaParser {

    static final boolean INDRIVE_ATIVO = true;

    static final class Oferta {
        double valor;
        /** Busca (até o passageiro) e viagem; -1 = não lido. */
        double kmBusca = -1, minBusca = -1, kmViagem = -1, minViagem = -1;
        String app = "";
        /** "UBER"/"99"/"INDRIVE" — marca detectada no texto da tela. */
        String marca = "";
        /** Nota do passageiro quando o card mostra; -1 = sem nota. */
        double nota = -1;
        /** Paradas extras; 0 = corrida direta. */
        int paradas;
        /** true = a tela tem botão de aceitar. */
        boolean temAceitar;
        /** Busca/viagem atribuídas pela ordem, não por rótulo. */
        boolean palpite;
        /** Valor ou velocidade não bate com o que o card estima. */
        boolean inconsistente;
        /** Taxa já descontada: não descontar duas vezes. */
        boolean liquido;
        /** Não achou o trajeto de busca. */
        boolean semBusca;
        /** Estimativa R$/km mostrada no card. */
        double estKm = -1;
        /** Endereços lidos logo após cada trajeto. */
        String endEmbarque = "";
        String endDestino = "";
        /** Texto exato do botão de aceitar (ou da linha "viagem"). */
        String botao = "";

        double kmTotal() {
            // Unread legs (-1) count as zero, so the total is 0 only when neither leg was read.
            return Math.max(0, kmBusca) + Math.max(0, kmViagem);
        }

        double minTotal() {
            return Math.max(0, minBusca) + Math.max(0, minViagem);
        }

        /**
         * Desconta a taxa do app (em %, limitada a 90%) do valor e da
         * estimativa por km, uma vez só por oferta.
         */
        void descontarTaxa(double pct) {
            // liquido stops a second discount. A zero or negative pct changes nothing and leaves
            // liquido false.
            if (liquido || pct <= 0) return;
            // The fee is capped at 90%, so the factor never drops below 0.1. Example: 25% turns
            // 20.00 into 15.00.
            double f = 1 - Math.min(90, pct) / 100.0;
            valor *= f;
            if (estKm > 0) estKm *= f;
            liquido = true;
        }

        double porKm() {
            // The card's own estimate takes priority over value divided by total km.
            if (estKm > 0) return estKm;
            double k = kmTotal();
            return k > 0 ? valor / k : -1;
        }

        /** Valor por km só da viagem. */
        double porKmViagem() {
            return kmViagem > 0 ? valor / kmViagem : -1;
        }

        double porMin() {
            double m = minTotal();
            return m > 0 ? valor / m : -1;
        }

        double porHora() {
            double m = minTotal();
            return m > 0 ? valor * 60.0 / m : -1;
        }

        /**
         * Identidade da oferta só pelo valor. Locale.US para o separador
         * decimal não depender do idioma do aparelho.
         */
        String chaveEstavel() {
            // Two offers with the same value share this key, whatever their distances.
            return String.format(Locale.US, "%.2f", valor);
        }

        /** Chave completa: valor + km e minutos de busca e de viagem. */
        String chave() {
            // Unread fields print as -1, so reading a leg later changes this key.
            return String.format(Locale.US, "%.2f|%.2f|%.1f|%.0f|%.0f",
                    valor, kmBusca, kmViagem, minBusca, minViagem);
        }
    }

    // ── Padrões ────────────────────────────────────────────────────
    private static final Pattern VALOR = Pattern.compile(
            "R\\$\\s*(\\d{1,3}(?:\\.\\d{3})+|\\d+)(?:,(\\d{1,2}))?");
    /** Valor em célula solta, na linha seguinte a um "R$" sozinho. */
    private static final Pattern NUM_SOLTO =
            Pattern.compile("^\\s*(\\d{1,3}(?:\\.\\d{3})+|\\d+),(\\d{2})\\s*$");
    /** Minutos: solto ("30 min") ou h+min ("1h15min"). "40 hrs" sem min NÃO conta. */
    private static final Pattern TEMPO = Pattern.compile(
            "(?:(\\d+)\\s*(?:h|hr|hrs|horas?)(?![\\p{L}])[\\s,e]*)?"
                    + "(\\d+)\\s*min(?:s|utos?)?(?![\\p{L}])", Pattern.CASE_INSENSITIVE);
    /** Horas sem minutos ("2h"). */
    private static final Pattern HORA_SOLTA = Pattern.compile(
            "(\\d+)\\s*(?:h|hr|hrs|horas?)(?![\\p{L}\\d])", Pattern.CASE_INSENSITIVE);
    /**
     * The lookahead rejects a letter, digit or "/" after the unit, so the "m" of "min" and a
     * "km/h" speed are not read as distances.
     */
    private static final Pattern DIST = Pattern.compile(
            "(\\d+(?:[.,]\\d+)?)\\s*(km|m)(?![\\p{L}\\d/])", Pattern.CASE_INSENSITIVE);
    /** O que pode ficar entre tempo e distância do mesmo par. */
    private static final Pattern SEPARADOR =
            Pattern.compile("^[\\s()\\[\\]·•|,/\\-–—:]{0,8}$");
    /** Botão de aceitar a oferta. */
    private static final Pattern BOTAO = Pattern.compile(
            "(?<![\\p{L}])(aceitar|aceite|selecionar|avançar|avancar|"
                    + "accept|tenho interesse|confirmar)(?![\\p{L}])");

    /** Linhas com R$ que não são o preço da corrida. */
    private static final String[] VALOR_IGNORAR = {"inclui", "incluso", "inclusa",
            "incluído", "incluido", "incl.", "bônus", "bonus", "gorjeta",
            "taxa", "tarifa", "pedágio", "pedagio", "adicional", "dinâmic",
            "dinamic", "garantia", "meta", "/km", "por km", "/min", "/h",
            "por hora", "ganhos", "saldo", "est. de"};
    /** Linha "R$ 1,18/km" do card: sinal de oferta. */
    private static final Pattern LINHA_KM = Pattern.compile(
            "r\\$\\s*\\d+(?:[.,]\\d+)?\\s*/\\s*km");
    /** Nota no início da linha: "4,85 (123)". */
    private static final Pattern NOTA_UBER = Pattern.compile(
            "^\\s*(?:[^\\d\\s]{1,2}\\s*)?([1-5](?:[.,]\\d{1,2}))\\s*\\(\\s*\\d+\\s*\\)");
    /** Nota no início da linha: "4,85 • 120 corridas". */
    private static final Pattern NOTA_99 = Pattern.compile(
            "^\\s*(?:[^\\d\\s]{1,2}\\s*)?([1-5](?:[.,]\\d{1,2}))\\s*[•·|-]\\s*\\d+\\s*corridas?",
            Pattern.CASE_INSENSITIVE);
    private static final String[] PALAVRAS_BUSCA =
            {"de distância", "de distancia", "até o passageiro",
                    "ate o passageiro", "até você", "ate voce", "até ele", "até ela",
                    "buscar", "busca", "embarque", "retirada", "do passageiro",
                    "pickup", "para chegar"};
    private static final String[] PALAVRAS_VIAGEM =
            {"viagem", "corrida", "trajeto", "percurso", "destino", "da viagem",
                    "de viagem", "trip"};

    /**
     * Paradas extras em linha curta: "+1 parada", "2 paradas",
     * "corrida com 2 paradas", "2 paradas no caminho". Sem número → 1.
     */
    private static final Pattern PARADA = Pattern.compile(
            "^[^\\p{L}\\p{N}]*(?:(?:viagem|corrida)\\s+)?(?:com\\s+)?(?:\\+?\\s*(\\d+)\\s*)?"
                    + "paradas?(?:\\s+(?:extra|extras|adicional|adicionais|no caminho))?"
                    + "[^\\p{L}\\p{N}]*$",
            Pattern.CASE_INSENSITIVE);

    static int contarParadas(List<String> textos) {
        if (textos == null) return 0;
        int max = 0;
        for (String t : textos) {
            String c = limpar(t);
            // Lines over 40 characters are skipped, so "parada" inside a longer sentence does not
            // count.
            if (c.length() > 40) continue;
            Matcher m = PARADA.matcher(c);
            if (m.find()) {
                // A missing count means one stop, and "+0 parada" also counts as one. The result
                // is the largest count on any line, not a sum, so a repeated line adds nothing.
                int n = m.group(1) != null ? Integer.parseInt(m.group(1)) : 1;
                max = Math.max(max, Math.max(1, n));
            }
        }
        return max;
    }

    static String limpar(String s) {
        if (s == null) return "";
        // Java's \s does not match no-break, narrow no-break or figure spaces, so they become
        // plain spaces before whitespace is collapsed.
        return s.replace('\u00a0', ' ').replace('\u202f', ' ')
                .replace('\u2007', ' ')
                // remove caracteres invisíveis e de direção de texto
                .replaceAll("[\\u200B-\\u200F\\u2060]", "")
                .replaceAll("\\s+", " ").trim();
    }

    /**
     * Returns null whenever the offer is rejected, with the reason written to motivo. brutos must
     * not be null, or the loop throws.
     */
    static Oferta ler(List<String> brutos, boolean exigirSinal, StringBuilder motivo) {
        List<String> t = new ArrayList<>();
        for (String s : brutos) {
            String c = limpar(s);
            if (!c.isEmpty()) t.add(c);
        }
        if (t.isEmpty()) {
            why(motivo, "tela sem texto");
            return null;
        }
        // Card do inDrive tem leitura própria.
        if (ehCardInDrive(t)) return lerInDrive(t, motivo);
        // Lista de solicitações da 99: não é uma corrida única.
        if (ehLista99(t)) {
            why(motivo, "99: lista de solicitações (Escolha uma), não leio");
            return null;
        }
        // Lista de pedidos do inDrive: não é o card do pedido.
        if (ehListaInDrive(t)) {
            why(motivo, "inDrive: lista de pedidos, não leio (só o card do pedido)");
            return null;
        }

        // Sinais mínimos de oferta: botão de aceitar, linha R$/km.
        String botao = "";
        String viagemBotao = "";
        boolean linhaKm = false;
        for (String s : t) {
            String low = s.toLowerCase(Locale.ROOT);
            if (botao.isEmpty() && ehBotaoAceitar(s)) botao = s;
            if (viagemBotao.isEmpty() && low.equals("viagem")) viagemBotao = s;
            if (LINHA_KM.matcher(low).find()) linhaKm = true;
        }
        // A nota também conta como sinal de oferta.
        double nota = achaNota(t);
        // With exigirSinal false, an offer is read even without a button, R$/km line or rating.
        if (exigirSinal && botao.isEmpty() && !linhaKm && nota <= 0) {
            why(motivo, "sem sinal de oferta (botão Aceitar, linha R$/km ou nota)");
            return null;
        }

        List<Double> valores = achaValores(t);
        if (valores.isEmpty()) {
            why(motivo, "sem valor em R$");
            return null;
        }
        // Referência: a primeira linha R$/km ou, sem ela, a primeira com
        // tempo. O último valor com centavos acima dela vai para a frente.
        int ref = -1;
        for (int i = 0; i < t.size() && ref < 0; i++) {
            if (LINHA_KM.matcher(t.get(i).toLowerCase(Locale.ROOT)).find()) ref = i;
        }
        for (int i = 0; i < t.size() && ref < 0; i++) {
            if (TEMPO.matcher(t.get(i)).find()) ref = i;
        }
        // ref must be above zero, because a reference on the first line has nothing above it. The
        // last two-cent price above the reference moves to the front. Example: [5.00, 23.40]
        // becomes [23.40, 5.00].
        if (ref > 0) {
            Double perto = achaValorAntes(t, ref);
            if (perto != null) {
                // perto is a Double, so this calls remove(Object) and drops the first equal price;
                // passing a primitive double would call remove(int) and treat the price as an
                // index.
                valores.remove(perto);
                valores.add(0, perto);
            }
        }
        double valor = valores.get(0);

        List<Item> itens = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) extrair(t.get(i), i, itens);
        unir(itens);

        Item busca = null, viagem = null;
        boolean palpite = false;
        int total = itens.size();
        // With more than two legs, any assignment is uncertain from the start.
        if (total > 2) palpite = true; // mais de dois trajetos: a atribuição é palpite

        // Primeiro os itens com rótulo.
        for (Item it : itens) it.classe = classe(it, t);
        for (Item it : itens) {
            if (it.classe == 1 && busca == null) busca = it;
            else if (it.classe == 2 && viagem == null) viagem = it;
        }

        // Sem rótulo: pela ordem. Sem nada achado ainda, o primeiro é a
        // busca quando há dois ou mais itens; item único vira viagem
        // (palpite).
        for (Item it : itens) {
            if (it.classe != 0) continue;
            // Two unlabeled legs with nothing assigned yet become pickup and then trip. A single
            // leg alone is the trip. A third unlabeled leg only sets palpite.
            if (busca == null && viagem == null) {
                if (total >= 2) busca = it;
                else { viagem = it; palpite = true; }
            }
            else if (viagem == null) viagem = it;
            else if (busca == null) busca = it;
            else palpite = true;
        }

        Oferta o = new Oferta();
        // Raw texts are passed here; contarParadas cleans each line itself.
        o.paradas = contarParadas(brutos);
        o.marca = detectarMarca(brutos);
        o.valor = valor;
        o.palpite = palpite;
        o.nota = nota;
        o.temAceitar = !botao.isEmpty();
        o.botao = !botao.isEmpty() ? botao : viagemBotao;
        if (busca != null) { o.kmBusca = busca.km; o.minBusca = busca.min; }
        if (viagem != null) { o.kmViagem = viagem.km; o.minViagem = viagem.min; }
        o.semBusca = busca == null;
        if (busca != null) o.endEmbarque = enderecoApos(t, busca.ate);
        if (viagem != null) o.endDestino = enderecoApos(t, viagem.ate);

        if (o.kmTotal() <= 0) {
            why(motivo, "sem distância (km)");
            return null;
        }
        // Above 300 km or 600 min the reading is rejected, not just flagged.
        if (o.kmTotal() > 300 || o.minTotal() > 600) {
            // Distância ou tempo absurdos = leitura errada.
            why(motivo, "valores absurdos (" + km(o.kmTotal()) + ", "
                    + Math.round(o.minTotal()) + " min): ignorado");
            return null;
        }
        o.estKm = achaEstKm(t);
        if (o.estKm > 0) {
            // Fica com o valor que mais se aproxima da estimativa R$/km do
            // card; erro acima de 20% marca a oferta como inconsistente.
            double melhor = valores.get(0), erroMelhor = Double.MAX_VALUE;
            for (double c : valores) {
                // Relative error of each candidate price against the card's per-km estimate.
                // Example: 10 km at estKm 2.00 gives error 0 for 20.00 and 0.25 for 25.00, so
                // 20.00 is kept.
                double e = Math.abs(c / o.kmTotal() - o.estKm) / o.estKm;
                if (e < erroMelhor) { erroMelhor = e; melhor = c; }
            }
            o.valor = melhor;
            if (erroMelhor > 0.20) o.inconsistente = true;
        }
        // Mais de 110 km/h de média é leitura errada.
        if (o.minTotal() > 0 && (o.kmTotal() * 60.0 / o.minTotal()) > 110)
            o.inconsistente = true;
        // Teto de valor e de R$/km: acima disso é leitura errada.
        double reaisKm = o.valor / o.kmTotal();
        if (o.valor > 2000 || reaisKm > 20) {
            why(motivo, "valor absurdo (R$ " + num(o.valor, 2) + " = R$ "
                    + num(reaisKm, 2) + "/km): leitura errada, ignorada");
            return null;
        }
        return o;
    }

    /**
     * Endereço nas até 3 linhas depois do trajeto, parando no próximo
     * tempo, distância, preço, botão de aceitar ou "viagem".
     */
    private static String enderecoApos(List<String> t, int ate) {
        StringBuilder sb = new StringBuilder();
        // Looks at most 3 lines past the leg's last line.
        for (int i = ate + 1; i < t.size() && i <= ate + 3; i++) {
            String s = t.get(i);
            String low = s.toLowerCase(Locale.ROOT);
            if (TEMPO.matcher(s).find() || DIST.matcher(s).find()
                    || ehBotaoAceitar(s) || low.contains("r$")
                    || low.equals("viagem")) break; // próxima grandeza/preço: acabou
            if (sb.length() > 0) sb.append(' ');
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Marca pelo vocabulário do card: "UBER", "99" ou "" quando não há
     * sinal ou há sinais das duas.
     */
    static String detectarMarca(List<String> t) {
        boolean u = false, n = false;
        for (String s : t) {
            // ler passes the raw screen texts, where a line may be null.
            if (s == null) continue;
            String m = s.toLowerCase(Locale.ROOT);
            if (m.contains("est. de") || m.contains("est.de")
                    || m.contains("uber pro") || m.contains("uberx")
                    || m.contains("comfort") || m.contains("exclusivo")
                    || m.contains("tenho interesse") || m.contains("black")) u = true;
            boolean sinal99 = m.matches(".*aceitar\\s+por.*")
                    || m.matches(".*\\d+\\s+corridas.*")
                    || m.contains("cartão verif") || m.contains("cartao verif")
                    || m.contains("perfil premium") || m.contains("negocia")
                    || m.contains("tarifa") || m.contains("não afeta");
            if (sinal99) { n = true; }
        }
        // Signs of both brands, or of neither, give an empty string.
        return (u && !n) ? "UBER" : (n && !u) ? "99" : "";
    }

    /** "R$ N/km" do card (estimativa do app). */
    private static double achaEstKm(List<String> t) {
        for (String s : t) {
            Matcher m = EST_KM.matcher(s.toLowerCase(Locale.ROOT));
            if (m.find()) {
                try {
                    return Double.parseDouble(m.group(1).replace(',', '.'));
                } catch (Exception e) { /* seguir */ }
            }
        }
        return -1;
    }

    /**
     * Preços em R$ fora das linhas de taxa/bônus; os com dois centavos
     * têm preferência. Também pega "R$" sozinho seguido do número na
     * linha de baixo.
     */
    private static List<Double> achaValores(List<String> t) {
        List<Double> com = new ArrayList<>();
        List<Double> sem = new ArrayList<>();
        for (String s : t) {
            String low = s.toLowerCase(Locale.ROOT);
            if (!low.contains("r$")) continue;
            boolean ignora = false;
            for (String w : VALOR_IGNORAR) {
                if (low.contains(w)) { ignora = true; break; }
            }
            // Any R$ line containing "+" is skipped, so an added amount is never taken as the
            // price.
            if (ignora || s.contains("+")) continue;
            Matcher m = VALOR.matcher(s);
            if (m.find()) {
                // A price with one cents digit goes to the no-cents list, so it only wins when no
                // line has two cents.
                boolean centavos = m.group(2) != null && m.group(2).length() == 2;
                (centavos ? com : sem).add(paraValor(m.group(1), m.group(2)));
            }
        }
        // An "R$" alone on a line takes the price from the next line. NUM_SOLTO needs two cents,
        // so these always land in the preferred list, and VALOR_IGNORAR is not applied to them.
        for (int i = 0; i + 1 < t.size(); i++) {
            if (t.get(i).equalsIgnoreCase("R$")) {
                Matcher m = NUM_SOLTO.matcher(t.get(i + 1));
                if (m.find()) com.add(paraValor(m.group(1), m.group(2)));
            }
        }
        // Two-cent prices win outright; the no-cents list is returned only when none were found.
        return !com.isEmpty() ? com : sem;
    }

    /** Último preço com dois centavos antes da linha {@code ate}; null se não houver. */
    private static Double achaValorAntes(List<String> t, int ate) {
        Double r = null;
        for (int i = 0; i < ate && i < t.size(); i++) {
            String s = t.get(i);
            String low = s.toLowerCase(Locale.ROOT);
            if (!low.contains("r$") || s.contains("+")) continue;
            boolean ignora = false;
            for (String w : VALOR_IGNORAR) {
                if (low.contains(w)) { ignora = true; break; }
            }
            if (ignora) continue;
            Matcher m = VALOR.matcher(s);
            if (m.find() && m.group(2) != null && m.group(2).length() == 2) {
                r = paraValor(m.group(1), m.group(2));
            }
        }
        return r;
    }

    private static final Pattern EST_KM =
            Pattern.compile("r\\$\\s*(\\d+(?:[.,]\\d+)?)\\s*/\\s*km");
    /** Nota: decimal ou inteira de 1 a 5, fora de números maiores. */
    private static final Pattern NOTA = Pattern.compile(
            "(?<![\\d,.])([1-5](?:[.,]\\d{1,2})?)(?![\\d])");

    /**
     * Nota do passageiro: pelo padrão do card ("4,67 (1203)" ou
     * "4,67 • 120 corridas") ou por um número de 1 a 5 numa linha com
     * sinal de nota (★, ⭐, "nota", "avalia", "estrela") ou vizinha de
     * uma estrela sozinha. Sem nota = -1.
     */
    private static double achaNota(List<String> t) {
        for (int i = 0; i < t.size(); i++) {
            String s = t.get(i);
            String low = s.toLowerCase(Locale.ROOT);
            Matcher mn = NOTA_UBER.matcher(s);
            if (!mn.find()) {
                mn = NOTA_99.matcher(s);
                if (!mn.find()) mn = null;
            }
            if (mn != null) {
                double v = Double.parseDouble(mn.group(1).replace(',', '.'));
                if (v >= 1 && v <= 5) return v;
            }
            // After the card patterns fail, lines with a price, distance or minutes are never read
            // as a rating.
            if (low.contains("r$") || low.contains("km")
                    || low.contains("min")) continue; // preço/distância nunca é nota
            boolean marca = s.indexOf('\u2605') >= 0    // ★
                    || s.indexOf('\u2B50') >= 0         // ⭐
                    || low.contains("nota") || low.contains("avalia")
                    || low.contains("estrela");
            if (!marca) {
                String ant = i > 0 ? t.get(i - 1).trim() : "";
                String dep = i + 1 < t.size() ? t.get(i + 1).trim() : "";
                marca = ant.equals("★") || ant.equals("⭐")
                        || dep.equals("★") || dep.equals("⭐");
            }
            if (!marca) continue;
            // The lookarounds stop digits inside larger numbers, like the 4 of "14", from
            // matching.
            Matcher m = NOTA.matcher(s);
            while (m.find()) {
                double v = Double.parseDouble(m.group(1).replace(',', '.'));
                if (v >= 1 && v <= 5) return v;
            }
        }
        return -1;
    }

    private static boolean temLinha(List<String> t, String igual) {
        for (String s : t) {
            if (limpar(s).toLowerCase(Locale.ROOT).equals(igual)) return true;
        }
        return false;
    }

    /** Card do inDrive: "Ofereça sua tarifa" e/ou "Aceitar por ... / Pular". */
    static boolean ehCardInDrive(List<String> brutos) {
        boolean oferece = false;
        boolean aceitarPor = false;
        boolean pular = false;
        for (String s : brutos) {
            String b = limpar(s).toLowerCase(Locale.ROOT);
            if (b.contains("ofereça sua tarifa") || b.contains("ofereca sua tarifa"))
                oferece = true;
            if (b.startsWith("aceitar por")) aceitarPor = true;
            if (b.equals("pular")) pular = true;
        }
        // Read as oferece || (aceitarPor && pular).
        return oferece || aceitarPor && pular;
    }

    /**
     * Lista "Escolha uma solicitação" da 99: título curto "Solicita..."
     * com "Escolha uma", ou um botão curto "Escolher".
     */
    static boolean ehLista99(List<String> brutos) {
        boolean titulo = false, escolha = false, botao = false;
        for (String s : brutos) {
            String low = limpar(s).toLowerCase(Locale.ROOT);
            if (low.startsWith("solicita") && low.length() <= 14) titulo = true;
            if (low.startsWith("escolha uma")) escolha = true;
            if (low.startsWith("escolher") && low.length() <= 10) botao = true;
        }
        // Read as (titulo && escolha) || botao; a short "Escolher" alone is enough.
        return titulo && escolha || botao;
    }

    /**
     * Lista de pedidos do inDrive: ao menos duas abas conhecidas
     * ("Pedidos de viagem", "Demanda", "Desempenho") e uma linha R$/km,
     * sem ser o card de um pedido.
     */
    static boolean ehListaInDrive(List<String> brutos) {
        int abas = 0;
        boolean km = false;
        for (String s : brutos) {
            String low = limpar(s).toLowerCase(Locale.ROOT);
            if (low.equals("pedidos de viagem") || low.equals("demanda")
                    || low.equals("desempenho")) abas++;
            if (LINHA_KM.matcher(low).find()) km = true;
        }
        return abas >= 2 && km && !ehCardInDrive(brutos);
    }

    private static double numero(String s) {
        try {
            // Dots are thousands separators here: "1.200" gives 1200. This suits minute counts,
            // but "0.7" would become 7, so distances go through decimal() instead.
            return Double.parseDouble(s.replace(".", "").replace(',', '.'));
        } catch (Exception e) {
            return -1;
        }
    }

    private static double decimal(String s) {
        try {
            // Keeps the dot as the decimal point: "0.7" and "0,7" both give 0.7. A value with a
            // thousands dot like "1.250,00" fails to parse and returns -1.
            return Double.parseDouble(s.replace(',', '.'));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Leitura do card do inDrive: valor do botão "Aceitar por" (ou do
     * topo), estimativa R$/km, distância de busca "~X km", nota e pares
     * min+km. A viagem só é aceita quando valor / (busca + viagem) fecha
     * com a estimativa; senão é deduzida da estimativa.
     */
    static Oferta lerInDrive(List<String> t, StringBuilder motivo) {
        Oferta o = new Oferta();
        o.marca = "INDRIVE";
        o.temAceitar = true; // card tem os botões
        // With no "Ofereça sua tarifa" line, the index stays at size, so the top price may come
        // from any line.
        int idxOferece = t.size();
        for (int i = 0; i < t.size(); i++) {
            String low = t.get(i).toLowerCase(Locale.ROOT);
            if (low.contains("ofereça sua tarifa") || low.contains("ofereca sua tarifa")) {
                idxOferece = i;
                break;
            }
        }
        double valorBtn = -1, valorTopo = -1;
        for (int i = 0; i < t.size(); i++) {
            String s = t.get(i);
            String low = s.toLowerCase(Locale.ROOT);

            Matcher mb = ID_ACEITAR_POR.matcher(low);
            if (valorBtn < 0 && mb.find()) {
                // The price is read from the button's captured R$ onward, so earlier numbers on
                // the line are ignored.
                Matcher mv = VALOR.matcher(s.substring(Math.max(0, mb.start(1))));
                if (mv.find()) valorBtn = paraValor(mv.group(1), mv.group(2));
                // The button text is kept even when no price is found on it.
                o.botao = s; // texto exato do botão
            }
            Matcher mk = ID_KM.matcher(low);
            if (o.estKm <= 0 && mk.find()) o.estKm = decimal(mk.group(1));
            Matcher mp = ID_BUSCA.matcher(low);
            if (o.kmBusca < 0 && mp.find()) o.kmBusca = decimal(mp.group(1));
            // The top price is the first one before "Ofereça sua tarifa", skipping per-km and
            // "aceitar" lines.
            if (valorTopo < 0 && i < idxOferece && !low.contains("/km")
                    && !low.startsWith("aceitar")) {
                Matcher mv = VALOR.matcher(s);
                if (mv.find()) valorTopo = paraValor(mv.group(1), mv.group(2));
            }
            // Nota do perfil: "4,85 (123)".
            if (o.nota <= 0) {
                Matcher mn = ID_NOTA.matcher(s);
                if (mn.find()) {
                    double n = decimal(mn.group(1));
                    if (n >= 1 && n <= 5) o.nota = n;
                }
            }
        }
        // Valor do botão "Aceitar por"; sem ele, o do topo do card.
        o.valor = valorBtn > 0 ? valorBtn : valorTopo;
        if (o.valor <= 0) {
            why(motivo, "inDrive: não achei o valor do pedido");
            return null;
        }
        // Pares min+km: o que bate com o km de busca é a busca; o
        // primeiro outro é a viagem.
        double[] busca = null, viagem = null;
        for (int i = 0; i < t.size(); i++) {
            Matcher m1 = ID_PAR.matcher(t.get(i).toLowerCase(Locale.ROOT));
            double mn = -1, km = -1;
            if (m1.find()) {
                mn = numero(m1.group(1));
                km = decimal(m1.group(2));
            } else if (i + 1 < t.size()) {
                Matcher a1 = ID_MIN.matcher(t.get(i).toLowerCase(Locale.ROOT));
                Matcher a2 = ID_KMSO.matcher(t.get(i + 1).toLowerCase(Locale.ROOT));
                if (a1.find() && a2.find()) {
                    mn = numero(a1.group(1));
                    km = decimal(a2.group(1));
                }
            }
            if (mn < 0 || km <= 0) continue;
            // A pair counts as the pickup when its km is within 0.051 of the "~X km" figure. Only
            // the first such pair is taken; every other pair can become the trip.
            if (o.kmBusca > 0 && Math.abs(km - o.kmBusca) < 0.051 && busca == null) {
                busca = new double[]{mn, km};
            } else if (viagem == null) {
                viagem = new double[]{mn, km};
            }
        }
        if (o.estKm > 0 && o.kmBusca > 0 && viagem != null) {
            double calc = o.valor / (o.kmBusca + viagem[1]);
            // Accepts the pair as the trip when the computed rate is within 3% of the estimate
            // plus 0.06. Example: estKm 3.40 allows 0.162; value 35.00 over 10 km gives 3.50,
            // which is 0.10 off and accepted.
            if (Math.abs(calc - o.estKm) <= o.estKm * 0.03 + 0.06) {
                // A conta fecha: o par vira a viagem e a estimativa passa
                // a ser o R$/km calculado.
                o.kmViagem = viagem[1];
                o.minViagem = viagem[0];
                if (busca != null) o.minBusca = busca[0];
                o.estKm = calc;
            }
        }
        // Sem viagem confirmada, deduz da estimativa: valor / estKm − busca.
        if (o.kmViagem < 0 && o.estKm > 0) {
            // Derives the trip from the estimate, floored at 0.1 km. Example: 34.00 / 3.40 = 10 km
            // total, minus a 2 km pickup, gives 8 km.
            o.kmViagem = Math.max(0.1, o.valor / o.estKm - Math.max(0, o.kmBusca));
        }
        o.semBusca = o.kmBusca < 0;
        // Sem estimativa R$/km a leitura é palpite.
        o.palpite = !(o.estKm > 0);
        o.paradas = contarParadas(t);
        return o;
    }

    /** Nota sozinha na linha: "4,85" ou "4,85 (123)". */
    private static final Pattern ID_NOTA = Pattern.compile(
            "^\\s*[^\\d\\s]{0,2}\\s*([1-5][.,]\\d{1,2})\\s*(?:\\(\\s*\\d+\\s*\\))?\\s*$");

    /** "3 min (0.7 km)" numa linha só. */
    private static final Pattern ID_PAR =
            Pattern.compile("(\\d+)\\s*min\\D{0,3}(\\d+(?:[.,]\\d+)?)\\s*km");
    /** "3 min" solto. */
    private static final Pattern ID_MIN = Pattern.compile("^\\s*(\\d+)\\s*min\\s*$");
    /** "0.7 km" solto. */
    private static final Pattern ID_KMSO = Pattern.compile("^\\s*(\\d+(?:[.,]\\d+)?)\\s*km\\s*$");
    /** "~0.7 km" = distância até o passageiro (a busca). */
    private static final Pattern ID_BUSCA =
            Pattern.compile("~\\s*(\\d+(?:[.,]\\d+)?)\\s*km");
    /** "Aceitar por R$ 28,49". */
    private static final Pattern ID_ACEITAR_POR =
            Pattern.compile("aceitar por\\s*(r\\$\\s*\\d[\\d.,]*)");
    /** Estimativa por km do card: "r$ 3,40 /km". */
    private static final Pattern ID_KM =
            Pattern.compile("r\\$\\s*(\\d+(?:[.,]\\d+)?)\\s*/\\s*km");

    static boolean ehBotaoAceitar(String s) {
        String low = limpar(s).toLowerCase(Locale.ROOT);
        // Only short lines count as buttons, so a sentence mentioning "aceitar" is not one.
        return !low.isEmpty() && low.length() <= 30 && BOTAO.matcher(low).find();
    }

    private static double paraValor(String inteiro, String cent) {
        // Dots are removed as thousands separators: "1.250" gives 1250.
        double v = Double.parseDouble(inteiro.replace(".", ""));
        if (cent != null && !cent.isEmpty()) {
            // A single cents digit means tenths: "R$ 12,5" gives 12.50.
            v += Double.parseDouble(cent) / (cent.length() == 1 ? 10.0 : 100.0);
        }
        return v;
    }

    /** Tempo e/ou distância lidos de uma linha (ou de linhas próximas). */
    private static final class Item {
        int idx, ate;
        boolean par, tempo;
        double min = -1, km = -1;
        /** 0=nenhuma, 1=busca, 2=viagem. */
        int classe;
    }

    /** Tempo ou distância achado numa linha. */
    private static final class Tok {
        int ini, fim;
        double v;
        boolean tempo;
    }

    /**
     * Acha tempos e distâncias de uma linha. Tempo e distância vizinhos,
     * só com separador entre eles, viram um par; o resto vira item solto.
     */
    private static void extrair(String s, int idx, List<Item> out) {
        List<Tok> toks = new ArrayList<>();
        StringBuilder resto = new StringBuilder(s);
        Matcher m = TEMPO.matcher(s);
        while (m.find()) {
            Tok k = new Tok();
            k.ini = m.start();
            k.fim = m.end();
            k.tempo = true;
            k.v = (m.group(1) != null ? Double.parseDouble(m.group(1)) * 60 : 0)
                    + Double.parseDouble(m.group(2));
            toks.add(k);
            // Matched text is overwritten with spaces of the same length. Later passes then cannot
            // re-read "1h15min" as hours or distance, and positions stay aligned with s.
            for (int j = m.start(); j < m.end(); j++) resto.setCharAt(j, ' ');
        }
        m = HORA_SOLTA.matcher(resto.toString());
        while (m.find()) {
            Tok k = new Tok();
            k.ini = m.start();
            k.fim = m.end();
            k.tempo = true;
            k.v = Double.parseDouble(m.group(1)) * 60;
            toks.add(k);
            for (int j = m.start(); j < m.end(); j++) resto.setCharAt(j, ' ');
        }
        m = DIST.matcher(resto.toString());
        while (m.find()) {
            Tok k = new Tok();
            k.ini = m.start();
            k.fim = m.end();
            k.tempo = false;
            double n = Double.parseDouble(m.group(1).replace(',', '.'));
            // Metres become kilometres: "800 m" gives 0.8.
            k.v = m.group(2).equalsIgnoreCase("m") ? n / 1000.0 : n;
            toks.add(k);
        }
        // Ordem de leitura na linha.
        toks.sort((a, b) -> Integer.compare(a.ini, b.ini));
        int i = 0;
        while (i < toks.size()) {
            Tok a = toks.get(i);
            Tok b = i + 1 < toks.size() ? toks.get(i + 1) : null;
            Item it = new Item();
            it.idx = idx;
            it.ate = idx;
            if (b != null && a.tempo != b.tempo
                    && SEPARADOR.matcher(s.substring(a.fim, b.ini)).matches()) {
                it.par = true;
                it.min = a.tempo ? a.v : b.v;
                it.km = a.tempo ? b.v : a.v;
                i += 2;
            } else {
                it.tempo = a.tempo;
                if (a.tempo) it.min = a.v; else it.km = a.v;
                i++;
            }
            out.add(it);
        }
    }

    /**
     * Junta um tempo solto com uma distância solta vizinha (ou o
     * contrário) quando estão a até 2 linhas de distância.
     */
    private static void unir(List<Item> itens) {
        for (int i = 0; i + 1 < itens.size(); i++) {
            Item a = itens.get(i);
            Item b = itens.get(i + 1);
            // Only loose items of opposite kinds join, within 2 lines. Once joined, an item is
            // marked par and never joins again.
            if (a.par || b.par || a.tempo == b.tempo) continue;
            if (b.idx - a.idx > 2) continue;
            a.par = true;
            if (a.tempo) a.km = b.km; else a.min = b.min;
            // The joined item spans both lines, so classification and the address lookup start
            // after the second line.
            a.ate = b.idx;
            itens.remove(i + 1);
        }
    }

    /**
     * Busca ou viagem pelo texto das linhas do próprio item e, se elas
     * não disserem, pela linha vizinha de cima ou de baixo sem números.
     */
    private static int classe(Item it, List<String> t) {
        int c = classeTexto(trecho(t, it.idx, it.ate));
        if (c != 0) return c;
        // Neighbour lines count as labels only when they have no digits and are short: 40
        // characters above, 30 below.
        if (it.idx > 0 && !temNumero(t.get(it.idx - 1)) && t.get(it.idx - 1).length() <= 40) {
            c = classeTexto(t.get(it.idx - 1));
            if (c != 0) return c;
        }
        if (it.ate + 1 < t.size() && !temNumero(t.get(it.ate + 1))
                && t.get(it.ate + 1).length() <= 30) c = classeTexto(t.get(it.ate + 1));
        return c;
    }

    private static String trecho(List<String> t, int de, int ate) {
        StringBuilder sb = new StringBuilder();
        for (int i = de; i <= ate && i < t.size(); i++) sb.append(t.get(i)).append(' ');
        return sb.toString();
    }

    /** Linha com número = preço/minuto/distância, nunca rótulo. */
    private static boolean temNumero(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) return true;
        }
        return false;
    }

    private static int classeTexto(String s) {
        String low = s.toLowerCase(Locale.ROOT);
        boolean b = false, v = false;
        for (String w : PALAVRAS_BUSCA) if (low.contains(w)) { b = true; break; }
        for (String w : PALAVRAS_VIAGEM) if (low.contains(w)) { v = true; break; }
        // Words from both lists, or from neither, leave the leg unlabeled.
        if (b == v) return 0; // nenhuma ou as duas: sem classe
        return b ? 1 : 2;
    }

    private static void why(StringBuilder m, String s) {
        // The last reason overwrites earlier ones; motivo may be null.
        if (m != null) { m.setLength(0); m.append(s); }
    }

    // ── Formatação ─────────────────────────────────────────────────
    static String reais(double v) {
        // Locale.US fixes the dot before it becomes a comma. No thousands separator is added.
        return "R$ " + String.format(Locale.US, "%.2f", v).replace('.', ',');
    }

    static String num(double v, int casas) {
        return String.format(Locale.US, "%." + casas + "f", v).replace('.', ',');
    }

    static String km(double v) {
        // Negative means unread and shows as "?".
        return v < 0 ? "?" : num(v, 1) + " km";
    }

    static String min(double v) {
        return v < 0 ? "?" : Math.round(v) + " min";
    }

    /** Resumo numa linha (fala/cartão da oferta). */
    static String resumo(Oferta o) {
        StringBuilder sb = new StringBuilder();
        if (!o.app.isEmpty()) sb.append(o.app).append(" · ");
        sb.append(reais(o.valor)).append(" · ").append(num(o.kmTotal(), 1)).append(" km");
        if (o.minTotal() > 0) sb.append(" · ").append(Math.round(o.minTotal())).append(" min");
        if (o.porKm() > 0) sb.append(" · R$ ").append(num(o.porKm(), 2)).append("/km");
        if (o.porHora() > 0) sb.append(" · R$ ").append(Math.round(o.porHora())).append("/h");
        if (o.nota > 0) sb.append(" · ★").append(num(o.nota, 2));
        return sb.toString();
    }
}
