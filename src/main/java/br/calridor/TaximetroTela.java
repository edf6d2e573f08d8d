/*
 * Builds the taximeter tab from four cards: the stored rates, the client's currency, the start
 * button and the list of recorded rides. Each card reads its values fresh from Taximetro, Moeda
 * and the shared preferences whenever montar runs. Any change (new rates, a new currency, a
 * deleted ride) writes its data first and then calls montar again, which clears the container and
 * redraws everything from storage. Starting the meter goes through the activity's location check
 * before the service is launched.
 */
package br.calridor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Aba TAXÍMETRO: valores cobrados, moeda do cliente, iniciar o taxímetro e o histórico. */
final class TaximetroTela {
    private final MainActivity activity;
    private final LinearLayout box;

    TaximetroTela(MainActivity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    private static String fmt(double v) { return MainActivity.fmt(v); }

    /**
     * The container is emptied first, so this can be called any number of times without stacking
     * duplicate cards.
     */
    void montar() {
        box.removeAllViews();
        // Each call gets a new logic object, so the card always shows the rates last saved by
        // configurar.
        TaximetroLogica t = Taximetro.nova(activity);
        LinearLayout v = MainActivity.cartao(activity);
        v.addView(MainActivity.texto(activity, "VALORES COBRADOS", 12, Ui.ACCT, true));
        v.addView(MainActivity.texto(activity, "R$ " + fmt(t.rKm) + " por km\nR$ " + fmt(t.rMin) + " por minuto parado\nBandeirada: R$ "
                + fmt(t.bandeirada) + "\nValor mínimo da corrida: R$ " + fmt(t.minimo), 14, Ui.TXT, false));
        MainActivity.botao(v, "✎  CONFIGURAR VALORES", 1, x -> configurar());
        MainActivity.add(box, v, 8, 0);

        LinearLayout m = MainActivity.cartao(activity);
        m.addView(MainActivity.texto(activity, "MOEDA DO CLIENTE", 12, Ui.ACCT, true));
        // Slot 0 means "no conversion" and each later slot is one place after the matching entry
        // in Moeda.NOMES. Moeda.CODIGOS is read with the same offset, so the two arrays must keep
        // the same order.
        String[] nomes = new String[Moeda.NOMES.length + 1];
        nomes[0] = "Não mostrar conversão";
        System.arraycopy(Moeda.NOMES, 0, nomes, 1, Moeda.NOMES.length);
        String atual = Moeda.clienteCodigo(activity);
        Spinner moeda = MainActivity.lista(m, "Moeda em que o cliente paga", nomes, atual.isEmpty() ? 0 : Moeda.indice(atual) + 1);
        moeda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View view, int pos, long id) {
                String cod = pos == 0 ? "" : Moeda.CODIGOS[pos - 1];
                // A Spinner also calls onItemSelected for its first selection; without this early
                // return, that first call would save the same code and rebuild the screen, which
                // would fire the listener again.
                if (cod.equals(Moeda.clienteCodigo(activity))) return;
                // An empty code is stored to turn conversion off.
                Core.sp(activity).edit().putString("tx_moeda", cod).apply();
                // The rate is refreshed only when a currency is chosen; turning conversion off
                // needs no rate.
                if (!cod.isEmpty()) Moeda.atualizar(activity, true);
                montar();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });
        m.addView(MainActivity.texto(activity, "O total da corrida aparece também nessa moeda, pela cotação do dia (a última cotação fica guardada se estiver sem internet).", 11, Ui.MUTED, false));
        MainActivity.add(box, m, 12, 0);

        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, "Mede os km pelo GPS e mostra o valor num pop-up no topo da tela. Em PARADA ele deixa de cobrar km e cobra só o tempo parado.", 12, Ui.MUTED, false));
        MainActivity.botao(c, "▶  INICIAR TAXÍMETRO", 0, x -> activity.comLocalizacao("Permita a localização e toque em INICIAR de novo.",
                () -> TaximetroService.iniciar(activity)));
        MainActivity.add(box, c, 12, 0);

        LinearLayout h = MainActivity.cartao(activity);
        h.addView(MainActivity.texto(activity, "CORRIDAS DO TAXÍMETRO", 12, Ui.ACCT, true));
        double hoje = Taximetro.totalDoDia(activity, Core.hojeKey());
        // Moeda.conv gives an empty string when there is nothing to show, and then the second line
        // is left out.
        String cv = Moeda.conv(activity, hoje);
        h.addView(MainActivity.texto(activity, "Hoje: R$ " + fmt(hoje) + (cv.isEmpty() ? "" : "\n" + cv), 15, Ui.TXT, true));
        List<Taximetro.Corrida> todas = Taximetro.todas(activity);
        if (todas.isEmpty()) MainActivity.add(h, MainActivity.texto(activity, "Nenhuma corrida registrada ainda.", 13, Ui.MUTED, false), 6, 0);
        // A fixed pattern such as "05/03 14:07" (day/month and 24-hour time), kept the same
        // whatever the device language.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM HH:mm", Locale.US);
        for (Taximetro.Corrida r : todas) {
            MainActivity.item(h, df.format(new Date(r.t)) + " · " + OfertaParser.num(r.km, 2) + " km · "
                    + Taximetro.dur(r.totalMs) + (r.paradoMs > 0 ? " · parado " + Taximetro.dur(r.paradoMs) : "")
                    + " · R$ " + fmt(r.total) + (r.minimo ? " · mínimo aplicado" : ""), "Excluir esta corrida?",
                    () -> { Taximetro.remover(activity, r.id); montar(); });
        }
        h.addView(MainActivity.texto(activity, "As corridas do taxímetro entram nos ganhos do dia no saldo da aba DESPESAS.", 11, Ui.MUTED, false));
        MainActivity.add(box, h, 12, 0);
    }

    private void configurar() {
        TaximetroLogica t = Taximetro.nova(activity);
        LinearLayout f = MainActivity.form(activity);
        EditText km = MainActivity.campo(f, "Valor por km (R$)", fmt(t.rKm), true);
        EditText min = MainActivity.campo(f, "Valor por minuto parado (R$)", fmt(t.rMin), true);
        EditText band = MainActivity.campo(f, "Bandeirada — valor inicial (R$, 0 = nenhuma)", fmt(t.bandeirada), true);
        EditText minimo = MainActivity.campo(f, "Valor mínimo da corrida (R$, 0 = sem mínimo)", fmt(t.minimo), true);
        new AlertDialog.Builder(activity).setTitle("Valores do taxímetro").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    double[] v = {MainActivity.numero(km), MainActivity.numero(min), MainActivity.numero(band), MainActivity.numero(minimo)};
                    // Written as !(x >= 0) so that NaN fails along with negative numbers. One bad
                    // field rejects the whole form before anything is saved.
                    for (double x : v) if (!(x >= 0)) { activity.toast("Preencha todos os valores (use 0 onde não quiser cobrar)."); return; }
                    String[] k = {"rkm", "rmin", "band", "min"};
                    // Each value is saved under the key at the same index, for example v[2] under
                    // "band".
                    for (int i = 0; i < k.length; i++) Taximetro.gravar(activity, k[i], v[i]);
                    activity.toast("Os novos valores valem a partir da próxima corrida.");
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }
}
