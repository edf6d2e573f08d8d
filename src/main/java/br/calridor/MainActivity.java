package br.calridor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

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
    /** O que fazer quando o usuário responder ao pedido de localização. */
    private Runnable aposPermissao;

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
        root.addView(new Ui.SkyView(this), new FrameLayout.LayoutParams(-1, -1));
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
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, Ui.dp(this, 40));
            lp.rightMargin = Ui.dp(this, 6);
            linha.addView(botoesAba[i], lp);
            paginas[i] = new ScrollView(this);
            caixas[i] = new LinearLayout(this);
            caixas[i].setOrientation(LinearLayout.VERTICAL);
            caixas[i].setPadding(Ui.dp(this, 14), Ui.dp(this, 8), Ui.dp(this, 14), Ui.dp(this, 24));
            paginas[i].addView(caixas[i]);
            paginas[i].setVisibility(View.GONE);
            conteudo.addView(paginas[i], new FrameLayout.LayoutParams(-1, -1));
        }
        barra.addView(linha);
        col.addView(barra, new LinearLayout.LayoutParams(-1, -2));
        col.addView(conteudo, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(col, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
        Idioma.observar(root);
        mostrarAba(0);

        licenca = new LicencaTela(this, root, this::aoLiberar);
        boasVindas = new BoasVindas(this, root, this::abrirAcessibilidade, () -> ConfigInicial.abrir(this, null));
        // Primeiro uso: o tour fica pronto sob a trava e aparece quando a licença liberar.
        if (!Core.sp(this).getBoolean("bv_feito", false)) boasVindas.mostrar();
        if (licenca.atualizar()) aoLiberar();
        Licenca.consultarSeDevido(this, () -> licenca.atualizar());
        Veiculos.agendar(this);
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
            Idioma.toast(this, "Não consegui abrir a tela de acessibilidade", android.widget.Toast.LENGTH_LONG);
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
            case 3: new VeiculoTela(this, box).montar(); break;
            default: titulo(box, ABAS[n]);
        }
        Idioma.traduzir(box);
    }

    /** Reabre a aba atual com os dados de agora. */
    void remontar() { mostrarAba(aba); }

    static TextView titulo(LinearLayout box, String texto) {
        box.removeAllViews();
        TextView t = new TextView(box.getContext());
        t.setText(texto);
        Ui.text(t, 18, Ui.TXT, true, 0.1f);
        t.setPadding(0, Ui.dp(box.getContext(), 8), 0, Ui.dp(box.getContext(), 8));
        box.addView(t);
        return t;
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == Backup.PEDIDO_ARQUIVO && res == RESULT_OK && data != null && data.getData() != null)
            Backup.arquivoEscolhido(this, data.getData());
    }

    /** Pede a localização e roda {@code depois} quando ela for dada. */
    void comLocalizacao(Runnable depois) {
        if (ParadoService.temPermissao(this)) { depois.run(); return; }
        aposPermissao = depois;
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] perms, int[] res) {
        super.onRequestPermissionsResult(req, perms, res);
        Runnable r = aposPermissao;
        aposPermissao = null;
        if (r != null && ParadoService.temPermissao(this)) r.run();
        else if (r != null) Idioma.toast(this, "Sem a localização o aviso de carro parado não funciona.", android.widget.Toast.LENGTH_LONG);
    }

    // ---------- REGRAS e AJUSTES (salvos pelos listeners $$ExternalSyntheticLambda101 e 75) ----------

    static void $r8$lambda$ktu9xB6tLx9KPbqB0BSunpAHKtk(MainActivity a, EditText km, EditText hora, EditText nota,
            EditText baixa, int[] segs, Spinner tempo, EditText paradaMin, CheckBox parada, CheckBox baixaOn,
            CheckBox recusa, DialogInterface d, int w) {
    }

    static void $r8$lambda$QG1yAAbqbyzb18gi8s2ztYkqOtY(MainActivity a, SharedPreferences sp, Spinner s2, Spinner s3,
            CheckBox c4, Spinner s5, Spinner s6, Spinner s7, CheckBox c8, CheckBox c9, CheckBox c10, CheckBox c11,
            CheckBox c12, CheckBox c13, CheckBox c14, Spinner s15, int[] t16, Spinner s17, Spinner s18, Spinner s19,
            CheckBox c20, CheckBox c21, EditText e22, EditText e23, EditText e24, EditText e25, EditText e26,
            EditText e27, EditText e28, EditText e29, EditText e30, EditText e31, Spinner s32, CheckBox c33,
            CheckBox c34, CheckBox c35, EditText e36, EditText e37, EditText e38, EditText e39, CheckBox c40,
            CheckBox c41, Spinner s42, CheckBox c43, CheckBox c44, CheckBox c45, EditText e46, CheckBox c47,
            DialogInterface d, int w) {
    }
}
