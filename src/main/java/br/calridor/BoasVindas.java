/*
 * Builds a full-screen cover over a host frame and walks the user through the six pages of PAGS,
 * one page at a time. The constructor creates every view once and adds the cover hidden; mostrar
 * resets to the first page and fades it in. Back and Next call ir, which saves the name field,
 * changes the page index and runs a slide animation whose midpoint calls montar to refill the same
 * views for the new page. Skip and the final Start call fechar, which saves the name, marks
 * bv_feito, fades the cover out and then runs the closing callback.
 */
package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * BOAS-VINDAS / TOUR GUIADO (primeira execução).
 *
 * Capa de tela cheia com 6 páginas que explicam o app sem despejar tudo de uma vez: cores, chaves, ícone ⓘ e o passo da “permissão de acessibilidade”.
 *
 * <p>Ao fechar, marca a chave bv_feito. A primeira página também pede o nome do motorista (nome_motorista).
 *
 * <p>Bilíngue via Guia. Estilo coerente com o resto do app (usa Ui; sem XML).
 */
final class BoasVindas {

    /** Emoji, título PT, título EN, texto PT, texto EN. */
    private static final String[][] PAGS = {
        { "👋", "Bem-vindo ao ORG", "Welcome to ORG",
            "Seu parceiro para escolher só as corridas que valem a pena. "
          + "Vamos fazer um tour rápido de 1 minuto.\n\nComo você gosta de ser chamado?",
          "Your partner for picking only the rides worth taking. "
          + "Let's take a quick 1-minute tour.\n\nWhat would you like to be called?" },
        { "👀", "Ele lê a oferta por você", "It reads the offer for you",
            "Quando chega uma corrida no aplicativo, o ORG lê o valor, a distância, o tempo e a nota do "
          + "passageiro e mostra um cartão na tela, sem você precisar fazer conta.",
          "When a ride arrives in the app, ORG reads the amount, distance, time and passenger rating and "
          + "shows a card on screen, so you don't have to do the math." },
        { "🚦", "Verde, laranja e vermelho", "Green, orange and red",
            "🟢 Verde: dentro da sua regra de R$/km. Pode aceitar.\n"
          + "🟠 Laranja: analise.\n🔴 Vermelho: abaixo do mínimo.\n\n"
          + "Você define as regras em ⚙ REGRAS, na aba CORRIDAS.",
          "🟢 Green: within your R$/km rule. You can accept.\n"
          + "🟠 Orange: review it.\n🔴 Red: below the minimum.\n\n"
          + "You set the rules in ⚙ RULES, on the RIDES tab." },
        { "🎛", "As chaves de ativação", "The activation switches",
            "Na aba CORRIDAS ficam as chaves: Leitor, Aceite automático, Recusa automática, Aviso de "
          + "carro parado, Monitorar voos e Modo baixa demanda.\n\n"
          + "Toque no ⓘ ao lado de cada uma para entender em linguagem simples.",
          "On the RIDES tab are the switches: Reader, Auto-accept, Auto-reject, Parked-car alert, "
          + "Flight monitor and Low-demand mode.\n\n"
          + "Tap the ⓘ next to each one to understand it in plain language." },
        { "🔐", "Falta só liberar o leitor", "Just one step left: allow the reader",
            "Para ler as ofertas, o Android pede uma permissão de Acessibilidade. Ela só lê a tela dos "
          + "aplicativos de corrida; nada sai do seu celular.\n\n"
          + "Toque no botão abaixo e ative o ORG. Também permita \"Exibir sobre outros apps\" e as "
          + "notificações.",
          "To read the offers, Android asks for an Accessibility permission. It only reads the ride "
          + "apps' screen; nothing leaves your phone.\n\n"
          + "Tap the button below and turn ORG on. Also allow \"Display over other apps\" and notifications." },
        { "🚀", "Tudo pronto!", "All set!",
            "Todo dia você verá uma dica para aproveitar melhor o app, e em CONFIG > 🎓 TUTORIAIS fica a "
          + "ajuda completa.\n\nBoas corridas!",
          "Every day you'll see a tip to get more from the app, and in SETTINGS > 🎓 TUTORIALS you'll find "
          + "the full help.\n\nHave great rides!" },
    };

    /**
     * The views are built once in the constructor and reused for every page; montar only changes
     * their text and visibility.
     */
    private final Activity activity;
    private final FrameLayout capa;
    private final LinearLayout conteudo;
    private final TextView tIcone, tTitulo, tTexto;
    private final EditText eNome;
    private final Button bAcao, bVolta, bProx, bPular;
    private final LinearLayout pontos;

    /**
     * Index into PAGS, kept between 0 and PAGS.length - 1 because ir ignores any target outside
     * that range.
     */
    private int pag = 0;
    private final Runnable abrirAcessibilidade;
    private final Runnable aoFechar;

