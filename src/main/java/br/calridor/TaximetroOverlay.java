/*
 * Draws a full-width floating panel at the top of the screen that shows a TaximetroLogica's fare.
 * atualizar shows the live meter, resumo shows the final breakdown, and remover takes the panel
 * down. The window is attached through LeitorService.instance when it exists; otherwise it needs
 * the overlay permission. Button taps call the caller-set aoParada and aoFinalizar. resumo points
 * the second button at closing instead, and remover points it back. Every UI step swallows
 * exceptions, so a failure leaves the panel as it was.
 */
package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Janela flutuante do taxímetro: valor total
 *  grande, dados da corrida e os botões PARADA e FINALIZAR
 *  (fecha a corrida e mostra o resumo). */
final class TaximetroOverlay {
    private final Context ctx;
    private WindowManager wm;
    private LinearLayout box;
    private TextView tValor, tInfo, tTitulo;
    private Button bPar, bFim;
    /**
     * True only while box is attached. garantir and remover keep it in step with the
     * WindowManager.
     */
    private boolean visivel;

    /**
     * Both callbacks are read at tap time, so they can be set or changed after the panel is built.
     */
    Runnable aoParada, aoFinalizar;

    TaximetroOverlay(Context c) { this.ctx = c; }
    private int dp(float v) { return Ui.dp(ctx, v); }

    /** Mostra a janela se possível (sem o serviço, precisa da permissão de sobreposição). */
    private boolean garantir() {
        // Returning early stops the same view from being added to the window twice.
        if (visivel) return true;
        try {
            Context wctx = ctx; int tipo;
            LeitorService ls = LeitorService.instance;
            // The accessibility overlay type needs the service's own context, so the WindowManager
            // is taken from the service.
            if (ls != null) { wctx = ls;
                tipo = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY; }
            else {
                // Without the service or the permission, this returns false, and atualizar and
                // resumo then do nothing.
                if (!Settings.canDrawOverlays(ctx)) return false;
                tipo = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            wm = (WindowManager) wctx.getSystemService(Context.WINDOW_SERVICE);
            // The views are built only once and reused each time the panel is shown again.
            if (box == null) montar();
            // Full width and wrap-content height. Not focusable and not touch-modal, so keys
            // and touches outside the box still reach the app underneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    MATCH_PARENT, WRAP_CONTENT, tipo,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP;
            lp.y = dp(8); lp.x = 0; // largura total, encostada no topo da tela
            // If addView throws, the catch leaves visivel false, so the next call tries again.
            wm.addView(box, lp);
            visivel = true; return true;
        } catch (Throwable e) { visivel = false; return false; }
    }

    private void montar() {
        box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(14), dp(10), dp(14), dp(10));
        // The background colour is ARGB with alpha 0xF2, which is almost opaque.
        box.setBackground(Ui.fill(ctx, 0xF2101418, 18)); // escuro translúcido
        // título (estado)
        tTitulo = new TextView(ctx); Ui.text(tTitulo, 12, 0xFF9FB0C3, true, .05f);
        tTitulo.setGravity(Gravity.CENTER);
        box.addView(tTitulo);
        // valor em destaque
        tValor = new TextView(ctx); Ui.text(tValor, 38, 0xFF39FF14, true, 0f);
        tValor.setGravity(Gravity.CENTER);
        box.addView(tValor);
        // linha de dados
        tInfo = new TextView(ctx); Ui.text(tInfo, 13, 0xFFFFFFFF, false, 0f);
        tInfo.setGravity(Gravity.CENTER);
        box.addView(tInfo);
        // botões
        LinearLayout bs = new LinearLayout(ctx);
        bPar = Ui.button(ctx, "⏸ PARADA", 1, Ui.ACC, 13);
        bFim = Ui.button(ctx, "⏹ FINALIZAR", 1, Ui.ACC, 13);
        bPar.setOnClickListener(v -> { if (aoParada != null) aoParada.run(); });
        bFim.setOnClickListener(v -> { if (aoFinalizar != null) aoFinalizar.run(); });
        // With zero width and weight 1 each, the two buttons split the row equally. Their 4 dp
        // margins leave an 8 dp gap between them.
        LinearLayout.LayoutParams b1 = new LinearLayout.LayoutParams(0, dp(44), 1); b1.rightMargin = dp(4);
        LinearLayout.LayoutParams b2 = new LinearLayout.LayoutParams(0, dp(44), 1); b2.leftMargin = dp(4);
        bs.addView(bPar, b1); bs.addView(bFim, b2);
        LinearLayout.LayoutParams lb = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lb.topMargin = dp(8);
        box.addView(bs, lb);
    }

