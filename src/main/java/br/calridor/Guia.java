/*
 * Supplies bilingual help content and a once-a-day greeting dialog for the app. A static table of
 * topics holds each tutorial's key, titles, short tips and long bodies in Portuguese and English,
 * and the accessors pick the column for the current language from Idioma.ptBr(). A day index built
 * from the calendar rotates both the tip topic and an encouragement phrase. A date string kept in
 * the preference store from Core.sp makes the greeting dialog appear only on the first call of
 * each day. The dialog joins the time-of-day greeting and driver name with the phrase and, unless
 * tips are switched off, the day's tip, and its buttons hand off to TutorialSlides.
 */
package br.calridor;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 📖 Área do entendimento do app: tutoriais passo a passo, dica do dia e
 *  saudação com o nome do motorista. Todo o conteúdo vai em português e em inglês.
 *  Os tutoriais são abertos como passo a passo por slides (TutorialSlides). */
final class Guia {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static and reached as Guia.something.
     */
    private Guia() {}

    /** true = conteúdo em português. */
    static boolean pt() { return Idioma.ptBr(); }

    // ── TUTORIAIS (eletrônicos, passo a passo) ──────────────────────

    /** Conteúdo de cada tutorial: [chave, título pt, título en, dica pt, dica en, corpo pt, corpo en]. */
    static final String[][] TOPICOS = {
        {"inicio", "Primeiros passos", "First steps",
         "Ative o leitor de corridas na aba CORRIDAS: é ele que lê as ofertas e mostra o cartão colorido.",
         "Turn on the ride reader in the RIDES tab: it reads the offers and shows the colored card.",
         "1) Toque na chave “Leitor de corridas”.\n"
         + "2) Na tela do Android, ative o ORG em Acessibilidade e confirme.\n"
         + "3) Se o botão estiver cinza, toque em “Info do app” → menu ⋮ → “Permitir configurações restritas” e repita.\n"
         + "4) Permita “Exibir sobre outros apps” e as notificações.\n"
         + "5) Abra o aplicativo de corrida: quando chegar uma oferta, o cartão aparece.",
         "1) Tap the “Ride reader” switch.\n"
         + "2) On Android's screen, turn ORG on under Accessibility and confirm.\n"
         + "3) If the switch is gray, tap “App info” → ⋮ menu → “Allow restricted settings” and repeat.\n"
         + "4) Allow “Display over other apps” and notifications.\n"
         + "5) Open the ride app: when an offer arrives, the card appears."},

        {"cartao", "O cartão colorido", "The colored card",
         "Verde = boa corrida, laranja = analise, vermelha = abaixo da sua regra. Decida em um segundo.",
         "Green = good ride, orange = review, red = below your rule. Decide in a second.",
         "O ORG lê a oferta na tela e compara com as suas regras.\n\n"
         + "🟢 VERDE: dentro da sua regra, pode aceitar.\n"
         + "🟠 LARANJA: passa só em parte (ex.: só no R$/hora ou nota baixa); analise.\n"
         + "🔴 VERMELHO: abaixo do mínimo de R$/km; melhor recusar.\n\n"
         + "O cartão fica na tela o tempo que você escolher em REGRAS. Toque no ✕ para fechar antes. "
         + "Em AJUSTES você muda posição, tamanho e o que aparece nele.",
         "ORG reads the offer on screen and compares it with your rules.\n\n"
         + "🟢 GREEN: within your rule, you can accept.\n"
         + "🟠 ORANGE: passes only partly (e.g. only on R$/hour or low rating); review it.\n"
         + "🔴 RED: below the minimum R$/km; better to reject.\n\n"
         + "The card stays on screen for the time you choose in RULES. Tap ✕ to close it earlier. "
         + "In SETTINGS you change its position, size and what it shows."},

        {"regras", "Suas regras (R$/km, R$/hora, nota)", "Your rules (R$/km, R$/hour, rating)",
         "Em ⚙ REGRAS você define o mínimo de R$/km: abaixo dele a corrida sempre fica vermelha.",
         "In ⚙ RULES you set the minimum R$/km: below it the ride is always red.",
         "Toque em ⚙ REGRAS (aba CORRIDAS).\n\n"
         + "1º R$ por km mínimo: a regra principal. Acima dele a corrida é verde.\n"
         + "2º R$ por hora mínimo: só vale se o R$/km mínimo estiver em 0.\n"
         + "3º Nota mínima do passageiro: rebaixa um nível.\n"
         + "Também: tempo do cartão na tela, corridas com parada e o desconto do modo baixa demanda.\n\n"
         + "Depois de salvar, as regras valem a partir da próxima oferta. Use EXPORTAR em CONFIG para guardar tudo.",
         "Tap ⚙ RULES (RIDES tab).\n\n"
         + "1st Minimum R$ per km: the main rule. Above it the ride is green.\n"
         + "2nd Minimum R$ per hour: only applies if the minimum R$/km is 0.\n"
         + "3rd Minimum passenger rating: lowers one level.\n"
         + "Also: card time on screen, rides with stops and the low-demand discount.\n\n"
         + "After saving, the rules apply from the next offer. Use EXPORT in SETTINGS to keep everything."},

        {"aceite", "Aceite automático", "Auto-accept",
         "Com o aceite automático ligado, o ORG toca em ACEITAR sozinho nas corridas verdes.",
         "With auto-accept on, ORG taps ACCEPT by itself on green rides.",
         "1) Ligue o Leitor de corridas.\n"
         + "2) Ligue a chave “Aceite automático” e confirme o aviso.\n"
         + "3) O ORG lê a mesma oferta duas vezes seguidas para ter certeza e só então toca em ACEITAR.\n"
         + "4) Não aceita quando a leitura é incerta.\n\n"
         + "Na 99, quando a corrida tem “Negocia”, o ORG toca no 3º valor da fileira. "
         + "No inDrive, com a corrida dentro das regras, ele toca no maior valor de “Ofereça sua tarifa” "
         + "(pode ser o 2º ou o 3º); fora das regras, toca em “Pular” (se a recusa automática estiver ligada). "
         + "A lista “Pedidos de viagem” não é lida. Desligue a chave a qualquer momento.",
         "1) Turn on the Ride reader.\n"
         + "2) Turn on the “Auto-accept” switch and confirm the notice.\n"
         + "3) ORG reads the same offer twice in a row to be sure, and only then taps ACCEPT.\n"
         + "4) It doesn't accept when the reading is uncertain.\n\n"
         + "On 99, when the ride has “Negotiate”, ORG taps the 3rd value in the row. Turn the switch off any time."},

        {"recusa", "Recusa automática", "Auto-reject",
         "A recusa automática fecha sozinha as ofertas vermelhas para você não perder tempo.",
         "Auto-reject dismisses red offers by itself so you don't waste time.",
         "1) Ligue o Leitor de corridas.\n"
         + "2) Ligue a chave “Recusa automática de corridas ruins”.\n"
         + "3) Quando a oferta for VERMELHA, o ORG fecha o cartão da oferta.\n\n"
         + "É uma só chave para os aplicativos configurados. Em caso de dúvida, deixe desligada e recuse com o dedo.",
         "1) Turn on the Ride reader.\n"
         + "2) Turn on the “Auto-reject bad rides” switch.\n"
         + "3) When the offer is RED, ORG dismisses the offer card.\n\n"
         + "It is a single switch for the configured apps. If in doubt, leave it off and reject by hand."},

        {"baixa", "Modo baixa demanda", "Low-demand mode",
         "Hora fraca? Ative o modo baixa demanda: a próxima corrida só precisa passar a meta menos o desconto.",
         "Slow hour? Turn on low-demand mode: the next ride only needs to pass your target minus the discount.",
         "Serve para horas em que quase não toca corrida.\n\n"
         + "1) Defina o desconto em ⚙ REGRAS (ex.: 0,10).\n"
         + "2) Ligue “Ativar modo baixa demanda”.\n"
         + "3) Com meta 1,85 e desconto 0,10, a próxima corrida passa a ser verde a partir de 1,75.\n"
         + "4) Ao aceitar uma corrida (sozinho ou com o dedo) a chave desliga sozinha e a meta volta ao normal.",
         "For hours when few rides come in.\n\n"
         + "1) Set the discount in ⚙ RULES (e.g. 0.10).\n"
         + "2) Turn on “Enable low-demand mode”.\n"
         + "3) With target 1.85 and discount 0.10, the next ride turns green from 1.75.\n"
         + "4) When you accept a ride (automatically or by hand) the switch turns itself off and the target returns to normal."},

        {"parado", "Aviso de carro parado", "Parked-car alert",
         "O aviso de carro parado toca um alerta se você ficar muito tempo no mesmo lugar.",
         "The parked-car alert sounds if you stay too long in the same place.",
         "1) Ligue a chave “Aviso de carro parado” e permita a localização.\n"
         + "2) Defina em AJUSTES depois de quantos minutos avisar e a distância que conta como “mesmo lugar”.\n"
         + "3) Se ficar parado além do tempo, o ORG alerta com som e notificação e repete o aviso se você escolher.\n\n"
         + "O app não alerta enquanto você está em viagem.",
         "1) Turn on the “Parked-car alert” switch and allow location.\n"
         + "2) In SETTINGS set after how many minutes to warn and the distance that counts as “same place”.\n"
         + "3) If you stay still past the time, ORG alerts with sound and a notification, and repeats if you choose.\n\n"
         + "The app does not alert while you are on a trip."},

        {"voos", "Voos do aeroporto", "Airport flights",
         "Na aba VOOS você vê as chegadas de hoje; “Monitorar voos” avisa antes dos pousos.",
         "The FLIGHTS tab shows today's arrivals; “Flight monitor” warns before landings.",
         "1) Em CONFIG escolha o estado e a cidade (todos os aeroportos da cidade entram na lista).\n"
         + "2) Na aba VOOS, toque em VERIFICAR VOOS DE HOJE.\n"
         + "3) Ligue a chave “Monitorar voos” para receber avisos de chegada (30 e 10 minutos antes).\n"
         + "4) A aba AVISOS mostra o próximo voo e os avisos da semana.\n\n"
         + "As chegadas são um bom sinal de onde e quando haverá passageiros.",
         "1) In SETTINGS choose the state and city (all airports in the city go into the list).\n"
         + "2) On the FLIGHTS tab, tap CHECK TODAY'S FLIGHTS.\n"
         + "3) Turn on the “Flight monitor” switch to receive arrival alerts (30 and 10 minutes before).\n"
         + "4) The ALERTS tab shows the next flight and the week's alerts.\n\n"
         + "Arrivals are a good sign of where and when there will be passengers."},

        {"aceitas", "Corridas aceitas e valor pago", "Accepted rides and paid amount",
         "Toda corrida aceita entra na lista. Esqueceu alguma? Lance manualmente só com o valor total.",
         "Every accepted ride goes into the list. Missed one? Add it manually with just the total.",
         "Na aba CORRIDAS, “CORRIDAS ACEITAS” mostra o dia escolhido (◀ ▶ muda o dia).\n\n"
         + "• ✚ LANÇAR CORRIDA MANUAL: só o valor total.\n"
         + "• 💰 VALOR PAGO: informe o que a corrida pagou de verdade e o motivo da diferença "
         + "(gorjeta, alteração de valor, paradas).\n"
         + "• 📄 PDF do dia para guardar ou enviar.\n"
         + "• APAGAR SÓ O DIA e DESFAZER, se errar.\n"
         + "• Dá para recuperar o dia pelos prints da galeria.",
         "On the RIDES tab, “ACCEPTED RIDES” shows the chosen day (◀ ▶ changes the day).\n\n"
         + "• ✚ ADD MANUAL RIDE: total amount only.\n"
         + "• 💰 PAID AMOUNT: enter what the ride actually paid and the reason for the difference "
         + "(tip, fare change, stops).\n"
         + "• 📄 PDF of the day to keep or send.\n"
         + "• DELETE ONLY THE DAY and UNDO, if you slip.\n"
         + "• You can recover the day from gallery screenshots."},

        {"saldo", "Saldo e despesas", "Balance and expenses",
         "O saldo do mês mostra ganhos menos combustível, despesas e contas. Veja na aba CORRIDAS.",
         "The month balance shows earnings minus fuel, expenses and bills. See it on the RIDES tab.",
         "O saldo (aba CORRIDAS, abaixo das chaves) começa o mês negativo com as contas fixas e "
         + "sobe conforme você ganha. Toque em MINIMIZAR para recolher.\n\n"
         + "Na aba DESPESAS:\n"
         + "• lance despesas do dia (alimentação, conserto, pedágio…);\n"
         + "• cadastre despesas fixas (parcela, seguro, luz) com dia de vencimento e quantas parcelas;\n"
         + "• veja o resumo do mês e o saldo dia a dia.\n"
         + "O app mostra as próximas 3 contas a vencer.",
         "The balance (RIDES tab, below the switches) starts the month negative with the fixed bills "
         + "and rises as you earn. Tap MINIMIZE to collapse it.\n\n"
         + "On the EXPENSES tab:\n"
         + "• log daily expenses (food, repairs, tolls…);\n"
         + "• register fixed expenses (installment, insurance, electricity) with due day and number of installments;\n"
         + "• see the month summary and the day-by-day balance.\n"
         + "The app shows the next 3 bills due."},

        {"combustivel", "Combustível e postos", "Fuel and stations",
         "Lance cada abastecimento e descubra qual posto é mais barato e qual combustível rende mais.",
         "Log every fill-up and find out which station is cheapest and which fuel goes further.",
         "Na aba COMBUST.:\n"
         + "1) Toque em LANÇAR ABASTECIMENTO.\n"
         + "2) Preencha dois entre litros, total e preço por litro; o terceiro é calculado.\n"
         + "3) Informe o km do painel para o app calcular o consumo (km/l) e o custo por km.\n"
         + "4) O app usa a sua localização para marcar o posto; você pode cadastrar o posto e comparar preços.\n\n"
         + "Os abastecimentos entram nas despesas do mês.",
         "On the FUEL tab:\n"
         + "1) Tap LOG FILL-UP.\n"
         + "2) Fill in two of liters, total and price per liter; the third is calculated.\n"
         + "3) Enter the dashboard km so the app calculates consumption (km/l) and cost per km.\n"
         + "4) The app uses your location to mark the station; you can register stations and compare prices.\n\n"
         + "Fill-ups count in the month's expenses."},

        {"veiculo", "Veículo e vencimentos", "Vehicle and due dates",
         "Cadastre o carro para ver as categorias em que ele roda e receber avisos de vencimentos.",
         "Register the car to see the categories it qualifies for and get due-date alerts.",
         "Na aba VEÍCULO:\n"
         + "• ADICIONAR CARRO: marca, modelo e ano para ver as categorias em que ele roda;\n"
         + "• vencimentos de CNH, licenciamento e seguro: o app avisa 3 dias antes, 1 dia antes e no dia;\n"
         + "• troca de óleo e revisão por km;\n"
         + "• consulta de multas e IPVA.\n"
         + "As regras das categorias vêm dos aplicativos; confirme sempre neles.",
         "On the VEHICLE tab:\n"
         + "• ADD CAR: make, model and year to see the categories it qualifies for;\n"
         + "• license, registration and insurance due dates: the app warns 3 days before, 1 day before and on the day;\n"
         + "• oil change and service by km;\n"
         + "• fines and IPVA check.\n"
         + "The category rules come from the apps; always confirm there."},

        {"taximetro", "Taxímetro", "Taximeter",
         "O taxímetro mede a corrida pelo GPS e mostra o valor no topo da tela; em PARADA cobra o tempo.",
         "The taximeter measures the ride by GPS and shows the amount at the top of the screen; on STOP it charges time.",
         "Na aba TAXÍMETRO:\n"
         + "1) Ajuste os valores (por km, por minuto parado, bandeirada, mínimo).\n"
         + "2) Toque em INICIAR TAXÍMETRO (ligue o GPS).\n"
         + "3) Um pop-up no topo mostra o valor em tempo real.\n"
         + "4) Em ⏸ PARADA ele cobra só o tempo parado; ▶ RETOMAR volta a cobrar por km.\n"
         + "5) FINALIZAR mostra o resumo.\n\n"
         + "Cliente estrangeiro? Em “Moeda do cliente” escolha dólar (ou outra) e o total também "
         + "aparece convertido pela cotação do dia.",
         "On the TAXIMETER tab:\n"
         + "1) Set the rates (per km, per stopped minute, base fare, minimum).\n"
         + "2) Tap START TAXIMETER (turn on GPS).\n"
         + "3) A pop-up at the top shows the amount in real time.\n"
         + "4) On ⏸ STOP it charges only stopped time; ▶ RESUME charges by km again.\n"
         + "5) FINISH shows the summary.\n\n"
         + "Foreign customer? Under “Customer currency” choose dollar (or another) and the total also "
         + "appears converted at the day's rate."},

        {"visual", "Tema, idioma e moeda", "Theme, language and currency",
         "Em CONFIG você muda cores, idioma e moeda do app.",
         "In SETTINGS you change the app's colors, language and currency.",
         "Na aba CONFIG:\n"
         + "• TEMA: azul, amarelo, verde ou uma cor sua, com fundo claro ou escuro;\n"
         + "• IDIOMA: automático (do aparelho), português ou inglês;\n"
         + "• MOEDA: troca o símbolo dos valores (R$, US$, €…), útil fora do Brasil;\n"
         + "• CIDADE DOS VOOS: estado e cidade.",
         "On the SETTINGS tab:\n"
         + "• THEME: blue, yellow, green or your own color, with light or dark background;\n"
         + "• LANGUAGE: automatic (phone's), Portuguese or English;\n"
         + "• CURRENCY: swaps the amounts' symbol (R$, US$, €…), useful outside Brazil;\n"
         + "• FLIGHTS CITY: state and city."},

        {"backup", "Exportar e importar configurações", "Export and import settings",
         "Trocou de celular? Exporte suas regras e importe no novo em segundos.",
         "Changed phones? Export your rules and import them on the new one in seconds.",
         "Na aba CONFIG:\n"
         + "• EXPORTAR MINHAS CONFIGURAÇÕES: gera um texto com suas regras e ajustes; envie para você mesmo.\n"
         + "• IMPORTAR CONFIGURAÇÕES: cole o texto no outro celular.\n\n"
         + "As chaves de aceite e recusa automáticos não vão no pacote: você liga de novo, por segurança.",
         "On the SETTINGS tab:\n"
         + "• EXPORT MY SETTINGS: creates a text with your rules and settings; send it to yourself.\n"
         + "• IMPORT SETTINGS: paste the text on the other phone.\n\n"
         + "The auto-accept and auto-reject switches are not in the package: you turn them on again, for safety."},

        {"licenca", "Sua licença", "Your license",
         "A licença mostra até quando o ORG está liberado. Perto do fim, peça a renovação.",
         "Your license shows until when ORG is active. Close to the end, request a renewal.",
         "O vencimento aparece na aba CONFIG. Nos últimos 7 dias o aviso fica laranja e aparece o "
         + "botão PEDIR RENOVAÇÃO: o administrador é avisado e renova na mesma chave.\n\n"
         + "O app confere a licença uma vez por dia (precisa de internet). Sem internet ele continua "
         + "funcionando por alguns dias. Com a licença vencida, o monitoramento fica bloqueado até renovar.",
         "The expiry date appears on the SETTINGS tab. In the last 7 days the notice turns orange and "
         + "the REQUEST RENEWAL button appears: the administrator is notified and renews on the same key.\n\n"
         + "The app checks the license once a day (needs internet). Without internet it keeps working "
         + "for a few days. With an expired license, monitoring stays blocked until renewed."}
    };

