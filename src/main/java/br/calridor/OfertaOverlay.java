/*
 * Builds a floating card over other apps that shows a ride offer, a verdict coloured by its level
 * and the lines the driver enabled, with every choice read from Core.sp. mostrar builds the views
 * once through montar and restyles them on every call. It opens the window through abrirJanela
 * only while the card is not visible, then schedules esconder after c_seg seconds unless c_fixo is
 * set. The window type is TYPE_ACCESSIBILITY_OVERLAY, and if addView throws, visivel stays false.
 * The Handler h and the esconder Runnable are shared by mostrar, the close button and esconder
 * itself.
 */
package br.calridor;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Cartão da oferta lida, por cima do app de corrida (janela de acessibilidade do LeitorService). */
final class OfertaOverlay {
    /** Nomes dos apps lidos, como o leitor grava em Oferta.app. */
    static final String[] APPS = {"UBER", "99", "INDRIVE"};

    // Tabelas dos ajustes do cartão (posição de cada opção = valor salvo).
    static final String[] POSICOES = {"Topo", "Meio", "Embaixo"};
    /**
     * Percentages. abrirJanela indexes this table with the saved c_opac and clamps that index into
     * range.
     */
    static final int[] OPACIDADES = {100, 90, 80, 70, 60};
    static final String[] FONTES = {"Padrão", "Grande", "Muito grande"};
    static final String[] TEMAS = {"Escuro (melhor para dirigir)", "Claro"};
    /** Largura do cartão em % da tela; o valor escolhido fica em c_larg. */
    static final int[] LARGURAS = {100, 90, 80, 70, 60};
    static final String[] CORES_NOMES = {"Verde", "Verde fluorescente", "Laranja", "Amarelo", "Vermelho"};
    /**
     * Parallel to CORES_NOMES: one saved index picks both the colour name and the ARGB value.
     */
    static final int[] CORES = {Ui.GREEN, Ui.LIME, Ui.ORANGE, Ui.AMBER, Ui.RED};
    /** Cor padrão de cada nível (índice em CORES): verde, laranja, vermelho. */
    static final int[] COR_PADRAO = {0, 2, 4};
    /** Segundos na tela (REGRAS); o valor escolhido fica em c_seg. */
    static final int[] SEGS = {2, 3, 4, 5, 10, 15, 25};
    static final String[] SEGS_NOMES = {"2 segundos", "3 segundos", "4 segundos", "5 segundos", "10 segundos",
            "15 segundos", "25 segundos (até a oferta sumir)"};
    /** Linhas que o motorista escolhe ver (chave, rótulo). */
    static final String[][] LINHAS = {
            {"c_l_resumo", "Resumo (app, valor, km, min, nota)"},
            {"c_l_trechos", "Busca e corrida (km e minutos)"},
            {"c_l_motivo", "Motivo da cor"},
            {"c_l_hora", "Ganhos por hora"},
            {"c_l_min", "Ganhos por minuto"},
            {"c_l_lucro", "Lucro líquido, por hora e % (precisa do custo do combustível abaixo)"},
            {"c_l_end", "Embarque e destino"}};

    private final Context ctx;
    private final Handler h = new Handler(Looper.getMainLooper());
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private LinearLayout card;
    private TextView tVeredito, tValor, tLinhas, tStatus;
    private boolean visivel;
    /**
     * One Runnable instance is kept so that removeCallbacks in mostrar and esconder cancels
     * exactly the timer posted earlier.
     */
    private final Runnable esconder = this::esconder;

    OfertaOverlay(Context c) { ctx = c; }

    boolean mostrando() { return visivel; }

    /**
     * Uses the Nivel ordinal to pick c_cor_v, c_cor_l or c_cor_r and the matching default, so the
     * enum's first three constants must be the three levels in that order. The stored index is
     * clamped into CORES: a saved 9 becomes 4, the last colour, and -1 becomes 0.
     */
    static int cor(SharedPreferences sp, Semaforo.Nivel n) {
        int i = n.ordinal();
        String[] k = {"c_cor_v", "c_cor_l", "c_cor_r"};
        int idx = sp.getInt(k[i], COR_PADRAO[i]);
        return CORES[Math.max(0, Math.min(CORES.length - 1, idx))];
    }

    /**
     * VERDE and LARANJA each have one fixed text. Any other level gets a reject text, and
     * r.notaBaixa decides which of the two.
     */
    static String veredito(Semaforo.Resultado r) {
        if (r.nivel == Semaforo.Nivel.VERDE) return "✓  ACEITAR · DENTRO DA SUA REGRA";
        if (r.nivel == Semaforo.Nivel.LARANJA) return "~  ATENÇÃO · NOTA BAIXA";
        return r.notaBaixa ? "✗  ABAIXO DA SUA REGRA · NOTA BAIXA" : "✗  RECUSAR · ABAIXO DA SUA REGRA";
    }

