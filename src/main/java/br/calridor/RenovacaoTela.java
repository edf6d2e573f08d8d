package br.calridor;

import android.app.Activity;

/** Renovação da licença: planos pagos por Pix. */
final class RenovacaoTela {
    private RenovacaoTela() {}

    static void abrir(Activity a) {
    }
}
