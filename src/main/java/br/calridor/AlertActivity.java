/*
 * Shows a dimmed full-screen overlay with one centred card built from the intent's titulo, l1 and
 * l2 extras; the card's close action finishes the activity. A new intent sent to the running
 * activity replaces the stored one and recreates it, so the card is redrawn with the new text.
 */
package br.calridor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Alerta em tela cheia.
 *  Intent extras: titulo, l1, l2. */
public class AlertActivity extends Activity {

    @Override
    protected void attachBaseContext(Context b) {
        super.attachBaseContext(Core.comFonte(b)); // aplica a fonte do app
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Ui.aplicar(this);
        FrameLayout root = new FrameLayout(this);
        // Keeps BG0's colour but forces alpha 0xE6 (230 of 255, about 90% opaque), so the screen
        // behind shows through faintly.
        root.setBackgroundColor(0xE6000000 | (Ui.BG0 & 0xFFFFFF));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout card = UiCard.build(this, getIntent().getStringExtra("titulo"),
                getIntent().getStringExtra("l1"), getIntent().getStringExtra("l2"), this::finish);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent must come first, because recreate runs onCreate again and onCreate reads
        // getIntent.
        recreate(); // reusa a activity re-desenhando com os novos dados
    }
}
