/*
 * Keeps a fixed catalogue of Brazilian states and of cities with their airport codes, and works
 * out the user's chosen location from the preferences returned by Core.sp. Catalogue rows are
 * plain strings that parse turns into Cidade objects holding Aero entries. doEstado re-parses the
 * whole table on every call and returns one state's cities. atual looks up the saved state and
 * name through doEstado, so rotulo, descricao and codigos each read the current location afresh.
 * escolher writes the keys that atual reads.
 */
package br.calridor;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// Catálogo de cidades por estado, com seus AEROPORTOS/códigos IATA.
final class Cidades {

    // sigla do estado -> nome completo
    static final String[][] UFS = {
        {"AC","Acre"},{"AL","Alagoas"},{"AP","Amapá"},{"AM","Amazonas"},{"BA","Bahia"},
        {"CE","Ceará"},{"DF","Distrito Federal"},{"ES","Espírito Santo"},{"GO","Goiás"},
        {"MA","Maranhão"},{"MT","Mato Grosso"},{"MS","Mato Grosso do Sul"},{"MG","Minas Gerais"},
        {"PA","Pará"},{"PB","Paraíba"},{"PR","Paraná"},{"PE","Pernambuco"},{"PI","Piauí"},
        {"RJ","Rio de Janeiro"},{"RN","Rio Grande do Norte"},{"RS","Rio Grande do Sul"},
        {"RO","Rondônia"},{"RR","Roraima"},{"SC","Santa Catarina"},{"SP","São Paulo"},
        {"SE","Sergipe"},{"TO","Tocantins"}
    };