    /** Mostra (ou atualiza) o cartão da oferta. */
    void mostrar(OfertaParser.Oferta o, Semaforo.Resultado r, Semaforo.Filtros f, String status) {
        SharedPreferences sp = Core.sp(ctx);
        if (card == null) montar();
        // Only c_tema 1 selects the light card. Any other value, including the default 0, gives
        // the dark card.
        boolean claro = sp.getInt("c_tema", 0) == 1;
        int cor = cor(sp, r.nivel), txt = claro ? 0xFF111111 : 0xFFFFFFFF;
        GradientDrawable g = Ui.fill(ctx, claro ? 0xFFFFFFFF : 0xFF101418, 18);
        g.setStroke(Ui.dp(ctx, 3), cor);
        card.setBackground(g);
        tVeredito.setTextColor(cor);
        tVeredito.setText(Idioma.t(veredito(r)));
        int fonte = sp.getInt("c_fonte", 0);
        // Font size steps with c_fonte: 2 gives 46, 1 gives 38, and anything else gives 30.
        Ui.text(tValor, fonte == 2 ? 46 : fonte == 1 ? 38 : 30, cor, true, 0f);
        // The per-km part is prepended only when porKm is positive, so an offer with no usable
        // distance shows just the total value.
        tValor.setText(Idioma.t((o.porKm() > 0 ? "R$ " + OfertaParser.num(o.porKm(), 2) + "/km · " : "")
                + OfertaParser.reais(o.valor)));
        StringBuilder l = new StringBuilder();
        for (String[] li : LINHAS) {
            // Every line defaults to on except the profit line, which stays off until the driver
            // enables it.
            if (!sp.getBoolean(li[0], !"c_l_lucro".equals(li[0]))) continue;
            String s = linha(li[0], o, r, f);
            // Lines that come back empty, such as hourly gains with no rate, are skipped, so
            // neither a blank line nor a stray newline appears.
            if (s.isEmpty()) continue;
            if (l.length() > 0) l.append('\n');
            l.append(s);
        }
        tLinhas.setTextColor(txt);
        tLinhas.setText(Idioma.t(l.toString()));
        tLinhas.setVisibility(l.length() > 0 ? View.VISIBLE : View.GONE);
        status(status);
        // The window is added only once. Later calls only change the views already on screen.
        if (!visivel) abrirJanela(sp);
        // Cancelling before reposting restarts the countdown on each new offer. With c_seg 5, an
        // update arriving 3 s in keeps the card for 5 more seconds from that moment.
        h.removeCallbacks(esconder);
        if (!sp.getBoolean("c_fixo", false))
            h.postDelayed(esconder, sp.getInt("c_seg", 5) * 1000L);
    }

    /**
     * Builds one card line from its preference key. Any unmatched key, which in LINHAS is only
     * c_l_end, falls through to the address case.
     */
    private static String linha(String k, OfertaParser.Oferta o, Semaforo.Resultado r, Semaforo.Filtros f) {
        switch (k) {
            case "c_l_resumo": return OfertaParser.resumo(o);
            case "c_l_trechos": return "busca " + OfertaParser.km(o.kmBusca) + " · " + OfertaParser.min(o.minBusca)
                    + "   viagem " + OfertaParser.km(o.kmViagem) + " · " + OfertaParser.min(o.minViagem);
            case "c_l_motivo": return "MOTIVO: " + r.motivo;
            case "c_l_hora": return o.porHora() > 0 ? "R$ " + Math.round(o.porHora()) + " por hora" : "";
            case "c_l_min": return o.porMin() > 0 ? "R$ " + OfertaParser.num(o.porMin(), 2) + " por minuto" : "";
            // Profit appears only with a positive cost per km. The hourly figure scales by 60 over
            // the total minutes, and the percentage is taken over the fare. For example, R$ 12
            // profit on a 24-minute, R$ 20 ride gives R$ 30/h and 60%.
            case "c_l_lucro": {
                if (Semaforo.custoKm(f) <= 0) return "";
                double lucro = Semaforo.lucro(o, f);
                return "lucro líquido R$ " + OfertaParser.num(lucro, 2)
                        + (o.minTotal() > 0 ? " · R$ " + Math.round(lucro * 60 / o.minTotal()) + "/h" : "")
                        + (o.valor > 0 ? " · " + Math.round(lucro * 100 / o.valor) + "%" : "");
            }
            // A newline goes between the two addresses only when both exist. With neither address
            // the result is empty, and mostrar skips it.
            default: return (o.endEmbarque.isEmpty() ? "" : "Embarque: " + o.endEmbarque)
                    + (o.endDestino.isEmpty() ? "" : (o.endEmbarque.isEmpty() ? "" : "\n") + "Destino: " + o.endDestino);
        }
    }

