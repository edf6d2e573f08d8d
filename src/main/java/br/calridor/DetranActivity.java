/*
 * Opens a fixed site in an in-app WebView so the user can look up the debts of one stored vehicle,
 * which is chosen by the "idx" intent extra. onCreate loads that vehicle's plate and RENAVAM,
 * builds a hint, three buttons and the web view, and starts loading the page. The fill button runs
 * a script that writes those two values into matching inputs. The read button pulls the page's
 * visible text and hands it to Veiculos.guardarConsulta under the same idx, then shows how many
 * new items came back and closes the screen.
 */
package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetranActivity extends Activity {
    static final String URL = "https://www.meudetran.ms.gov.br/";

    private WebView web;
    private int idx;
    /**
     * Start empty and stay empty if the lookup in onCreate throws, in which case the fill script
     * writes empty strings.
     */
    private String placa = "", renavam = "";

    @Override protected void attachBaseContext(Context b) { super.attachBaseContext(Core.comFonte(b)); }

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        Ui.aplicar(this);
        idx = getIntent().getIntExtra("idx", 0);
        try { JSONObject v = Veiculos.todos(this).getJSONObject(idx);
            // Any failure here, such as a missing index or bad JSON, is swallowed. The RENAVAM
            // keeps only its digits, so "123.456-78" becomes "12345678".
            placa = Veiculos.placaLimpa(v.optString("placa")); renavam = v.optString("renavam").replaceAll("\\D", ""); } catch (Throwable ig) {}

        LinearLayout page = new LinearLayout(this); page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Ui.BG0);
        page.setPadding(Ui.dp(this,10), Ui.dp(this,30), Ui.dp(this,10), Ui.dp(this,8));

        TextView dica = new TextView(this);
        dica.setText("1) Toque em PREENCHER.  2) Resolva o que o site pedir (código/captcha/login).  3) Quando aparecerem os débitos, toque em LER RESULTADO.");
        Ui.text(dica, 12, Ui.TXT, false, 0); page.addView(dica);

        LinearLayout row = new LinearLayout(this);
        Button btPre = Ui.button(this, "✍ PREENCHER", 1, Ui.ACC, 12);
        Button btLer = Ui.button(this, "✅ LER RESULTADO", 0, Ui.ACC, 12);
        Button fecha = Ui.button(this, "✖", 1, Ui.ACC, 12);
        row.addView(btPre, new LinearLayout.LayoutParams(0, Ui.dp(this,46), 1f));
        // The weights 1 and 1.3 give the read button a bit more width than the fill button, while
        // the close button keeps a fixed 52dp.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, Ui.dp(this,46), 1.3f); p2.leftMargin = Ui.dp(this,6); row.addView(btLer, p2);
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(Ui.dp(this,52), Ui.dp(this,46)); p3.leftMargin = Ui.dp(this,6); row.addView(fecha, p3);
        LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); pr.topMargin = Ui.dp(this,8); page.addView(row, pr);

        web = new WebView(this);
        // Both buttons work through evaluateJavascript, so JavaScript has to stay enabled here.
        WebSettings st = web.getSettings(); st.setJavaScriptEnabled(true); st.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the web view take all the space left below the hint and
        // buttons.
        LinearLayout.LayoutParams pw = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f); pw.topMargin = Ui.dp(this,8); page.addView(web, pw);
        setContentView(page);
        web.loadUrl(URL);

        btPre.setOnClickListener(v -> preencher());
        btLer.setOnClickListener(v -> ler());
        fecha.setOnClickListener(v -> finish());
    }

    // Preenche APENAS o que achar, por palavras-chave do nome do campo. Nunca envia.
    private void preencher() {
        // For every input that is not hidden or password, builds a lowercase key from name, id,
        // placeholder and aria-label. A key containing "placa" gets the plate, otherwise one
        // containing "renavam" gets the RENAVAM. The value goes through the native
        // HTMLInputElement setter and is followed by bubbling input and change events, so page
        // scripts that watch those events see the change. The script returns the count of filled
        // fields and submits nothing.
        String js = "(function(p,r){var n=0;function set(i,v){var d=Object.getOwnPropertyDescriptor(HTMLInputElement.prototype,'value');d.set.call(i,v);i.dispatchEvent(new Event('input',{bubbles:true}));i.dispatchEvent(new Event('change',{bubbles:true}));n++;}document.querySelectorAll('input').forEach(function(i){var k=((i.name||'')+' '+(i.id||'')+' '+(i.placeholder||'')+' '+(i.getAttribute('aria-label')||'')).toLowerCase();if(i.type=='hidden'||i.type=='password')return;if(/placa/.test(k))set(i,p);else if(/renavam/.test(k))set(i,r);});return n;})('" + placa + "','" + renavam + "')";
        // The callback gets the script's return value as JSON text, so a count of zero arrives as
        // the string "0".
        web.evaluateJavascript(js, val -> Toast.makeText(this, "0".equals(val) ? "Não achei os campos de placa/RENAVAM nesta tela. Digite à mão: placa " + placa : "Preenchi " + val + " campo(s). Confira.", Toast.LENGTH_LONG).show());
    }

    private void ler() {
        web.evaluateJavascript("(function(){return document.body?document.body.innerText:''})()", val -> {
            String txt;
            // innerText comes back as a JSON-encoded string. Wrapping it in brackets turns it into
            // a one-element array, so getString(0) yields the text with escapes such as \n decoded
            // into real line breaks.
            try { JSONArray a = new JSONArray("[" + val + "]"); txt = a.getString(0); }
            catch (Throwable e) { txt = val == null ? "" : val; }   // fallback se não vier JSON
            // Under 20 characters after trimming counts as not loaded yet, and the screen stays
            // open so the user can try again.
            if (txt.trim().length() < 20) { Toast.makeText(this, "A tela está vazia. Espere o resultado carregar e toque de novo.", Toast.LENGTH_LONG).show(); return; }
            // Whatever guardarConsulta returns is treated as the new items: an empty list means
            // nothing new, and any items are counted in the toast.
            List<DetranParser.Item> novos = Veiculos.guardarConsulta(this, idx, txt);
            Toast.makeText(this, novos.isEmpty() ? "Resultado guardado." : "⚠ " + novos.size() + " item(ns) NOVO(S) desde a última consulta!", Toast.LENGTH_LONG).show();
            finish();
        });
    }

    /**
     * Back first steps through the site's own history and only leaves the screen when there is
     * none.
     */
    @Override public void onBackPressed() { if (web != null && web.canGoBack()) web.goBack(); else super.onBackPressed(); }
}
