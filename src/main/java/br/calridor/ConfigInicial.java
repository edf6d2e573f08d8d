/*
 * Runs a one-time chain of three dialogs that stores the minimum per km, the minimum per hour and
 * the minimum passenger rating under r_km, r_hora and r_nota. abrir checks the aberto guard and
 * pendente, then passo shows step 0. Each step's positive button validates the entry, writes it
 * into one float array shared by all steps, and opens the next step. The last step, or Skip at any
 * step, calls terminar. terminar saves the array, sets the done flag and shows a summary whose OK
 * runs the caller's follow-up.
 */
package br.calridor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

// Assistente curto (3 perguntas) que aparece UMA VEZ, no 1º uso, para o motorista
// definir seus valores mínimos:
//   1) R$ por km   2) R$ por hora   3) Nota mínima do passageiro (1–5)
// "Pular" usa os padrões. Os valores continuam editáveis em Configurações › Regras.
final class ConfigInicial {
    private ConfigInicial() {}

    /**
     * These defaults seed the value array and the hints, and Skip keeps them for any step not yet
     * answered.
     */
    static final float PAD_KM = 1.75f;
    static final float PAD_HORA = 38f;
    static final float PAD_NOTA = 4.6f;

    /**
     * The activity whose wizard is on screen, so a second wizard does not open over it. It is
     * cleared by terminar and when opening fails; a recreated activity is another one and opens
     * its own.
     */
    private static WeakReference<Activity> aberto = new WeakReference<>(null);

    /** O assistente ainda precisa ser mostrado? */
    static boolean pendente(Activity a) {
        // Returns true only when neither the done flag nor any of the three rule keys is stored.
        SharedPreferences sp = Core.sp(a);
        if (sp.getBoolean("cfg_inicial_feita", false)) return false;
        // Já mexeu (tem valor salvo) mas nunca marcamos: não incomoda, só marca como feito.
        if (sp.contains("r_km") || sp.contains("r_hora") || sp.contains("r_nota")) {
            sp.edit().putBoolean("cfg_inicial_feita", true).apply();
            return false;
        }
        return true;
    }

    /** Abre o assistente na 1ª vez de uso. Chama {@code depois} ao concluir (ou pular). */
    static void abrir(Activity a, Runnable depois) {
        // Compares by identity with the activity already showing the wizard. Returning here never
        // runs depois, whether the wizard is already open or not needed.
        if (aberto.get() == a || !pendente(a)) return;
        aberto = new WeakReference<>(a);
        // If the first dialog cannot be built, terminar saves the defaults as a skip, which also
        // sets the done flag.
        try {
            passo(a, 0, new float[]{PAD_KM, PAD_HORA, PAD_NOTA}, depois);
        } catch (Throwable t) {
            aberto.clear();
            terminar(a, new float[]{PAD_KM, PAD_HORA, PAD_NOTA}, true, depois);
        }
    }

    /**
     * Two decimals with a comma, e.g. 1.75 gives "1,75". inteiro rounds, e.g. 38 gives "38".
     */
    private static String duasCasas(float v) { return String.format(Locale.US, "%.2f", v).replace('.', ','); }
    private static String inteiro(float v) { return String.valueOf(Math.round(v)); }

