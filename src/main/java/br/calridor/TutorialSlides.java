/*
 * Builds full-screen illustrated tutorials for the app's help topics, plus a two-column menu that
 * opens them. Static tables map each topic key, taken from Guia.TOPICOS[t][0], to an icon and to
 * an ordered list of bilingual slides. abrir looks up a topic's slides and builds a dialog whose
 * page index is shared by the buttons, the swipe detector and the fade/slide transition. Each page
 * is redrawn by one routine that passes the slide's animation type and icon to Ilustra, a View
 * driven by a repeating animator. A topic with no slides, or any failure while building the
 * dialog, drops to a plain text dialog.
 */
package br.calridor;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Tutoriais ILUSTRADOS: deslize o dedo ou toque Proximo para navegar. */
final class TutorialSlides {
    /**
     * Holds only static tables and methods, so it is never instantiated.
     */
    private TutorialSlides() {}

    /**
     * Topic key to slides in display order; each inner array holds six strings in the layout given
     * by the comment above the second static block.
     */
    private static final Map<String, String[][]> slides = new HashMap<>();
    /** Icone curto de cada assunto. */
    private static final Map<String, String> ICONE = new HashMap<>();
    static {
        // Keys must match the first column of Guia.TOPICOS; a topic whose key is missing here gets
        // the default icon from icone().
        ICONE.put("inicio", "\uD83D\uDE80"); ICONE.put("cartao", "\uD83D\uDEA6");
        ICONE.put("regras", "\uD83C\uDFAF"); ICONE.put("aceite", "\u2705");
        ICONE.put("recusa", "\uD83D\uDEAB"); ICONE.put("baixa", "\uD83D\uDC22");
        ICONE.put("parado", "\uD83C\uDD7F"); ICONE.put("voos", "\u2708");
        ICONE.put("aceitas", "\uD83E\uDDFE"); ICONE.put("saldo", "\uD83D\uDCB0");
        ICONE.put("combustivel", "\u26FD"); ICONE.put("veiculo", "\uD83D\uDE98");
        ICONE.put("taximetro", "\uD83D\uDE95"); ICONE.put("visual", "\uD83C\uDFA8");
        ICONE.put("backup", "\uD83D\uDCE6"); ICONE.put("licenca", "\uD83D\uDD11");
    }

    /** Icone do assunto (chave da Guia), ou uma lampada se nao houver. */
    static String icone(int t) {
        // t is an index into Guia.TOPICOS, so an index outside that array throws before the map is
        // consulted.
        String i = ICONE.get(Guia.TOPICOS[t][0]);
        return i == null ? "\uD83D\uDCA1" : i;
    }

