package br.calridor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Taxímetro em andamento. */
public class TaximetroService extends Service {
    @Override public IBinder onBind(Intent i) { return null; }
}
