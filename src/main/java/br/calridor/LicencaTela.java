/*
 * Overlays a full-screen blocking panel on the given root container and drives it from the reason
 * string returned by Licenca.motivoBloqueio. An empty reason hides the panel and notifies the
 * caller; any other reason shows status text and only the buttons that fit that reason. atualizar
 * is the single render step, and the constructor builds the panel hidden, so nothing shows until
 * atualizar is called. Button handlers start asynchronous Licenca requests, lock the buttons
 * through ocupar while waiting, and call atualizar again from the callback. The boolean fields
 * carry state between renders, such as whether the automatic free trial is in flight or has
 * failed.
 */
package br.calridor;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/** Tela de bloqueio por licenca. */
final class LicencaTela {

    private final Activity activity;
    /**
     * Run only when the panel goes from visible to hidden, that is, when access is granted while
     * the block was on screen.
     */
    private final Runnable aoMudar;
    private final FrameLayout capa;
    private final TextView tEstado, tMsg, tLink;
    private final EditText eChave;
    private final Button bAtivar, bVerificar, bRenovar, bTentar;
    /**
     * mostrarChave keeps the key field open, ocupado rejects new requests while one is pending,
     * iniciando and falhou track the automatic trial, and abriuPlanos stops the renewal screen
     * from reopening on every render.
     */
    private boolean mostrarChave = false, ocupado = false, iniciando = false, falhou = false, abriuPlanos = false;

    LicencaTela(Activity act, FrameLayout rootContainer, Runnable aoMudar) {
        this.activity = act;
        this.aoMudar = aoMudar;
        capa = new FrameLayout(activity);
        capa.setBackgroundColor(Ui.claro ? 0xFFF4F6FA : 0xFF0B0B0F);
        // Clickable so touches on the overlay are consumed instead of reaching the views beneath
        // it.
        capa.setClickable(true);

        ScrollView sv = new ScrollView(activity);
        // fillViewport lets the column fill tall screens while still scrolling on short ones.
        sv.setFillViewport(true);
        LinearLayout col = new LinearLayout(activity);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER_HORIZONTAL);
        col.setPadding(Ui.dp(activity, 24), Ui.dp(activity, 60), Ui.dp(activity, 24), Ui.dp(activity, 24));

        TextView rotulo = new TextView(activity);
        rotulo.setText("ORG");
        Ui.text(rotulo, 38, Ui.TXT, true, 0.20f);
        col.addView(rotulo);

        tEstado = new TextView(activity);
        Ui.text(tEstado, 15, Ui.TXT, true, 0.03f);
        tEstado.setGravity(Gravity.CENTER);
        tEstado.setPadding(0, Ui.dp(activity, 18), 0, 0);
        col.addView(tEstado);

        tMsg = new TextView(activity);
        Ui.text(tMsg, 13, Ui.MUTED, false, 0.02f);
        tMsg.setGravity(Gravity.CENTER);
        tMsg.setPadding(0, Ui.dp(activity, 8), 0, Ui.dp(activity, 16));
        col.addView(tMsg);

        eChave = new EditText(activity);
        eChave.setHint("ORG-XXXX-XXXX-XXXX-XXXX");
        eChave.setSingleLine(true);
        eChave.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        eChave.setGravity(Gravity.CENTER);
        eChave.setTextColor(Ui.TXT);
        eChave.setHintTextColor(Ui.MUTED);
        eChave.setTextSize(18);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        col.addView(eChave, new LinearLayout.LayoutParams(-1, -2));

        bAtivar = Ui.button(activity, "\u2714  ATIVAR", 1, Ui.ACC, 14);
        bAtivar.setOnClickListener(v -> ativar());
        bVerificar = Ui.button(activity, "\uD83D\uDD04  VERIFICAR AGORA", 1, Ui.ACC, 12);
        bVerificar.setOnClickListener(v -> verificar());
        bRenovar = Ui.button(activity, "\u2709  PEDIR RENOVA\u00C7\u00C3O", 1, Ui.ACC, 12);
        bRenovar.setOnClickListener(v -> renovar());
        bTentar = Ui.button(activity, "\uD83D\uDD04  TENTAR DE NOVO", 0, Ui.ACC, 14);
        // Clearing falhou lets atualizar start the trial again, since it skips iniciarTeste while
        // falhou is set.
        bTentar.setOnClickListener(v -> {
            falhou = false;
            atualizar();
        });
        // Vencido: botao para escolher plano e pagar via Pix.
        bRenovar.setText(Idioma.t("\uD83D\uDCB3  ESCOLHER PLANO E PAGAR (PIX)"));
        Ui.recolor(activity, bRenovar, 0, Ui.ACC);

        LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(-1, Ui.dp(activity, 52));
        lpT.topMargin = Ui.dp(activity, 12);
        // Added before the other buttons so the retry button sits above them.
        col.addView(bTentar, lpT);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, Ui.dp(activity, 48));
        lp.topMargin = Ui.dp(activity, 12);
        col.addView(bAtivar, lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, Ui.dp(activity, 44));
        lp2.topMargin = Ui.dp(activity, 10);
        col.addView(bVerificar, lp2);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, Ui.dp(activity, 44));
        lp3.topMargin = Ui.dp(activity, 10);
        col.addView(bRenovar, lp3);

        tLink = new TextView(activity);
        tLink.setText(Idioma.t("Tenho uma chave de acesso"));
        Ui.text(tLink, 12, Ui.ACCT, true, 0.02f);
        tLink.setGravity(Gravity.CENTER);
        tLink.setPadding(0, Ui.dp(activity, 22), 0, Ui.dp(activity, 22));
        // Area de toque confortavel (~48dp).
        tLink.setMinimumHeight(Ui.dp(activity, 48));
        // Setting mostrarChave also stops atualizar from starting the automatic trial, so choosing
        // to type a key avoids a trial request.
        tLink.setOnClickListener(v -> {
            mostrarChave = true;
            atualizar();
        });
        col.addView(tLink, new LinearLayout.LayoutParams(-1, -2));

        sv.addView(col, new FrameLayout.LayoutParams(-1, -2));
        capa.addView(sv, new FrameLayout.LayoutParams(-1, -1));
        capa.setVisibility(View.GONE);
        rootContainer.addView(capa, new FrameLayout.LayoutParams(-1, -1));
    }

    boolean mostrando() {
        return capa.getVisibility() == View.VISIBLE;
    }

    /** Re-renderiza conforme estado atual. Retorna true se liberado. */
    boolean atualizar() {
        // An empty reason means access is allowed; any other value selects the texts and buttons
        // below.
        String m = Licenca.motivoBloqueio(activity);
        if (m.isEmpty()) {
            // Visibility is read before hiding so aoMudar fires only on a real blocked-to-free
            // transition, not on repeated renders while already free.
            boolean estava = mostrando();
            capa.setVisibility(View.GONE);
            // The flags are reset so a later block starts fresh: the plan screen may open again
            // and the trial may start again.
            abriuPlanos = false;
            falhou = false;
            mostrarChave = false;
            Licenca.liberado(activity);
            if (estava && aoMudar != null) {
                aoMudar.run();
            }
            return true;
        }
        Licenca.aplicarBloqueio(activity);
        // Sem chave: "SEM_CHAVE", ou "SEM_PACOTE" sem chave guardada. Nesse caso
        // o teste gratis e iniciado automaticamente.
        boolean semChave = m.equals("SEM_CHAVE")
                || (m.equals("SEM_PACOTE") && Licenca.chaveGuardada(activity).isEmpty());
        // Vencida -> leva a tela de escolha/pagamento (Pix).
        boolean venc = m.equals("vencida");

        if (semChave) {
            tEstado.setText(falhou ? "N\u00e3o consegui liberar o teste" : "Bem-vindo ao ORG");
            // Example: the first render with SEM_CHAVE and no flags set calls iniciarTeste, which
            // sets iniciando, so the next check shows the progress text; renders during the
            // request do not start a second one.
            if (!iniciando && !falhou && !mostrarChave) {
                iniciarTeste();
            }
            if (iniciando) {
                tMsg.setText(Idioma.t("Liberando o seu teste gr\u00e1tis de 1 dia..."));
            } else if (!falhou) {
                tMsg.setText(Idioma.t(Licenca.textoBloqueio(m)));
            }
        } else {
            // Teste/licenca vencidos: a tela de planos abre sozinha (ver abaixo).
            tEstado.setText(venc
                    ? (Licenca.eTeste(activity) ? "Seu teste gr\u00e1tis terminou" : "Sua licen\u00e7a venceu")
                    : "Licen\u00e7a n\u00e3o liberada");
            tMsg.setText(Idioma.t(Licenca.textoBloqueio(m)));
        }

        // The key field appears when the user asked for it or when the reason reports an invalid
        // key or too many devices.
        boolean pedeChave = mostrarChave || m.equals("invalida") || m.equals("aparelho_excedido");
        eChave.setVisibility(pedeChave ? View.VISIBLE : View.GONE);
        bAtivar.setVisibility(eChave.getVisibility());
        tLink.setVisibility(pedeChave ? View.GONE : View.VISIBLE);
        // Retry shows only after a failed trial and while no trial request is running.
        bTentar.setVisibility(semChave && falhou && !iniciando ? View.VISIBLE : View.GONE);
        bVerificar.setVisibility(semChave ? View.GONE : View.VISIBLE);
        bRenovar.setVisibility(venc ? View.VISIBLE : View.GONE);

        // Assinatura vencida: manda direto para a tela de escolha de plano/Pix (uma vez).
        if (venc && !abriuPlanos) {
            abriuPlanos = true;
            RenovacaoTela.abrir(activity);
        }

        capa.setVisibility(View.VISIBLE);
        // bringToFront keeps the overlay above views added to the root container after the
        // constructor ran.
        capa.bringToFront();
        Idioma.traduzir(capa);
        return false;
    }

    /** Teste gratis automatico (1 dia). */
    private void iniciarTeste() {
        iniciando = true;
        ocupar(true, "Liberando o seu teste gr\u00e1tis de 1 dia...");
        Licenca.iniciarTeste(activity, r -> {
            iniciando = false;
            ocupar(false, null);
            // A "vencida" reply is not treated as a failure: the trial has ended, so the expired
            // branch of atualizar takes over instead of the retry button.
            falhou = !r.ativa() && !"vencida".equals(r.status);
            atualizar();
            if (falhou) {
                // Written after atualizar so this message replaces the reason text that atualizar
                // just set.
                tMsg.setText(Idioma.t(r.mensagem.isEmpty()
                        ? "N\u00e3o consegui liberar o teste agora. Verifique a internet e toque em tentar de novo."
                        : r.mensagem));
            }
        });
    }

    private void ativar() {
        if (ocupado) {
            return;
        }
        // Locale.ROOT keeps locale-specific case rules, such as the Turkish dotted i, from
        // changing the key.
        String k = eChave.getText().toString().trim().toUpperCase(Locale.ROOT);
        // Keys shorter than 10 characters are rejected locally without a request; this is not a
        // full format check.
        if (k.length() < 10) {
            tMsg.setText(Idioma.t("Digite a chave completa (ORG-XXXX-XXXX-XXXX-XXXX)."));
            return;
        }
        ocupar(true, "Validando a chave...");
        Licenca.validar(activity, k, r -> {
            ocupar(false, null);
            if (r.ativa()) {
                // On failure mostrarChave stays set, so the field remains visible for another try.
                mostrarChave = false;
            }
            atualizar();
            // Set after atualizar so the server message is not overwritten by the reason text.
            if (!r.ativa() && !r.mensagem.isEmpty()) {
                tMsg.setText(Idioma.t(r.mensagem));
            }
        });
    }

    private void verificar() {
        if (ocupado) {
            return;
        }
        ocupar(true, "Consultando o servidor...");
        // null is passed in place of a typed key, so the key field's content plays no part in this
        // check.
        Licenca.validar(activity, null, r -> {
            ocupar(false, null);
            if (r.ativa()) {
                atualizar();
                return;
            }
            atualizar();
            // Only these three statuses replace the reason text that atualizar wrote; other
            // failures keep it.
            if ("sem_rede".equals(r.status) || "limitado".equals(r.status) || "resposta_invalida".equals(r.status)) {
                tMsg.setText(Idioma.t(r.mensagem));
            }
        });
    }

    /** Abre a escolha de plano (planos + Pix) para pagar a renovacao. */
    private void renovar() {
        if (ocupado) {
            return;
        }
        // Only re-enables the buttons; nothing here waits for a result.
        ocupar(false, null);
        RenovacaoTela.abrir(activity);
    }

    private void ocupar(boolean sim, String msg) {
        ocupado = sim;
        bTentar.setEnabled(!sim);
        bAtivar.setEnabled(!sim);
        bVerificar.setEnabled(!sim);
        bRenovar.setEnabled(!sim);
        // The message is shown only when becoming busy; on release tMsg is left for the callback
        // and atualizar to set.
        if (sim && msg != null) {
            tMsg.setText(Idioma.t(msg));
        }
    }
}