    // slide = {tipoAnim, emoji, titPt, corpoPt, titEn, corpoEn}
    static {
        // The first field of a slide selects the drawing in Ilustra.onDraw: "emoji", "toggle",
        // "phone", "semaforo", or "card" followed by one level letter; any other value is drawn as
        // an emoji.
        slides.put("inicio", new String[][]{
            {"emoji","\uD83D\uDC40","O ORG l\u00EA a corrida por voc\u00EA","Chegou uma oferta? Ele olha o valor, os km e a nota e mostra uma cor na tela.","ORG reads the ride for you","A new offer? It checks the amount, km and rating and shows a color on screen."},
            {"toggle","\uD83D\uDD1B","Ligue o leitor","Na tela CORRIDAS, toque na chave \u201cLeitor de corridas\u201d.","Turn on the reader","On the RIDES screen, tap the \u201cRide reader\u201d switch."},
            {"phone","\u267F","Libere a acessibilidade","O Android vai pedir uma permiss\u00E3o. Ative o ORG e confirme. Ele s\u00F3 l\u00EA os apps de corrida.","Allow accessibility","Android will ask for a permission. Turn ORG on and confirm. It only reads ride apps."},
            {"emoji","\uD83D\uDD12","Bot\u00E3o cinza?","Em Info do app, toque nos 3 pontinhos \u22EE e escolha \u201cPermitir configura\u00E7\u00F5es restritas\u201d. Depois repita.","Button grayed out?","In App info, tap the 3 dots \u22EE and choose \u201cAllow restricted settings\u201d. Then repeat."},
            {"cardV","\uD83C\uDF89","Pronto!","Abra o app de corrida. Quando chegar uma oferta, o cart\u00E3o aparece sozinho.","Done!","Open the ride app. When an offer arrives, the card shows up by itself."},
        });
        // The card slides use the suffixes V, L and R, which Ilustra.card reads as the colour
        // level; R is also the result for any unrecognised letter.
        slides.put("cartao", new String[][]{
            {"semaforo","\uD83D\uDEA6","Tr\u00EAs cores, s\u00F3 isso","O cart\u00E3o usa cores de sem\u00E1foro para voc\u00EA decidir em 1 segundo.","Three colors, that's it","The card uses traffic-light colors so you decide in 1 second."},
            {"cardV","\uD83D\uDFE2","Verde: aceite","A corrida est\u00E1 dentro da sua regra. Pode aceitar.","Green: accept","The ride is within your rule. You can accept."},
            {"cardL","\uD83D\uDFE0","Laranja: pense","Passa s\u00F3 em parte (ex.: nota baixa ou s\u00F3 o R$/hora). Analise.","Orange: think","It only partly passes (e.g. low rating or only R$/hour). Review it."},
            {"cardR","\uD83D\uDD34","Vermelho: recuse","Est\u00E1 abaixo do m\u00EDnimo de R$/km. O motivo aparece no cart\u00E3o.","Red: reject","It is below the minimum R$/km. The reason shows on the card."},
            {"emoji","\u2715","Fechar o cart\u00E3o","Toque no \u2715 para fechar antes do tempo. Em AJUSTES voc\u00EA muda posi\u00E7\u00E3o e tamanho.","Close the card","Tap \u2715 to close it early. In SETTINGS you change its position and size."},
        });
        // Reordering rows changes the page order and which row is first (no Back button) and last
        // (the button that closes).
        slides.put("regras", new String[][]{
            {"emoji","\uD83C\uDFAF","Voc\u00EA manda nas regras","Cada motorista tem a sua conta. Defina o m\u00EDnimo que compensa para voc\u00EA.","You set the rules","Every driver has their own math. Set the minimum that is worth it for you."},
            {"emoji","\uD83D\uDCB5","1\u00BA  R$ por km","A regra principal. Acima dele a corrida fica verde; abaixo, vermelha.","1st  R$ per km","The main rule. Above it the ride is green; below it, red."},
            {"emoji","\u23F1","2\u00BA  R$ por hora","S\u00F3 vale se o R$/km m\u00EDnimo estiver em 0.","2nd  R$ per hour","Only applies if the minimum R$/km is 0."},
            {"emoji","\u2B50","3\u00BA  Nota do passageiro","Se a nota for baixa, a corrida cai um n\u00EDvel de cor.","3rd  Passenger rating","If the rating is low, the ride drops one color level."},
            {"toggle","\u2699","Onde mudar","Toque em \u2699 REGRAS no Leitor de corridas. Valem na pr\u00F3xima oferta. Cuidado: valor muito alto recusa muita corrida!","Where to change","Tap \u2699 RULES in the Ride reader. They apply from the next offer. Careful: a value too high rejects many rides!"},
        });
        slides.put("aceite", new String[][]{
            {"emoji","\uD83E\uDD16","O ORG toca por voc\u00EA","Com o aceite autom\u00E1tico ligado, ele toca em ACEITAR nas corridas verdes.","ORG taps for you","With auto-accept on, it taps ACCEPT on green rides."},
            {"toggle","\u2705","Ligue a chave","Ligue o Leitor e depois \u201cAceite autom\u00E1tico\u201d. Confirme o aviso.","Turn the switch on","Turn on the Reader, then \u201cAuto-accept\u201d. Confirm the notice."},
            {"emoji","\uD83D\uDC41","Confere duas vezes","Ele l\u00EA a mesma oferta 2 vezes antes de tocar. Se a leitura for incerta, n\u00E3o aceita.","Double check","It reads the same offer twice before tapping. If unsure, it does not accept."},
            {"emoji","\uD83D\uDCB1","99 e inDrive","Na 99 com \u201cNegocia\u201d e no inDrive, ele toca no MAIOR valor da fileira de pre\u00E7os.","99 and inDrive","On 99 with \u201cNegotiate\u201d and on inDrive, it taps the HIGHEST value in the price row."},
            {"emoji","\uD83D\uDED1","Desligue quando quiser","\u00C9 s\u00F3 desligar a chave. Em d\u00FAvida, deixe desligado e aceite com o dedo.","Turn off any time","Just flip the switch. If in doubt, leave it off and accept by hand."},
        });
        slides.put("recusa", new String[][]{
            {"emoji","\uD83D\uDEAB","Recusa sozinho","A recusa autom\u00E1tica fecha as ofertas vermelhas para voc\u00EA n\u00E3o perder tempo.","Rejects by itself","Auto-reject dismisses red offers so you don't waste time."},
            {"toggle","\u274C","Ligue a chave","Ligue o Leitor e depois \u201cRecusa autom\u00E1tica de corridas ruins\u201d.","Turn the switch on","Turn on the Reader, then \u201cAuto-reject bad rides\u201d."},
            {"cardR","\uD83D\uDD34","S\u00F3 as vermelhas","Quando o cart\u00E3o fica vermelho, o ORG fecha a oferta. Verde e laranja ficam com voc\u00EA.","Only the red ones","When the card turns red, ORG closes the offer. Green and orange stay with you."},
            {"emoji","\uD83E\uDD14","Em d\u00FAvida?","Deixe desligada e recuse com o dedo. Voc\u00EA escolhe.","In doubt?","Leave it off and reject by hand. Your choice."},
        });
        slides.put("baixa", new String[][]{
            {"emoji","\uD83D\uDC22","Hora fraca?","Quando quase n\u00E3o toca corrida, o modo baixa demanda baixa a sua meta por uma corrida.","Slow hour?","When few rides come in, low-demand mode lowers your target for one ride."},
            {"emoji","\u2796","Defina o desconto","Em \u2699 REGRAS, ponha quanto descontar (ex.: 0,10).","Set the discount","In \u2699 RULES, set how much to take off (e.g. 0.10)."},
            {"toggle","\uD83D\uDD1B","Ligue o modo","Ligue \u201cModo baixa demanda\u201d. Meta 1,85 com desconto 0,10 vira 1,75.","Turn it on","Turn on \u201cLow-demand mode\u201d. Target 1.85 with discount 0.10 becomes 1.75."},
            {"emoji","\uD83D\uDD01","Desliga sozinho","Aceitou uma corrida? A chave desliga e a meta volta ao normal.","Turns itself off","Accepted a ride? The switch turns off and the target goes back to normal."},
        });
        slides.put("parado", new String[][]{
            {"emoji","\uD83C\uDD7F","Parou demais?","O aviso de carro parado toca um alerta se voc\u00EA ficar muito tempo no mesmo lugar.","Parked too long?","The parked-car alert sounds if you stay too long in the same place."},
            {"toggle","\uD83D\uDCCD","Ligue e permita o GPS","Ligue a chave \u201cAviso de carro parado\u201d e permita a localiza\u00E7\u00E3o.","Turn on and allow GPS","Turn on the \u201cParked-car alert\u201d switch and allow location."},
            {"emoji","\u23F2","Escolha o tempo","Em AJUSTES, defina depois de quantos minutos avisar e a dist\u00E2ncia do \u201cmesmo lugar\u201d.","Pick the time","In SETTINGS, set after how many minutes to warn and the \u201csame place\u201d distance."},
            {"emoji","\uD83D\uDD14","Alerta com som","O ORG avisa com som e notifica\u00E7\u00E3o. Em viagem, ele n\u00E3o incomoda.","Alert with sound","ORG warns with sound and a notification. During a trip, it stays quiet."},
        });
        slides.put("voos", new String[][]{
            {"emoji","\u2708","Passageiros chegando","Voos que pousam s\u00E3o sinal de passageiros no aeroporto.","Passengers arriving","Landing flights mean passengers at the airport."},
            {"emoji","\uD83D\uDCCD","Escolha a cidade","Em Configura\u00E7\u00F5es > Voos, escolha o estado e a cidade.","Pick your city","In Settings > Flights, choose the state and city."},
            {"phone","\uD83D\uDD0E","Verifique os voos","Na aba VOOS, toque em VERIFICAR VOOS DE HOJE.","Check the flights","On the FLIGHTS tab, tap CHECK TODAY'S FLIGHTS."},
            {"toggle","\uD83D\uDD14","Receba avisos","Ligue \u201cMonitorar voos\u201d e receba aviso 30 e 10 minutos antes do pouso.","Get alerts","Turn on \u201cFlight monitor\u201d and get alerts 30 and 10 minutes before landing."},
        });
        // The number of rows per topic sets n in abrir, and with it the count of dots and the page
        // where the main button switches to its closing label.
        slides.put("aceitas", new String[][]{
            {"emoji","\uD83E\uDDFE","Tudo fica registrado","Toda corrida aceita entra na lista de CORRIDAS ACEITAS.","Everything is logged","Every accepted ride goes into the ACCEPTED RIDES list."},
            {"emoji","\u25C0\u25B6","Veja outros dias","Use as setas para ver os dias anteriores.","See other days","Use the arrows to see previous days."},
            {"emoji","\u271A","Esqueceu uma?","Lance a corrida manual: basta o valor total.","Missed one?","Add the ride manually: just the total amount."},
            {"emoji","\uD83D\uDCB0","Valor pago de verdade","Informe quanto pagou e o motivo da diferen\u00E7a (gorjeta, parada...).","What it really paid","Enter what it paid and the reason for the difference (tip, stop...)."},
            {"emoji","\uD83D\uDCC4","PDF do dia","Gere o PDF do dia para guardar ou enviar.","PDF of the day","Create the day's PDF to keep or send."},
        });
        slides.put("saldo", new String[][]{
            {"emoji","\uD83D\uDCB0","Seu saldo do m\u00Eas","Ganhos menos combust\u00EDvel, despesas e contas. Fica na tela inicial.","Your month balance","Earnings minus fuel, expenses and bills. It sits on the home screen."},
            {"emoji","\uD83D\uDCC9","Come\u00E7a negativo","O m\u00EAs come\u00E7a com as contas fixas e o saldo sobe conforme voc\u00EA ganha.","Starts negative","The month starts with fixed bills and the balance rises as you earn."},
            {"emoji","\uD83C\uDF54","Lance as despesas","Na aba DESPESAS: alimenta\u00E7\u00E3o, conserto, ped\u00E1gio...","Log expenses","On the EXPENSES tab: food, repairs, tolls..."},
            {"emoji","\uD83D\uDCC5","Contas fixas","Cadastre parcela, seguro e luz com o dia do vencimento. O app avisa.","Fixed bills","Register installments, insurance and electricity with the due day. The app warns you."},
        });
        slides.put("combustivel", new String[][]{
            {"emoji","\u26FD","Quanto voc\u00EA gasta","Lance cada abastecimento e descubra o seu custo por km.","What you spend","Log every fill-up and find your cost per km."},
            {"emoji","\u270D","Preencha 2 de 3","Informe dois entre litros, total e pre\u00E7o por litro. O terceiro o app calcula.","Fill 2 of 3","Enter two of liters, total and price per liter. The app calculates the third."},
            {"emoji","\uD83E\uDDEE","Km do painel","Com o km do painel, o app calcula o consumo (km/l).","Dashboard km","With the dashboard km, the app calculates consumption (km/l)."},
            {"emoji","\uD83C\uDFF7","Compare postos","Cadastre os postos e veja qual \u00E9 o mais barato.","Compare stations","Register stations and see which is cheapest."},
        });
        slides.put("veiculo", new String[][]{
            {"emoji","\uD83D\uDE98","Cadastre o seu carro","Marca, modelo e ano: o app mostra as categorias em que ele roda.","Add your car","Make, model and year: the app shows the categories it qualifies for."},
            {"emoji","\uD83D\uDCC5","Vencimentos","CNH, licenciamento e seguro: avisos 3 dias antes, 1 dia antes e no dia.","Due dates","License, registration and insurance: alerts 3 days before, 1 day before and on the day."},
            {"emoji","\uD83D\uDEE2","\u00D3leo e revis\u00E3o","Avisa pela quilometragem quando chegar a hora de trocar.","Oil and service","Warns by mileage when it is time to change."},
            {"emoji","\uD83D\uDD0E","Multas e IPVA","Consulte multas e IPVA direto pelo app.","Fines and IPVA","Check fines and IPVA right in the app."},
        });
        slides.put("taximetro", new String[][]{
            {"emoji","\uD83D\uDE95","Tax\u00EDmetro no celular","Mede a corrida pelo GPS e mostra o valor no topo da tela.","Taximeter on your phone","Measures the ride by GPS and shows the amount at the top of the screen."},
            {"emoji","\uD83D\uDEE0","Ajuste os valores","Por km, por minuto parado, bandeirada e m\u00EDnimo.","Set the rates","Per km, per stopped minute, base fare and minimum."},
            {"emoji","\u25B6","Iniciar","Ligue o GPS e toque em INICIAR TAX\u00CDMETRO.","Start","Turn on GPS and tap START TAXIMETER."},
            {"emoji","\u23F8","Parada","Em PARADA ele cobra s\u00F3 o tempo. RETOMAR volta a cobrar por km.","Stop","On STOP it charges only time. RESUME charges by km again."},
            {"emoji","\uD83D\uDCB5","Cliente estrangeiro","Escolha a moeda do cliente e o total aparece nela tamb\u00E9m.","Foreign customer","Choose the customer's currency and the total shows in it too."},
        });
        slides.put("visual", new String[][]{
            {"emoji","\uD83C\uDFA8","Deixe com a sua cara","Em Configura\u00E7\u00F5es voc\u00EA muda cores, idioma e moeda.","Make it yours","In Settings you change colors, language and currency."},
            {"emoji","\uD83C\uDF17","Tema e fundo","Azul, amarelo, verde ou uma cor sua, com fundo claro ou escuro.","Theme and background","Blue, yellow, green or your own color, with light or dark background."},
            {"emoji","\uD83D\uDD20","Letras maiores","Em AJUSTES, aumente o tamanho das letras do app e do cart\u00E3o.","Bigger text","In SETTINGS, enlarge the text of the app and the card."},
            {"emoji","\uD83C\uDF10","Idioma e moeda","Portugu\u00EAs, ingl\u00EAs, e a moeda que aparece nos valores.","Language and currency","Portuguese, English, and the currency shown on amounts."},
        });
        slides.put("backup", new String[][]{
            {"emoji","\uD83D\uDCF1","Trocou de celular?","Leve tudo para o novo em poucos minutos.","Changed phones?","Take everything to the new one in a few minutes."},
            {"emoji","\uD83D\uDCE4","Exporte","Em Configura\u00E7\u00F5es > Backup, exporte as suas configura\u00E7\u00F5es e os seus dados.","Export","In Settings > Backup, export your settings and your data."},
            {"emoji","\uD83D\uDCAC","Envie para voc\u00EA","Mande o texto ou o arquivo para o seu WhatsApp ou e-mail.","Send it to yourself","Send the text or file to your WhatsApp or email."},
            {"emoji","\uD83D\uDCE5","Importe no novo","No celular novo, toque em IMPORTAR. As chaves de aceite e recusa voc\u00EA liga de novo, por seguran\u00E7a.","Import on the new one","On the new phone, tap IMPORT. You turn auto-accept/reject on again, for safety."},
        });
        // A key here with no matching entry in Guia.TOPICOS is never shown, because abrir and
        // central both start from that array.
        slides.put("licenca", new String[][]{
            {"emoji","\uD83D\uDD11","Sua licen\u00E7a","Mostra at\u00E9 quando o ORG est\u00E1 liberado. Fica no topo da tela inicial.","Your license","Shows until when ORG is active. It sits at the top of the home screen."},
            {"emoji","\uD83C\uDF81","Teste gr\u00E1tis","No primeiro acesso voc\u00EA usa o app por 1 dia, sem pagar nada.","Free trial","On first use you get the app for 1 day, for free."},
            {"emoji","\uD83D\uDCB3","Renovar por Pix","Toque em Renovar, escolha o plano e pague pelo Pix. A libera\u00E7\u00E3o \u00E9 autom\u00E1tica.","Renew by Pix","Tap Renew, choose the plan and pay by Pix. Activation is automatic."},
            {"emoji","\uD83C\uDF10","Precisa de internet","O app confere a licen\u00E7a uma vez por dia. Sem internet, ele segue por alguns dias.","Needs internet","The app checks the license once a day. Without internet, it keeps working for a few days."},
        });
    }

