/*
 * Settings tab. `montar` builds cards for the licence, look/language/currency, flight city, backup
 * and tutorials. Spinner choices go through `escolha`, which saves to the `Core.sp` preferences
 * and recreates the activity. Settings can be exported as text: the `CAB_CONFIG` header, then
 * sorted "key|type|value" lines filtered by `configuravel`. The same text can be pasted back and
 * applied by `importar`. The flight city is chosen in steps: state, then a listed city, or a typed
 * airport code.
 */
package br.calridor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntConsumer;

/** Aba CONFIG.: licença, tema, letras, idioma, moeda, cidade dos voos, backup, prints e tutoriais. */
final class ConfigTela {
    static final String[] FONTES = {"Padrão", "Grande", "Muito grande"};
    /**
     * Index 0 is the light background. `tema` maps `Ui.claro` to this index and back.
     */
    static final String[] FUNDOS = {"fundo claro", "fundo escuro"};
    /** Cabeçalho do texto das configurações. */
    static final String CAB_CONFIG = "SCB-CONFIG v1";
    /** REGRAS e AJUSTES que vão no texto (mais as linhas do cartão, c_l_*); aceite e recusa automáticos não vão. */
    private static final List<String> CONFIGS = Arrays.asList("r_km", "r_hora", "r_nota", "r_baixa", "c_seg",
            "r_parada_min", "r_parada", "r_baixa_on", "c_pos", "c_opac", "c_arrastar", "c_fonte", "c_tema", "v_vel",
            "c_larg", "c_fixo", "c_cor_v", "c_cor_l", "c_cor_r", "f_valor", "f_emb_km", "f_viag_km", "f_emb_min",
            "f_viag_min", "f_kml", "f_preco", "f_lucro", "f_loc_emb", "f_loc_dest", "v_modo", "v_verde", "v_laranja",
            "v_vermelho", "p_min", "p_raio", "p_rep", "p_msg", "p_voz", "print_modo", "app_UBER", "app_99",
            "app_INDRIVE", "r_taxa_indrive", "a_guardar");

    /**
     * The same check filters both export and import, so a pasted text cannot write any other key.
     */
    private static boolean configuravel(String k) { return CONFIGS.contains(k) || k.startsWith("c_l_"); }

    private final MainActivity activity;
    private final LinearLayout box;

