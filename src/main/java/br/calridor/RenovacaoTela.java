/*
 * Drives license renewal through dialogs. abrir offers two plans or a free-text request. cobrar
 * creates a Pix charge, shows its copy-and-paste code and polls CobrancaPix.pago every
 * CONSULTA_MS. conferir is reached either from the Já paguei button or when polling sees the
 * payment, and it asks Licenca for a paid renewal and then a validation. Results are reported
 * through mensagem, and when the caller is a MainActivity its license panel is also refreshed.
 */
package br.calridor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Renovação da licença: escolha do plano, cobrança Pix, "já paguei" e o pedido de renovação livre. */
final class RenovacaoTela {
    private RenovacaoTela() {}

    static final String[] PLANOS = {"mensal", "anual"};

    static void abrir(Activity a) {
        LinearLayout f = MainActivity.form(a);
        f.addView(MainActivity.texto(a, "Escolha o plano (mensal ou anual) e pague pelo Pix. Assim que o pagamento é confirmado, a licença é renovada sozinha neste celular.", 13, Ui.TXT, false));
        // The button lambdas are created before the dialog exists, so this one-slot array lets
        // them dismiss it. d[0] is filled by show before any tap can run them.
        android.app.AlertDialog[] d = new android.app.AlertDialog[1];
        MainActivity.botao(f, "💳  Plano mensal", 0, v -> { d[0].dismiss(); cobrar(a, PLANOS[0]); });
        MainActivity.botao(f, "💳  Plano anual", 0, v -> { d[0].dismiss(); cobrar(a, PLANOS[1]); });
        MainActivity.botao(f, "✉  PEDIR RENOVAÇÃO", 1, v -> { d[0].dismiss(); pedir(a); });
        d[0] = new AlertDialog.Builder(a).setTitle("Renovar por Pix").setView(f).setNegativeButton("Cancelar", null).show();
    }

    /** Intervalo entre as consultas da cobrança enquanto o código Pix está aberto. */
    static final long CONSULTA_MS = 5000;

    /** Cria a cobrança do plano e mostra o código Pix para copiar; confirmado o pagamento, segue sozinho. */
    static void cobrar(Activity a, String plano) {
        CobrancaPix.Cobranca c = CobrancaPix.criar(plano);
        LinearLayout f = MainActivity.form(a);
        f.addView(MainActivity.texto(a, "Plano " + plano + " · pedido " + c.pedido, 13, Ui.TXT, true));
        f.addView(MainActivity.texto(a, "Pix copia e cola:", 12, Ui.MUTED, false));
        // The code is selectable as well as copyable, so it can still be copied by hand.
        TextView pix = MainActivity.texto(a, c.pix, 12, Ui.TXT, false);
        pix.setTextIsSelectable(true);
        f.addView(pix);
        MainActivity.botao(f, "📋  Copiar o código Pix", 1, v -> {
            a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("Pix", c.pix));
            Idioma.toast(a, "Código Pix copiado", android.widget.Toast.LENGTH_SHORT);
        });
        android.app.AlertDialog d = new AlertDialog.Builder(a).setTitle("Pague pelo Pix").setView(f)
                .setPositiveButton("Já paguei", (x, w) -> conferir(a, c))
                .setNegativeButton("Cancelar", null).show();
        android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
        Runnable[] consultar = new Runnable[1];
        // Each run checks the payment once and reschedules itself until it is paid. Once paid, it
        // closes the dialog and continues in conferir without any tap.
        consultar[0] = () -> {
            if (!CobrancaPix.pago(c.pedido)) { h.postDelayed(consultar[0], CONSULTA_MS); return; }
            d.dismiss();
            conferir(a, c);
        };
        h.postDelayed(consultar[0], CONSULTA_MS);
        // Any dismissal removes the pending check, whether it comes from Já paguei, Cancelar, back
        // or the poller itself. Polling therefore ends together with the dialog.
        d.setOnDismissListener(x -> h.removeCallbacks(consultar[0]));
    }

    /** "Já paguei": pergunta à cobrança; pago → pede a renovação ao servidor e valida a licença. */
    static void conferir(Activity a, CobrancaPix.Cobranca c) {
        // When unpaid, a retry dialog is shown whose button calls conferir again, so this check
        // repeats only when the user taps.
        if (!CobrancaPix.pago(c.pedido)) {
            new AlertDialog.Builder(a).setTitle("Pagamento ainda não confirmado")
                    .setMessage("O pagamento do pedido " + c.pedido + " ainda não foi confirmado. Se já pagou, espere alguns segundos e toque em “Já paguei” de novo.")
                    .setPositiveButton("Já paguei", (d, w) -> conferir(a, c))
                    .setNegativeButton("Fechar", null).show();
            return;
        }
        Idioma.toast(a, "Enviando o pedido...", android.widget.Toast.LENGTH_SHORT);
        Licenca.pedirRenovacaoPago(a, c.pedido, c.plano, r -> {
            // Any status other than recebido ends here with the server's message. Only recebido
            // goes on to validation.
            if (!"recebido".equals(r.status)) { mensagem(a, r.mensagem); return; }
            Licenca.validar(a, null, v -> {
                // An active license gives the success text. Otherwise the server's message is
                // shown, or the status-based blocking text when that message is empty.
                mensagem(a, v.ativa() ? "Licença renovada." : v.mensagem.isEmpty() ? Licenca.textoBloqueio(v.status) : v.mensagem);
                if (a instanceof MainActivity) ((MainActivity) a).licenca.atualizar();
            });
        });
    }

    private static void mensagem(Activity a, String m) {
        new AlertDialog.Builder(a).setTitle("Renovar por Pix").setMessage(m).setPositiveButton("OK", null).show();
    }

    /** Pedido de renovação com uma mensagem livre ao administrador. */
    static void pedir(Activity a) {
        LinearLayout f = MainActivity.form(a);
        EditText msg = MainActivity.campo(f, "Mensagem (opcional)", "", false);
        new AlertDialog.Builder(a).setTitle("PEDIR RENOVAÇÃO").setView(f)
                .setPositiveButton("Enviar", (d, w) -> {
                    Idioma.toast(a, "Enviando o pedido...", android.widget.Toast.LENGTH_SHORT);
                    Licenca.pedirRenovacao(a, msg.getText().toString(), r -> mensagem(a, r.mensagem));
                }).setNegativeButton("Cancelar", null).show();
    }
}