    /** Título do tópico no idioma do app. */
    static String tit(int i) { return pt() ? TOPICOS[i][1] : TOPICOS[i][2]; }
    /**
     * Returns the one-line tip for topic i, read from column 3 in Portuguese or column 4 in
     * English. Like tit and corpo, it expects i between 0 and TOPICOS.length - 1 (16 rows, so 0 to
     * 15); any other value throws ArrayIndexOutOfBoundsException. Callers usually get i from
     * dicaDoDia, which stays inside that range.
     */
    static String dica(int i) { return pt() ? TOPICOS[i][3] : TOPICOS[i][4]; }
    /**
     * Returns the long step-by-step body for topic i, read from column 5 in Portuguese or column 6
     * in English. Each row must keep all seven columns in the order given in the TOPICOS comment,
     * because the accessors read fixed positions and a shorter row would throw here.
     */
    static String corpo(int i) { return pt() ? TOPICOS[i][5] : TOPICOS[i][6]; }

    /** Texto curto conforme o idioma do app (PT/EN). */
    static String tx(String ptTxt, String enTxt) { return pt() ? ptTxt : enTxt; }

    // ── SAUDAÇÃO PERSONALIZADA ──────────────────────────────────────

    /** Nome do motorista configurado (vazio quando não informado). */
    static String nome(Context c) { return Core.sp(c).getString("nome_motorista", "").trim(); }

