package br.calridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Ao ligar o celular, reagenda as tarefas e religa o app
// (a menos que você o tenha desligado manualmente).
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent i) {
        // Scheduling runs before both checks, so it happens even when monitoring or the app is
        // off.
        Veiculos.agendar(ctx);
        if (!Core.monitor(ctx)) return;
        if (!Core.sp(ctx).getBoolean("app_on", true)) return;
        Core.run(ctx);
        try { Core.startService(ctx); } catch (Exception ignored) {}
    }
}
