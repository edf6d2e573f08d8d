package br.calridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Acordado por alarme: faz um ciclo do Core. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // One Core cycle per alarm, run on the main thread.
        Core.run(context);
    }
}
