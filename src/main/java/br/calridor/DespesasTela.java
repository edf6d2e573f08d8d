/*
 * Expenses tab. It shows the month summary from `Despesas.atual`, the current month's daily
 * expenses, fixed bills with instalments and per-month overrides, the bills coming due, and a
 * day-by-day balance. Months are handled as yyyymm integers (`ym`), and manual gains are keyed by
 * yyyyMMdd strings. Every dialog saves through `Despesas` and then calls `montar`, which clears
 * `box` and rebuilds all four cards.
 */
package br.calridor;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Aba DESPESAS: despesas do dia, despesas fixas, ganho manual de um dia e o saldo do mês. */
final class DespesasTela {
    private final Activity activity;
    private final LinearLayout box;

    DespesasTela(Activity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    private void toast(String m) { Idioma.toast(activity, m, Toast.LENGTH_LONG); }

    private static String fmt(double v) { return MainActivity.fmt(v); }

    /**
     * Today as dd/MM/yyyy. It is the default date in the forms and the test for an entry made
     * today.
     */
    private static String hojeBr() { return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()); }

    void montar() {
        box.removeAllViews();
        int ym = Despesas.ymAtual();
        // `ym % 100` is the month 1..12, minus one for the array index: 202405 gives 5, so
        // `MESES[4]`.
        String mes = MainActivity.MESES[ym % 100 - 1];
        Despesas.Mes m = Despesas.atual(activity);

        LinearLayout r = MainActivity.cartao(activity);
        r.addView(MainActivity.texto(activity, "RESUMO DO MÊS · " + mes, 12, Ui.ACCT, true));
        r.addView(MainActivity.texto(activity, "Ganhos R$ " + fmt(m.ganhos) + "\n− combustível R$ " + fmt(m.comb)
                + "\n− despesas do dia R$ " + fmt(m.desp) + "\n− despesas fixas vencidas R$ " + fmt(m.fixas), 13, Ui.TXT, false));
        // Green when the balance is zero or positive, red when negative.
        r.addView(MainActivity.texto(activity, "SALDO DO MÊS  R$ " + fmt(m.saldo), 18, m.saldo >= 0 ? Ui.GREEN : Ui.RED, true));
        r.addView(MainActivity.texto(activity, "Com todas as contas do mês (R$ " + fmt(m.fixasTotal) + "): R$ " + fmt(m.saldoProj), 13, Ui.TXT, false));
        r.addView(MainActivity.texto(activity, "O saldo zera a cada mês. Despesa fixa só pesa a partir do dia do vencimento.", 11, Ui.MUTED, false));
        MainActivity.add(box, r, 8, 0);

        LinearLayout d = MainActivity.cartao(activity);
        d.addView(MainActivity.texto(activity, "DESPESAS DO DIA (alimentação, conserto etc.)", 12, Ui.ACCT, true));
        MainActivity.botao(d, "➕  LANÇAR DESPESA DO DIA", 0, v -> despesaDoDia());
        String prefixo = String.valueOf(ym);
        for (Despesas.Diaria x : Despesas.diarias(activity)) {
            // Keeps only expenses whose day key starts with this month's digits. With `ym` 202405,
            // a key beginning "202405" passes and one from another month is skipped.
            if (!Aceitas.diaDe(x.t).startsWith(prefixo)) continue;
            MainActivity.item(d, Abastecimentos.dataBr(x.t) + " · " + x.cat + (x.desc.isEmpty() ? "" : " · " + x.desc)
                    + " · R$ " + fmt(x.valor), "Excluir esta despesa?", () -> { Despesas.removerDiaria(activity, x.id); montar(); });
        }
        MainActivity.add(box, d, 12, 0);

        LinearLayout f = MainActivity.cartao(activity);
        f.addView(MainActivity.texto(activity, "DESPESAS FIXAS (parcela, seguro, luz, água...)", 12, Ui.ACCT, true));
        MainActivity.botao(f, "➕  NOVA DESPESA FIXA", 0, v -> editarFixa(null));
        List<Despesas.Fixa> fixas = Despesas.fixas(activity);
        if (fixas.isEmpty()) MainActivity.add(f, MainActivity.texto(activity, "Nenhuma despesa fixa cadastrada.", 13, Ui.MUTED, false), 6, 0);
        for (Despesas.Fixa x : fixas) {
            // A result of 0 means the bill does not fall in this month. Otherwise, a bill with a
            // set number of instalments shows "parcela k/n". `parc` 0 means no end and adds
            // nothing.
            int parc = Despesas.parcelaNoMes(x, ym);
            String s = x.nome + " · R$ " + fmt(Despesas.valorNoMes(x, ym)) + " · vence dia " + Despesas.diaVenc(x, ym)
                    + (parc == 0 ? " · não cai neste mês" : x.parc > 0 ? " · parcela " + parc + "/" + x.parc : "")
                    + (x.aj.containsKey(String.valueOf(ym)) ? " (valor ajustado neste mês)" : "");
            TextView t = MainActivity.texto(activity, s, 13, Ui.TXT, false);
            t.setPadding(0, Ui.dp(activity, 6), 0, Ui.dp(activity, 6));
            t.setOnClickListener(v -> opcoesFixa(x, ym, mes));
            f.addView(t);
        }
        if (!fixas.isEmpty()) f.addView(MainActivity.texto(activity, "Toque numa despesa fixa para mudar o valor só deste mês, editar ou excluir.", 11, Ui.MUTED, false));
        StringBuilder sb = new StringBuilder();
        // Each entry is {name, value as `Double`, days left as `Integer`}, and the casts rely on
        // that layout. Days 0 and 1 get their own wording.
        for (Object[] p : Despesas.proximas(activity, 5)) {
            int dias = (Integer) p[2];
            sb.append(sb.length() > 0 ? "\n" : "").append(p[0]).append(" · R$ ").append(fmt((Double) p[1])).append(" · ")
                    .append(dias == 0 ? "vence HOJE" : dias == 1 ? "vence amanhã" : "vence em " + dias + " dias");
        }
        if (sb.length() > 0) {
            MainActivity.add(f, MainActivity.texto(activity, "Contas a vencer", 12, Ui.ACCT, true), 10, 0);
            f.addView(MainActivity.texto(activity, sb.toString(), 12, Ui.TXT, false));
        }
        MainActivity.add(box, f, 12, 0);

        LinearLayout g = MainActivity.cartao(activity);
        g.addView(MainActivity.texto(activity, "SALDO DIA A DIA", 12, Ui.ACCT, true));
        MainActivity.botao(g, "✎  AJUSTAR O GANHO DE UM DIA (valor do extrato)", 1, v -> ganhoManual());
        StringBuilder dias = new StringBuilder();
        for (Despesas.Dia x : m.dias) {
            // Days with nothing in any column are left out of the list.
            if (x.ganho == 0 && x.comb == 0 && x.desp == 0 && x.fixas == 0) continue;
            dias.append(dias.length() > 0 ? "\n" : "").append("dia ").append(x.d).append(": Ganhos R$ ").append(fmt(x.ganho))
                    .append(x.comb > 0 ? "  −comb " + fmt(x.comb) : "").append(x.desp > 0 ? "  −desp " + fmt(x.desp) : "")
                    .append(x.fixas > 0 ? "  −" + String.join(", ", x.fixasNomes) + " " + fmt(x.fixas) : "")
                    .append("  →  saldo ").append(fmt(x.saldo));
        }
        MainActivity.add(g, MainActivity.texto(activity, dias.length() > 0 ? dias.toString() : "Nada lançado neste mês ainda.", 12, Ui.TXT, false), 6, 0);
        MainActivity.add(box, g, 12, 0);
    }