    /** Saudação do horário (Boa madrugada / Bom dia / Boa tarde / Boa noite). */
    static String saudacaoHora() {
        // HOUR_OF_DAY gives the local hour on a 24-hour clock from 0 to 23, so the range tests
        // below cover every hour with no gaps.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Both language variants are chosen together and tx picks one at the end, so each branch
        // has to assign both pt and en.
        String pt, en;
        // Hours 0 to 4 get the Portuguese late-night greeting, but the English text is the same as
        // for 5 to 11 because English has no separate phrase here. The boundaries are exclusive:
        // 11 is still morning, 12 starts the afternoon, and 18 starts the evening. For example, h
        // = 14 fails h < 12 and passes h < 18, giving "Boa tarde" or "Good afternoon".
        if (h < 5) { pt = "Boa madrugada"; en = "Good morning"; }
        else if (h < 12) { pt = "Bom dia"; en = "Good morning"; }
        else if (h < 18) { pt = "Boa tarde"; en = "Good afternoon"; }
        else { pt = "Boa noite"; en = "Good evening"; }
        // The language is resolved only at return time, so a change in the app language takes
        // effect on the next call without any cached state.
        return tx(pt, en);
    }

    /** Saudação completa com o nome, quando houver: "Boa tarde, <nome>!" / "Bom dia!". */
    static String saudacao(Context c) {
        // nome already trims the stored value, so a name made only of spaces counts as empty here.
        String n = nome(c);
        // With a name the result is the greeting, a comma, the name and an exclamation mark, for
        // example "Boa tarde, <name>!". Without one, only "!" is appended, giving "Bom dia!". This
        // avoids a dangling comma when no name is set.
        return saudacaoHora() + (!n.isEmpty() ? ", " + n + "!" : "!");
    }