    ConfigTela(MainActivity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    /** Lista que, ao mudar, grava a escolha e recria a tela. */
    private void escolha(LinearLayout c, String rotulo, String[] itens, int sel, IntConsumer aoMudar) {
        Spinner s = MainActivity.lista(c, rotulo, itens, sel);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                // Ignoring the position already selected skips the callback a `Spinner` fires for
                // its initial selection. Without it, every rebuild would save and recreate again
                // in a loop.
                if (pos == sel) return;
                aoMudar.accept(pos);
                // Reloads the language before `recreate`, so the rebuilt activity uses a newly
                // chosen language.
                Idioma.init(activity);
                activity.recreate();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });
    }

    /** Linha da licença (CONFIG. e o topo da aba CORRIDAS). */
    static String licenca(Context c) {
        // `exp <= 0` means no licence. Under one full day left, hours are shown instead:
        // `diasRestantes` 0 with 5 hours left gives "faltam 5 h".
        long exp = Licenca.expiraEm(c);
        if (exp <= 0) return "Licença não liberada";
        int dias = Licenca.diasRestantes(c);
        return (Licenca.eTeste(c) ? "Teste grátis até " : "Licença válida até ")
                + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(exp))
                + " · faltam " + (dias >= 1 ? dias + " dia(s)" : Licenca.horasRestantes(c) + " h");
    }

    void montar() {
        box.removeAllViews();
        LinearLayout l = MainActivity.cartao(activity);
        l.addView(MainActivity.texto(activity, "LICENÇA E ATUALIZAÇÃO", 12, Ui.ACCT, true));
        // Nos últimos 7 dias o aviso fica laranja e aparece PEDIR RENOVAÇÃO.
        boolean fim = Licenca.expiraEm(activity) > 0 && Licenca.diasRestantes(activity) < 7;
        l.addView(MainActivity.texto(activity, licenca(activity), 14, fim ? Ui.ORANGE : Ui.TXT, true));
        l.addView(MainActivity.texto(activity, "ORG · versão " + Licenca.versaoApp(activity), 12, Ui.MUTED, false));
        // A trial offers to contract, otherwise to renew. Both open the same payment screen.
        MainActivity.botao(l, Licenca.eTeste(activity) ? "💳  CONTRATAR POR PIX" : "💳  RENOVAR POR PIX", 0, v -> RenovacaoTela.abrir(activity));
        if (fim) MainActivity.botao(l, "PEDIR RENOVAÇÃO", 1, v -> RenovacaoTela.pedir(activity));
        MainActivity.add(box, l, 8, 0);

        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, "VISUAL, MOEDA E IDIOMA", 12, Ui.ACCT, true));
        MainActivity.botao(c, "🎨  TEMA: " + Ui.TEMAS[Ui.tema] + " · " + FUNDOS[Ui.claro ? 0 : 1], 1, v -> tema());
        escolha(c, "Tamanho das letras do app (aumenta todas as letras; bom para vista cansada)", FONTES,
                Core.sp(activity).getInt("app_fonte", 0), i -> Core.sp(activity).edit().putInt("app_fonte", i).commit());
        int lang = 0;
        // Defaults to index 0 when the saved code matches none. If several matched, the last one
        // would win.
        for (int i = 0; i < Idioma.CODIGOS.length; i++) if (Idioma.CODIGOS[i].equals(Core.sp(activity).getString("lang", "auto"))) lang = i;
        escolha(c, "IDIOMA", Idioma.NOMES, lang, i -> Core.sp(activity).edit().putString("lang", Idioma.CODIGOS[i]).commit());
        c.addView(MainActivity.texto(activity, "Escolha a moeda mostrada nos valores do app (só troca o símbolo: R$, US$, €...). Use fora do Brasil, onde as corridas já vêm em outra moeda. No taxímetro, o total também aparece na moeda do cliente pela cotação do dia.", 11, Ui.MUTED, false));
        escolha(c, "MOEDA", Moeda.NOMES, Moeda.indice(Moeda.codigo(activity)),
                i -> Core.sp(activity).edit().putString("moeda", Moeda.CODIGOS[i]).commit());
        MainActivity.add(box, c, 12, 0);

        LinearLayout voos = MainActivity.cartao(activity);
        voos.addView(MainActivity.texto(activity, "VOOS: CIDADE E AVISOS", 12, Ui.ACCT, true));
        voos.addView(MainActivity.texto(activity, "Escolha o estado e a cidade. Os voos e os avisos passam a ser os dos aeroportos dessa cidade.", 11, Ui.MUTED, false));
        MainActivity.botao(voos, "📍  CIDADE DOS VOOS: " + Cidades.rotulo(activity), 1, v -> escolherEstado());
        voos.addView(MainActivity.texto(activity, "Aeroportos: " + Cidades.codigos(activity), 12, Ui.MUTED, false));
        MainActivity.add(box, voos, 12, 0);

        LinearLayout b = MainActivity.cartao(activity);
        b.addView(MainActivity.texto(activity, "BACKUP E TROCA DE CELULAR", 12, Ui.ACCT, true));
        MainActivity.botao(b, "📤  EXPORTAR MINHAS CONFIGURAÇÕES", 1, v -> exportarConfig());
        MainActivity.botao(b, "📥  IMPORTAR CONFIGURAÇÕES", 1, v -> importarConfig());
        b.addView(MainActivity.texto(activity, "Gera um arquivo com suas despesas, ganhos, abastecimentos, veículos e corridas aceitas. Envie para você mesmo (WhatsApp, e-mail, Drive) para levar tudo para outro celular. As configurações e regras têm o botão próprio acima.", 11, Ui.MUTED, false));
        MainActivity.botao(b, "📦  EXPORTAR MEUS DADOS (DESPESAS, GANHOS...)", 1, v -> Backup.exportar(activity));
        MainActivity.botao(b, "📥  IMPORTAR MEUS DADOS", 1, v -> Backup.importar(activity));
        MainActivity.botao(b, "📂  ABRIR PASTA DOS PRINTS", 1, v -> abrirPrints());
        MainActivity.botao(b, "🗑  APAGAR TODOS OS PRINTS SALVOS", 1, v -> apagarPrints());
        MainActivity.add(box, b, 12, 0);

        LinearLayout h = MainActivity.cartao(activity);
        h.addView(MainActivity.texto(activity, "TUTORIAIS E AJUDA", 12, Ui.ACCT, true));
        h.addView(MainActivity.texto(activity, "Ajuda completa em linguagem simples: como ativar e usar cada função do app. Também dá para rever a boas-vindas.", 11, Ui.MUTED, false));
        MainActivity.botao(h, "🎓  TUTORIAIS", 1, v -> Guia.central(activity, () -> activity.boasVindas.mostrar()));
        MainActivity.add(box, h, 12, 0);
    }

    private void exportarConfig() {
        // Copying into a `TreeMap` sorts the keys so the text comes out in a stable order. Float
        // is tagged f, Integer i, Boolean b, and any other type s. An exported line looks like
        // "c_opac|f|0.8".
        StringBuilder sb = new StringBuilder(CAB_CONFIG);
        for (Map.Entry<String, ?> e : new TreeMap<>(Core.sp(activity).getAll()).entrySet()) {
            Object v = e.getValue();
            if (!configuravel(e.getKey())) continue;
            sb.append('\n').append(e.getKey()).append('|').append(v instanceof Float ? "f" : v instanceof Integer ? "i"
                    : v instanceof Boolean ? "b" : "s").append('|').append(v);
        }
        // Shares the text through the system chooser as plain text.
        activity.abrirUri(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, sb.toString()), Idioma.t("Enviar as configurações")));
    }

    private void importarConfig() {
        LinearLayout f = MainActivity.form(activity);
        EditText e = MainActivity.campo(f, "Cole aqui o texto exportado (começa com SCB-CONFIG v1)", "", false);
        // Allows several lines so the whole exported text can be pasted.
        e.setSingleLine(false);
        e.setMinLines(5);
        new AlertDialog.Builder(activity).setTitle("Importar configurações").setView(f)
                .setPositiveButton("Importar", (d, w) -> {
                    // The screen is rebuilt even when nothing was imported.
                    int n = importar(activity, e.getText().toString());
                    activity.toast(n > 0 ? n + " configurações importadas." : "Nada para importar nesse texto.");
                    activity.remontar();
                }).setNegativeButton("Cancelar", null).show();
    }

    /** Grava as linhas "chave|tipo|valor" de um texto SCB-CONFIG; devolve quantas entraram (0 se não é esse texto). */
    static int importar(Context c, String texto) {
        // Drops carriage returns and splits into lines. If the first line lacks the header,
        // nothing is written and 0 is returned. The header line itself is skipped later because it
        // splits into fewer than three parts.
        String[] li = texto.trim().replace("\r", "").split("\n");
        if (!li[0].trim().startsWith(CAB_CONFIG)) return 0;
        SharedPreferences.Editor ed = Core.sp(c).edit();
        int n = 0;
        for (String l : li) {
            // Limit 3 keeps a value that contains "|" whole in `p[2]`.
            String[] p = l.split("\\|", 3);
            if (p.length < 3 || !configuravel(p[0])) continue;
            try {
                // An unknown type tag is stored as a string. `parseBoolean` never throws: any text
                // other than "true", ignoring case, gives false. A bad float or int skips only
                // that line and is not counted.
                switch (p[1]) {
                    case "f": ed.putFloat(p[0], Float.parseFloat(p[2])); break;
                    case "i": ed.putInt(p[0], Integer.parseInt(p[2])); break;
                    case "b": ed.putBoolean(p[0], Boolean.parseBoolean(p[2])); break;
                    default: ed.putString(p[0], p[2]);
                }
                n++;
            } catch (NumberFormatException ignored) {}
        }
        // All lines go in one edit. `apply` writes asynchronously, while the returned count
        // reflects what was queued.
        ed.apply();
        return n;
    }

    private void escolherEstado() {
        String[] nomes = new String[Cidades.UFS.length];
        // In each `UFS` row, index 1 is the shown name and index 0 is passed on as the state code.
        for (int i = 0; i < nomes.length; i++) nomes[i] = Cidades.UFS[i][1];
        new AlertDialog.Builder(activity).setTitle("Escolha o estado")
                .setItems(nomes, (d, w) -> escolherCidade(Cidades.UFS[w][0])).show();
    }

    private void escolherCidade(String uf) {
        List<Cidades.Cidade> l = Cidades.doEstado(uf);
        String[] nomes = new String[l.size() + 1];
        for (int i = 0; i < l.size(); i++) nomes[i] = l.get(i).nome + " (" + l.get(i).aeros.size() + " aeroporto(s))";
        // The extra last entry is the typed-code option, so `w == l.size()` goes to `outraCidade`.
        nomes[l.size()] = "✎  Outra cidade (digitar o código do aeroporto)";
        new AlertDialog.Builder(activity).setTitle("Cidade — " + Cidades.nomeUf(uf))
                .setItems(nomes, (d, w) -> {
                    // A listed city is saved with a null airport code, and a typed city with its
                    // code.
                    if (w < l.size()) { Cidades.escolher(activity, uf, l.get(w).nome, null); activity.remontar(); }
                    else outraCidade(uf);
                }).show();
    }

    private void outraCidade(String uf) {
        LinearLayout f = MainActivity.form(activity);
        EditText nome = MainActivity.campo(f, "Nome da cidade", "", false);
        EditText cod = MainActivity.campo(f, "Código do aeroporto (3 letras, ex.: CGR)", "", false);
        new AlertDialog.Builder(activity).setTitle("Outra cidade — " + Cidades.nomeUf(uf)).setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    String n = nome.getText().toString().trim();
                    // Upper-cased before the check, so "cgr" is accepted as "CGR". Exactly three
                    // letters are required.
                    String c = cod.getText().toString().trim().toUpperCase(Locale.ROOT);
                    if (n.isEmpty() || !c.matches("[A-Z]{3}")) {
                        activity.toast("Informe o nome da cidade e o código de 3 letras do aeroporto.");
                        return;
                    }
                    Cidades.escolher(activity, uf, n, c);
                    activity.remontar();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void tema() {
        LinearLayout f = MainActivity.form(activity);
        Spinner cor = MainActivity.lista(f, "Cor dos botões e destaques", Ui.TEMAS, Ui.tema);
        // Shows the current custom colour as #RRGGBB with the alpha byte masked off: 0xFFE53935
        // becomes "#E53935".
        EditText codigo = MainActivity.campo(f, "Código da cor (#RRGGBB)", String.format(Locale.US, "#%06X", Ui.corPers & 0xFFFFFF), false);
        Spinner fundo = MainActivity.lista(f, "Tema do app", FUNDOS, Ui.claro ? 0 : 1);
        new AlertDialog.Builder(activity).setTitle("Tema do app").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    int t = cor.getSelectedItemPosition();
                    String cod = codigo.getText().toString().trim();
                    // Only theme index 3 reads the typed code, so only then is it validated. Other
                    // choices ignore the field.
                    if (t == 3 && !cod.matches("#[0-9A-Fa-f]{6}")) { activity.toast("Código inválido. Exemplo: #E53935"); return; }
                    SharedPreferences.Editor e = Core.sp(activity).edit().putInt("tema", t)
                            .putBoolean("tema_claro", fundo.getSelectedItemPosition() == 0);
                    // Adds a fully opaque alpha to the six hex digits: "E53935" becomes
                    // 0xFFE53935.
                    if (t == 3) e.putInt("tema_cor", 0xFF000000 | Integer.parseInt(cod.substring(1), 16));
                    // `commit` finishes writing before `recreate`, so the rebuilt screen reads the
                    // new theme.
                    e.commit();
                    activity.recreate();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void abrirPrints() {
        // Opens the device's image collection. If no app handles it, a dialog says where the
        // prints are kept instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        } catch (Throwable t) {
            new AlertDialog.Builder(activity).setTitle("Pasta dos prints")
                    .setMessage("Os prints ficam em: Galeria / Arquivos > Imagens > pasta CalriDor").setPositiveButton("OK", null).show();
        }
    }

    private void apagarPrints() {
        // Counts first. With zero prints a toast appears and no confirmation is asked. The deleted
        // count shown afterwards comes from `apagarPrints`.
        int n = Aceitas.contarPrints(activity);
        if (n == 0) { activity.toast("Nada gravado ainda."); return; }
        activity.confirmar("Apagar prints?", "Apaga as " + n + " imagens da pasta CalriDor. Não dá para desfazer.", "Apagar",
                () -> activity.toast(Aceitas.apagarPrints(activity) + " arquivo(s) apagado(s)"));
    }
}