    private void despesaDoDia() {
        LinearLayout f = MainActivity.form(activity);
        Spinner cat = MainActivity.lista(f, "Tipo da despesa", Despesas.CATEGORIAS, 0);
        EditText desc = MainActivity.campo(f, "Descrição (opcional)", "", false);
        EditText valor = MainActivity.campo(f, "Valor (R$)", "", true);
        EditText dia = MainActivity.campo(f, "Dia (dd/mm/aaaa)", hojeBr(), false);
        new AlertDialog.Builder(activity).setTitle("Despesa do dia").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    double v = MainActivity.numero(valor);
                    // `!(v > 0)` also rejects NaN from a blank or unreadable field, as well as
                    // zero and negatives.
                    if (!(v > 0)) { toast("Informe o valor."); return; }
                    Calendar c = Venc.data(dia.getText().toString().trim());
                    if (c == null) { toast("Data inválida. Use dd/mm/aaaa."); return; }
                    // The time is set to noon before taking the timestamp for a typed date.
                    c.set(Calendar.HOUR_OF_DAY, 12);
                    // An entry dated today keeps the current time instead of noon.
                    long t = dia.getText().toString().trim().equals(hojeBr()) ? System.currentTimeMillis() : c.getTimeInMillis();
                    Despesas.addDiaria(activity, t, Despesas.CATEGORIAS[cat.getSelectedItemPosition()], desc.getText().toString().trim(), v);
                    toast("Despesa salva: R$ " + fmt(v));
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void editarFixa(Despesas.Fixa atual) {
        // Editing changes the passed object in place. A new bill starts from a fresh `Fixa`.
        Despesas.Fixa x = atual != null ? atual : new Despesas.Fixa();
        LinearLayout f = MainActivity.form(activity);
        EditText nome = MainActivity.campo(f, "Nome (ex.: parcela do carro, seguro, energia, água)", x.nome, false);
        EditText valor = MainActivity.campo(f, "Valor (R$)", atual == null ? "" : fmt(x.valor), true);
        // Value and day start blank for a new bill. The instalment count shows the object's
        // current `parc`.
        EditText dia = MainActivity.campo(f, "Dia do vencimento (1 a 31)", atual == null ? "" : String.valueOf(x.dia), true);
        EditText parc = MainActivity.campo(f, "Quantas parcelas (0 = sem fim, como luz e água)", String.valueOf(x.parc), true);
        // `ini` is yyyymm, shown as mm/yyyy: 202403 gives "03/2024". A value of 0 shows blank.
        EditText ini = MainActivity.campo(f, "Primeira parcela / começa em (mm/aaaa)",
                x.ini == 0 ? "" : String.format(Locale.US, "%02d/%04d", x.ini % 100, x.ini / 100), false);
        CheckBox aviso = MainActivity.marca(f, "Avisar 3 dias antes, 1 dia antes e no dia", x.aviso);
        new AlertDialog.Builder(activity).setTitle(atual == null ? "Nova despesa fixa" : "Editar despesa fixa").setView(MainActivity.rolar(f))
                .setPositiveButton("Salvar", (d, w) -> {
                    double v = MainActivity.numero(valor), dv = MainActivity.numero(dia), pv = MainActivity.numero(parc);
                    String n = nome.getText().toString().trim();
                    // The day must be a whole number from 1 to 31. NaN fails the range test, and
                    // 15.5 fails the `floor` test.
                    if (n.isEmpty() || !(v > 0) || !(dv >= 1 && dv <= 31) || dv != Math.floor(dv)) {
                        toast("Informe nome, valor e dia do vencimento (1 a 31).");
                        return;
                    }
                    String im = ini.getText().toString().trim();
                    int ym = 0;
                    if (!im.isEmpty()) {
                        // Accepts m/yyyy or mm/yyyy with month 1..12 and builds year * 100 +
                        // month: "3/2024" gives 202403. A blank field keeps 0.
                        Matcher mm = Pattern.compile("^(\\d{1,2})/(\\d{4})$").matcher(im);
                        if (!mm.matches() || Integer.parseInt(mm.group(1)) < 1 || Integer.parseInt(mm.group(1)) > 12) {
                            toast("Mês inválido. Use mm/aaaa.");
                            return;
                        }
                        ym = Integer.parseInt(mm.group(2)) * 100 + Integer.parseInt(mm.group(1));
                    }
                    // A blank instalment field gives 0, a negative is raised to 0, and a fraction
                    // is cut to its whole part.
                    x.nome = n; x.valor = v; x.dia = (int) dv; x.parc = Double.isNaN(pv) ? 0 : Math.max(0, (int) pv);
                    x.ini = ym; x.aviso = aviso.isChecked();
                    if (atual == null) Despesas.addFixa(activity, x); else Despesas.atualizarFixa(activity, x);
                    toast("Despesa fixa salva");
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void opcoesFixa(Despesas.Fixa x, int ym, String mes) {
        new AlertDialog.Builder(activity).setTitle(x.nome)
                .setItems(new CharSequence[]{"Mudar o valor só de " + mes, "Editar esta despesa", "Excluir " + x.nome}, (d, w) -> {
                    if (w == 0) valorDoMes(x, ym, mes);
                    else if (w == 1) editarFixa(x);
                    else new AlertDialog.Builder(activity).setTitle("Excluir esta despesa?").setMessage(x.nome)
                            .setPositiveButton("Excluir", (d2, w2) -> { Despesas.removerFixa(activity, x.id); montar(); })
                            .setNegativeButton("Cancelar", null).show();
                }).show();
    }

    private void valorDoMes(Despesas.Fixa x, int ym, String mes) {
        LinearLayout f = MainActivity.form(activity);
        // A saved override for this month is shown. Without one the field starts blank.
        Double aj = x.aj.get(String.valueOf(ym));
        EditText valor = MainActivity.campo(f, "Valor de " + mes + " (R$) — em branco volta ao valor padrão", aj == null ? "" : fmt(aj), true);
        f.addView(MainActivity.texto(activity, "Valor padrão R$ " + fmt(x.valor), 12, Ui.MUTED, false));
        new AlertDialog.Builder(activity).setTitle(x.nome).setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    double v = MainActivity.numero(valor);
                    // A blank field, read as NaN, removes the override. Any number, including 0,
                    // becomes this month's value.
                    if (Double.isNaN(v)) x.aj.remove(String.valueOf(ym)); else x.aj.put(String.valueOf(ym), v);
                    Despesas.atualizarFixa(activity, x);
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void ganhoManual() {
        LinearLayout f = MainActivity.form(activity);
        f.addView(MainActivity.texto(activity, "Este valor substitui a soma das corridas aceitas daquele dia no saldo (use o total do extrato do app de corrida).", 12, Ui.MUTED, false));
        EditText dia = MainActivity.campo(f, "Dia (dd/mm/aaaa)", hojeBr(), false);
        EditText valor = MainActivity.campo(f, "Ganho real do dia (R$) — deixe em branco para voltar a usar as corridas da lista", "", true);
        new AlertDialog.Builder(activity).setTitle("Ganho do dia").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    Calendar c = Venc.data(dia.getText().toString().trim());
                    if (c == null) { toast("Data inválida. Use dd/mm/aaaa."); return; }
                    // The day key is yyyyMMdd. A blank value is sent as -1, and the toast says the
                    // day goes back to using the ride list.
                    String key = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
                    double v = MainActivity.numero(valor);
                    Despesas.definirGanhoManual(activity, key, Double.isNaN(v) ? -1 : v);
                    toast(Double.isNaN(v) ? "Voltou a usar as corridas da lista nesse dia" : "Ganho do dia salvo: R$ " + fmt(v));
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }
}
