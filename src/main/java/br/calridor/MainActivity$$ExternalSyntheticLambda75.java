package br.calridor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Dialog click listener holding the preferences and every widget of its dialog. On click it
 * forwards them all to a static MainActivity method.
 */
public final class MainActivity$$ExternalSyntheticLambda75 implements DialogInterface.OnClickListener {
    public final MainActivity f$0;
    public final SharedPreferences f$1;
    public final Spinner f$2;
    public final Spinner f$3;
    public final CheckBox f$4;
    public final Spinner f$5;
    public final Spinner f$6;
    public final Spinner f$7;
    public final CheckBox f$8;
    public final CheckBox f$9;
    public final CheckBox f$10;
    public final CheckBox f$11;
    public final CheckBox f$12;
    public final CheckBox f$13;
    public final CheckBox f$14;
    public final Spinner f$15;
    public final int[] f$16;
    public final Spinner f$17;
    public final Spinner f$18;
    public final Spinner f$19;
    public final CheckBox f$20;
    public final CheckBox f$21;
    public final EditText f$22;
    public final EditText f$23;
    public final EditText f$24;
    public final EditText f$25;
    public final EditText f$26;
    public final EditText f$27;
    public final EditText f$28;
    public final EditText f$29;
    public final EditText f$30;
    public final EditText f$31;
    public final Spinner f$32;
    public final CheckBox f$33;
    public final CheckBox f$34;
    public final CheckBox f$35;
    public final EditText f$36;
    public final EditText f$37;
    public final EditText f$38;
    public final EditText f$39;
    public final CheckBox f$40;
    public final CheckBox f$41;
    public final Spinner f$42;
    public final CheckBox f$43;
    public final CheckBox f$44;
    public final CheckBox f$45;
    public final EditText f$46;
    public final CheckBox f$47;

    /**
     * Parameter order, field order and the forwarded argument order must all match. Adding or
     * removing a widget means changing all three together, or values land in the wrong parameter.
     */
    public MainActivity$$ExternalSyntheticLambda75(MainActivity activity, SharedPreferences preferences,
            Spinner spinner, Spinner spinner1, CheckBox box, Spinner spinner2, Spinner spinner3, Spinner spinner4,
            CheckBox box1, CheckBox box2, CheckBox box3, CheckBox box4, CheckBox box5, CheckBox box6, CheckBox box7,
            Spinner spinner5, int[] array, Spinner spinner6, Spinner spinner7, Spinner spinner8, CheckBox box8,
            CheckBox box9, EditText text, EditText text1, EditText text2, EditText text3, EditText text4,
            EditText text5, EditText text6, EditText text7, EditText text8, EditText text9, Spinner spinner9,
            CheckBox box10, CheckBox box11, CheckBox box12, EditText text10, EditText text11, EditText text12,
            EditText text13, CheckBox box13, CheckBox box14, Spinner spinner10, CheckBox box15, CheckBox box16,
            CheckBox box17, EditText text14, CheckBox box18) {
        this.f$0 = activity;
        this.f$1 = preferences;
        this.f$2 = spinner;
        this.f$3 = spinner1;
        this.f$4 = box;
        this.f$5 = spinner2;
        this.f$6 = spinner3;
        this.f$7 = spinner4;
        this.f$8 = box1;
        this.f$9 = box2;
        this.f$10 = box3;
        this.f$11 = box4;
        this.f$12 = box5;
        this.f$13 = box6;
        this.f$14 = box7;
        this.f$15 = spinner5;
        this.f$16 = array;
        this.f$17 = spinner6;
        this.f$18 = spinner7;
        this.f$19 = spinner8;
        this.f$20 = box8;
        this.f$21 = box9;
        this.f$22 = text;
        this.f$23 = text1;
        this.f$24 = text2;
        this.f$25 = text3;
        this.f$26 = text4;
        this.f$27 = text5;
        this.f$28 = text6;
        this.f$29 = text7;
        this.f$30 = text8;
        this.f$31 = text9;
        this.f$32 = spinner9;
        this.f$33 = box10;
        this.f$34 = box11;
        this.f$35 = box12;
        this.f$36 = text10;
        this.f$37 = text11;
        this.f$38 = text12;
        this.f$39 = text13;
        this.f$40 = box13;
        this.f$41 = box14;
        this.f$42 = spinner10;
        this.f$43 = box15;
        this.f$44 = box16;
        this.f$45 = box17;
        this.f$46 = text14;
        this.f$47 = box18;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Passes fields f$0 to f$47 in order, then the dialog and the clicked button.
        MainActivity.$r8$lambda$QG1yAAbqbyzb18gi8s2ztYkqOtY(f$0, f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10,
                f$11, f$12, f$13, f$14, f$15, f$16, f$17, f$18, f$19, f$20, f$21, f$22, f$23, f$24, f$25, f$26, f$27,
                f$28, f$29, f$30, f$31, f$32, f$33, f$34, f$35, f$36, f$37, f$38, f$39, f$40, f$41, f$42, f$43, f$44,
                f$45, f$46, f$47, dialog, which);
    }
}