    // Formato: "UF|Cidade|IATA=Descrição;IATA=Descrição"
    private static final String[] DADOS = {
        "AC|Rio Branco|RBR=Aeroporto Internacional de Rio Branco (Plácido de Castro)",
        "AC|Cruzeiro do Sul|CZS=Aeroporto Internacional de Cruzeiro do Sul",
        "AL|Maceió|MCZ=Aeroporto Internacional Zumbi dos Palmares",
        "AP|Macapá|MCP=Aeroporto Internacional de Macapá",
        "AM|Manaus|MAO=Aeroporto Internacional Eduardo Gomes",
        "AM|Tabatinga|TBT=Aeroporto Internacional de Tabatinga",
        "AM|Tefé|TFF=Aeroporto de Tefé",
        "AM|Parintins|PIN=Aeroporto Júlio Belém",
        "BA|Salvador|SSA=Aeroporto Internacional de Salvador (Luís Eduardo Magalhães)",
        "BA|Porto Seguro|BPS=Aeroporto de Porto Seguro",
        "BA|Ilhéus|IOS=Aeroporto de Ilhéus (Jorge Amado)",
        "BA|Vitória da Conquista|VDC=Aeroporto Glauber Rocha",
        "BA|Barreiras|BRA=Aeroporto de Barreiras",
        "BA|Lençóis|LEC=Aeroporto Horácio de Mattos (Chapada Diamantina)",
        "BA|Paulo Afonso|PAV=Aeroporto de Paulo Afonso",
        "CE|Fortaleza|FOR=Aeroporto Internacional Pinto Martins",
        "CE|Juazeiro do Norte|JDO=Aeroporto Regional do Cariri",
        "CE|Jijoca de Jericoacoara|JJD=Aeroporto de Jericoacoara",
        "DF|Brasília|BSB=Aeroporto Internacional de Brasília (Juscelino Kubitschek)",
        "ES|Vitória|VIX=Aeroporto de Vitória (Eurico de Aguiar Salles)",
        "GO|Goiânia|GYN=Aeroporto de Goiânia (Santa Genoveva)",
        "GO|Caldas Novas|CLV=Aeroporto de Caldas Novas",
        "MA|São Luís|SLZ=Aeroporto Internacional Marechal Cunha Machado",
        "MA|Imperatriz|IMP=Aeroporto Prefeito Renato Moreira",
        "MT|Cuiabá|CGB=Aeroporto Internacional Marechal Rondon (Várzea Grande)",
        "MT|Sinop|OPS=Aeroporto de Sinop",
        "MT|Rondonópolis|ROO=Aeroporto de Rondonópolis",
        "MT|Alta Floresta|AFL=Aeroporto Piloto Osvaldo Marques Dias",
        "MS|Campo Grande|CGR=Aeroporto Internacional de Campo Grande",
        "MS|Dourados|DOU=Aeroporto Regional de Dourados",
        "MS|Corumbá|CMG=Aeroporto Internacional de Corumbá",
        "MS|Ponta Porã|PMG=Aeroporto Internacional de Ponta Porã",
        "MS|Três Lagoas|TJL=Aeroporto Plínio Alarcom",
        "MS|Bonito|BYO=Aeroporto de Bonito",
        "MG|Belo Horizonte|CNF=Aeroporto Internacional de Belo Horizonte/Confins (Tancredo Neves);PLU=Aeroporto da Pampulha (Carlos Drummond de Andrade)",
        "MG|Uberlândia|UDI=Aeroporto de Uberlândia (César Bombonato)",
        "MG|Uberaba|UBA=Aeroporto Mário de Almeida Franco",
        "MG|Montes Claros|MOC=Aeroporto Mário Ribeiro",
        "MG|Ipatinga|IPN=Aeroporto de Ipatinga (Usiminas)",
        "MG|Juiz de Fora|IZA=Aeroporto da Zona da Mata",
        "MG|Governador Valadares|GVR=Aeroporto de Governador Valadares",
        "MG|Varginha|VAG=Aeroporto Maj. Brig. Trompowsky",
        "PA|Belém|BEL=Aeroporto Internacional de Belém (Val-de-Cans)",
        "PA|Santarém|STM=Aeroporto Internacional de Santarém",
        "PA|Marabá|MAB=Aeroporto de Marabá",
        "PA|Parauapebas|CKS=Aeroporto de Carajás",
        "PA|Altamira|ATM=Aeroporto de Altamira",
        "PB|João Pessoa|JPA=Aeroporto Internacional Presidente Castro Pinto",
        "PB|Campina Grande|CPV=Aeroporto Presidente João Suassuna",
        "PR|Curitiba|CWB=Aeroporto Internacional Afonso Pena (São José dos Pinhais)",
        "PR|Londrina|LDB=Aeroporto de Londrina (Governador José Richa)",
        "PR|Maringá|MGF=Aeroporto Regional de Maringá",
        "PR|Foz do Iguaçu|IGU=Aeroporto Internacional de Foz do Iguaçu",
        "PR|Cascavel|CAC=Aeroporto de Cascavel (Adalberto Mendes da Silva)",
        "PE|Recife|REC=Aeroporto Internacional do Recife (Guararapes)",
        "PE|Petrolina|PNZ=Aeroporto de Petrolina (Senador Nilo Coelho)",
        "PE|Fernando de Noronha|FEN=Aeroporto de Fernando de Noronha",
        "PE|Caruaru|CAU=Aeroporto de Caruaru",
        "PI|Teresina|THE=Aeroporto de Teresina (Senador Petrônio Portella)",
        "PI|Parnaíba|PHB=Aeroporto Internacional de Parnaíba",
        "RJ|Rio de Janeiro|GIG=Aeroporto Internacional do Galeão (Tom Jobim);SDU=Aeroporto Santos Dumont",
        "RJ|Cabo Frio|CFB=Aeroporto Internacional de Cabo Frio",
        "RJ|Campos dos Goytacazes|CAW=Aeroporto Bartolomeu Lysandro",
        "RJ|Macaé|MEA=Aeroporto de Macaé",
        "RN|Natal|NAT=Aeroporto Internacional de Natal (São Gonçalo do Amarante)",
        "RN|Mossoró|MVF=Aeroporto Dix-Sept Rosado",
        "RS|Porto Alegre|POA=Aeroporto Internacional Salgado Filho",
        "RS|Caxias do Sul|CXJ=Aeroporto Hugo Cantergiani",
        "RS|Pelotas|PET=Aeroporto Internacional de Pelotas",
        "RS|Passo Fundo|PFB=Aeroporto Lauro Kurtz",
        "RS|Santa Maria|RIA=Aeroporto de Santa Maria",
        "RS|Uruguaiana|URG=Aeroporto Rubem Berta",
        "RO|Porto Velho|PVH=Aeroporto Internacional de Porto Velho",
        "RO|Vilhena|BVH=Aeroporto Brigadeiro Camarão",
        "RR|Boa Vista|BVB=Aeroporto Internacional de Boa Vista",
        "SC|Florianópolis|FLN=Aeroporto Internacional de Florianópolis (Hercílio Luz)",
        "SC|Navegantes|NVT=Aeroporto Internacional de Navegantes (Victor Konder)",
        "SC|Joinville|JOI=Aeroporto de Joinville (Lauro Carneiro de Loyola)",
        "SC|Chapecó|XAP=Aeroporto Serafin Enoss Bertaso",
        "SC|Criciúma|CCM=Aeroporto Diomício Freitas",
        "SP|São Paulo|GRU=Aeroporto Internacional de Guarulhos (Governador André Franco Montoro);CGH=Aeroporto de Congonhas",
        "SP|Guarulhos|GRU=Aeroporto Internacional de Guarulhos (Governador André Franco Montoro)",
        "SP|Campinas|VCP=Aeroporto Internacional de Viracopos",
        "SP|Ribeirão Preto|RAO=Aeroporto Leite Lopes",
        "SP|São José do Rio Preto|SJP=Aeroporto Professor Eribelto Manoel Reino",
        "SP|São José dos Campos|SJK=Aeroporto Professor Urbano Ernesto Stumpf",
        "SP|Presidente Prudente|PPB=Aeroporto Estadual de Presidente Prudente",
        "SP|Bauru|JTC=Aeroporto Moussa Tobias",
        "SP|Marília|MII=Aeroporto Frank Miloye Milenkovich",
        "SP|Araçatuba|ARU=Aeroporto Dario Guarita",
        "SP|Sorocaba|SOD=Aeroporto Bertram Luiz Leupolz",
        "SE|Aracaju|AJU=Aeroporto de Aracaju (Santa Maria)",
        "TO|Palmas|PMW=Aeroporto de Palmas (Brigadeiro Lysias Rodrigues)",
        "TO|Araguaína|AUX=Aeroporto de Araguaína"
    };

