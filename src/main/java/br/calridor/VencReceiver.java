package br.calridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VencReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent i) {
        Veiculos.avisarHoje(c);          // vencimentos de documento + óleo
        Despesas.avisarHoje(c);          // avisos de despesas
        // The alarm fires once. Rescheduling here keeps the chain of wakeups going.
        Veiculos.agendar(c);             // marca o próximo disparo (dias/marcos variam)
    }
}