    /**
     * Shows step n (0 km, 1 hour, 2 rating). v is the same array at every step, so earlier answers
     * reach terminar even on Skip.
     */
    private static void passo(Activity a, int n, float[] v, Runnable depois) {
        String[] tit = {
            Guia.tx("💰 Quanto você quer ganhar por KM?", "💰 How much do you want per KM?"),
            Guia.tx("⏱ Quanto você quer ganhar por hora?", "⏱ How much do you want per hour?"),
            Guia.tx("⭐ Nota mínima do passageiro", "⭐ Minimum passenger rating")};
        String[] msg = {
            Guia.tx("Informe o valor mínimo por KM que compensa para você (ex.: 1,75).\n\n" +
                "Use um valor coerente com a sua realidade, o que você já pratica no dia a dia. " +
                "Se colocar um valor muito alto, o sistema pode recusar muitas corridas.",
                "Enter the minimum amount per KM that is worth it for you (e.g. 1.75).\n\n" +
                "Use a value that matches your reality, what you already earn day to day. " +
                "If you set it too high, the system may reject many rides."),
            Guia.tx("Informe o valor mínimo por hora que compensa para você (ex.: 38).\n\n" +
                "Use um valor coerente com a sua realidade. Se colocar um valor muito alto, " +
                "o sistema pode recusar muitas corridas.",
                "Enter the minimum hourly amount that is worth it for you (e.g. 38).\n\n" +
                "Use a value that matches your reality. If you set it too high, " +
                "the system may reject many rides."),
            Guia.tx("Informe a menor nota de passageiro que você aceita (de 1 a 5, ex.: 4,6).\n\n" +
                "Uma nota muito alta pode fazer o sistema recusar muitas corridas.",
                "Enter the lowest passenger rating you accept (1 to 5, e.g. 4.6).\n\n" +
                "A very high rating may make the system reject many rides.")};
        float[] pad = {PAD_KM, PAD_HORA, PAD_NOTA};
        String[] ex = {"R$ / km", "R$ / " + Guia.tx("hora", "hour"), "1 - 5"};

        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        int pd = Ui.dp(a, 20f); box.setPadding(pd, Ui.dp(a, 8f), pd, 0);
        TextView txt = new TextView(a); txt.setText(msg[n]); txt.setTextSize(14); box.addView(txt);
        EditText e = new EditText(a); e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The hourly default is shown as a whole number and the others with two decimals, for
        // example 38 for step 1 and 1,75 for step 0.
        e.setHint(ex[n] + "  (" + Guia.tx("padrão ", "default ") + (n == 1 ? inteiro(pad[n]) : duasCasas(pad[n])) + ")");
        e.setSelectAllOnFocus(true);
        box.addView(e);

        final boolean ultimo = (n == 2);
        // The positive button gets no listener here. The handler set on the button after show
        // replaces the automatic dismiss, and setCancelable(false) leaves only Continue/Finish or
        // Skip to close the step.
        final AlertDialog ad = new AlertDialog.Builder(a)
                .setTitle(tit[n]).setView(box).setCancelable(false)
                .setPositiveButton(Guia.tx(ultimo ? "Concluir" : "Continuar",
                                           ultimo ? "Finish" : "Continue"), null)
                .setNegativeButton(Guia.tx("Pular (usar padrão)", "Skip (use defaults)"),
                    (d, w) -> terminar(a, v, true, depois))
                .create();
        // Botão positivo só fecha o diálogo se o valor for válido.
        ad.setOnShowListener(dl -> ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(c -> {
            // An empty or unparseable entry reads as -1, which fails every range.
            float nv = lerFloat(e);
            // Ranges: km 0.01 to 20, hour 0.01 to 500, rating 1 to 5. For example, "4,6" passes
            // step 2, and "0" fails step 0.
            float min = (n == 2) ? 1f : 0.01f;
            float max = (n == 0) ? 20f : (n == 1 ? 500f : 5f);
            if (nv < min || nv > max) { e.setError(Guia.tx("Digite um valor válido", "Enter a valid value")); return; }
            v[n] = nv; ad.dismiss();
            if (ultimo) terminar(a, v, false, depois); else passo(a, n + 1, v, depois);
        }));
        ad.show();
        try {
            ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Throwable ig) {}
    }

    private static float lerFloat(EditText e) {
        // The entry is trimmed and its comma turned into a dot, so "1,75" parses as 1.75.
        try { return Float.parseFloat(e.getText().toString().trim().replace(',', '.')); }
        catch (Exception x) { return -1f; }
    }

    private static void terminar(Activity a, float[] v, boolean pulou, Runnable depois) {
        // Clearing first means a later abrir on this activity is not blocked.
        aberto.clear();
        try {
            // Once the done flag is saved, pendente returns false; write errors are ignored and
            // the summary is still shown.
            Core.sp(a).edit()
                    .putFloat("r_km", v[0]).putFloat("r_hora", v[1]).putFloat("r_nota", v[2])
                    .putBoolean("cfg_inicial_feita", true).apply();
        } catch (Throwable ig) {}
        // The hourly value is rounded and the others shown with two decimals; for example, {2,
        // 45.6, 4.8} shows R$ 2,00, R$ 46 and 4,80.
        String res = Guia.tx("Valores definidos:\n• R$ por km: R$ " + duasCasas(v[0]) +
                "\n• R$ por hora: R$ " + inteiro(v[1]) + "\n• Nota do passageiro: " + duasCasas(v[2]),
                "Values set:\n• R$ per km: R$ " + duasCasas(v[0]) +
                "\n• R$ per hour: R$ " + inteiro(v[1]) + "\n• Passenger rating: " + duasCasas(v[2]))
                + "\n\n" + Guia.tx(
                "Esses valores podem ser ajustados a qualquer momento em Configurações › Regras.",
                "You can change these values at any time in Settings › Rules.");
        if (pulou) {
            res = Guia.tx("Tudo bem! Usei os valores padrão para o que faltou.\n\n",
                    "No problem! I used the default values for what was missing.\n\n") + res;
        }
        // depois runs when OK is tapped, or at once if the summary cannot be shown.
        try {
            new AlertDialog.Builder(a)
                    .setTitle(Guia.tx("✅ Tudo pronto", "✅ All set"))
                    .setMessage(res)
                    .setPositiveButton("OK", (d, w) -> { if (depois != null) depois.run(); })
                    .setCancelable(false).show();
        } catch (Throwable ig) { if (depois != null) depois.run(); }
    }
}