    // ── DICA DO DIA ─────────────────────────────────────────────────

    /** Índice estável do dia (troca de dica e de frase a cada dia). */
    private static int diaIndice() {
        // A fresh Calendar is read on every call, so the index follows the device clock and time
        // zone at the moment of the call.
        Calendar cal = Calendar.getInstance();
        // Adding the day of the year to the year gives a number that rises by one each day within
        // a year, so modulo arithmetic in the callers steps through their lists one entry per day.
        // At the turn of the year the sum jumps, so the sequence restarts from a different point
        // rather than continuing in order.
        return cal.get(Calendar.DAY_OF_YEAR) + cal.get(Calendar.YEAR);
    }

    /** Índice da dica do dia (pula o tópico "inicio"). */
    static int dicaDoDia() { return 1 + diaIndice() % (TOPICOS.length - 1); }

    // Encorajamento curto para quem está atrás do volante (troca por dia).
    private static final String[] FRASES_PT = {
        "Boas corridas hoje! 🚕",
        "Que o dia renda muito! 💚",
        "Dirija com calma: chegar bem é o que importa. 🙏",
        "Um dia de cada vez, uma boa corrida de cada vez. ✨",
        "Hoje é dia de fechar o mês no verde! 🟢"
    };
    /**
     * Parallel to FRASES_PT: entry i here must be the translation of entry i there. The index in
     * fraseDoDia is computed from FRASES_PT.length, so this array must be at least as long, or the
     * English branch can throw.
     */
    private static final String[] FRASES_EN = {
        "Have great rides today! 🚕",
        "May today pay off! 💚",
        "Drive safe: arriving well is what matters. 🙏",
        "One day at a time, one good ride at a time. ✨",
        "Today is a day to close the month in the green! 🟢"
    };

