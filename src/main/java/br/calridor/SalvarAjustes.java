/*
 * Carries every widget of the settings dialog, plus the activity, the preferences and the widths
 * table, from where the dialog is built to the moment its button is pressed. The constructor only
 * stores its arguments in public final fields. onClick forwards all of them, followed by the
 * dialog and the button id, to MainActivity.salvarAjustes, which reads and saves them. Nothing is
 * read from the widgets here, so salvarAjustes sees their state at click time, not at
 * construction.
 */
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
public final class SalvarAjustes implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences sp;
    /**
     * Spinners are held as widgets, so each selection is read only when the button is clicked, not
     * when this object is built.
     */
    public final Spinner pos;
    public final Spinner opacidade;
    public final CheckBox arrastar;
    public final Spinner fonte;
    public final Spinner tema;
    public final Spinner vozVel;
    /**
     * l0 to l6 are seven checkboxes, the same count as the rows of OfertaOverlay.LINHAS. Their
     * order here is the order in which they reach salvarAjustes.
     */
    public final CheckBox l0;
    public final CheckBox l1;
    public final CheckBox l2;
    public final CheckBox l3;
    public final CheckBox l4;
    public final CheckBox l5;
    public final CheckBox l6;
    public final Spinner largura;
    /**
     * Stored as the same array reference that was passed in, so any later change to that array is
     * what salvarAjustes sees.
     */
    public final int[] larguras;
    public final Spinner corV;
    public final Spinner corL;
    public final Spinner corR;
    public final CheckBox topo;
    public final CheckBox padrao;
    /**
     * The EditTexts themselves are held rather than their text, so whatever is typed after
     * construction is what salvarAjustes receives.
     */
    public final EditText valorMin;
    public final EditText embKm;
    public final EditText viagKm;
    public final EditText embMin;
    public final EditText viagMin;
    public final EditText kml;
    public final EditText preco;
    public final EditText lucro;
    public final EditText locEmb;
    public final EditText locDest;
    public final Spinner vozModo;
    public final CheckBox vozV;
    public final CheckBox vozL;
    public final CheckBox vozR;
    public final EditText pMin;
    public final EditText pRaio;
    public final EditText pRep;
    public final EditText pMsg;
    public final CheckBox pVoz;
    public final CheckBox fixo;
    public final Spinner prints;
    public final CheckBox uber;
    public final CheckBox n99;
    public final CheckBox indrive;
    public final EditText taxa;
    public final CheckBox guardar;

    /**
     * Parameter order, field order and the forwarded argument order must all match. Adding or
     * removing a widget means changing all three together, or values land in the wrong parameter.
     */
    public SalvarAjustes(MainActivity activity, SharedPreferences sp,
            Spinner pos, Spinner opacidade, CheckBox arrastar, Spinner fonte, Spinner tema, Spinner vozVel,
            CheckBox l0, CheckBox l1, CheckBox l2, CheckBox l3, CheckBox l4, CheckBox l5, CheckBox l6,
            Spinner largura, int[] larguras, Spinner corV, Spinner corL, Spinner corR, CheckBox topo,
            CheckBox padrao, EditText valorMin, EditText embKm, EditText viagKm, EditText embMin, EditText viagMin,
            EditText kml, EditText preco, EditText lucro, EditText locEmb, EditText locDest, Spinner vozModo,
            CheckBox vozV, CheckBox vozL, CheckBox vozR, EditText pMin, EditText pRaio, EditText pRep,
            EditText pMsg, CheckBox pVoz, CheckBox fixo, Spinner prints, CheckBox uber, CheckBox n99,
            CheckBox indrive, EditText taxa, CheckBox guardar) {
        // Each parameter goes to the field of the same name. Many neighbouring parameters share a
        // type, so swapping two of them here or in the call would still compile and would save a
        // value under the wrong setting.
        this.activity = activity;
        this.sp = sp;
        this.pos = pos;
        this.opacidade = opacidade;
        this.arrastar = arrastar;
        this.fonte = fonte;
        this.tema = tema;
        this.vozVel = vozVel;
        this.l0 = l0;
        this.l1 = l1;
        this.l2 = l2;
        this.l3 = l3;
        this.l4 = l4;
        this.l5 = l5;
        this.l6 = l6;
        this.largura = largura;
        this.larguras = larguras;
        this.corV = corV;
        this.corL = corL;
        this.corR = corR;
        this.topo = topo;
        this.padrao = padrao;
        this.valorMin = valorMin;
        this.embKm = embKm;
        this.viagKm = viagKm;
        this.embMin = embMin;
        this.viagMin = viagMin;
        this.kml = kml;
        this.preco = preco;
        this.lucro = lucro;
        this.locEmb = locEmb;
        this.locDest = locDest;
        this.vozModo = vozModo;
        this.vozV = vozV;
        this.vozL = vozL;
        this.vozR = vozR;
        this.pMin = pMin;
        this.pRaio = pRaio;
        this.pRep = pRep;
        this.pMsg = pMsg;
        this.pVoz = pVoz;
        this.fixo = fixo;
        this.prints = prints;
        this.uber = uber;
        this.n99 = n99;
        this.indrive = indrive;
        this.taxa = taxa;
        this.guardar = guardar;
    }

    /**
     * dialog and which are passed through unchanged after the fields, so any decision based on the
     * clicked button is made in salvarAjustes.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the fields in order, then the dialog and the clicked button.
        MainActivity.salvarAjustes(activity, sp, pos, opacidade, arrastar, fonte, tema, vozVel, l0, l1, l2, l3, l4, l5,
                l6, largura, larguras, corV, corL, corR, topo, padrao, valorMin, embKm, viagKm, embMin, viagMin, kml,
                preco, lucro, locEmb, locDest, vozModo, vozV, vozL, vozR, pMin, pRaio, pRep, pMsg, pVoz, fixo, prints,
                uber, n99, indrive, taxa, guardar, dialog, which);
    }
}