    /** Linha de estado das ações automáticas (toquei em aceitar, bloqueado e por quê...). */
    void status(String s) {
        // Calls made before the first mostrar find no views yet and are ignored.
        if (tStatus == null) return;
        tStatus.setText(s == null ? "" : Idioma.t(s));
        // Both null and an empty string hide the status row.
        tStatus.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void montar() {
        card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(Ui.dp(ctx, 14), Ui.dp(ctx, 10), Ui.dp(ctx, 14), Ui.dp(ctx, 10));
        LinearLayout topo = new LinearLayout(ctx);
        topo.setGravity(Gravity.CENTER_VERTICAL);
        tVeredito = new TextView(ctx);
        Ui.text(tVeredito, 15, Ui.GREEN, true, 0.04f);
        topo.addView(tVeredito, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView fechar = new TextView(ctx);
        fechar.setText("✕");
        Ui.text(fechar, 22, 0xFF9A9A9A, true, 0f);
        fechar.setPadding(Ui.dp(ctx, 12), 0, Ui.dp(ctx, 4), 0);
        fechar.setOnClickListener(v -> esconder());
        topo.addView(fechar);
        card.addView(topo);
        tValor = new TextView(ctx);
        card.addView(tValor);
        tLinhas = new TextView(ctx);
        Ui.text(tLinhas, 13, 0xFFFFFFFF, false, 0f);
        card.addView(tLinhas);
        tStatus = new TextView(ctx);
        Ui.text(tStatus, 13, Ui.AMBER, true, 0f);
        card.addView(tStatus);
        // Arrastar pelo título (se ligado nos ajustes): a altura fica guardada em c_y.
        float[] y0 = new float[2];
        topo.setOnTouchListener((v, e) -> {
            // Returning false when dragging is off, or when the window was never opened, lets the
            // touch reach the views as usual.
            if (lp == null || !Core.sp(ctx).getBoolean("c_arrastar", false)) return false;
            if (e.getAction() == MotionEvent.ACTION_DOWN) { y0[0] = e.getRawY(); y0[1] = lp.y; return true; }
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                int dy = (int) (e.getRawY() - y0[0]);
                // Under BOTTOM gravity the y offset counts upward from the bottom edge, so the
                // finger movement is inverted. Dragging 40 px down from a start y of 100 gives 60.
                lp.y = (int) y0[1] + (lp.gravity == Gravity.BOTTOM ? -dy : dy);
                try { wm.updateViewLayout(card, lp); } catch (Throwable ignored) {}
                return true;
            }
            // Only the position at ACTION_UP is saved to c_y, and abrirJanela reads it as the
            // starting y the next time the window opens.
            if (e.getAction() == MotionEvent.ACTION_UP) Core.sp(ctx).edit().putInt("c_y", lp.y).apply();
            return true;
        });
    }

    private void abrirJanela(SharedPreferences sp) {
        try {
            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            // c_larg is used directly as a percentage of the screen width: 1080 px at 90 gives 972
            // px.
            int larg = ctx.getResources().getDisplayMetrics().widthPixels
                    * sp.getInt("c_larg", 100) / 100;
            // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets key input and touches
            // outside the card go to the app underneath.
            lp = new WindowManager.LayoutParams(larg, WRAP_CONTENT, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            int pos = sp.getInt("c_pos", 0);
            // c_pos 1 centres the card vertically and 2 puts it at the bottom. 0 and any other
            // value pin it to the top.
            lp.gravity = (pos == 1 ? Gravity.CENTER_VERTICAL : pos == 2 ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
            lp.y = sp.getInt("c_y", Ui.dp(ctx, 24));
            // c_opac is a clamped index into OPACIDADES, so 2 gives an alpha of 0.8.
            lp.alpha = OPACIDADES[Math.max(0, Math.min(OPACIDADES.length - 1, sp.getInt("c_opac", 0)))] / 100f;
            // If addView throws, the catch leaves visivel false, so the next mostrar tries to open
            // the window again.
            wm.addView(card, lp);
            visivel = true;
        } catch (Throwable e) { visivel = false; }
    }

    /**
     * Can be called repeatedly. It removes the view only while visivel, but it always clears the
     * pending timer and the flag.
     */
    void esconder() {
        h.removeCallbacks(esconder);
        try { if (visivel && wm != null) wm.removeView(card); } catch (Throwable ignored) {}
        visivel = false;
    }
}