    /** Abre o tutorial ilustrado do topico. */
    static void abrir(final Activity a, final int t, final Runnable depois) {
        // The topic index is turned into the same key used by the slides and icon maps.
        String chave = Guia.TOPICOS[t][0];
        // The returned array is shared with the map; the dialog only reads it.
        final String[][] sl = slides.get(chave);
        // A topic with no slides gets the text dialog, and depois still runs when that dialog's
        // button is pressed.
        if (sl == null) { fallback(a, t, depois); return; }
        // Everything up to show() is inside this try, so any exception while building the views
        // falls back to the text dialog instead of leaving the caller without a tutorial.
        try {
            final Dialog d = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Same light and dark background colours as central(), chosen from Ui.claro each time
            // a dialog is built.
            final int bg = Ui.claro ? 0xFFF4F6FA : 0xFF0B0B0F;

            FrameLayout raiz = new FrameLayout(a); raiz.setBackgroundColor(bg);
            LinearLayout col = new LinearLayout(a); col.setOrientation(LinearLayout.VERTICAL);
            col.setPadding(Ui.dp(a, 22), Ui.dp(a, 36), Ui.dp(a, 22), Ui.dp(a, 18));

            LinearLayout topo = new LinearLayout(a); topo.setGravity(Gravity.CENTER_VERTICAL);
            final TextView tNome = new TextView(a);
            tNome.setText(icone(t) + "  " + Guia.tit(t));
            Ui.text(tNome, 13, Ui.ACCT, true, 0.05f); tNome.setMaxLines(2);
            // Zero width with weight 1 lets the title take all the room left beside the 48dp close
            // button, wrapping to at most two lines.
            topo.addView(tNome, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            TextView bX = new TextView(a); bX.setText("\u2715"); Ui.text(bX, 24, Ui.MUTED, true, 0); bX.setGravity(Gravity.CENTER);
            // Dismissing here still fires the dismiss listener set further down, so the animator
            // stops and depois runs.
            bX.setOnClickListener(v -> d.dismiss());
            topo.addView(bX, new LinearLayout.LayoutParams(Ui.dp(a, 48), Ui.dp(a, 48)));
            col.addView(topo, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            FrameLayout palco = new FrameLayout(a);
            final LinearLayout conteudo = new LinearLayout(a); conteudo.setOrientation(LinearLayout.VERTICAL); conteudo.setGravity(Gravity.CENTER_HORIZONTAL);
            // The illustration has a fixed 230dp height, so the title and body below it are what
            // may overflow into the scroll view.
            final Ilustra il = new Ilustra(a); conteudo.addView(il, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(a, 230)));
            final TextView tTit = new TextView(a); Ui.text(tTit, 26, Ui.TXT, true, 0.03f); tTit.setGravity(Gravity.CENTER);
            tTit.setPadding(0, Ui.dp(a, 14), 0, Ui.dp(a, 8));
            final TextView tTxt = new TextView(a); Ui.text(tTxt, 18, Ui.MUTED, false, 0.02f); tTxt.setGravity(Gravity.CENTER); tTxt.setLineSpacing(0, 1.18f);
            conteudo.addView(tTit); conteudo.addView(tTxt);
            // ScrollView permite rolar o texto se ele nao couber.
            ScrollView sv = new ScrollView(a); sv.setFillViewport(true);
            // fillViewport makes the content at least as tall as the stage, so short slides keep
            // their centred layout and long ones scroll.
            sv.addView(conteudo, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            palco.addView(sv, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            // Zero height with weight 1 gives the stage all the vertical space left after the
            // header, dots and footer.
            col.addView(palco, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));

            // pontos + navegacao
            LinearLayout pontos = new LinearLayout(a); pontos.setGravity(Gravity.CENTER);
            // The dot row is emptied and rebuilt on every redraw, so it stays empty until the
            // first redraw.
            col.addView(pontos, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(a, 30)));

            LinearLayout rod = new LinearLayout(a);
            final Button bVolta = Ui.button(a, Guia.tx("\u25C0  Voltar", "\u25C0  Back"), 1, Ui.ACC, 14);
            // The label starts empty; the redraw routine sets it to Next or to the closing label
            // depending on the page.
            final Button bProx = Ui.button(a, "", 0, Ui.ACC, 16);
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(0, Ui.dp(a, 56), 1); l1.rightMargin = Ui.dp(a, 8);
            rod.addView(bVolta, l1);
            // Weights 1 and 1.5 split the row 40/60 between Back and Next, after Back's 8dp right
            // margin.
            rod.addView(bProx, new LinearLayout.LayoutParams(0, Ui.dp(a, 56), 1.5f));
            col.addView(rod, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            raiz.addView(col, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            d.setContentView(raiz);

            // Single-element arrays let the lambdas below share and change the page index, the
            // transition and the direction, since captured locals must be effectively final.
            final int[] pag = {0};
            final Runnable[] ir = new Runnable[1];
            final int n = sl.length;
            // Draws the slide at pag[0] into the existing views, picking columns 2 and 3 when
            // Guia.pt() is true and 4 and 5 otherwise.
            final Runnable desenhar = () -> {
                String[] s = sl[pag[0]];
                il.definir(s[0], s[1]);
                tTit.setText(Guia.pt() ? s[2] : s[4]);
                tTxt.setText(Guia.pt() ? s[3] : s[5]);
                // INVISIBLE rather than GONE keeps Back's space in the row, so the Next button
                // keeps the same size and place on the first page.
                bVolta.setVisibility(pag[0] == 0 ? View.INVISIBLE : View.VISIBLE);
                // With n = 5, pages 0 to 3 show the Next label and page 4 shows the closing label;
                // the click handler uses the same test to dismiss.
                boolean ultimo = pag[0] >= n - 1;
                bProx.setText(Guia.tx(ultimo ? "Entendi  \u2714" : "Pr\u00F3ximo  \u25B6", ultimo ? "Got it  \u2714" : "Next  \u25B6"));
                pontos.removeAllViews();
                for (int i = 0; i < n; i++) {
                    // The current page's dot uses the accent colour and is 24dp wide; the others
                    // are 9dp and grey, giving a pill among circles.
                    View dot = new View(a); dot.setBackground(Ui.fill(a, i == pag[0] ? Ui.ACC : 0x55888888, 5));
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Ui.dp(a, i == pag[0] ? 24 : 9), Ui.dp(a, 9));
                    p.leftMargin = p.rightMargin = Ui.dp(a, 4); pontos.addView(dot, p);
                }
            };
            final int[] dir = {1}; // 1 = avancando (slide entra pela direita), -1 = voltando
            // Callers update dir and pag before running this, so the page is already chosen and
            // only the transition is left.
            ir[0] = () -> {
                int de = pag[0];
                // sai deslizando na direcao oposta, entra na direcao do movimento
                conteudo.animate().cancel();
                // Fades out over 110ms while sliding 40dp against the direction of travel: left
                // when advancing (dir 1), right when going back (dir -1).
                conteudo.animate().alpha(0f).translationX(-dir[0] * Ui.dp(a, 40)).setDuration(110)
                    .withEndAction(() -> {
                        // The redraw reads pag[0] when the fade-out ends, so after several quick
                        // steps it shows the latest page rather than each one in turn.
                        desenhar.run();
                        // Placing the content 40dp on the side of travel before the 190ms fade-in
                        // makes the new slide enter from the right when advancing and from the
                        // left when going back.
                        conteudo.setTranslationX(dir[0] * Ui.dp(a, 40));
                        conteudo.animate().alpha(1f).translationX(0f).setDuration(190).start();
                    }).start();
            };
            bProx.setOnClickListener(v -> {
                // On the last page this button closes the tutorial instead of advancing, which
                // triggers the dismiss listener and depois.
                if (pag[0] >= n - 1) d.dismiss();
                else { dir[0] = 1; pag[0]++; ir[0].run(); }
            });
            bVolta.setOnClickListener(v -> {
                // Guarded as well, though the button is invisible on page 0.
                if (pag[0] > 0) { dir[0] = -1; pag[0]--; ir[0].run(); }
            });

            // deslizar o dedo para os lados
            final GestureDetector det = new GestureDetector(a, new GestureDetector.SimpleOnGestureListener() {
                // Only flings are handled, so slow drags and vertical motion pass through to the
                // scroll view.
                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    // The first event can be null, for example when the gesture's down event was
                    // not delivered to this detector, so there is no distance to measure.
                    if (e1 == null || e2 == null) return false;
                    float dx = e2.getX() - e1.getX();
                    // A swipe counts only when it covers more than 60dp across and its horizontal
                    // speed beats its vertical speed, so vertical flings still scroll the text.
                    if (Math.abs(dx) > Ui.dp(a, 60) && Math.abs(vx) > Math.abs(vy)) {
                        // A leftward swipe (dx < 0) advances, and on the last page it closes the
                        // tutorial, like the main button; a rightward swipe goes back and does
                        // nothing on page 0.
                        if (dx < 0) { if (pag[0] < n - 1) { dir[0] = 1; pag[0]++; ir[0].run(); } else d.dismiss(); }
                        else if (pag[0] > 0) { dir[0] = -1; pag[0]--; ir[0].run(); }
                        // Returning true for any qualifying swipe, even one that changes nothing
                        // on page 0, marks the fling as handled.
                        return true;
                    }
                    return false;
                }
            });
            // The detector only watches; returning false leaves the event to the scroll view, so
            // scrolling still works. It is attached only to the scroll view, so swipes that start
            // on the header, dots or buttons are ignored.
            View.OnTouchListener toque = (v, e) -> { det.onTouchEvent(e); return false; };
            sv.setOnTouchListener(toque);

            // The first page is drawn directly, without a transition, before the dialog appears;
            // this is also the first call to definir, which starts the illustration's animator.
            desenhar.run();

            // Stopping the animator here ends the infinite animation whether the dialog closes
            // from the close button, the last page, a swipe or the system back key.
            d.setOnDismissListener(x -> { il.parar(); if (depois != null) depois.run(); });
            d.show();
        } catch (Throwable e) {
            // Reached on any exception during construction; a partly built dialog is left unshown.
            fallback(a, t, depois);
        }
    }

    private static void fallback(Activity a, int t, Runnable depois) {
        // Uses the topic's plain title and body text from Guia with a single confirm button, and
        // runs depois only from that button.
        new android.app.AlertDialog.Builder(a)
            .setTitle("\uD83C\uDF93 " + Guia.tit(t)).setMessage(Guia.corpo(t))
            .setPositiveButton(Guia.tx("Entendi", "Got it"), (x, w) -> { if (depois != null) depois.run(); })
            .show();
    }

    // ---------------- mostrar a central (lista de tutoriais) ----------------
    /** Tela cheia com a lista de todos os assuntos. Tocar abre a sequencia ilustrada. */
    static void central(final Activity a, final Runnable abrirBoasVindas) {
        // A list of all topics in the same full-screen style; each tile opens its tutorial on top
        // while this dialog stays open underneath.
        final Dialog d = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout raiz = new FrameLayout(a); raiz.setBackgroundColor(Ui.claro ? 0xFFF4F6FA : 0xFF0B0B0F);
        LinearLayout col = new LinearLayout(a); col.setOrientation(LinearLayout.VERTICAL);
        col.setPadding(Ui.dp(a, 16), Ui.dp(a, 36), Ui.dp(a, 16), Ui.dp(a, 12));

        LinearLayout topo = new LinearLayout(a); topo.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(a);
        title.setText("\uD83C\uDF93  " + Guia.tx("Tutoriais", "Tutorials"));
        Ui.text(title, 24, Ui.TXT, true, 0.03f);
        topo.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView bX = new TextView(a); bX.setText("\u2715"); Ui.text(bX, 24, Ui.MUTED, true, 0); bX.setGravity(Gravity.CENTER);
        bX.setOnClickListener(v -> d.dismiss());
        topo.addView(bX, new LinearLayout.LayoutParams(Ui.dp(a, 48), Ui.dp(a, 48)));
        col.addView(topo);
        TextView sub = new TextView(a);
        sub.setText(Guia.tx("Toque no assunto que voc\u00EA quer aprender. Cada um \u00E9 uma sequ\u00EAncia curta de telas.",
                "Tap the subject you want to learn. Each one is a short sequence of screens."));
        Ui.text(sub, 14, Ui.MUTED, false, 0.02f); sub.setPadding(0, Ui.dp(a, 4), 0, Ui.dp(a, 10));
        col.addView(sub);

        ScrollView sv = new ScrollView(a);
        LinearLayout grade = new LinearLayout(a); grade.setOrientation(LinearLayout.VERTICAL);
        // Tiles are laid out two per row straight from Guia.TOPICOS, so every topic shows here
        // even if it has no slides; opening such a topic gives the text dialog.
        int n = Guia.TOPICOS.length;
        for (int i = 0; i < n; i += 2) {
            LinearLayout lin = new LinearLayout(a);
            for (int k = 0; k < 2; k++) {
                int ix = i + k;
                // With an odd count, the last row gets an empty weighted view in the second slot
                // so its single tile keeps half the width; with 5 topics the third row holds index
                // 4 and a spacer.
                if (ix >= n) { lin.addView(new View(a), new LinearLayout.LayoutParams(0, 1, 1)); continue; }
                // A final copy of the index for the click lambda, since ix changes each time
                // through the loop.
                final int t = ix;
                LinearLayout box = new LinearLayout(a); box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER_HORIZONTAL);
                box.setPadding(Ui.dp(a, 8), Ui.dp(a, 16), Ui.dp(a, 8), Ui.dp(a, 14));
                box.setBackground(Ui.metal(a, 16));
                box.setClickable(true);
                TextView ic = new TextView(a); ic.setText(icone(ix)); ic.setTextSize(38); ic.setGravity(Gravity.CENTER);
                TextView nm = new TextView(a); nm.setText(Guia.tit(ix));
                Ui.text(nm, 14, Ui.TXT, true, 0.02f); nm.setGravity(Gravity.CENTER); nm.setPadding(0, Ui.dp(a, 8), 0, 0);
                // Two minimum lines keep tiles with one-line and two-line titles the same height
                // within a row.
                nm.setMinLines(2);
                box.addView(ic); box.addView(nm);
                // depois is null here, so closing a tutorial returns to this menu with nothing
                // else run.
                box.setOnClickListener(v -> abrir(a, t, null));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1);
                lp.setMargins(Ui.dp(a, 5), Ui.dp(a, 5), Ui.dp(a, 5), Ui.dp(a, 5));
                lin.addView(box, lp);
            }
            grade.addView(lin);
        }
        Button bBv = Ui.button(a, Guia.tx("\uD83D\uDC4B  Rever a boas-vindas", "\uD83D\uDC4B  See the welcome again"), 1, Ui.ACC, 13);
        // Closes the menu before running the welcome callback, which may be null.
        bBv.setOnClickListener(v -> { d.dismiss(); if (abrirBoasVindas != null) abrirBoasVindas.run(); });
        // An anonymous LayoutParams subclass sets topMargin in an instance initializer block.
        grade.addView(bBv, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(a, 48)) {{ topMargin = Ui.dp(a, 10); }});
        // Dica do dia pode ser desligada e religada aqui
        boolean ligada = Guia.dicasLigadas(a);
        // The label is chosen once, when the menu is built; tapping closes the menu, so the next
        // opening rebuilds it with the new state.
        Button bDica = Ui.button(a, Guia.tx(ligada ? "\uD83D\uDD15  Parar a dica do dia" : "\uD83D\uDCA1  Voltar a mostrar a dica do dia",
                ligada ? "\uD83D\uDD15  Stop the tip of the day" : "\uD83D\uDCA1  Show the tip of the day again"), 1, Ui.ACC, 13);
        bDica.setOnClickListener(v -> {
            // Stores the current value of dicasLigadas under "dicas_off": when tips are on it
            // writes true, when off it writes false, inverting the stored setting each tap.
            Core.sp(a).edit().putBoolean("dicas_off", Guia.dicasLigadas(a)).apply();
            d.dismiss();
        });
        grade.addView(bDica, new LinearLayout.LayoutParams(MATCH_PARENT, Ui.dp(a, 48)) {{ topMargin = Ui.dp(a, 6); }});
        sv.addView(grade); col.addView(sv, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        raiz.addView(col, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        d.setContentView(raiz); d.show();
    }

    // ---------------- View animada de cada slide ----------------
    static final class Ilustra extends View {
        /**
         * Drawing state for one slide: the animation type and icon chosen in definir, and t, the
         * animator's phase from 0 to 1.
         */
        private String tipo = "emoji", icone = "\uD83D\uDCA1";
        private float t = 0f; private ValueAnimator anim;
        /**
         * p paints shapes and tx paints text; the drawing methods change colour, alpha, style and
         * bold on these shared objects, so each one resets what a later drawer relies on.
         */
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tx = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused for every rounded rectangle so ordinary frames do not allocate one.
         */
        private final RectF r = new RectF();
        Ilustra(Context c) { super(c); }
        /**
         * Each call updates what is drawn; the 2400ms infinite animator is created only on the
         * first call, or the first call after parar, and each frame updates t and invalidates the
         * view.
         */
        void definir(String tipo, String icone) { this.tipo = tipo; this.icone = icone; if (anim == null) { anim = ValueAnimator.ofFloat(0f, 1f); anim.setDuration(2400); anim.setRepeatCount(ValueAnimator.INFINITE); anim.addUpdateListener(a -> { t = (Float) a.getAnimatedValue(); invalidate(); }); anim.start(); } invalidate(); }
        /**
         * Nulling the animator lets a later definir start a fresh one.
         */
        void parar() { if (anim != null) { anim.cancel(); anim = null; } }
        /**
         * Also stopped when the view leaves the window, so the animator does not keep invalidating
         * a detached view.
         */
        @Override protected void onDetachedFromWindow() { parar(); super.onDetachedFromWindow(); }
        /**
         * Turns dp into pixels with the display density; for example 30dp is 90px at density 3.
         */
        private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
        /**
         * One full sine wave per animator cycle; a phase of 0.25 shifts it a quarter cycle, so it
         * peaks where seno(0f) crosses zero.
         */
        private float seno(float fase) { return (float) Math.sin((t + fase) * 2 * Math.PI); }

        /**
         * Every type first draws two soft accent circles whose radius pulses between 0.44 and 0.48
         * of the smaller side; the inner circle is 0.78 of that radius.
         */
        @Override protected void onDraw(Canvas c) {
            float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
            // halo ao fundo
            p.setStyle(Paint.Style.FILL); p.setColor(Ui.ACC); p.setAlpha(Ui.claro ? 28 : 46);
            float pulso = 0.46f + 0.02f * seno(0f);
            c.drawCircle(cx, cy, Math.min(w, h) * pulso, p);
            p.setAlpha(Ui.claro ? 18 : 28);
            c.drawCircle(cx, cy, Math.min(w, h) * pulso * 0.78f, p);
            // Alpha goes back to full so the drawers below start opaque; the style is already FILL
            // from the start of this method.
            p.setAlpha(255);
            tx.setTextAlign(Paint.Align.CENTER);

            // charAt(4) reads the letter after "card", so "cardL" passes 'L' to card().
            if (tipo.startsWith("card")) card(c, cx, cy, tipo.charAt(4));
            else if (tipo.equals("toggle")) toggle(c, cx, cy);
            else if (tipo.equals("semaforo")) semaforo(c, cx, cy);
            else if (tipo.equals("phone")) phone(c, cx, cy);
            else emoji(c, cx, cy);
        }

        /**
         * Sets its own size and black colour so it is unaffected by what the last drawer left in
         * tx.
         */
        private void emoji(Canvas c, float cx, float cy) {
            tx.setTextSize(dp(86)); tx.setColor(0xFF000000);
            // The icon bobs up to 6dp up and down while it scales between 0.96 and 1.04 a quarter
            // cycle out of step; the 30dp baseline offset lowers the glyph toward the centre.
            float dy = dp(6) * seno(0f);
            c.save(); float s = 1f + 0.04f * seno(0.25f);
            c.scale(s, s, cx, cy + dy);
            c.drawText(icone, cx, cy + dp(30) + dy, tx);
            c.restore();
        }
        /**
         * A 110 by 190dp phone outline with an accent border and an inner screen, with the slide's
         * icon bobbing 4dp on the screen.
         */
        private void phone(Canvas c, float cx, float cy) {
            float pw = dp(110), ph = dp(190);
            r.set(cx - pw / 2, cy - ph / 2, cx + pw / 2, cy + ph / 2);
            p.setColor(0xFF1B1B22); c.drawRoundRect(r, dp(18), dp(18), p);
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(dp(3)); p.setColor(Ui.ACC);
            c.drawRoundRect(r, dp(18), dp(18), p);
            // Back to FILL after the border stroke, so the screen rectangle and later drawings are
            // filled.
            p.setStyle(Paint.Style.FILL);
            r.set(cx - pw / 2 + dp(8), cy - ph / 2 + dp(22), cx + pw / 2 - dp(8), cy + ph / 2 - dp(14));
            p.setColor(0xFF2A2A34); c.drawRoundRect(r, dp(10), dp(10), p);
            tx.setTextSize(dp(52));
            // No colour is set for the icon; it relies on the black that card() and toggle()
            // restore in tx.
            c.drawText(icone, cx, cy + dp(14) + dp(4) * seno(0f), tx);
        }
        private void toggle(Canvas c, float cx, float cy) {
            float tw = dp(150), th = dp(76);
            // liga, fica ligado, desliga, fica desligado
            float f = (float) (0.5 + 0.5 * Math.sin(t * 2 * Math.PI - Math.PI / 2));
            // The track colour and the ON/OFF label switch when f crosses 0.5, halfway through the
            // knob's travel.
            boolean on = f > 0.5f;
            // Maps f from 0.25–0.75 onto 0–1 and clamps the rest, so the knob stays still at each
            // end while f is below 0.25 or above 0.75.
            float liga = Math.min(1f, Math.max(0f, (f - 0.25f) / 0.5f));
            r.set(cx - tw / 2, cy - th / 2, cx + tw / 2, cy + th / 2);
            int offCor = 0xFFD32F2F, onCor = 0xFF1E9E55;
            p.setColor(on ? onCor : offCor); c.drawRoundRect(r, th / 2, th / 2, p);
            // The knob centre runs from th/2 inside the left end to th/2 inside the right, so (tw
            // - th) = 74dp is its full travel.
            float bx = cx - tw / 2 + th / 2 + (tw - th) * liga;
            // Knob radius is half the track height minus 7dp, 31dp here, leaving a margin inside
            // the track.
            float tr = th / 2 - dp(7);
            p.setColor(0xFFFFFFFF); c.drawCircle(bx, cy, tr, p);
            tx.setTextSize(dp(34));
            c.drawText(icone, cx, cy - th / 2 - dp(14), tx);
            tx.setTextSize(dp(16)); tx.setFakeBoldText(true); tx.setColor(Ui.claro ? 0xFF333333 : 0xFFDDDDDD);
            c.drawText(on ? "ON" : "OFF", cx, cy + th / 2 + dp(28), tx);
            // Restores non-bold black text for the drawers that rely on it.
            tx.setFakeBoldText(false); tx.setColor(0xFF000000);
        }
        private void semaforo(Canvas c, float cx, float cy) {
            int[] cor = {0xFF2ECC71, 0xFFFF8A1F, 0xFFE53935};
            // Lights each colour for a third of the 2400ms cycle: t below 1/3 lights green, up to
            // 2/3 orange, then red; the modulo keeps t = 1 at index 0.
            int ativo = ((int) (t * 3)) % 3;
            float raio = dp(30);
            for (int i = 0; i < 3; i++) {
                // Three lights 86dp apart, centred on the view.
                float x = cx + (i - 1) * dp(86);
                boolean aceso = (i == ativo);
                // The lit light gets a larger halo at alpha 70 behind it; alpha returns to 255
                // after the halo and after each light.
                if (aceso) { p.setColor(cor[i]); p.setAlpha(70); c.drawCircle(x, cy, raio * 1.45f, p); p.setAlpha(255); }
                // Unlit lights keep their colour at alpha 120.
                p.setColor(aceso ? cor[i] : cor[i]); if (!aceso) p.setAlpha(120);
                c.drawCircle(x, cy, raio, p); p.setAlpha(255);
            }
        }
        private void card(Canvas c, float cx, float cy, char nivel) {
            // 'V' gives green and the accept label, 'L' orange and the review label; any other
            // letter, including 'R', gives red and the reject label.
            int cor = nivel == 'V' ? 0xFF2ECC71 : nivel == 'L' ? 0xFFFF8A1F : 0xFFE53935;
            String veredito = nivel == 'V' ? Guia.tx("ACEITAR", "ACCEPT") : nivel == 'L' ? Guia.tx("ANALISE", "REVIEW") : Guia.tx("RECUSAR", "REJECT");
            // Fixed sample amounts and R$/km values matched to each level, shown only as an
            // example.
            String valor = nivel == 'V' ? "R$ 22,40" : nivel == 'L' ? "R$ 14,00" : "R$ 7,50";
            String km = nivel == 'V' ? "R$/km 2,05" : nivel == 'L' ? "R$/km 1,80" : "R$/km 1,12";
            float cw = dp(250), ch = dp(150);
            // The whole card floats 4dp up and down with the animation phase.
            float sobe = dp(4) * seno(0f);
            r.set(cx - cw / 2, cy - ch / 2 + sobe, cx + cw / 2, cy + ch / 2 + sobe);
            // sombra
            p.setColor(0x44000000);
            // A translucent copy offset 3dp right and 6dp down drawn first acts as the drop
            // shadow.
            c.drawRoundRect(new RectF(r.left + dp(3), r.top + dp(6), r.right + dp(3), r.bottom + dp(6)), dp(18), dp(18), p);
            p.setColor(0xFF15151A); c.drawRoundRect(r, dp(18), dp(18), p);
            p.setStyle(Paint.Style.STROKE); p.setStrokeWidth(dp(4)); p.setColor(cor);
            c.drawRoundRect(r, dp(18), dp(18), p);
            p.setStyle(Paint.Style.FILL);
            // faixa de veredito
            RectF faixa = new RectF(r.left + dp(4), r.top + dp(4), r.right - dp(4), r.top + dp(38));
            p.setColor(cor); c.drawRoundRect(faixa, dp(14), dp(14), p);
            tx.setColor(0xFFFFFFFF); tx.setFakeBoldText(true); tx.setTextSize(dp(18));
            c.drawText(veredito, cx, faixa.centerY() + dp(6), tx);
            tx.setTextSize(dp(38)); c.drawText(valor, cx, r.top + dp(88), tx);
            tx.setTextSize(dp(16)); tx.setColor(0xFFCCCCCC); tx.setFakeBoldText(false);
            c.drawText(km + "   \u2605 4,9", cx, r.top + dp(122), tx);
            // Restores black text, which phone() relies on because it draws its icon without
            // setting a colour.
            tx.setColor(0xFF000000);
        }
    }
}