    /**
     * The frame only hosts the cover, and the cover stays GONE until mostrar is called. Either
     * callback may be null.
     */
    BoasVindas(Activity act, FrameLayout frame, Runnable abrirAcessibilidade, Runnable aoFechar) {
        this.activity = act;
        this.abrirAcessibilidade = abrirAcessibilidade;
        this.aoFechar = aoFechar;

        capa = new FrameLayout(activity);
        capa.setBackgroundColor(Ui.claro ? 0xFFF4F6FA : 0xFF0B0B0F);
        // A clickable cover takes in touches, so taps on empty areas never reach the screen
        // underneath.
        capa.setClickable(true);

        LinearLayout col = new LinearLayout(activity);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setPadding(Ui.dp(activity, 24), Ui.dp(activity, 40), Ui.dp(activity, 24), Ui.dp(activity, 20));

        // topo: pular
        bPular = Ui.button(activity, "Pular", 0, 0, 12);
        // Skip goes straight to fechar, so a name typed on the first page is still saved.
        bPular.setOnClickListener(v -> fechar());
        LinearLayout topo = new LinearLayout(activity);
        topo.setGravity(Gravity.END);
        topo.addView(bPular, new LinearLayout.LayoutParams(Ui.dp(activity, 90), Ui.dp(activity, 38)));
        col.addView(topo, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // conteúdo central (rolável = não estoura em telas pequenas)
        ScrollView sv = new ScrollView(activity);
        // Wrapped in a ScrollView so long texts or the big icon can scroll on small screens
        // instead of pushing the footer away.
        conteudo = new LinearLayout(activity);
        conteudo.setOrientation(LinearLayout.VERTICAL);
        conteudo.setGravity(Gravity.CENTER_HORIZONTAL);
        conteudo.setPadding(0, Ui.dp(activity, 16), 0, Ui.dp(activity, 16));

        tIcone = new TextView(activity);
        tIcone.setTextSize(64);
        tIcone.setGravity(Gravity.CENTER);
        conteudo.addView(tIcone);

        tTitulo = new TextView(activity);
        Ui.text(tTitulo, 24, Ui.TXT, true, 0.03f);
        tTitulo.setGravity(Gravity.CENTER);
        tTitulo.setPadding(0, Ui.dp(activity, 14), 0, Ui.dp(activity, 10));
        conteudo.addView(tTitulo);

        tTexto = new TextView(activity);
        Ui.text(tTexto, 15, Ui.MUTED, false, 0.02f);
        tTexto.setGravity(Gravity.CENTER);
        tTexto.setLineSpacing(0, 1.15f);
        conteudo.addView(tTexto);

        // página de nome (campo)
        eNome = new EditText(activity);
        eNome.setSingleLine(true);
        eNome.setHint(Guia.tx("Seu nome (opcional)", "Your name (optional)"));
        eNome.setGravity(Gravity.CENTER);
        eNome.setTextColor(Ui.TXT);
        eNome.setHintTextColor(Ui.MUTED);
        eNome.setTextSize(18);
        eNome.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        ln.topMargin = Ui.dp(activity, 14);
        conteudo.addView(eNome, ln);

        // página do botão que abre os ajustes de acessibilidade
        bAcao = Ui.button(activity, "", 1, Ui.ACC, 13);
        // The null check lets the tour run without an accessibility action; the button is then
        // shown but does nothing.
        bAcao.setOnClickListener(v -> { if (this.abrirAcessibilidade != null) this.abrirAcessibilidade.run(); });
        LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(activity, 48));
        la.topMargin = Ui.dp(activity, 18);
        conteudo.addView(bAcao, la);

        sv.addView(conteudo);
        // Zero height with weight 1 gives the scroll area whatever height is left after the top
        // bar, the dots and the footer.
        col.addView(sv, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));