    /** Frase de encorajamento do dia. */
    static String fraseDoDia() {
        // The phrase and the tip both use diaIndice but different moduli (5 here, 15 in
        // dicaDoDia), so they rotate independently. For example, an index sum of 2069 gives phrase
        // 2069 % 5 = 4, the last one, and tip 1 + 2069 % 15 = 15, the last topic. Skipping index 0
        // keeps the "first steps" topic out of the tip rotation, so tips range from 1 to 15.
        int i = diaIndice() % FRASES_PT.length;
        // Only the selected language's array is read, which is why the English array only has to
        // match the Portuguese length for the English path.
        return pt() ? FRASES_PT[i] : FRASES_EN[i];
    }

    // ── CONTROLE VISUAL DA SAUDAÇÃO DO DIA ──────────────────────────

    /** Data de hoje no formato aaaaMMdd. */
    static String hoje() { return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()); }

    /** true se ainda não se exibiu a saudação hoje. */
    static boolean primeiraDoDia(Context c) {
        // hoje() formats with Locale.US so the digits are always ASCII and the comparison stays
        // stable across device languages. The default "" can never equal an eight-digit date, so
        // on a fresh install, or before marcarDia has ever run, this returns true.
        return !hoje().equals(Core.sp(c).getString("saud_dia", ""));
    }

    /**
     * Stores today's yyyyMMdd string under "saud_dia". After this, primeiraDoDia returns false
     * until the date string changes at the next local midnight.
     */
    static void marcarDia(Context c) {
        // apply() writes the preference asynchronously, but the in-memory value is updated at
        // once, so a primeiraDoDia check right after this already sees the new date.
        Core.sp(c).edit().putString("saud_dia", hoje()).apply();
    }

    /** true se a dica do dia está ligada (liga por padrão). */
    static boolean dicasLigadas(Context c) {
        // The stored flag is negated, so a missing key (false by default) means tips are on. Tips
        // are turned off only when "dicas_off" is set to true, as the "Stop tips" button does.
        return !Core.sp(c).getBoolean("dicas_off", false);
    }

    // ── TELAS DE INTERFACE ──────────────────────────────────────────

    /** Saudação do dia: nome do motorista + frase + dica do dia. Aparece uma
     *  única vez por dia (controlado aqui via primeiraDoDia/marcarDia). O
     *  diálogo traz "Ver tutorial" (abre o tutorial do tópico) e "Parar dicas"
     *  para silenciar a dica nas próximas aberturas. */
    static void saudacaoDoDia(Activity a, Runnable abrirBoasVindas) {
        // This guard is the only once-per-day control. Every call after the first one on a given
        // date returns here without showing anything.
        if (!primeiraDoDia(a)) return;
        // The day is marked before the dialog is built or shown. Once a call passes the guard, no
        // later call that day shows the greeting again, however the dialog ends up being closed.
        marcarDia(a);

        // The topic is computed even when tips are off. It is captured by the "Ver tutorial"
        // lambda below, so the tutorial opened matches the tip shown in the message.
        int t = dicaDoDia();
        // The message always starts with the day's phrase, so the dialog has content even when
        // tips are disabled.
        StringBuilder msg = new StringBuilder(fraseDoDia());
        // When tips are on, a blank line, the bulb marker, the localized "Tip of the day" label,
        // the topic title and the one-line tip are appended. With tips off, the message is only
        // the phrase.
        if (dicasLigadas(a)) {
            msg.append("\n\n💡 ").append(tx("Dica do dia", "Tip of the day"))
                    .append(" — ").append(tit(t)).append("\n").append(dica(t));
        }

        // The title carries the time-of-day greeting with the driver's name. The positive button
        // has a null listener, so tapping it just closes the dialog and does nothing else.
        AlertDialog.Builder b = new AlertDialog.Builder(a)
                .setTitle(saudacao(a))
                .setMessage(msg.toString())
                .setPositiveButton(tx("Vamos lá!", "Let's go!"), null);

        // The flag is read again here rather than stored, and nothing between the two reads
        // changes it. The tutorial and stop-tips buttons therefore appear exactly when the tip
        // text was appended.
        if (dicasLigadas(a)) {
            // Opens the slide tutorial for the same topic t whose tip was just shown, passing the
            // callback along.
            b.setNegativeButton(tx("Ver tutorial", "See tutorial"),
                    (d, w) -> tutorial(a, t, abrirBoasVindas));
            // Sets "dicas_off" to true so dicasLigadas returns false. Because the greeting shows
            // at most once a day, the effect is seen from the next day's dialog onward, which will
            // show only the phrase and the "Let's go!" button.
            b.setNeutralButton(tx("Parar dicas", "Stop tips"),
                    (d, w) -> Core.sp(a).edit().putBoolean("dicas_off", true).apply());
        }
        // show() builds and displays the dialog on the given Activity, so this method is meant to
        // be called from that Activity's UI thread while it is active.
        b.show();
    }

    /** Tutorial do tópico como passo a passo por slides. */
    static void tutorial(Activity a, int topico, Runnable abrirBoasVindas) {
        // Delegates to TutorialSlides.abrir with the topic index, which is a row of TOPICOS, and
        // null as the third argument.
        TutorialSlides.abrir(a, topico, null);
    }

    /** 📖 Central de guias (escolher o tópico). */
    static void central(Activity a, Runnable abrirBoasVindas) {
        // Delegates to TutorialSlides.central and passes abrirBoasVindas through unchanged, so the
        // topic picker and its return path are handled there.
        TutorialSlides.central(a, abrirBoasVindas);
    }
}
