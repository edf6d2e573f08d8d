package br.calridor;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Aba CONFIG.: licença, tema, letras, idioma, moeda, backup, prints e tutoriais. */
final class ConfigTela {
    static final String[] FONTES = {"Padrão", "Grande", "Muito grande"};
    static final String[] FUNDOS = {"fundo claro", "fundo escuro"};

    private final MainActivity activity;
    private final LinearLayout box;

    ConfigTela(MainActivity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    /** Lista que, ao mudar, grava a escolha e recria a tela. */
    private void escolha(LinearLayout c, String rotulo, String[] itens, int sel, java.util.function.IntConsumer aoMudar) {
        Spinner s = MainActivity.lista(c, rotulo, itens, sel);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                if (pos == sel) return;
                aoMudar.accept(pos);
                Idioma.init(activity);
                activity.recreate();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });
    }

    void montar() {
        box.removeAllViews();
        LinearLayout l = MainActivity.cartao(activity);
        l.addView(MainActivity.texto(activity, "LICENÇA E ATUALIZAÇÃO", 12, Ui.ACCT, true));
        long exp = Licenca.expiraEm(activity);
        String txt;
        if (exp <= 0) txt = "Licença não liberada";
        else {
            int dias = Licenca.diasRestantes(activity);
            txt = (Licenca.eTeste(activity) ? "Teste grátis até " : "Licença válida até ")
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(exp))
                    + " · faltam " + (dias >= 1 ? dias + " dia(s)" : Licenca.horasRestantes(activity) + " h");
        }
        l.addView(MainActivity.texto(activity, txt, 14, Ui.TXT, true));
        l.addView(MainActivity.texto(activity, "ORG · versão " + Licenca.versaoApp(activity), 12, Ui.MUTED, false));
        MainActivity.botao(l, "💳  RENOVAR POR PIX", 0, v -> RenovacaoTela.abrir(activity));
        MainActivity.add(box, l, 8, 0);

        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, "VISUAL, MOEDA E IDIOMA", 12, Ui.ACCT, true));
        MainActivity.botao(c, "🎨  TEMA: " + Ui.TEMAS[Ui.tema] + " · " + FUNDOS[Ui.claro ? 0 : 1], 1, v -> tema());
        escolha(c, "Tamanho das letras do app (aumenta todas as letras; bom para vista cansada)", FONTES,
                Core.sp(activity).getInt("app_fonte", 0), i -> Core.sp(activity).edit().putInt("app_fonte", i).commit());
        int lang = 0;
        for (int i = 0; i < Idioma.CODIGOS.length; i++) if (Idioma.CODIGOS[i].equals(Core.sp(activity).getString("lang", "auto"))) lang = i;
        escolha(c, "IDIOMA", Idioma.NOMES, lang, i -> Core.sp(activity).edit().putString("lang", Idioma.CODIGOS[i]).commit());
        c.addView(MainActivity.texto(activity, "Escolha a moeda mostrada nos valores do app (só troca o símbolo: R$, US$, €...). Use fora do Brasil, onde as corridas já vêm em outra moeda. No taxímetro, o total também aparece na moeda do cliente pela cotação do dia.", 11, Ui.MUTED, false));
        escolha(c, "MOEDA", Moeda.NOMES, Moeda.indice(Moeda.codigo(activity)),
                i -> Core.sp(activity).edit().putString("moeda", Moeda.CODIGOS[i]).commit());
        MainActivity.add(box, c, 12, 0);

        LinearLayout b = MainActivity.cartao(activity);
        b.addView(MainActivity.texto(activity, "BACKUP E TROCA DE CELULAR", 12, Ui.ACCT, true));
        b.addView(MainActivity.texto(activity, "Gera um arquivo com suas despesas, ganhos, abastecimentos, veículos e corridas aceitas. Envie para você mesmo (WhatsApp, e-mail, Drive) para levar tudo para outro celular.", 11, Ui.MUTED, false));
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

    private void tema() {
        LinearLayout f = MainActivity.form(activity);
        Spinner cor = MainActivity.lista(f, "Cor dos botões e destaques", Ui.TEMAS, Ui.tema);
        EditText codigo = MainActivity.campo(f, "Código da cor (#RRGGBB)", String.format(Locale.US, "#%06X", Ui.corPers & 0xFFFFFF), false);
        Spinner fundo = MainActivity.lista(f, "Tema do app", FUNDOS, Ui.claro ? 0 : 1);
        new AlertDialog.Builder(activity).setTitle("Tema do app").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    int t = cor.getSelectedItemPosition();
                    String cod = codigo.getText().toString().trim();
                    if (t == 3 && !cod.matches("#[0-9A-Fa-f]{6}")) { activity.toast("Código inválido. Exemplo: #E53935"); return; }
                    android.content.SharedPreferences.Editor e = Core.sp(activity).edit().putInt("tema", t)
                            .putBoolean("tema_claro", fundo.getSelectedItemPosition() == 0);
                    if (t == 3) e.putInt("tema_cor", 0xFF000000 | Integer.parseInt(cod.substring(1), 16));
                    e.commit();
                    activity.recreate();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void abrirPrints() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        } catch (Throwable t) {
            new AlertDialog.Builder(activity).setTitle("Pasta dos prints")
                    .setMessage("Os prints ficam em: Galeria / Arquivos > Imagens > pasta CalriDor").setPositiveButton("OK", null).show();
        }
    }

    private void apagarPrints() {
        int n = Aceitas.contarPrints(activity);
        if (n == 0) { activity.toast("Nada gravado ainda."); return; }
        activity.confirmar("Apagar prints?", "Apaga as " + n + " imagens da pasta CalriDor. Não dá para desfazer.", "Apagar",
                () -> activity.toast(Aceitas.apagarPrints(activity) + " arquivo(s) apagado(s)"));
    }
}