        // pontinhos de progresso
        pontos = new LinearLayout(activity);
        pontos.setGravity(Gravity.CENTER);
        col.addView(pontos, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(activity, 28)));

        // rodapé: voltar / próximo
        LinearLayout rod = new LinearLayout(activity);
        rod.setOrientation(LinearLayout.HORIZONTAL);
        bVolta = Ui.button(activity, "◀  Voltar", 0, 0, 13);
        // On the first page this asks for page -1, which ir ignores, so Back does nothing there
        // even if tapped.
        bVolta.setOnClickListener(v -> ir(pag - 1));
        bProx = Ui.button(activity, "Próximo  ▶", 1, Ui.ACC, 14);
        bProx.setOnClickListener(v -> {
            // On the last page (index 5) the same button closes the tour instead of moving
            // forward.
            if (pag >= PAGS.length - 1) fechar(); else ir(pag + 1);
        });
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(0, Ui.dp(activity, 50), 1); l1.rightMargin = Ui.dp(activity, 6);
        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(0, Ui.dp(activity, 50), 1.4f);
        rod.addView(bVolta, l1); rod.addView(bProx, l2);
        col.addView(rod, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        capa.addView(col, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        capa.setVisibility(View.GONE);
        frame.addView(capa, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /**
     * Still true during the fechar fade-out, because the cover only becomes GONE in the
     * animation's end action.
     */
    boolean mostrando() { return capa.getVisibility() == View.VISIBLE; }

    void mostrar() {
        pag = 0;
        // Prefills the field with the stored name, so reopening the tour doesn't wipe a name saved
        // earlier.
        eNome.setText(Guia.nome(activity));
        capa.setAlpha(0f);
        capa.setVisibility(View.VISIBLE);
        capa.bringToFront();
        capa.animate().alpha(1f).setDuration(350).start();
        // Builds the first page right away, with no slide, while the cover fades in over 350 ms.
        montar(false);
    }

    private void ir(int p) {
        // Saving happens before pag changes, while the name field still reflects the page being
        // left.
        if (p < 0 || p >= PAGS.length) return;
        salvarNome();
        pag = p;
        // Two-step transition: the old content fades and slides 24 dp to the left in 130 ms. Only
        // then is it refilled, moved to +24 dp and slid back to 0 in 200 ms, so the text never
        // changes while it is visible.
        conteudo.animate().alpha(0f).translationX(-Ui.dp(activity, 24)).setDuration(130).withEndAction(() -> {
            montar(true);
            conteudo.setTranslationX(Ui.dp(activity, 24));
            conteudo.animate().alpha(1f).translationX(0).setDuration(200).start();
        }).start();
    }

    private void montar(boolean traduzir) {
        String[] p = PAGS[pag];
        boolean pt = Guia.pt();
        tIcone.setText(p[0]);
        tTitulo.setText(pt ? p[1] : p[2]);
        tTexto.setText(pt ? p[3] : p[4]);
        // The name field belongs only to page 0 and the accessibility button only to page 4,
        // matching the texts in PAGS.
        eNome.setVisibility(pag == 0 ? View.VISIBLE : View.GONE);
        bAcao.setVisibility(pag == 4 ? View.VISIBLE : View.GONE);
        bAcao.setText(Guia.tx("⚙  ABRIR AJUSTES DE ACESSIBILIDADE", "⚙  OPEN ACCESSIBILITY SETTINGS"));
        bVolta.setText(Guia.tx("◀  Voltar", "◀  Back"));
        // INVISIBLE rather than GONE keeps its space, so the Next button keeps the same width on
        // every page.
        bVolta.setVisibility(pag == 0 ? View.INVISIBLE : View.VISIBLE);
        bProx.setText(pag >= PAGS.length - 1 ? Guia.tx("Começar  ✔", "Start  ✔") : Guia.tx("Próximo  ▶", "Next  ▶"));
        bPular.setText(Guia.tx("Pular", "Skip"));
        // Skip is hidden on the last page, where Start already closes the tour.
        bPular.setVisibility(pag >= PAGS.length - 1 ? View.INVISIBLE : View.VISIBLE);

        // The dots are rebuilt on every page. For example, with pag = 2 the third dot is 22 dp
        // wide in the accent color and the other five are 8 dp and gray.
        pontos.removeAllViews();
        for (int i = 0; i < PAGS.length; i++) {
            View d = new View(activity);
            d.setBackground(Ui.fill(activity, i == pag ? Ui.ACC : 0x55888888, 5));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Ui.dp(activity, i == pag ? 22 : 8), Ui.dp(activity, 8));
            lp.leftMargin = lp.rightMargin = Ui.dp(activity, 4);
            pontos.addView(d, lp);
        }
    }

    private void salvarNome() {
        // This saves only when the page being left is the name page. Otherwise a stored name stays
        // as it is. An empty field stores an empty string.
        if (pag == 0 || eNome.getVisibility() == View.VISIBLE) {
            String n = eNome.getText().toString().trim();
            // Names are cut to 30 characters, so a 35-character entry keeps its first 30.
            if (n.length() > 30) n = n.substring(0, 30);
            Core.sp(activity).edit().putString("nome_motorista", n).apply();
        }
    }

    private void fechar() {
        salvarNome();
        // The done flag is written right away, before the fade ends, so the tour counts as
        // finished even if the screen goes away mid-animation.
        Core.sp(activity).edit().putBoolean("bv_feito", true).apply();
        // The cover is hidden and aoFechar runs only after the 250 ms fade, so the callback sees
        // the cover already gone.
        capa.animate().alpha(0f).setDuration(250).withEndAction(() -> {
            capa.setVisibility(View.GONE);
            if (aoFechar != null) aoFechar.run();
        }).start();
    }
}
