package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps only the host activity and the target container, so montar can be called again at any
 * time.
 */
final class VeiculoTela {
    private final Activity activity;
    private final LinearLayout box;

    VeiculoTela(Activity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    /**
     * Clears the container first so that calling this again after a save redraws the screen
     * instead of stacking duplicate cards.
     */
    void montar() {
        box.removeAllViews();
        List<String> avisos = Veiculos.avisosSemana(activity, false);
        // The warnings card appears only when there is at least one message, with each message on
        // its own line under the heading.
        if (!avisos.isEmpty()) {
            StringBuilder sb = new StringBuilder("AVISOS DA SEMANA");
            for (String m : avisos) sb.append("\n").append(m);
            LinearLayout c = card();
            c.addView(textView(sb.toString(), 13, Ui.TXT, false));
            box.addView(c, layoutParams(14));
        }
        LinearLayout cnh = card();
        // The CNH date is kept as raw text under "cnh_venc"; an empty string means it is not set
        // and shows "sem data" instead of a day count.
        String cnhAtual = Core.sp(activity).getString("cnh_venc", "");
        DateInfo info = new DateInfo(cnhAtual);
        cnh.addView(textView("🪪 CNH · " + (cnhAtual.isEmpty() ? "sem data" : cnhAtual + " · " + info.frase()), 14, Ui.TXT, true));
        Button btnCnh = Ui.button(activity, "DEFINIR VENCIMENTO DA CNH", 1, Ui.ACC, 12);
        btnCnh.setOnClickListener(view -> pedirTexto("Vencimento da CNH (dd/mm/aaaa)", cnhAtual, InputType.TYPE_CLASS_DATETIME, val -> {
            // Empty input is accepted and clears the stored date; non-empty text that Venc.data
            // cannot parse is dropped with a toast and nothing is written.
            if (!val.isEmpty() && Venc.data(val) == null) {
                Toast.makeText(activity, "Data inválida. Use dd/mm/aaaa.", Toast.LENGTH_LONG).show();
                return;
            }
            Core.sp(activity).edit().putString("cnh_venc", val).apply();
            // Reschedules after the stored date changes, then montar redraws so the card and the
            // next dialog's prefill show the new value.
            Veiculos.agendar(activity);
            montar();
        }));
        cnh.addView(btnCnh, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(activity, 44)));
        box.addView(cnh, layoutParams(12));
        JSONArray arr = Veiculos.todos(activity);
        // Entries that are not JSON objects get no card, but the loop index is still passed, so
        // each card's idx matches its position in the stored array.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject v = arr.optJSONObject(i);
            if (v != null) box.addView(carro(i, v), layoutParams(12));
        }
        // The empty message depends on the array length, not on how many cards were actually
        // drawn.
        if (arr.length() == 0) {
            box.addView(textView("Nenhum carro cadastrado ainda. Cadastre o seu para ver as categorias em que ele roda e consultar multas e IPVA.", 13, Ui.MUTED, false), layoutParams(14));
        }
        Button add = Ui.button(activity, "➕  ADICIONAR CARRO", 0, Ui.ACC, 14);
        // An index of -1 tells editar to create a new car instead of editing one.
        add.setOnClickListener(view -> editar(-1));
        // The anonymous LayoutParams subclass uses an instance initializer to set the top margin
        // inline.
        box.addView(add, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(activity, 54)) {{
            topMargin = dpToPx(14);
        }});
        box.addView(textView("As categorias seguem as regras públicas que encontrei até 28/10/2026. Quem aprova o carro é sempre o app de corrida no cadastro. Itens com ❓ eu não consegui confirmar para Campo Grande.", 11, Ui.MUTED, false), layoutParams(10));
    }

    /**
     * The shared card container, vertical with 14/12 dp padding and the metal background, used by
     * the warnings, CNH and car cards.
     */
    private LinearLayout card() {
        LinearLayout c = new LinearLayout(activity);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setPadding(dpToPx(14), dpToPx(12), dpToPx(14), dpToPx(12));
        c.setBackground(Ui.metal(activity, 18));
        return c;
    }

    private View carro(int idx, JSONObject v) {
        LinearLayout c = card();
        c.addView(textView("🚘 " + Veiculos.nome(v) + (v.optString("placa").isEmpty() ? "" : " · " + v.optString("placa")), 17, Ui.TXT, true));
        c.addView(textView("CATEGORIAS", 11, Ui.ACC, true), layoutParams(10));
        String app = "";
        for (RegrasVeiculo.Linha l : Veiculos.categorias(v)) {
            // A header is written whenever the app changes from the previous line, so categories
            // must arrive grouped by app; interleaved apps would repeat headers.
            if (!l.app.equals(app)) {
                app = l.app;
                c.addView(textView(app.toUpperCase(), 12, Ui.TXT, true), layoutParams(6));
            }
            // Maps each status to an icon: OK gives ✅, ATE gives ⏳, NAO gives ❌, and anything else
            // gives ❓.
            String ic = l.sit == RegrasVeiculo.Sit.OK ? "✅" : l.sit == RegrasVeiculo.Sit.ATE ? "⏳" : l.sit == RegrasVeiculo.Sit.NAO ? "❌" : "❓";
            c.addView(textView(ic + " " + l.cat + ": " + l.texto + (l.estimativa && l.sit != RegrasVeiculo.Sit.CONFIRMAR ? "" : ""), 12, Ui.TXT, false), layoutParams(2));
        }
        c.addView(textView("VENCIMENTOS", 11, Ui.ACC, true), layoutParams(12));
        // Each CAMPOS entry pairs a JSON key with its label; a stored date is shown with its
        // day-count phrase.
        for (String[] campo : Veiculos.CAMPOS) {
            String d = v.optString(campo[0], "");
            c.addView(textView("• " + campo[1] + ": " + (d.isEmpty() ? "sem data" : d + " · " + new DateInfo(d).frase()), 12, Ui.TXT, false), layoutParams(2));
        }
        // A zero km means unset. For example, kmOleo 50000 and km 48200 give "troca aos 50000 km
        // (rodou 48200)", and km 0 drops the part in parentheses.
        long kmAtual = v.optLong("km", 0), kmOleo = v.optLong("kmOleo", 0);
        c.addView(textView("• Óleo: " + (kmOleo == 0 ? "sem km definido" : "troca aos " + kmOleo + " km" + (kmAtual > 0 ? " (rodou " + kmAtual + ")" : "")), 12, Ui.TXT, false), layoutParams(2));
        c.addView(textView("MULTAS · IPVA", 11, Ui.ACC, true), layoutParams(12));
        // consultaT holds the epoch millis of the last lookup; 0 means no lookup has been done
        // yet.
        long consultaMillis = v.optLong("consultaT", 0);
        if (consultaMillis == 0) {
            c.addView(textView("Ainda não consultei. Toque em CONSULTAR (precisa de placa e RENAVAM).", 12, Ui.MUTED, false), layoutParams(2));
        } else {
            c.addView(textView("Última consulta: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(consultaMillis)), 11, Ui.MUTED, false), layoutParams(2));
            // Items flagged as new since the previous lookup are listed in bold above the full
            // list of found items.
            JSONArray novos = v.optJSONArray("novos");
            if (novos != null && novos.length() > 0) {
                StringBuilder sb = new StringBuilder("⚠ NOVO desde a consulta anterior:");
                for (int i = 0; i < novos.length(); i++) sb.append("\n• ").append(novos.optString(i));
                c.addView(textView(sb.toString(), 13, Ui.TXT, true), layoutParams(4));
            }
            JSONArray itens = v.optJSONArray("itens");
            if (itens != null && itens.length() > 0) {
                StringBuilder sb = new StringBuilder("Encontrados:");
                for (int i = 0; i < itens.length(); i++) sb.append("\n• ").append(itens.optString(i));
                c.addView(textView(sb.toString(), 12, Ui.TXT, false), layoutParams(4));
            } else {
                // With no items found, the "nada" flag tells apart a site that reported no debts
                // from text that could not be parsed.
                c.addView(textView(v.optBoolean("nada") ? "✅ O site informou que não há débitos." : "Não consegui identificar débitos no texto lido. Toque em VER TEXTO LIDO para conferir.", 12, Ui.TXT, false), layoutParams(4));
            }
        }
        Button consultar = Ui.button(activity, "🔎  CONSULTAR MULTAS / IPVA", 0, Ui.ACC, 13);
        consultar.setOnClickListener(x -> {
            // The plate is cleaned with placaLimpa and RENAVAM is stripped to its digits, the same
            // cleanups editar applies, and both must be non-empty before the lookup screen opens.
            if (Veiculos.placaLimpa(v.optString("placa")).isEmpty() || v.optString("renavam").replaceAll("\\D", "").isEmpty()) {
                Toast.makeText(activity, "Preencha placa e RENAVAM em EDITAR.", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the array index travels in the "idx" extra.
            activity.startActivity(new Intent(activity, DetranActivity.class).putExtra("idx", idx));
        });
        c.addView(consultar, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(activity, 48)) {{
            topMargin = dpToPx(10);
        }});
        LinearLayout row = new LinearLayout(activity);
        Button editar = Ui.button(activity, "✏ EDITAR", 1, Ui.ACC, 12);
        Button texto = Ui.button(activity, "📄 VER TEXTO LIDO", 1, Ui.ACC, 12);
        Button remover = Ui.button(activity, "🗑", 1, Ui.ACC, 12);
        editar.setOnClickListener(x -> editar(idx));
        // Shows the stored "texto" value, or "(nada ainda)" when the key is absent.
        texto.setOnClickListener(x -> new AlertDialog.Builder(activity).setTitle("Texto lido do site").setMessage(v.optString("texto", "(nada ainda)")).setPositiveButton("OK", null).show());
        remover.setOnClickListener(x -> new AlertDialog.Builder(activity).setTitle("Remover " + Veiculos.nome(v) + "?").setPositiveButton("REMOVER", (dialog, which) -> {
            // Builds a new array without position idx from a fresh read of storage; cars after it
            // move down by one index, and montar redraws with the new indices.
            JSONArray n = new JSONArray();
            JSONArray o = Veiculos.todos(activity);
            for (int i = 0; i < o.length(); i++) if (i != idx) n.put(o.opt(i));
            Veiculos.salvar(activity, n);
            Veiculos.agendar(activity);
            montar();
        }).setNegativeButton("Cancelar", null).show());
        // Edit and text buttons share the leftover width 1 : 1.4, while the remove button is fixed
        // at 52 dp.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, Ui.dp(activity, 44), 1);
        p1.rightMargin = dpToPx(4);
        row.addView(editar, p1);
        row.addView(texto, new LinearLayout.LayoutParams(0, Ui.dp(activity, 44), 1.4f));
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(dpToPx(52), Ui.dp(activity, 44));
        p3.leftMargin = dpToPx(4);
        row.addView(remover, p3);
        c.addView(row, layoutParams(6));
        return c;
    }

    /**
     * The callback receives the trimmed text only when SALVAR is pressed; Cancelar does nothing.
     */
    private void pedirTexto(String titulo, String atual, int tipo, TextInputCallback r) {
        EditText e = new EditText(activity);
        e.setInputType(tipo);
        e.setText(atual);
        new AlertDialog.Builder(activity)
                .setTitle(titulo).setView(e)
                .setPositiveButton("SALVAR", (d, w) -> r.onText(e.getText().toString().trim()))
                .setNegativeButton("Cancelar", null).show();
    }

    private void editar(int idx) {
        JSONArray arr = Veiculos.todos(activity);
        // A negative idx starts an empty object that is appended on save; otherwise the stored
        // object at idx is filled in and replaced.
        JSONObject v = idx >= 0 ? arr.optJSONObject(idx) : new JSONObject();
        // The save handler reads inputs by fixed position: 0 is modelo, 1 is ano, 2 to 4 are text,
        // 5 to 7 are dates and 8 to 9 are km values. Reordering this table means changing those
        // loops too.
        String[][] campos = {
                {"modelo", "Modelo (ex.: Argo, Onix Plus, HB20)"},
                {"ano", "Ano de fabricação (ex.: 2023)"},
                {"cor", "Cor"}, {"placa", "Placa"}, {"renavam", "RENAVAM"},
                {"lic", "Vencimento do licenciamento (dd/mm/aaaa)"},
                {"seg", "Vencimento do seguro (dd/mm/aaaa)"},
                {"rev", "Próxima revisão (dd/mm/aaaa)"},
                {"km", "Km atual do carro"}, {"kmOleo", "Trocar o óleo aos (km)"}};
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = dpToPx(18);
        form.setPadding(pad, dpToPx(8), dpToPx(18), dpToPx(8));
        EditText[] inputs = new EditText[campos.length];
        for (int i = 0; i < campos.length; i++) {
            TextView label = textView(campos[i][1], 11, Ui.MUTED, false);
            form.addView(label, layoutParams(8));
            inputs[i] = new EditText(activity);
            inputs[i].setSingleLine(true);
            String k = campos[i][0];
            boolean num = k.equals("ano") || k.equals("km") || k.equals("kmOleo");
            inputs[i].setInputType(num ? InputType.TYPE_CLASS_NUMBER
                    : (k.equals("lic") || k.equals("seg") || k.equals("rev")) ? InputType.TYPE_CLASS_DATETIME
                    : InputType.TYPE_CLASS_TEXT | (k.equals("placa") ? InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : 0));
            // A numeric value of 0 is shown as an empty field rather than "0", matching how zero
            // means unset elsewhere.
            String cur = num ? (v.optLong(k, 0) == 0 ? "" : String.valueOf(v.optLong(k, 0))) : v.optString(k, "");
            inputs[i].setText(cur);
            form.addView(inputs[i]);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(form);
        new AlertDialog.Builder(activity)
                .setTitle(idx >= 0 ? "Editar carro" : "Novo carro")
                .setView(scroll)
                .setPositiveButton("SALVAR", (dialog, which) -> {
                    try {
                        String modelo = inputs[0].getText().toString().trim();
                        // An unparseable year stays 0 and fails the check below. If anoAtual
                        // returns N, the accepted years run from 1990 to N+1.
                        int ano = 0;
                        try { ano = Integer.parseInt(inputs[1].getText().toString().trim()); } catch (Exception ignored) {}
                        if (modelo.isEmpty() || ano < 1990 || ano > Veiculos.anoAtual() + 1) {
                            Toast.makeText(activity, "Informe o modelo e um ano válido.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Fields are written into v before the date checks, but storage is written
                        // only at Veiculos.salvar, which any early return skips.
                        v.put("modelo", modelo);
                        v.put("ano", ano);
                        v.put("cor", inputs[2].getText().toString().trim());
                        v.put("placa", Veiculos.placaLimpa(inputs[3].getText().toString()));
                        v.put("renavam", inputs[4].getText().toString().replaceAll("\\D", ""));
                        for (int i = 5; i <= 7; i++) {
                            String texto = inputs[i].getText().toString().trim();
                            // An empty date is allowed and clears that due date; only non-empty
                            // text that does not parse aborts the save.
                            if (!texto.isEmpty() && Venc.data(texto) == null) {
                                Toast.makeText(activity, "Data inválida em \"" + campos[i][1] + "\". Nada foi salvo.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            v.put(campos[i][0], texto);
                        }
                        for (int i = 8; i <= 9; i++) {
                            long num = 0;
                            // Empty or unparseable km is stored as 0, which carro shows as unset.
                            try { num = Long.parseLong(inputs[i].getText().toString().trim()); } catch (Exception ignored) {}
                            v.put(campos[i][0], num);
                        }
                        // JSONArray.put with an index replaces the existing car in place; without
                        // one it appends the new car at the end.
                        if (idx >= 0) arr.put(idx, v); else arr.put(v);
                        Veiculos.salvar(activity, arr);
                        Veiculos.agendar(activity);
                        montar();
                    } catch (Throwable t) {
                        Toast.makeText(activity, "Erro ao salvar: " + t, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("Cancelar", null).show();
    }

    private int dpToPx(float dp) {
        return Ui.dp(activity, dp);
    }

    private TextView textView(String text, float sp, int color, boolean bold) {
        TextView t = new TextView(activity);
        t.setText(text);
        Ui.text(t, sp, color, bold, 0f);
        return t;
    }

    /**
     * Builds full-width, wrap-height params with a top margin in dp, the spacing used between
     * stacked views.
     */
    private LinearLayout.LayoutParams layoutParams(int topDp) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        p.topMargin = dpToPx(topDp);
        return p;
    }

    private interface TextInputCallback { void onText(String t); }

    /**
     * frase parses the text and counts days from the current moment on each call, so the phrase
     * reflects when montar ran; text that does not parse yields "data inválida".
     */
    private static final class DateInfo {
        final String dateText;
        DateInfo(String dateText) {
            this.dateText = dateText;
        }
        String frase() {
            Calendar d = Venc.data(dateText);
            return d == null ? "data inválida" : Venc.frase(Venc.dias(Calendar.getInstance(), d));
        }
    }
}