    /** Atualiza valor/dados/estado. */
    void atualizar(TaximetroLogica l) {
        if (!garantir()) return;
        try {
            // Brings back the live-mode button text and visibility that resumo may have changed.
            // The FINALIZAR tap handler is restored only by remover.
            bPar.setVisibility(View.VISIBLE); bFim.setText("⏹ FINALIZAR");
            tTitulo.setText(l.parado ? "⏸ PARADO — COBRANDO POR TEMPO" : "🚕 TAXÍMETRO — COBRANDO POR KM");
            // Amber while stopped and green while moving, matching the title line.
            tValor.setTextColor(l.parado ? 0xFFFFB020 : 0xFF39FF14);
            tValor.setText(Idioma.t("R$ " + OfertaParser.num(l.total(), 2)));
            String cv = Moeda.conv(ctx, l.total());
            // The "parado" part appears only once stopped time is above zero. The converted value
            // gets its own line only when Moeda.conv returns a non-empty string.
            tInfo.setText(Idioma.t(OfertaParser.num(l.km(), 2) + " km · " + Taximetro.dur(l.totalMs)
                    + (l.paradoMs > 0 ? " · parado " + Taximetro.dur(l.paradoMs) : ""))
                    + (cv.isEmpty() ? "" : "\n" + cv));
            bPar.setText(l.parado ? "▶ RETOMAR" : "⏸ PARADA");
            // Green offers RETOMAR while stopped; amber offers PARADA while moving.
            Ui.estadoCor(ctx, bPar, l.parado ? 0xFF1E9E55 : 0xFFB36B00);
            Ui.estadoCor(ctx, bFim, 0xFFD32F2F);
        } catch (Throwable ignored) {}
    }

    /** Modo RESUMO após finalizar: mostra o detalhamento e um botão FECHAR. */
    void resumo(TaximetroLogica l, Runnable aoFechar) {
        if (!garantir()) return;
        try {
            tTitulo.setText("✅ CORRIDA FINALIZADA");
            tValor.setTextColor(0xFF39FF14);
            tValor.setText(Idioma.t("R$ " + OfertaParser.num(l.total(), 2)));
            StringBuilder s = new StringBuilder();
            s.append("Distância: ").append(OfertaParser.num(l.km(), 2)).append(" km → R$ ")
             .append(OfertaParser.num(l.valorKm(), 2));
            if (l.bandeirada > 0) s.append("\nBandeirada: R$ ").append(OfertaParser.num(l.bandeirada, 2));
            // Zero stopped time prints "(sem cobrança)" instead of an amount.
            s.append("\nTempo parado: ").append(Taximetro.dur(l.paradoMs))
             .append(l.paradoMs > 0 ? " → R$ " + OfertaParser.num(l.valorParado(), 2)
                                    : " (sem cobrança)");
            s.append("\nDuração total: ").append(Taximetro.dur(l.totalMs));
            // Shown only when the minimum is above the gross value and was used as the total.
            if (l.usouMinimo()) s.append("\nValor mínimo aplicado: R$ ").append(OfertaParser.num(l.minimo, 2));
            String cv2 = Moeda.conv(ctx, l.total());
            if (!cv2.isEmpty()) s.append("\n").append(cv2);
            tInfo.setText(Idioma.t(s.toString()));
            bPar.setVisibility(View.GONE);
            bFim.setText("FECHAR"); Ui.estadoCor(ctx, bFim, 0xFF276EF1);
            // Replaces the FINALIZAR handler, so the next tap removes the panel first and then
            // runs aoFechar.
            bFim.setOnClickListener(v -> { remover(); if (aoFechar != null) aoFechar.run(); });
        } catch (Throwable ignored) {}
    }

    boolean mostrando() { return visivel; }

    void remover() {
        // removeView runs only while the panel is attached. visivel is cleared afterwards even if
        // removal failed.
        try { if (visivel && wm != null && box != null) wm.removeView(box); }
        catch (Throwable ignored) {}
        visivel = false;
        // Puts back the live FINALIZAR handler that resumo replaced, so the next ride's panel ends
        // rides again.
        if (bFim != null) bFim.setOnClickListener(v -> { if (aoFinalizar != null) aoFinalizar.run(); });
    }
}
