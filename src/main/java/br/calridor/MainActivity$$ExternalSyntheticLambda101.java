package br.calridor;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Dialog click listener that holds the dialog's fields and passes them, in constructor order, to a
 * static MainActivity method.
 */
public final class MainActivity$$ExternalSyntheticLambda101 implements DialogInterface.OnClickListener {
    public final MainActivity f$0;
    public final EditText f$1;
    public final EditText f$2;
    public final EditText f$3;
    public final EditText f$4;
    public final int[] f$5;
    public final Spinner f$6;
    public final EditText f$7;
    public final CheckBox f$8;
    public final CheckBox f$9;
    public final CheckBox f$10;

    public MainActivity$$ExternalSyntheticLambda101(MainActivity activity, EditText text, EditText text1,
            EditText text2, EditText text3, int[] array, Spinner spinner, EditText text4, CheckBox box, CheckBox box1,
            CheckBox box2) {
        this.f$0 = activity;
        this.f$1 = text;
        this.f$2 = text1;
        this.f$3 = text2;
        this.f$4 = text3;
        this.f$5 = array;
        this.f$6 = spinner;
        this.f$7 = text4;
        this.f$8 = box;
        this.f$9 = box1;
        this.f$10 = box2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Argument order must match the field order; dialog and which are appended last.
        MainActivity.$r8$lambda$ktu9xB6tLx9KPbqB0BSunpAHKtk(f$0, f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10,
                dialog, which);
    }
}