    /**
     * One airport of a city: its IATA code and display text, copied from a catalogue row or built
     * by atual for a city outside the catalogue.
     */
    static final class Aero {
        final String iata, desc;
        Aero(String iata, String desc) { this.iata = iata; this.desc = desc; }
    }

    /**
     * A city with its state code and name; parse adds one Aero per ';'-separated airport entry,
     * and atual adds exactly one for a city outside the catalogue.
     */
    static final class Cidade {
        final String uf, nome; final List<Aero> aeros = new ArrayList<>();
        Cidade(String uf, String nome) { this.uf = uf; this.nome = nome; }
    }

    /** Cidades de um estado, em ordem alfabética (com seus aeroportos). */
    static List<Cidade> doEstado(String uf) {
        // Every row of DADOS is parsed again, and only rows whose state code equals uf exactly are
        // kept, so a lower-case or unknown code such as "ms" gives an empty list.
        List<Cidade> out = new ArrayList<>();
        for (String line : DADOS) {
            Cidade c = parse(line);
            if (c.uf.equals(uf)) out.add(c);
        }
        // Portuguese collation compares accented letters by their base letter, so São Paulo sorts
        // before Sorocaba; a plain String comparison would put Sorocaba first, because 'ã' has a
        // higher code than 'o'.
        Collections.sort(out, (a, b) -> Collator.getInstance(new Locale("pt","BR")).compare(a.nome, b.nome));
        return out;
    }

