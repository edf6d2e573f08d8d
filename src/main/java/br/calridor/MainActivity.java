package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Tela principal: barra com as oito abas, a trava da licença por cima e a aba CORRIDAS. */
public class MainActivity extends Activity {

    static final String[] ABAS = {"🚕 CORRIDAS", "✈ AVISOS", "📋 VOOS", "🚘 VEÍCULO", "⛽ COMBUST.",
            "💸 DESPESAS", "🚕 TAXÍMETRO", "⚙ CONFIG."};

    FrameLayout root;
    LicencaTela licenca;
    BoasVindas boasVindas;
    private final Button[] botoesAba = new Button[ABAS.length];
    private final ScrollView[] paginas = new ScrollView[ABAS.length];
    private final LinearLayout[] caixas = new LinearLayout[ABAS.length];
    int aba = 0;
    AvisosTela avisos;
    VoosTela voos;
    /** O que fazer quando o usuário responder ao pedido de localização, e o aviso se ele negar. */
    private Runnable aposPermissao;
    private String seNegar;

    @Override
    protected void attachBaseContext(Context b) {
        super.attachBaseContext(Core.comFonte(b));
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Ui.aplicar(this);
        Idioma.init(this);
        root = new FrameLayout(this);
        root.addView(new Ui.SkyView(this), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        LinearLayout col = new LinearLayout(this);
        col.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView barra = new HorizontalScrollView(this);
        barra.setHorizontalScrollBarEnabled(false);
        LinearLayout linha = new LinearLayout(this);
        linha.setPadding(Ui.dp(this, 6), Ui.dp(this, 6), Ui.dp(this, 6), Ui.dp(this, 6));
        FrameLayout conteudo = new FrameLayout(this);
        for (int i = 0; i < ABAS.length; i++) {
            final int n = i;
            botoesAba[i] = Ui.button(this, ABAS[i], 1, Ui.ACC, 12);
            botoesAba[i].setOnClickListener(v -> mostrarAba(n));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, Ui.dp(this, 40));
            lp.rightMargin = Ui.dp(this, 6);
            linha.addView(botoesAba[i], lp);
            paginas[i] = new ScrollView(this);
            caixas[i] = new LinearLayout(this);
            caixas[i].setOrientation(LinearLayout.VERTICAL);
            caixas[i].setPadding(Ui.dp(this, 14), Ui.dp(this, 8), Ui.dp(this, 14), Ui.dp(this, 24));
            paginas[i].addView(caixas[i]);
            paginas[i].setVisibility(View.GONE);
            conteudo.addView(paginas[i], new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }
        barra.addView(linha);
        col.addView(barra, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        col.addView(conteudo, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
        root.addView(col, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setContentView(root);
        Idioma.observar(root);
        mostrarAba(b == null ? 0 : b.getInt("aba", 0));

        licenca = new LicencaTela(this, root, this::aoLiberar);
        boasVindas = new BoasVindas(this, root, this::abrirAcessibilidade, () -> ConfigInicial.abrir(this, null));
        // Primeiro uso: o tour fica pronto sob a trava e aparece quando a licença liberar.
        if (!Core.sp(this).getBoolean("bv_feito", false)) boasVindas.mostrar();
        if (licenca.atualizar()) aoLiberar();
        Licenca.consultarSeDevido(this, () -> licenca.atualizar());
        Veiculos.agendar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        remontar();   // ao voltar da acessibilidade ou das permissões, a aba mostra o estado novo
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("aba", aba);   // tema, letras, idioma e moeda recriam a tela na mesma aba
    }

    /** Licença liberada (na abertura ou pela trava). */
    void aoLiberar() {
        if (Core.sp(this).getBoolean("bv_feito", false)) Guia.saudacaoDoDia(this, boasVindas::mostrar);
        else if (!boasVindas.mostrando()) boasVindas.mostrar();
    }

    void abrirAcessibilidade() {
        try {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable t) {
            Idioma.toast(this, "Não consegui abrir a tela de acessibilidade", Toast.LENGTH_LONG);
        }
    }

    /** Mostra a aba n e remonta o conteúdo dela. */
    void mostrarAba(int n) {
        aba = n;
        for (int i = 0; i < ABAS.length; i++) {
            paginas[i].setVisibility(i == n ? View.VISIBLE : View.GONE);
            Ui.recolor(this, botoesAba[i], i == n ? 0 : 1, Ui.ACC);
        }
        LinearLayout box = caixas[n];
        switch (n) {
            case 0: corridas(box); break;
            case 1: if (avisos == null) avisos = new AvisosTela(this, box); avisos.montar(); break;
            case 2: if (voos == null) voos = new VoosTela(this, box); voos.montar(); break;
            case 3: new VeiculoTela(this, box).montar(); break;
            case 4: new CombustivelTela(this, box).montar(); break;
            case 5: new DespesasTela(this, box).montar(); break;
            case 6: new TaximetroTela(this, box).montar(); break;
            default: new ConfigTela(this, box).montar();
        }
        Idioma.traduzir(box);
    }

    /** Reabre a aba atual com os dados de agora. */
    void remontar() { mostrarAba(aba); }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == Backup.PEDIDO_ARQUIVO && res == RESULT_OK && data != null && data.getData() != null)
            Backup.arquivoEscolhido(this, data.getData());
    }

    /** Pede a localização e roda {@code depois} quando ela for dada; sem ela, mostra {@code negada}. */
    void comLocalizacao(String negada, Runnable depois) {
        if (ParadoService.temPermissao(this)) { depois.run(); return; }
        aposPermissao = depois;
        seNegar = negada;
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] perms, int[] res) {
        super.onRequestPermissionsResult(req, perms, res);
        Runnable r = aposPermissao;
        aposPermissao = null;
        if (r != null && ParadoService.temPermissao(this)) r.run();
        else if (r != null) toast(seNegar);
    }

    // ---------- ajudas de tela (as abas usam) ----------

    static LinearLayout cartao(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setPadding(Ui.dp(c, 14), Ui.dp(c, 12), Ui.dp(c, 14), Ui.dp(c, 12));
        l.setBackground(Ui.metal(c, 18));
        return l;
    }

    static TextView texto(Context c, CharSequence s, float sp, int cor, boolean negrito) {
        TextView t = new TextView(c);
        t.setText(s);
        Ui.text(t, sp, cor, negrito, 0f);
        return t;
    }

    static void add(LinearLayout box, View v, int topoDp, int alturaDp) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, alturaDp > 0 ? Ui.dp(box.getContext(), alturaDp) : WRAP_CONTENT);
        lp.topMargin = Ui.dp(box.getContext(), topoDp);
        box.addView(v, lp);
    }

    static Button botao(LinearLayout box, String s, int kind, View.OnClickListener l) {
        Button b = Ui.button(box.getContext(), s, kind, Ui.ACC, 13);
        b.setOnClickListener(l);
        add(box, b, 8, 46);
        return b;
    }

    static LinearLayout form(Context c) {
        LinearLayout f = new LinearLayout(c);
        f.setOrientation(LinearLayout.VERTICAL);
        f.setPadding(Ui.dp(c, 20), Ui.dp(c, 8), Ui.dp(c, 20), Ui.dp(c, 8));
        return f;
    }

    static ScrollView rolar(View v) {
        ScrollView s = new ScrollView(v.getContext());
        s.addView(v);
        return s;
    }

    static TextView secao(LinearLayout f, String s) {
        TextView t = texto(f.getContext(), s, 12, Ui.ACCT, true);
        add(f, t, 16, 0);
        return t;
    }

    /** Linha de lista que, tocada, pergunta e exclui. */
    static TextView item(LinearLayout c, String texto, String pergunta, Runnable excluir) {
        TextView t = texto(c.getContext(), texto, 13, Ui.TXT, false);
        t.setPadding(0, Ui.dp(c.getContext(), 6), 0, Ui.dp(c.getContext(), 6));
        t.setOnClickListener(v -> new AlertDialog.Builder(c.getContext()).setTitle(pergunta).setMessage(texto)
                .setPositiveButton("Excluir", (d, w) -> excluir.run()).setNegativeButton("Cancelar", null).show());
        c.addView(t);
        return t;
    }

    /** Campo com rótulo; numero = teclado decimal. */
    static EditText campo(LinearLayout f, String rotulo, String valor, boolean numero) {
        add(f, texto(f.getContext(), rotulo, 12, Ui.MUTED, false), 8, 0);
        EditText e = new EditText(f.getContext());
        e.setText(valor);
        e.setSingleLine(!rotulo.startsWith("Um voo por linha"));
        if (numero) e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        f.addView(e);
        return e;
    }

    static CheckBox marca(LinearLayout f, String rotulo, boolean v) {
        CheckBox c = new CheckBox(f.getContext());
        c.setText(rotulo);
        c.setChecked(v);
        add(f, c, 4, 0);
        return c;
    }

    static Spinner lista(LinearLayout f, String rotulo, String[] itens, int sel) {
        if (rotulo != null) add(f, texto(f.getContext(), rotulo, 12, Ui.MUTED, false), 8, 0);
        Spinner s = new Spinner(f.getContext());
        String[] tr = new String[itens.length];
        for (int i = 0; i < itens.length; i++) tr[i] = Idioma.t(itens[i]);
        s.setAdapter(new ArrayAdapter<>(f.getContext(), android.R.layout.simple_spinner_dropdown_item, tr));
        s.setSelection(Math.max(0, Math.min(itens.length - 1, sel)));
        f.addView(s);
        return s;
    }

    /** Número digitado (vírgula ou ponto); NaN quando vazio ou inválido. */
    static double numero(EditText e) {
        try { return Double.parseDouble(e.getText().toString().trim().replace(',', '.')); }
        catch (Exception x) { return Double.NaN; }
    }

    static String fmt(double v) { return OfertaParser.num(v, 2); }

    static int indice(int[] tabela, int valor) {
        for (int i = 0; i < tabela.length; i++) if (tabela[i] == valor) return i;
        return 0;
    }

    void toast(String m) { Idioma.toast(this, m, Toast.LENGTH_LONG); }

    /** Pergunta antes de fazer. */
    void confirmar(String titulo, String msg, String sim, Runnable r) {
        new AlertDialog.Builder(this).setTitle(titulo).setMessage(msg)
                .setPositiveButton(sim, (d, w) -> r.run()).setNegativeButton("Cancelar", null).show();
    }

    // ---------- aba CORRIDAS ----------

    /** Dia mostrado na lista de corridas aceitas (yyyyMMdd). */
    String diaSel = Core.hojeKey();

    boolean leitorPermitido() {
        String s = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return s != null && s.contains(getPackageName() + "/") && s.contains("LeitorService");
    }

    /** Uma chave LIGADO/DESLIGADO com o ⓘ que explica. */
    private void chave(LinearLayout box, String nome, boolean on, String info, Runnable tocar) {
        LinearLayout l = new LinearLayout(this);
        l.setGravity(Gravity.CENTER_VERTICAL);
        Button b = Ui.button(this, nome + (on ? ": LIGADO" : ": DESLIGADO"), 0, Ui.ACC, 13);
        Ui.estado(this, b, on);
        b.setOnClickListener(v -> { tocar.run(); remontar(); });
        l.addView(b, new LinearLayout.LayoutParams(0, Ui.dp(this, 46), 1));
        TextView i = texto(this, "ⓘ", 22, Ui.ACCT, true);
        i.setPadding(Ui.dp(this, 12), 0, Ui.dp(this, 6), 0);
        i.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle(nome).setMessage(info)
                .setPositiveButton("Entendi", null).show());
        l.addView(i);
        add(box, l, 8, 0);
    }

    void corridas(LinearLayout box) {
        box.removeAllViews();
        SharedPreferences sp = Core.sp(this);
        LinearLayout lic = new LinearLayout(this);
        lic.setGravity(Gravity.CENTER_VERTICAL);
        lic.addView(texto(this, ConfigTela.licenca(this), 13, Ui.TXT, true), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView renovar = texto(this, Licenca.eTeste(this) ? "Contratar  ›" : "Renovar  ›", 13, Ui.ACCT, true);
        renovar.setPadding(Ui.dp(this, 12), Ui.dp(this, 8), 0, Ui.dp(this, 8));
        renovar.setOnClickListener(v -> RenovacaoTela.abrir(this));
        lic.addView(renovar);
        add(box, lic, 0, 0);
        LinearLayout c = cartao(this);
        c.addView(texto(this, "LEITOR DE CORRIDAS", 12, Ui.ACCT, true));
        boolean on = sp.getBoolean("app_on", true);
        c.addView(texto(this, on && leitorPermitido() ? Ui.chip("LEITOR ATIVO", true)
                : on ? Ui.chip("Leitor: falta a permissão de acessibilidade", false) : Ui.chip("LEITOR DESLIGADO", false),
                13, Ui.TXT, true));
        chave(c, "Leitor de corridas", on, "LIGADO: o app lê as ofertas de corrida que aparecem na tela e mostra um cartão colorido (verde = boa, laranja = mais ou menos, vermelho = ruim) segundo as suas regras.\n\nDESLIGADO: o app não lê nada e não mostra cartões.",
                () -> ligarLeitor(!sp.getBoolean("app_on", true)));
        chave(c, "Aceite automático", sp.getBoolean("r_auto", false), "LIGADO: quando a corrida for VERDE (dentro das suas regras), o app toca em ACEITAR por você.\n\nDESLIGADO: o app só avisa pela cor e você aceita com o dedo.", () -> {
            if (sp.getBoolean("r_auto", false)) { sp.edit().putBoolean("r_auto", false).apply(); return; }
            confirmar("Ligar o aceite automático?", "O app vai tocar em ACEITAR sozinho nas corridas VERDES (dentro das suas regras), depois de ler a mesma oferta duas vezes seguidas.\n\n"
                    + "Não aceita quando a leitura é incerta (busca e corrida misturadas).", "Aceite automático",
                    () -> { sp.edit().putBoolean("r_auto", true).apply(); remontar(); });
        });
        chave(c, "Recusa automática de corridas ruins", sp.getBoolean("r_recusa_todas", false), "LIGADO: quando a corrida for VERMELHA (ruim pelas suas regras), o app fecha a oferta sozinho para você não perder tempo.\n\nDESLIGADO: as corridas ruins ficam na tela até você decidir.",
                () -> sp.edit().putBoolean("r_recusa_todas", !sp.getBoolean("r_recusa_todas", false)).apply());
        chave(c, "Aviso de carro parado", sp.getBoolean("p_on", false), "LIGADO: se o carro ficar parado por mais tempo que o definido (sem estar em viagem), o app avisa com som e notificação, para você não ficar parado sem perceber.\n\nDESLIGADO: sem esse aviso.", () -> {
            if (sp.getBoolean("p_on", false)) { sp.edit().putBoolean("p_on", false).apply(); ParadoService.parar(this); return; }
            Runnable ligar = () -> { sp.edit().putBoolean("p_on", true).apply(); ParadoService.iniciar(this); remontar(); };
            if (ParadoService.temPermissao(this)) { ligar.run(); return; }
            new AlertDialog.Builder(this).setTitle("Liberar a localização")
                    .setMessage("Para saber se o carro está parado, o app precisa da localização do aparelho (GPS). Ela fica só no aparelho: não é enviada para ninguém.\n\nNa próxima tela, toque em “Permitir” (de preferência “Durante o uso do app”).")
                    .setPositiveButton("OK", (d, w) -> comLocalizacao("Sem a localização o aviso de carro parado não funciona.", ligar)).setNegativeButton("Agora não", null).show();
        });
        chave(c, "Monitorar voos", Core.monitor(this), "LIGADO: o app acompanha os voos que chegam ao aeroporto da cidade escolhida e avisa quando um pouso estiver perto, para você ir buscar passageiros.\n\nDESLIGADO: sem avisos de voos.",
                () -> monitorar(!Core.monitor(this)));
        chave(c, "Ativar modo baixa demanda", sp.getBoolean("r_baixa_on", false), "Serve para horas fracas, quando quase não toca corrida.\n\nLIGADO: o app baixa a sua meta de R$/km pelo valor definido em REGRAS (ex.: meta 1,85 e desconto 0,10 → aceita a próxima corrida a partir de 1,75).\n\nVale só para UMA corrida: assim que você aceitar uma (sozinho ou com o dedo), a chave desliga sozinha e a meta volta ao normal. Assim você não roda o dia todo abaixo da sua meta.\n\nDESLIGADO: vale a meta normal.",
                () -> sp.edit().putBoolean("r_baixa_on", !sp.getBoolean("r_baixa_on", false)).apply());
        LinearLayout regras = new LinearLayout(this);
        Button br = Ui.button(this, "⚙  REGRAS", 1, Ui.ACC, 13);
        br.setOnClickListener(v -> abrirRegras());
        Button ba = Ui.button(this, "🎛  AJUSTES (cartão, filtros, locais, voz, apps)", 1, Ui.ACC, 12);
        ba.setOnClickListener(v -> abrirAjustes());
        regras.addView(br, new LinearLayout.LayoutParams(0, Ui.dp(this, 46), 1));
        LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(0, Ui.dp(this, 46), 2);
        lpa.leftMargin = Ui.dp(this, 6);
        regras.addView(ba, lpa);
        add(c, regras, 10, 0);
        add(box, c, 8, 0);
        saldo(box);
        aceitas(box);
    }

    void ligarLeitor(boolean on) {
        Core.sp(this).edit().putBoolean("app_on", on).apply();
        LeitorService.pausado = !on;
        LeitorService li = LeitorService.instance;
        if (!on && li != null) li.pausarAgora();
        if (on && !leitorPermitido()) {
            new AlertDialog.Builder(this).setTitle("Ativar o leitor de corridas")
                    .setMessage("1) Toque em “Abrir acessibilidade”.\n" + "2) Procure “ORG · Leitor de corridas” (pode estar em “Apps baixados” ou “Serviços instalados”).\n"
                            + "3) Ative o botão e confirme.\n\n" + "O leitor só lê o texto da tela dos apps de corrida. Não clica em nada e não envia nada para fora do celular.")
                    .setPositiveButton("Abrir acessibilidade", (d, w) -> abrirAcessibilidade())
                    .setNegativeButton("Agora não", null).show();
        }
    }

    void monitorar(boolean on) {
        Core.setMonitor(this, on);
        Core.run(this);
        if (on) Core.startService(this); else Core.stopService(this);
    }

    static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO",
            "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    /** Saldo do mês (Despesas.atual) e próximas contas, com MINIMIZAR / MAXIMIZAR. */
    void saldo(LinearLayout box) {
        SharedPreferences sp = Core.sp(this);
        Despesas.Mes m = Despesas.atual(this);
        LinearLayout c = cartao(this);
        c.addView(texto(this, "SALDO DE " + MESES[Calendar.getInstance().get(Calendar.MONTH)], 12, Ui.ACCT, true));
        c.addView(texto(this, "R$ " + fmt(m.saldo), 26, m.saldo >= 0 ? Ui.GREEN : Ui.RED, true));
        boolean min = sp.getBoolean("saldo_min", false);
        if (!min) {
            c.addView(texto(this, "Ganhos R$ " + fmt(m.ganhos) + "\n− combustível e despesas R$ " + fmt(m.comb + m.desp)
                    + "\n− contas do mês R$ " + fmt(m.fixas) + "\nCom todas as contas do mês (R$ " + fmt(m.fixasTotal) + "): R$ "
                    + fmt(m.saldoProj), 13, Ui.TXT, false));
            List<Object[]> prox = Despesas.proximas(this, 3);
            StringBuilder sb = new StringBuilder();
            for (Object[] p : prox) {
                int d = (Integer) p[2];
                sb.append(sb.length() > 0 ? "\n" : "").append("Próxima conta: ").append(p[0]).append(" · R$ ")
                        .append(fmt((Double) p[1])).append(" · ").append(d == 0 ? "(HOJE)" : d == 1 ? "(amanhã)" : "dia " + p[3] + " (em " + d + " dias)");
            }
            if (sb.length() > 0) add(c, texto(this, sb.toString(), 12, Ui.MUTED, false), 6, 0);
        }
        Button b = Ui.button(this, min ? "▼  MAXIMIZAR" : "▲  MINIMIZAR", 1, Ui.ACC, 12);
        b.setOnClickListener(v -> { sp.edit().putBoolean("saldo_min", !min).apply(); remontar(); });
        add(c, b, 8, 40);
        add(box, c, 12, 0);
    }

    private static String dataBr(String dia) { return dia.substring(6) + "/" + dia.substring(4, 6) + "/" + dia.substring(0, 4); }

    private void mudarDia(int delta) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(diaSel));
            cal.add(Calendar.DAY_OF_MONTH, delta);
            diaSel = new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
        } catch (Exception ignored) {}
        remontar();
    }

    /** Corridas aceitas do dia escolhido e o que dá para fazer com elas. */
    void aceitas(LinearLayout box) {
        LinearLayout c = cartao(this);
        LinearLayout nav = new LinearLayout(this);
        nav.setGravity(Gravity.CENTER_VERTICAL);
        Button ant = Ui.button(this, "◀", 1, Ui.ACC, 14);
        ant.setOnClickListener(v -> mudarDia(-1));
        Button prox = Ui.button(this, "▶", 1, Ui.ACC, 14);
        prox.setOnClickListener(v -> mudarDia(1));
        TextView dia = texto(this, "CORRIDAS ACEITAS · " + (diaSel.equals(Core.hojeKey()) ? "HOJE · " : "") + dataBr(diaSel), 13, Ui.ACCT, true);
        dia.setGravity(Gravity.CENTER);
        nav.addView(ant, new LinearLayout.LayoutParams(Ui.dp(this, 44), Ui.dp(this, 40)));
        nav.addView(dia, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        nav.addView(prox, new LinearLayout.LayoutParams(Ui.dp(this, 44), Ui.dp(this, 40)));
        c.addView(nav);
        List<Aceitas.Reg> l = Aceitas.doDia(this, diaSel);
        double soma = 0;
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat hh = new SimpleDateFormat("HH:mm", Locale.US);
        for (Aceitas.Reg r : l) {
            soma += r.ganho();
            sb.append(sb.length() > 0 ? "\n" : "").append(hh.format(new Date(r.t))).append(" · ")
                    .append(r.app.isEmpty() ? "Corrida manual" : r.app).append(" · R$ ").append(r.valor);
            if (!"0,0".equals(r.km) && !r.km.isEmpty()) sb.append(" · ").append(r.km).append(" km · ").append(r.min).append(" min");
            if (r.temPago()) sb.append(" · pago: R$ ").append(r.pago).append(r.motivo.isEmpty() ? "" : " (" + r.motivo + ")");
        }
        add(c, texto(this, l.isEmpty() ? "Nenhuma corrida aceita neste dia." : sb.toString(), 13, Ui.TXT, false), 8, 0);
        add(c, texto(this, l.size() + " corridas · R$ " + fmt(soma), 15, Ui.TXT, true), 8, 0);
        add(c, texto(this, Aceitas.texto(this, 0).trim(), 11, Ui.MUTED, false), 4, 0);
        botao(c, "✚  LANÇAR CORRIDA MANUAL (só o valor total)", 0, v -> corridaManual());
        botao(c, "💰  ADICIONAR VALOR PAGO DE UMA CORRIDA", 1, v -> valorPago(l));
        botao(c, "＋  REGISTRAR A ÚLTIMA OFERTA LIDA COMO ACEITA", 1, v -> registrarUltima());
        botao(c, "🗑  APAGAR SÓ O DIA SELECIONADO", 1, v -> {
            if (l.isEmpty()) { toast("Não há corridas neste dia."); return; }
            confirmar("Apagar o dia", l.size() + " corrida(s) deste dia serão apagadas. Os outros dias não são mexidos. Dá para desfazer logo depois.",
                    "Apagar", () -> { Aceitas.limparDia(this, diaSel); remontar(); });
        });
        botao(c, "↩  DESFAZER A ÚLTIMA EXCLUSÃO", 1, v -> {
            toast(Aceitas.desfazer(this) ? "Lista restaurada." : "Não há exclusão para desfazer.");
            remontar();
        });
        botao(c, "♻  RECUPERAR O DIA PELOS PRINTS DA GALERIA", 1, v -> {
            int n = Aceitas.recuperarDosPrints(this, diaSel);
            toast(n > 0 ? n + " corrida(s) recuperada(s) (data, hora, app e valor)." : "Não achei prints de corridas aceitas desse dia na galeria.");
            remontar();
        });
        botao(c, "📄  EXPORTAR O DIA EM PDF", 1, v -> exportarPdf());
        add(box, c, 12, 0);
    }

    /** Momento de uma corrida lançada no dia escolhido: agora, ou meio-dia de outro dia. */
    private long momentoDoDia() {
        if (diaSel.equals(Core.hojeKey())) return System.currentTimeMillis();
        try { return new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(diaSel + "12").getTime(); }
        catch (Exception e) { return System.currentTimeMillis(); }
    }

    void corridaManual() {
        LinearLayout f = form(this);
        f.addView(texto(this, "Entra na lista e nos ganhos do dia, sem km, tempo nem R$/km.", 12, Ui.MUTED, false));
        EditText valor = campo(f, "Valor total da corrida (R$)", "", true);
        EditText app = campo(f, "App (opcional)", "", false);
        new AlertDialog.Builder(this).setTitle("Corrida manual").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    double v = numero(valor);
                    if (!(v > 0)) { toast("Informe o valor total da corrida."); return; }
                    Aceitas.addManual(this, momentoDoDia(), app.getText().toString().trim(), v);
                    toast("Corrida manual salva: R$ " + fmt(v));
                    remontar();
                }).setNegativeButton("Cancelar", null).show();
    }

    void valorPago(List<Aceitas.Reg> l) {
        if (l.isEmpty()) { toast("Nenhuma corrida aceita neste dia."); return; }
        String[] itens = new String[l.size()];
        SimpleDateFormat hh = new SimpleDateFormat("HH:mm", Locale.US);
        for (int i = 0; i < l.size(); i++)
            itens[i] = hh.format(new Date(l.get(i).t)) + " · " + l.get(i).app + " · R$ " + l.get(i).valor;
        new AlertDialog.Builder(this).setTitle("Valor pago")
                .setItems(itens, (d, w) -> valorPago(l.get(w))).show();
    }

    void valorPago(Aceitas.Reg r) {
        LinearLayout f = form(this);
        f.addView(texto(this, "Valor oferecido: R$ " + r.valor, 13, Ui.TXT, true));
        EditText valor = campo(f, "Valor total pago (R$)", r.pago, true);
        String[] motivos = new String[Aceitas.MOTIVOS.length + 1];
        motivos[0] = "— escolha o motivo —";
        System.arraycopy(Aceitas.MOTIVOS, 0, motivos, 1, Aceitas.MOTIVOS.length);
        int atual = 0;
        for (int i = 0; i < Aceitas.MOTIVOS.length; i++) if (Aceitas.MOTIVOS[i].equals(r.motivo)) atual = i + 1;
        Spinner motivo = lista(f, "Motivo da diferença", motivos, atual);
        new AlertDialog.Builder(this).setTitle("Valor pago da corrida").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    double v = numero(valor);
                    if (!(v >= 0)) { toast("Informe o valor."); return; }
                    int m = motivo.getSelectedItemPosition();
                    boolean igual = fmt(v).equals(fmt(r.oferecido()));
                    if (!igual && m == 0) { toast("O valor é diferente do oferecido: escolha o motivo (gorjeta, alteração de valor ou paradas)."); return; }
                    Aceitas.definirPago(this, r.t, v, igual ? "" : Aceitas.MOTIVOS[m - 1]);
                    toast(igual ? "Igual ao oferecido." : "Valor pago salvo: R$ " + fmt(v));
                    remontar();
                }).setNegativeButton("Cancelar", null).show();
    }

    void registrarUltima() {
        OfertaParser.Oferta o = LeitorService.ultima;
        if (o == null) { toast("Nenhuma oferta lida ainda."); return; }
        LeitorService.registrarAceita(this, o, LeitorService.ultimoRes, "manual");
        toast("Registrada: " + OfertaParser.resumo(o));
        remontar();
    }

    void exportarPdf() {
        StringBuilder erro = new StringBuilder();
        Uri u = ExportarPdf.gerar(this, diaSel, erro);
        if (u == null) { toast("PDF não gerado: " + erro); return; }
        new AlertDialog.Builder(this).setTitle("PDF salvo em Downloads/CalriDor").setMessage(u.toString())
                .setPositiveButton("Abrir", (d, w) -> abrirUri(new Intent(Intent.ACTION_VIEW).setDataAndType(u, "application/pdf")))
                .setNeutralButton("Compartilhar", (d, w) -> abrirUri(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                        .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, u), "Exportar o dia em PDF")))
                .setNegativeButton("OK", null).show();
    }

    void abrirUri(Intent i) {
        try { startActivity(i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)); }
        catch (Throwable t) { toast("Não consegui abrir o compartilhamento"); }
    }

    // ---------- REGRAS e AJUSTES (salvos pelos listeners SalvarRegras e SalvarAjustes) ----------

    void abrirRegras() {
        SharedPreferences sp = Core.sp(this);
        LinearLayout f = form(this);
        EditText km = campo(f, "1º  R$ por km mínimo  →  corrida VERDE (0 = desligado)", fmt(sp.getFloat("r_km", ConfigInicial.PAD_KM)), true);
        EditText hora = campo(f, "2º  R$ por hora mínimo (só vale se o R$/km mínimo estiver em 0; com R$/km definido, km abaixo é sempre VERMELHO)",
                fmt(sp.getFloat("r_hora", ConfigInicial.PAD_HORA)), true);
        EditText nota = campo(f, "3º  Nota mínima do passageiro  →  rebaixa um nível (0 = desligado)", fmt(sp.getFloat("r_nota", ConfigInicial.PAD_NOTA)), true);
        EditText baixa = campo(f, "Modo baixa demanda: quanto descontar do R$/km mínimo (R$, ex.: 0,10). Vale só para a próxima corrida",
                fmt(sp.getFloat("r_baixa", 0.10f)), true);
        Spinner tempo = lista(f, "Tempo que o cartão fica na tela (depois some; o ✕ fecha antes)", OfertaOverlay.SEGS_NOMES,
                indice(OfertaOverlay.SEGS, sp.getInt("c_seg", 5)));
        EditText paradaMin = campo(f, "Parada: valor MÍNIMO da corrida (R$) para aceitar mesmo com parada (0 = parada sempre bloqueia)",
                fmt(sp.getFloat("r_parada_min", 0)), true);
        CheckBox parada = marca(f, "Corrida com PARADA: bloquear (vermelha e sem aceite, exceto se o valor passar o mínimo acima). Desmarcado: só avisa na faixa",
                sp.getBoolean("r_parada", false));
        CheckBox baixaOn = marca(f, "Ativar modo baixa demanda", sp.getBoolean("r_baixa_on", false));
        CheckBox recusa = marca(f, "Recusar sozinho as corridas VERMELHAS (mesma chave da primeira tela)", sp.getBoolean("r_recusa_todas", false));
        new AlertDialog.Builder(this).setTitle("Regras da corrida").setView(rolar(f))
                .setPositiveButton("Salvar", new SalvarRegras(this, km, hora, nota, baixa,
                        OfertaOverlay.SEGS, tempo, paradaMin, parada, baixaOn, recusa))
                .setNegativeButton("Cancelar", null).show();
    }

    /** Valor do campo, ou o atual quando vazio/inválido. */
    private static float valor(EditText e, SharedPreferences sp, String k, float def) {
        double v = numero(e);
        return Double.isNaN(v) || v < 0 ? sp.getFloat(k, def) : (float) v;
    }

    static void salvarRegras(MainActivity a, EditText km, EditText hora, EditText nota,
            EditText baixa, int[] segs, Spinner tempo, EditText paradaMin, CheckBox parada, CheckBox baixaOn,
            CheckBox recusa, DialogInterface d, int w) {
        SharedPreferences sp = Core.sp(a);
        sp.edit().putFloat("r_km", valor(km, sp, "r_km", ConfigInicial.PAD_KM))
                .putFloat("r_hora", valor(hora, sp, "r_hora", ConfigInicial.PAD_HORA))
                .putFloat("r_nota", valor(nota, sp, "r_nota", ConfigInicial.PAD_NOTA))
                .putFloat("r_baixa", valor(baixa, sp, "r_baixa", 0.10f))
                .putInt("c_seg", segs[tempo.getSelectedItemPosition()])
                .putFloat("r_parada_min", valor(paradaMin, sp, "r_parada_min", 0))
                .putBoolean("r_parada", parada.isChecked()).putBoolean("r_baixa_on", baixaOn.isChecked())
                .putBoolean("r_recusa_todas", recusa.isChecked()).putBoolean("cfg_inicial_feita", true).apply();
        a.toast("Os novos valores valem a partir da próxima corrida.");
        a.remontar();
    }

    void abrirAjustes() {
        SharedPreferences sp = Core.sp(this);
        LinearLayout f = form(this);
        secao(f, "POSIÇÃO E TAMANHO DO CARTÃO");
        Spinner pos = lista(f, "Posição do cartão", OfertaOverlay.POSICOES, sp.getInt("c_pos", 0));
        String[] opac = new String[OfertaOverlay.OPACIDADES.length];
        for (int i = 0; i < opac.length; i++) opac[i] = OfertaOverlay.OPACIDADES[i] + "%";
        Spinner opacidade = lista(f, "Opacidade do cartão", opac, sp.getInt("c_opac", 0));
        CheckBox arrastar = marca(f, "Mover o cartão com o dedo (arraste pelo título)", sp.getBoolean("c_arrastar", false));
        Spinner fonte = lista(f, "Tamanho da fonte dos números do cartão", OfertaOverlay.FONTES, sp.getInt("c_fonte", 0));
        String[] larg = new String[OfertaOverlay.LARGURAS.length];
        for (int i = 0; i < larg.length; i++) larg[i] = OfertaOverlay.LARGURAS[i] + "% da tela";
        Spinner largura = lista(f, "Largura do cartão", larg, indice(OfertaOverlay.LARGURAS, sp.getInt("c_larg", 100)));
        CheckBox topo = marca(f, "Voltar o cartão para o topo ao salvar", false);
        CheckBox fixo = marca(f, "Manter na tela o resumo da última corrida de cada app. Fecha no ✕ e volta na próxima corrida", sp.getBoolean("c_fixo", false));
        secao(f, "TEMA DO APP (visual dos aplicativos de corrida)");
        Spinner tema = lista(f, null, OfertaOverlay.TEMAS, sp.getInt("c_tema", 0));
        secao(f, "CORES DO SEMÁFORO");
        String[] kc = {"c_cor_v", "c_cor_l", "c_cor_r"};
        Spinner[] cores = new Spinner[3];
        String[] niveis = {"VERDE", "LARANJA", "VERMELHO"};
        for (int i = 0; i < 3; i++) cores[i] = lista(f, niveis[i], OfertaOverlay.CORES_NOMES, sp.getInt(kc[i], OfertaOverlay.COR_PADRAO[i]));
        CheckBox padrao = marca(f, "Restaurar as cores padrão ao salvar", false);
        secao(f, "INFORMAÇÕES NO CARTÃO");
        CheckBox[] linhas = new CheckBox[OfertaOverlay.LINHAS.length];
        for (int i = 0; i < linhas.length; i++)
            linhas[i] = marca(f, OfertaOverlay.LINHAS[i][1], sp.getBoolean(OfertaOverlay.LINHAS[i][0], !"c_l_lucro".equals(OfertaOverlay.LINHAS[i][0])));
        secao(f, "FILTROS (0 = desligado; passou do limite, a corrida fica vermelha)");
        String[][] fk = {{"f_valor", "Valor mínimo da corrida (R$, 0 = sem mínimo)"}, {"f_emb_km", "Distância máxima de embarque (km)"},
                {"f_viag_km", "Distância máxima da corrida (km)"}, {"f_emb_min", "Tempo máximo de embarque (min)"},
                {"f_viag_min", "Tempo máximo da corrida (min)"}, {"f_kml", "Custo do combustível: consumo do carro (km por litro)"},
                {"f_preco", "Custo do combustível: preço do litro (R$)"}, {"f_lucro", "Lucro líquido mínimo da corrida (R$, precisa do combustível)"}};
        EditText[] filtros = new EditText[10];
        for (int i = 0; i < fk.length; i++) filtros[i] = campo(f, fk[i][1], fmt(sp.getFloat(fk[i][0], 0)), true);
        secao(f, "LOCAIS RECUSADOS (nomes separados por |, ex.: EBS|Fort|Assaí)");
        filtros[8] = campo(f, "Embarques recusados (status do endereço: Recusar)", sp.getString("f_loc_emb", ""), false);
        filtros[9] = campo(f, "Destinos recusados", sp.getString("f_loc_dest", ""), false);
        secao(f, "NOTIFICAÇÃO DE VOZ");
        Spinner vozModo = lista(f, null, LeitorService.VOZ_MODOS, sp.getInt("v_modo", 0));
        CheckBox vozV = marca(f, "Falar quando for ACEITAR (verde)", sp.getBoolean("v_verde", false));
        CheckBox vozL = marca(f, "Falar quando for ANALISAR (laranja)", sp.getBoolean("v_laranja", false));
        CheckBox vozR = marca(f, "Falar quando for RECUSAR (vermelha)", sp.getBoolean("v_vermelho", false));
        Spinner vozVel = lista(f, "Velocidade da voz", LeitorService.VOZ_VELOCIDADES, sp.getInt("v_vel", 0));
        secao(f, "AVISO DE CARRO PARADO (precisa da localização do aparelho)");
        EditText pMin = campo(f, "Avisar se o carro ficar parado mais de (minutos)", fmt(sp.getFloat("p_min", 5f)), true);
        EditText pRaio = campo(f, "Conta como “mesmo lugar” até (metros)", fmt(sp.getFloat("p_raio", 100f)), true);
        EditText pRep = campo(f, "Repetir o aviso a cada (minutos, 0 = não repete)", fmt(sp.getFloat("p_rep", 10f)), true);
        EditText pMsg = campo(f, "Mensagem do aviso", sp.getString("p_msg", "Aqui está fraco de corrida. Dirija mais perto do centro."), false);
        CheckBox pVoz = marca(f, "Falar a mensagem em voz alta", sp.getBoolean("p_voz", true));
        secao(f, "SALVAR PRINT DAS SOLICITAÇÕES");
        Spinner prints = lista(f, "Quais prints guardar (Galeria > Imagens > CalriDor)", Aceitas.MODOS_PRINT, Aceitas.modoPrint(this));
        CheckBox guardar = marca(f, "Guardar a lista das corridas aceitas", sp.getBoolean("a_guardar", true));
        secao(f, "APLICATIVOS CONFIGURADOS");
        CheckBox[] apps = new CheckBox[3];
        for (int i = 0; i < 3; i++) apps[i] = marca(f, OfertaOverlay.APPS[i], sp.getBoolean("app_" + OfertaOverlay.APPS[i], true));
        EditText taxa = campo(f, "Taxa do inDrive em % (descontada do valor para o cálculo: o app mostra o bruto, você recebe o líquido)",
                fmt(sp.getFloat("r_taxa_indrive", 0)), true);
        new AlertDialog.Builder(this).setTitle("AJUSTES (cartão, filtros, locais, voz, apps)").setView(rolar(f))
                .setPositiveButton("Salvar", new SalvarAjustes(this, sp, pos, opacidade, arrastar,
                        fonte, tema, vozVel, linhas[0], linhas[1], linhas[2], linhas[3], linhas[4], linhas[5], linhas[6],
                        largura, OfertaOverlay.LARGURAS, cores[0], cores[1], cores[2], topo, padrao,
                        filtros[0], filtros[1], filtros[2], filtros[3], filtros[4], filtros[5], filtros[6], filtros[7],
                        filtros[8], filtros[9], vozModo, vozV, vozL, vozR, pMin, pRaio, pRep, pMsg, pVoz, fixo, prints,
                        apps[0], apps[1], apps[2], taxa, guardar))
                .setNegativeButton("Cancelar", null).show();
    }

    static void salvarAjustes(MainActivity a, SharedPreferences sp, Spinner pos, Spinner opacidade,
            CheckBox arrastar, Spinner fonte, Spinner tema, Spinner vozVel, CheckBox l0, CheckBox l1, CheckBox l2,
            CheckBox l3, CheckBox l4, CheckBox l5, CheckBox l6, Spinner largura, int[] larguras, Spinner corV,
            Spinner corL, Spinner corR, CheckBox topo, CheckBox padrao, EditText valorMin, EditText embKm,
            EditText viagKm, EditText embMin, EditText viagMin, EditText kml, EditText preco, EditText lucro,
            EditText locEmb, EditText locDest, Spinner vozModo, CheckBox vozV, CheckBox vozL, CheckBox vozR,
            EditText pMin, EditText pRaio, EditText pRep, EditText pMsg, CheckBox pVoz, CheckBox fixo,
            Spinner prints, CheckBox uber, CheckBox n99, CheckBox indrive, EditText taxa, CheckBox guardar,
            DialogInterface d, int w) {
        SharedPreferences.Editor e = sp.edit()
                .putInt("c_pos", pos.getSelectedItemPosition()).putInt("c_opac", opacidade.getSelectedItemPosition())
                .putBoolean("c_arrastar", arrastar.isChecked()).putInt("c_fonte", fonte.getSelectedItemPosition())
                .putInt("c_tema", tema.getSelectedItemPosition()).putInt("v_vel", vozVel.getSelectedItemPosition())
                .putInt("c_larg", larguras[largura.getSelectedItemPosition()]).putBoolean("c_fixo", fixo.isChecked());
        CheckBox[] linhas = {l0, l1, l2, l3, l4, l5, l6};
        for (int i = 0; i < linhas.length; i++) e.putBoolean(OfertaOverlay.LINHAS[i][0], linhas[i].isChecked());
        Spinner[] cores = {corV, corL, corR};
        String[] kc = {"c_cor_v", "c_cor_l", "c_cor_r"};
        for (int i = 0; i < 3; i++) e.putInt(kc[i], padrao.isChecked() ? OfertaOverlay.COR_PADRAO[i] : cores[i].getSelectedItemPosition());
        if (topo.isChecked()) e.remove("c_y");
        String[] fk = {"f_valor", "f_emb_km", "f_viag_km", "f_emb_min", "f_viag_min", "f_kml", "f_preco", "f_lucro"};
        EditText[] fv = {valorMin, embKm, viagKm, embMin, viagMin, kml, preco, lucro};
        for (int i = 0; i < fk.length; i++) e.putFloat(fk[i], valor(fv[i], sp, fk[i], 0));
        e.putString("f_loc_emb", locEmb.getText().toString().trim()).putString("f_loc_dest", locDest.getText().toString().trim())
                .putInt("v_modo", vozModo.getSelectedItemPosition()).putBoolean("v_verde", vozV.isChecked())
                .putBoolean("v_laranja", vozL.isChecked()).putBoolean("v_vermelho", vozR.isChecked())
                .putFloat("p_min", valor(pMin, sp, "p_min", 5f)).putFloat("p_raio", valor(pRaio, sp, "p_raio", 100f))
                .putFloat("p_rep", valor(pRep, sp, "p_rep", 10f)).putString("p_msg", pMsg.getText().toString().trim())
                .putBoolean("p_voz", pVoz.isChecked()).putInt("print_modo", prints.getSelectedItemPosition())
                .putBoolean("app_UBER", uber.isChecked()).putBoolean("app_99", n99.isChecked())
                .putBoolean("app_INDRIVE", indrive.isChecked()).putFloat("r_taxa_indrive", valor(taxa, sp, "r_taxa_indrive", 0))
                .putBoolean("a_guardar", guardar.isChecked()).apply();
        a.toast("Ajustes salvos. Valem na próxima oferta.");
        a.remontar();
    }
}
