package br.calridor;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Dialog click listener that holds the dialog's fields and passes them, in constructor order, to a
 * static MainActivity method.
 */
public final class SalvarRegras implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText km;
    public final EditText hora;
    public final EditText nota;
    public final EditText baixa;
    public final int[] segs;
    public final Spinner tempo;
    public final EditText paradaMin;
    public final CheckBox parada;
    public final CheckBox baixaOn;
    public final CheckBox recusa;

    public SalvarRegras(MainActivity activity, EditText km, EditText hora, EditText nota, EditText baixa,
            int[] segs, Spinner tempo, EditText paradaMin, CheckBox parada, CheckBox baixaOn, CheckBox recusa) {
        this.activity = activity;
        this.km = km;
        this.hora = hora;
        this.nota = nota;
        this.baixa = baixa;
        this.segs = segs;
        this.tempo = tempo;
        this.paradaMin = paradaMin;
        this.parada = parada;
        this.baixaOn = baixaOn;
        this.recusa = recusa;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Argument order must match the field order; dialog and which are appended last.
        MainActivity.salvarRegras(activity, km, hora, nota, baixa, segs, tempo, paradaMin, parada, baixaOn, recusa,
                dialog, which);
    }
}