    /**
     * The '|' is escaped because split takes a regex. Each airport entry is split only at its
     * first '=', so a description may itself contain '='. A row needs all three fields and an '='
     * in every airport entry.
     */
    private static Cidade parse(String d) {
        String[] p = d.split("\\|");
        Cidade c = new Cidade(p[0], p[1]);
        for (String a : p[2].split(";")) {
            String[] ia = a.split("=", 2);
            c.aeros.add(new Aero(ia[0], ia[1]));
        }
        return c;
    }

    /**
     * Linear search; nomeUf("MS") gives "Mato Grosso do Sul", while an unknown code such as "XX"
     * is returned as is.
     */
    static String nomeUf(String uf) {
        for (String[] u : UFS) if (u[0].equals(uf)) return u[1];
        return uf;
    }

    /** Localidade atual do usuário (default: Campo Grande-MS). */
    static Cidade atual(Context c) {
        // Each key has its own default, so with nothing saved the location is Campo Grande, MS.
        String uf = Core.sp(c).getString("cid_uf", "MS");
        String nome = Core.sp(c).getString("cid_nome", "Campo Grande");
        // The saved name must match a catalogue city of the saved state exactly, accents and case
        // included.
        for (Cidade x : doEstado(uf)) if (x.nome.equals(nome)) return x;
        // Cidade fora do catálogo: recria um objeto com o aeroporto salvo.
        String cod = Core.sp(c).getString("cid_iata", "");
        // A city saved with a non-empty free code is rebuilt with that one code; for example, code
        // ABC gives an Aero described as "Aeroporto ABC".
        if (!cod.isEmpty()) {
            Cidade x = new Cidade(uf, nome);
            x.aeros.add(new Aero(cod, "Aeroporto " + cod));
            return x;
        }
        // With no catalogue match and no saved code, this falls back to Campo Grande and then to
        // the first catalogue row.
        for (Cidade x : doEstado("MS")) if (x.nome.equals("Campo Grande")) return x;
        return parse(DADOS[0]);
    }

    /** Define a localidade. {@code iataLivre} (opcional) é usado para cidades fora do catálogo. */
    static void escolher(Context c, String uf, String nome, String iataLivre) {
        // A null iataLivre is stored as an empty string, so atual skips the out-of-catalogue
        // branch. The dia, voos and notified entries are removed in the same apply.
        Core.sp(c).edit().putString("cid_uf", uf).putString("cid_nome", nome)
                .putString("cid_iata", iataLivre == null ? "" : iataLivre).remove("dia").remove("voos")
                .remove("notified").apply();
    }

    /** Texto do rótulo: "CAMPO GRANDE · MS". */
    static String rotulo(Context c) {
        // Locale.ROOT keeps the upper-casing independent of the device language; the separator has
        // two spaces on each side.
        Cidade x = atual(c);
        return x.nome.toUpperCase(Locale.ROOT) + "  ·  " + x.uf;
    }

    /** Descrição de um código IATA cadastrado (ou o próprio código se não achar). */
    static String descricao(Context c, String iata) {
        // Matching ignores case, but the result uses the catalogue spelling. For example, "cnf"
        // with Belo Horizonte selected gives "CNF – Aeroporto Internacional de Belo
        // Horizonte/Confins (Tancredo Neves)". A code from another city comes back unchanged.
        for (Aero a : atual(c).aeros) if (a.iata.equalsIgnoreCase(iata)) return a.iata + " – " + a.desc;
        return iata;
    }

    /** Todos os IATAs da localidade, separados por "/". */
    static String codigos(Context c) {
        // Codes keep catalogue order, with '/' added only before the second and later codes: São
        // Paulo gives "GRU/CGH", and Campo Grande gives "CGR".
        StringBuilder sb = new StringBuilder();
        for (Aero a : atual(c).aeros) {
            if (sb.length() > 0) sb.append("/");
            sb.append(a.iata);
        }
        return sb.toString();
    }
}
