/*
 * Translates the app's Portuguese screen text to English through a fixed phrase table, and swaps
 * the "R$" sign for a configured currency symbol. init reads the saved language choice and the
 * symbol, and builds a longest-key-first copy of the table only when English is chosen. t
 * translates one string: it tries an exact match first, then a cache, then substring replacement.
 * traduzir walks a view tree with the same rules while keeping text styles, and observar reruns
 * that walk on every global layout. The static fields hold the state that all of these share, so
 * init has to run before the others for its choice to take effect.
 */
package br.calridor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tradução do app: um dicionário pt → en aplicado aos textos das telas, e a
 * troca do símbolo "R$" pelo símbolo da moeda configurada.
 *
 * Como aplica: chamar {@link #init} para carregar o idioma escolhido; depois
 * chamar {@link #observar} na raiz de cada tela — os textos passam a ser
 * traduzidos automaticamente, inclusive os que mudam depois do primeiro
 * desenho.
 */
final class Idioma {

    /**
     * Choice codes offered to the user, paired by position with NOMES: index 0 "auto" goes with
     * the automatic label, 1 with Portuguese and 2 with English. init treats "auto" specially and
     * takes any other stored value as the language code itself, so a new entry here needs its
     * label at the same index in NOMES.
     */
    static final String[] CODIGOS = {"auto", "pt", "en"};
    /**
     * Labels in the same order as CODIGOS, one per code; reordering either array on its own would
     * pair a code with the wrong name.
     */
    static final String[] NOMES = {"Automático (idioma do aparelho)", "Português", "English"};

    /**
     * Active language code, "pt" until init runs. After init it may be any code the device
     * reports, such as "es", even though only "en" turns on a dictionary.
     */
    private static String lang = "pt";
    /**
     * Longest-key-first copy of EN while English is active, null otherwise. Every method reads
     * null as no dictionary, so Portuguese and every language other than English share that state.
     */
    private static Map<String, String> mapa = null;
    /**
     * Replacement for "R$", or null to leave the sign alone. It works independently of mapa: with
     * mapa null and simb set, t and traduzir still swap the sign in Portuguese text.
     */
    private static String simb = null;
    /**
     * Memo of t results keyed by the untranslated text; the stored values already include the
     * symbol swap. The results depend on both lang and simb, which is why init clears the memo,
     * and t empties it all at once when it passes 4000 entries instead of removing single ones.
     */
    private static final Map<String, String> cache = new HashMap<>();

    /** Escolha do usuário: "auto" segue o aparelho, ou um código de idioma. */
    static void init(Context c) {
        // The stored choice under "lang" falls back to "auto" when the user has never picked one.
        String esc = Core.sp(c).getString("lang", "auto");
        // "auto" resolves to the device language: a device set to English in any region yields
        // "en", and one set to Brazilian Portuguese yields "pt". Any other stored code is used
        // unchanged, whatever the device language is.
        String l = "auto".equals(esc) ? Locale.getDefault().getLanguage() : esc;
        // A null code falls back to "pt". An empty code passes through, and because it is not
        // equal to "en" it also leaves the dictionary off.
        lang = l == null ? "pt" : l;
        // The symbol is read on every init, so a currency change takes effect only after init runs
        // again.
        simb = Moeda.simboloTroca(c);
        // Cached results were built with the previous language and symbol, so they are dropped
        // before the new state is in use; otherwise t would keep returning old translations from
        // the cache.
        cache.clear();
        // Only "en" gets a dictionary, and each call builds a fresh sorted copy of EN. Example:
        // switching from English back to Portuguese sets mapa to null, and t then returns texts
        // unchanged unless a symbol is set.
        mapa = "en".equals(lang) ? ordenado(EN) : null;
    }

    /** Mapa ordenado com as frases mais LONGAS primeiro: os trechos maiores
     *  são trocados antes dos menores que estão contidos neles. */
    private static Map<String, String> ordenado(Map<String, String> m) {
        // Copies the entries into a list so they can be sorted; EN itself keeps its insertion
        // order.
        List<Map.Entry<String, String>> l = new ArrayList<>(m.entrySet());
        // The comparator returns the length difference reversed, so the 15-character key "SALDO
        // DIA A DIA" comes before the 5-character "SALDO". Collections.sort is stable, so keys of
        // equal length keep their EN order. If "SALDO" ran first, the text would become "BALANCE
        // DIA A DIA", which the longer key could no longer match.
        Collections.sort(l, (x, y) -> y.getKey().length() - x.getKey().length());
        // A LinkedHashMap keeps the sorted order for iteration and still gives constant-time exact
        // lookups in t.
        LinkedHashMap<String, String> r = new LinkedHashMap<>();
        // Inserting in sorted order is what fixes the iteration order later walked by t and
        // traduzir.
        for (Map.Entry<String, String> e : l) r.put(e.getKey(), e.getValue());
        return r;
    }

    /**
     * Returns the resolved code, not the stored choice: after init, "auto" never comes back from
     * here.
     */
    static String atual() { return lang; }

    /** Sem dicionário ativo (português): nada a traduzir. */
    static boolean ptBr() { return mapa == null; }

    /**
     * Swaps every "R$" in r for the configured symbol; the contains check skips the copy that
     * replace would make when there is no sign. Example: "R$ 12,00" with symbol "US$" becomes "US$
     * 12,00".
     */
    private static String moeda(String r) {
        return simb != null && r.contains("R$") ? r.replace("R$", simb) : r;
    }

    /** Texto traduzido: tradução exata se houver; senão troca cada frase do
     *  mapa (de 5 ou mais caracteres) contida no texto. O resultado fica em
     *  cache. A troca do SÍMBOLO (moeda) vale em qualquer idioma. */
    static String t(String pt) {
        // With nothing active (no dictionary and no symbol), the input comes back as it is, null
        // included, and the cache is not touched.
        if (mapa == null && simb == null) return pt;
        // Null and empty strings return before any lookup, so neither is ever cached.
        if (pt == null || pt.isEmpty()) return pt;
        // An exact key wins over substring matching, which also lets keys shorter than 5
        // characters translate whole texts such as "Mais". Exact hits return before the cache is
        // read or written, so they never take cache space.
        if (mapa != null) { String x = mapa.get(pt); if (x != null) return moeda(x); }
        // Cached entries already hold the symbol swap, so a hit is returned without calling moeda
        // again.
        String x = cache.get(pt);
        if (x != null) return x;
        String r = pt;
        if (mapa != null) {
            // Walks the keys longest first, so each replacement runs on text that the longer keys
            // have already rewritten.
            for (Map.Entry<String, String> e : mapa.entrySet()) {
                // Keys under 5 characters are skipped here, so a short key such as "dia " never
                // rewrites part of a longer text. The contains test also spares a replace call for
                // the many keys that are absent.
                if (e.getKey().length() >= 5 && r.contains(e.getKey())) {
                    // Worked trace: "Aceite automático: LIGADO" has no exact key, so the
                    // 17-character key "Aceite automático" turns it into "Auto-accept: LIGADO",
                    // and later the 8-character key ": LIGADO" gives "Auto-accept: ON". replace
                    // changes every occurrence of the key, not only the first.
                    r = r.replace(e.getKey(), e.getValue());
                }
            }
        }
        // The sign is swapped after the dictionary, so keys that contain "R$" still match. The
        // English values keep "R$", and this call then turns it into the configured symbol.
        r = moeda(r);
        // Bounds memory: the check runs before each insert, so the cache holds at most 4001
        // entries and starts again from empty once it grows past 4000.
        if (cache.size() > 4000) cache.clear();
        // Stored even when r equals pt, so a text with no match is not scanned again on later
        // calls.
        cache.put(pt, r);
        return r;
    }

    /** Observa a árvore para traduzir o que for aparecendo (telas dinâmicas). */
    static void observar(View raiz) {
        // A null root is ignored, so callers can pass a view that may not exist.
        if (raiz == null) return;
        // The first pass runs at once, before the listener exists, so the initial screen is
        // translated without waiting for a layout.
        traduzir(raiz);
        // With no dictionary and no symbol, no listener is added. The check is made only here, so
        // init has to run before observar for later layouts to be covered.
        if (mapa == null && simb == null) return;
        // Every global layout reruns the full recursive pass from this root, which picks up texts
        // set after the first draw. This relies on traduzir calling setText only when the text
        // really changes; otherwise each setText would request a new layout, fire this listener
        // again and never stop.
        raiz.getViewTreeObserver().addOnGlobalLayoutListener(() -> traduzir(raiz));
    }

    /** Passada recursiva: traduz texto e hint de cada TextView.
     *  Edições do usuário (EditText) ficam intactas. */
    static void traduzir(View v) {
        // Operator precedence reads this as (no dictionary and no symbol) or no view, so a null
        // child ends only its own branch of the walk.
        if (mapa == null && simb == null || v == null) return;
        // TextView includes subclasses such as Button and EditText; other views only recurse
        // below.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence c = tv.getText();
            // EditText is excluded from text changes, so what the user types is never rewritten,
            // and an empty text has nothing to swap.
            if (!(tv instanceof EditText) && c != null && c.length() > 0) {
                // Styled text takes the builder path below. Plain text goes through t, which
                // caches results and allows exact matches of short keys.
                if (c instanceof Spanned) {
                    // Preserva cores/negritos: troca cada frase do mapa e o
                    // símbolo direto no texto com estilos, continuando a busca
                    // depois do trecho já trocado.
                    SpannableStringBuilder sb = new SpannableStringBuilder(c);
                    // Set by every replacement, including one that maps a key to itself, which is
                    // why the text is still compared with the old one before setText.
                    boolean mudou = false;
                    // Plain String mirror of the builder. indexOf runs on it, and the positions it
                    // returns are valid in the builder because both hold the same characters.
                    String s0 = sb.toString();
                    if (mapa != null) {
                        // Same longest-first order as t, so a long phrase is replaced before a
                        // shorter key inside it can split it.
                        for (Map.Entry<String, String> e : mapa.entrySet()) {
                            // Unlike t, this path has no exact lookup, so a styled text that is
                            // only a short key such as "Mais" stays in Portuguese.
                            if (e.getKey().length() < 5) continue;
                            // Each key is searched from the start of the text as already rewritten
                            // by the longer keys.
                            int i = s0.indexOf(e.getKey());
                            while (i >= 0) {
                                // Replacing inside the builder keeps the spans that cover the
                                // surrounding text; the new words take the place of the old range.
                                sb.replace(i, i + e.getKey().length(), e.getValue());
                                mudou = true;
                                // The mirror is rebuilt after every replacement because the text
                                // length changes by the value length minus the key length, and old
                                // indexes would point to the wrong place.
                                s0 = sb.toString();
                                // The search resumes just past the inserted value, so a value that
                                // contains its own key is not matched again. Example: a
                                // 7-character key mapped to itself at index 0 resumes at 7 and
                                // ends, where resuming at 0 would loop forever.
                                i = s0.indexOf(e.getKey(), i + e.getValue().length());
                            }
                        }
                    }
                    // Runs only when a symbol is configured, and after the dictionary, as in t:
                    // keys such as "Ganhos R$" hold the sign themselves.
                    if (simb != null) {
                        // Searches the mirror as the dictionary pass left it.
                        int j = s0.indexOf("R$");
                        while (j >= 0) {
                            // "R$" is two characters, so the range from j to j+2 covers exactly
                            // the sign.
                            sb.replace(j, j + 2, simb);
                            mudou = true;
                            s0 = sb.toString();
                            // Resuming after the inserted symbol keeps a symbol that itself
                            // contains "R$" from being matched again. Example: "R$ 5 / R$ 9" with
                            // symbol "€" becomes "€ 5 / R$ 9" after the first swap, and the search
                            // from 1 finds the second sign at 6.
                            j = s0.indexOf("R$", j + simb.length());
                        }
                    }
                    // Sets the builder itself so the spans remain; a toString here would drop
                    // them. A key that maps to itself ("InDrive") leaves the text as it was, and
                    // setting it anyway would request another layout on every layout.
                    if (mudou && !s0.equals(c.toString())) tv.setText(sb);
                } else {
                    // Plain text needs no builder: a String is enough for t.
                    String s0 = c.toString();
                    // Goes through t, so this path shares the cache and the exact lookups that the
                    // styled path lacks.
                    String s1 = t(s0);
                    // setText is skipped when nothing changed, which stops the layout listener
                    // from triggering itself.
                    if (!s0.equals(s1)) tv.setText(s1);
                }
            }
            // Hints are handled outside the EditText check, so input fields still get their
            // placeholder translated while the typed text stays as it is.
            CharSequence h = tv.getHint();
            if (h != null && h.length() > 0) {
                // The hint passes through t as plain text, so any styling on a hint that changes
                // is not kept.
                String h1 = t(h.toString());
                // Same equality guard as for the text: an unchanged hint is not set again.
                if (!h1.equals(h.toString())) tv.setHint(h1);
            }
        }
        // Children are visited depth first, after the view itself; a subtree added after the first
        // pass is reached on the next global layout.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each child is checked again at the top of traduzir, so null children and non-text
            // views are handled there.
            for (int i = 0; i < g.getChildCount(); i++) traduzir(g.getChildAt(i));
        }
    }

    /** Toast com o texto traduzido (cobre mensagens montadas em runtime). */
    static void toast(Context c, CharSequence m, int d) {
        // A null message shows an empty toast. Any other message is turned into a String and run
        // through t, so spans in it are dropped. The duration d is passed straight to makeText.
        Toast.makeText(c, m == null ? "" : t(m.toString()), d).show();
    }

    /** Dicionário pt (texto exato da tela) → en. Chaves com menos de 5
     *  caracteres só valem como texto exato; as demais também são trocadas
     *  dentro de textos maiores. */
    private static final Map<String, String> EN = new LinkedHashMap<>();
    /**
     * put on a key that already exists overwrites its value while the entry keeps its first
     * position, so the last call for a key decides its translation.
     */
    private static void addTranslation(String pt, String en) { EN.put(pt, en); }
    static { addTranslation("Início", "Home");
        addTranslation("Finanças", "Finance");
        // At 4 characters, this key is translated only when the whole text is exactly this word,
        // and only through t; the same word inside a longer sentence stays as it is.
        addTranslation("Mais", "More");
        // Also 4 characters, so exact-only; "Voos de hoje" has its own longer entry for that
        // phrase.
        addTranslation("Voos", "Flights");
        addTranslation("Veículo", "Vehicle");
        addTranslation("Combustível", "Fuel");
        addTranslation("Despesas", "Expenses");
        addTranslation("Taxímetro", "Taximeter");
        addTranslation("Tutoriais", "Tutorials");
        // At 7 characters, this key is also replaced inside longer texts besides exact ones. The
        // upper-case "CONFIG." needs its own entry because contains is case-sensitive.
        addTranslation("Config.", "Settings");
        // "Corridas" (8) is a substring key, so it also rewrites the word inside any longer
        // sentence that no longer key matched first; lower-case "corridas" is left alone.
        addTranslation("Corridas", "Rides");
        addTranslation("Avisos", "Alerts");
        addTranslation("Voos de hoje", "Today's flights");
        // Two keys lead to the same English word; values need not be unique, only keys.
        addTranslation("Configurações", "Settings");
        addTranslation("Minimizar", "Minimize");
        addTranslation("Maximizar", "Maximize");
        // The two spaces and the arrow are part of the key, so only text written with that exact
        // spacing matches; a single space would miss.
        addTranslation("Despesas  ›", "Expenses  ›");
        addTranslation("Renovar  ›", "Renew  ›");
        // The trailing space makes this a leading fragment: a text that continues with a date
        // after it still matches by substring, and the value keeps the space so the date stays
        // separated.
        addTranslation("Teste grátis até ", "Free trial until ");
        // length counts UTF-16 units, so an emoji outside the basic plane, such as this card,
        // counts as two toward the 5-character threshold and toward the sort.
        addTranslation("💳  CONTRATAR POR PIX", "💳  SUBSCRIBE WITH PIX");
        addTranslation("💳  RENOVAR POR PIX", "💳  RENEW WITH PIX");
        addTranslation("Contratar  ›", "Subscribe  ›");
        // Long sentences sort to the front of mapa, so they are tried before any shorter key they
        // contain.
        addTranslation("Estamos liberando o seu teste grátis. Precisa de internet só nesta primeira vez.", "We are unlocking your free trial. Internet is only needed this first time.");
        addTranslation("Seu período terminou. Escolha um plano e pague pelo Pix: o app libera sozinho em poucos segundos.", "Your period has ended. Choose a plan and pay with Pix: the app unlocks by itself within seconds.");
        addTranslation("Bem-vindo ao ORG", "Welcome to ORG");
        addTranslation("Não consegui liberar o teste", "I couldn't start the trial");
        addTranslation("Seu teste grátis terminou", "Your free trial has ended");
        addTranslation("Sua licença venceu", "Your license has expired");
        // Digits in a key are literal text: only this exact count matches, not the same sentence
        // with another number.
        addTranslation("Liberando o seu teste grátis de 1 dia...", "Unlocking your 1-day free trial...");
        addTranslation("🔄  TENTAR DE NOVO", "🔄  TRY AGAIN");
        addTranslation("Tenho uma chave de acesso", "I have an access key");
        addTranslation("💳  ESCOLHER PLANO E PAGAR (PIX)", "💳  CHOOSE A PLAN AND PAY (PIX)");
        addTranslation("Não consegui liberar o teste agora. Verifique a internet e toque em tentar de novo.", "I couldn't start the trial now. Check your internet and tap try again.");
        addTranslation("SUGESTÕES E MELHORIAS", "SUGGESTIONS AND IMPROVEMENTS");
        addTranslation("Quer uma melhoria ou encontrou um problema? Escreva aqui e envie pelo WhatsApp.", "Want an improvement or found a problem? Write here and send it by WhatsApp.");
        addTranslation("💡 Sugestão", "💡 Suggestion");
        addTranslation("🐞 Problema", "🐞 Problem");
        addTranslation("❓ Dúvida", "❓ Question");
        addTranslation("Escreva a sua mensagem...", "Write your message...");
        addTranslation("💬  ENVIAR PELO WHATSAPP", "💬  SEND VIA WHATSAPP");
        addTranslation("Escreva a sua mensagem primeiro.", "Write your message first.");
        addTranslation("Não consegui abrir o WhatsApp. Verifique se ele está instalado.", "I couldn't open WhatsApp. Check that it is installed.");
        addTranslation("🔄  VERIFICAR ATUALIZAÇÃO", "🔄  CHECK FOR UPDATES");
        // Longer than "DESPESAS", so this label is replaced whole before the 8-character key could
        // turn its inner word into "EXPENSES" on its own.
        addTranslation("📦  EXPORTAR MEUS DADOS (DESPESAS, GANHOS...)", "📦  EXPORT MY DATA (EXPENSES, EARNINGS...)");
        addTranslation("📥  IMPORTAR MEUS DADOS", "📥  IMPORT MY DATA");
        addTranslation("Exportar meus dados", "Export my data");
        addTranslation("Importar meus dados", "Import my data");
        addTranslation("Gera um arquivo com suas despesas, ganhos, abastecimentos, veículos e corridas aceitas. Envie para você mesmo (WhatsApp, e-mail, Drive) para levar tudo para outro celular. As configurações e regras têm o botão próprio acima.", "Creates a file with your expenses, earnings, fuel records, vehicles and accepted rides. Send it to yourself (WhatsApp, e-mail, Drive) to take everything to another phone. Settings and rules have their own button above.");
        addTranslation("Escolha o arquivo exportado antes. Os dados são juntados aos que já existem neste celular, sem duplicar nada.", "Choose the file exported earlier. The data is merged with what already exists on this phone, without duplicates.");
        // Maps the key to itself: t returns the same text, and traduzir writes identical
        // characters, leaving it to the final string compare to skip setText.
        addTranslation("InDrive", "InDrive");
        // The trailing three periods are separate characters; a text using the single ellipsis
        // character would not match.
        addTranslation("confirmando para pular...", "confirming to skip...");
        addTranslation("✗ TOQUEI EM PULAR (inDrive)", "✗ TAPPED SKIP (inDrive)");
        addTranslation("✗ pulando (inDrive)", "✗ skipping (inDrive)");
        addTranslation("⚠ inDrive: não achei o botão Pular", "⚠ inDrive: couldn't find the Skip button");
        addTranslation("✓ TOQUEI NO MAIOR VALOR (negocia)", "✓ TAPPED THE HIGHEST VALUE (negotiate)");
        addTranslation("🟢 Últimas corridas boas", "🟢 Last good rides");
        addTranslation("Taxa do inDrive em % (descontada do valor para o cálculo: o app mostra o bruto, você recebe o líquido)", "inDrive fee in % (deducted from the fare for the calculation: the app shows gross, you receive net)");
        addTranslation("Tamanho das letras do app (aumenta todas as letras; bom para vista cansada)", "App text size (enlarges all text; good for tired eyes)");
        addTranslation("Tamanho da fonte dos números do cartão", "Card number font size");
        // "Muito grande" (12) matches inside option lists too, wherever the capital M is the same.
        addTranslation("Muito grande", "Extra large");
        addTranslation("LICENÇA E ATUALIZAÇÃO", "LICENSE AND UPDATE");
        addTranslation("VISUAL, MOEDA E IDIOMA", "LOOK, CURRENCY AND LANGUAGE");
        // "AJUDA" has 5 characters, the minimum for substring replacement, so it is also swapped
        // inside other upper-case texts after longer keys such as "TUTORIAIS E AJUDA" have had
        // their turn.
        addTranslation("AJUDA", "HELP");
        addTranslation("VOOS: CIDADE E AVISOS", "FLIGHTS: CITY AND ALERTS");
        addTranslation("BACKUP E TROCA DE CELULAR", "BACKUP AND PHONE CHANGE");
        addTranslation("🔐  PERMISSÕES DOS AVISOS", "🔐  ALERT PERMISSIONS");
        addTranslation("🔔  TESTAR AVISO", "🔔  TEST ALERT");
        addTranslation("✏  EDITAR LISTA DE VOOS", "✏  EDIT FLIGHT LIST");
        addTranslation("🧪  TESTAR LEITURA", "🧪  TEST READING");
        addTranslation("🩺  DIAGNÓSTICO", "🩺  DIAGNOSTICS");
        addTranslation("Renovar por Pix", "Renew by Pix");
        addTranslation("Verificar atualização", "Check for update");
        addTranslation("Permissões dos avisos", "Alert permissions");
        addTranslation("Testar aviso", "Test alert");
        addTranslation("Editar lista de voos", "Edit flight list");
        // "Regras" (6) is replaced inside any longer sentence that still contains it after the
        // longer keys ran; lower-case "regras" does not match.
        addTranslation("Regras", "Rules");
        addTranslation("Testar leitura", "Test reading");
        addTranslation("Diagnóstico", "Diagnostics");
        addTranslation("Escolha o plano (mensal ou anual) e pague pelo Pix. Assim que o pagamento é confirmado, a licença é renovada sozinha neste celular.", "Choose the plan (monthly or yearly) and pay by Pix. As soon as the payment is confirmed, the license renews itself on this phone.");
        addTranslation("Procura uma versão nova do app. Se houver, baixa e abre a instalação sozinho. As versões antigas baixadas são apagadas para não ocupar espaço.", "Looks for a new app version. If there is one, it downloads and opens the installer. Old downloaded versions are deleted to save space.");
        addTranslation("Libera o que o celular precisa para os avisos de chegada de voo tocarem na hora certa (notificações, alarme e bateria).", "Grants what the phone needs so flight arrival alerts ring on time (notifications, alarm and battery).");
        addTranslation("Envia um aviso de teste agora, para você conferir o som e se ele aparece na tela.", "Sends a test alert now so you can check the sound and that it shows on screen.");
        addTranslation("Adicione, apague ou corrija voos da lista do dia.", "Add, delete or fix flights in today's list.");
        // The English value keeps "R$" twice, so with a symbol set both are swapped after the
        // dictionary step.
        addTranslation("Aqui você define o que é uma corrida boa: R$ por km, R$ por hora e a nota mínima do passageiro. O cartão fica verde, laranja ou vermelho conforme essas regras.", "Here you define what a good ride is: R$ per km, R$ per hour and the minimum passenger rating. The card turns green, orange or red according to these rules.");
        addTranslation("Mostra um cartão de exemplo na tela para você ver como o app lê e avalia uma corrida. Não toca em nada.", "Shows a sample card on screen so you can see how the app reads and rates a ride. It taps nothing.");
        addTranslation("Ajuda a descobrir por que uma corrida não foi lida: mostra o que o app enxergou na tela. Útil para me mandar quando algo não funciona.", "Helps find out why a ride was not read: shows what the app saw on screen. Useful to send me when something does not work.");
        // Keys can hold line breaks; they match only texts that contain the same "\n" sequence at
        // the same places.
        addTranslation("LIGADO: o app lê as ofertas de corrida que aparecem na tela e mostra um cartão colorido (verde = boa, laranja = mais ou menos, vermelho = ruim) segundo as suas regras.\n\nDESLIGADO: o app não lê nada e não mostra cartões.", "ON: the app reads the ride offers shown on screen and displays a colored card (green = good, orange = so-so, red = bad) based on your rules.\n\nOFF: the app reads nothing and shows no cards.");
        addTranslation("LIGADO: quando a corrida for VERDE (dentro das suas regras), o app toca em ACEITAR por você.\n\nDESLIGADO: o app só avisa pela cor e você aceita com o dedo.", "ON: when a ride is GREEN (within your rules), the app taps ACCEPT for you.\n\nOFF: the app only warns by color and you accept with your finger.");
        addTranslation("LIGADO: quando a corrida for VERMELHA (ruim pelas suas regras), o app fecha a oferta sozinho para você não perder tempo.\n\nDESLIGADO: as corridas ruins ficam na tela até você decidir.", "ON: when a ride is RED (bad by your rules), the app dismisses the offer by itself so you don't waste time.\n\nOFF: bad rides stay on screen until you decide.");
        addTranslation("LIGADO: se o carro ficar parado por mais tempo que o definido (sem estar em viagem), o app avisa com som e notificação, para você não ficar parado sem perceber.\n\nDESLIGADO: sem esse aviso.", "ON: if the car stays still longer than the set time (not on a trip), the app alerts you with sound and a notification so you don't sit idle without noticing.\n\nOFF: no alert.");
        addTranslation("LIGADO: o app acompanha os voos que chegam ao aeroporto da cidade escolhida e avisa quando um pouso estiver perto, para você ir buscar passageiros.\n\nDESLIGADO: sem avisos de voos.", "ON: the app tracks flights arriving at the chosen city's airport and warns you when a landing is near, so you can pick up passengers.\n\nOFF: no flight alerts.");
        // Numbers inside the text are part of the key: the value writes them with decimal points
        // (1.85 instead of 1,85), and only this exact wording matches.
        addTranslation("Serve para horas fracas, quando quase não toca corrida.\n\nLIGADO: o app baixa a sua meta de R$/km pelo valor definido em REGRAS (ex.: meta 1,85 e desconto 0,10 → aceita a próxima corrida a partir de 1,75).\n\nVale só para UMA corrida: assim que você aceitar uma (sozinho ou com o dedo), a chave desliga sozinha e a meta volta ao normal. Assim você não roda o dia todo abaixo da sua meta.\n\nDESLIGADO: vale a meta normal.", "For slow hours, when few rides come in.\n\nON: the app lowers your R$/km target by the amount set in RULES (e.g. target 1.85 and discount 0.10 → accepts the next ride from 1.75).\n\nIt applies to ONE ride only: as soon as you accept one (automatically or by hand), the switch turns itself off and the target goes back to normal. This way you don't drive all day below your target.\n\nOFF: the normal target applies.");
        addTranslation("Muda as cores do app (azul, amarelo, verde ou uma cor sua) e o fundo claro ou escuro. Só muda o visual.", "Changes the app colors (blue, yellow, green or your own color) and the light or dark background. Visual only.");
        addTranslation("Abre a pasta do celular onde ficam as fotos de tela das corridas que o app guardou.", "Opens the phone folder holding the screenshots of rides the app saved.");
        addTranslation("Gera um texto com todas as suas regras e ajustes, para você guardar ou mandar. Serve para copiar tudo para outro celular.", "Creates a text with all your rules and settings to keep or send. Use it to copy everything to another phone.");
        addTranslation("Cola o texto que você exportou antes e aplica todas as regras e ajustes neste celular.", "Pastes the text you exported earlier and applies all rules and settings on this phone.");
        addTranslation("Escolha o estado e a cidade. Os voos e os avisos passam a ser os dos aeroportos dessa cidade.", "Choose the state and city. Flights and alerts will be those of that city's airports.");
        addTranslation("Escolha o idioma do app. \"Automático\" usa o idioma do aparelho; você pode trocar por outro quando quiser.", "Choose the app language. \"Automatic\" uses the phone's language; you can switch to another any time.");
        addTranslation("Mexe no aspecto do cartão colorido, nos filtros, nos locais, na voz que avisa e nos aplicativos lidos.", "Adjusts the colored card, filters, places, the alert voice and the apps read.");
        addTranslation("Cria um arquivo PDF com as corridas do dia escolhido, para guardar ou enviar.", "Creates a PDF with the rides of the chosen day, to keep or send.");
        addTranslation("Use quando uma corrida não entrou na lista. Você digita só o valor total e ela é somada aos ganhos do dia.", "Use when a ride didn't make it into the list. Type only the total amount and it is added to the day's earnings.");
        addTranslation("Informe quanto a corrida pagou de verdade. Se for diferente do oferecido, escolha o motivo (gorjeta, mudança de cota, parada...).", "Enter what the ride actually paid. If it differs from the offer, pick the reason (tip, fare change, stop...).");
        addTranslation("Se você aceitou com o dedo e a corrida não entrou na lista, este botão guarda a última oferta lida como aceita.", "If you accepted by hand and the ride didn't enter the list, this button saves the last offer read as accepted.");
        addTranslation("Apaga só as corridas do dia que está na tela. Os outros dias ficam. Dá para desfazer logo depois.", "Deletes only the rides of the day on screen. Other days stay. You can undo right after.");
        addTranslation("Traz de volta a lista que você apagou por último.", "Brings back the list you deleted last.");
        addTranslation("Ligue primeiro o leitor de corridas.", "Turn on the ride reader first.");
        addTranslation("Aceite automático", "Auto-accept");
        addTranslation("Recusa automática de corridas ruins", "Auto-reject bad rides");
        addTranslation("Aviso de carro parado", "Parked-car alert");
        // A whole status text that equals this key is translated by the exact lookup in t. On the
        // styled path it is found by substring, where this 22-character key runs before the
        // 14-character "Monitorar voos", so the line becomes "Flight monitor: ON" in one step.
        addTranslation("Monitorar voos: LIGADO", "Flight monitor: ON");
        addTranslation("Monitorar voos: DESLIGADO", "Flight monitor: OFF");
        addTranslation("Monitorar voos", "Flight monitor");
        addTranslation("Ativar modo baixa demanda", "Enable low-demand mode");
        addTranslation("Baixa demanda LIGADA", "Low demand ON");
        addTranslation("só na próxima corrida", "next ride only");
        addTranslation("Leitor de corridas: LIGADO", "Ride reader: ON");
        addTranslation("Leitor de corridas: DESLIGADO", "Ride reader: OFF");
        addTranslation("Leitor de corridas", "Ride reader");
        addTranslation("Leitor: falta a permissão de acessibilidade", "Reader: accessibility permission missing");
        addTranslation("Leitor travado (toque para reconectar)", "Reader stuck (tap to reconnect)");
        // Upper-case labels need entries of their own because matching is case-sensitive. "VOOS"
        // (4 characters) translates only as an exact text, while "AVISOS" (6) also changes inside
        // longer texts.
        addTranslation("CORRIDAS", "RIDES");
        addTranslation("AVISOS", "ALERTS");
        addTranslation("VOOS", "FLIGHTS");
        addTranslation("VEÍCULO", "VEHICLE");
        // The emoji-prefixed variant has its own longer entry, which runs first; this key then
        // covers any other text that holds "COMBUST.".
        addTranslation("COMBUST.", "FUEL");
        addTranslation("DESPESAS", "EXPENSES");
        addTranslation("TAXÍMETRO", "TAXIMETER");
        addTranslation("CONFIG.", "SETTINGS");
        addTranslation("CONFIGURAÇÕES", "SETTINGS");
        // "TEMA" is 4 characters, so it is exact-only, and phrases such as "TEMA DO APP" depend on
        // their own entries.
        addTranslation("TEMA", "THEME");
        // Lower-case fragments like this one match in the middle of a longer label, wherever the
        // same words appear.
        addTranslation("fundo claro", "light background");
        addTranslation("fundo escuro", "dark background");
        addTranslation("ABRIR PASTA DOS PRINTS", "OPEN SCREENSHOTS FOLDER");
        addTranslation("EXPORTAR MINHAS CONFIGURAÇÕES", "EXPORT MY SETTINGS");
        addTranslation("IMPORTAR CONFIGURAÇÕES", "IMPORT SETTINGS");
        addTranslation("CIDADE DOS VOOS", "FLIGHTS CITY");
        addTranslation("IDIOMA", "LANGUAGE");
        addTranslation("AJUSTES (cartão, filtros, locais, voz, apps)", "SETTINGS (card, filters, places, voice, apps)");
        addTranslation("EXPORTAR O DIA EM PDF", "EXPORT THE DAY AS PDF");
        addTranslation("LANÇAR CORRIDA MANUAL (só o valor total)", "ADD MANUAL RIDE (total amount only)");
        addTranslation("ADICIONAR VALOR PAGO DE UMA CORRIDA", "ADD PAID AMOUNT OF A RIDE");
        addTranslation("REGISTRAR A ÚLTIMA OFERTA LIDA COMO ACEITA", "RECORD THE LAST OFFER READ AS ACCEPTED");
        addTranslation("APAGAR SÓ O DIA SELECIONADO", "DELETE ONLY THE SELECTED DAY");
        addTranslation("DESFAZER A ÚLTIMA EXCLUSÃO", "UNDO THE LAST DELETION");
        addTranslation("RECUPERAR O DIA PELOS PRINTS DA GALERIA", "RECOVER THE DAY FROM GALLERY SCREENSHOTS");
        addTranslation("REGRAS", "RULES");
        addTranslation("TESTAR LEITURA", "TEST READING");
        addTranslation("DIAGNÓSTICO", "DIAGNOSTICS");
        // "Entendi", "Cancelar" and "Salvar" (7, 8 and 6 characters) are long enough to be
        // replaced inside longer texts as well as on an exact match.
        addTranslation("Entendi", "Got it");
        addTranslation("Cancelar", "Cancel");
        addTranslation("Salvar", "Save");
        // Balance keys come in several lengths. Longest first means "SALDO DIA A DIA" (15) and
        // "SALDO DO MÊS" (12) are replaced whole, then "SALDO DE " (9), and "SALDO" (5) catches
        // whatever is left.
        addTranslation("SALDO DE ", "BALANCE FOR ");
        addTranslation("COM AS CONTAS", "AFTER BILLS");
        // If this key ran first, "SALDO DO MÊS" would become "BALANCE DO MÊS" and never reach its
        // full translation; the sort in ordenado prevents that.
        addTranslation("SALDO", "BALANCE");
        // This 9-character key sorts after "Ganhos R$ " (10) and "\nGanhos R$ " (11), so it
        // catches only a sign that has no space after it, for example at the very end of a text.
        addTranslation("Ganhos R$", "Earnings R$");
        addTranslation("combustível e despesas", "fuel and expenses");
        addTranslation("contas do mês", "monthly bills");
        addTranslation("Próxima conta", "Next bill");
        addTranslation("(HOJE)", "(TODAY)");
        addTranslation("(amanhã)", "(tomorrow)");
        // "dia " is 4 characters, so it translates only a text that is exactly this string; inside
        // sentences the same letters are left alone.
        addTranslation("dia ", "day ");
        addTranslation("MINIMIZAR", "MINIMIZE");
        addTranslation("MAXIMIZAR", "MAXIMIZE");
        // Month names are listed in lower and upper case because contains is case-sensitive; a
        // capitalised form with only its first letter upper-case matches neither.
        addTranslation("janeiro", "January");
        addTranslation("fevereiro", "February");
        addTranslation("março", "March");
        addTranslation("abril", "April");
        // "maio" has only 4 characters, so unlike the other months it translates only as a whole
        // text, not inside a date line.
        addTranslation("maio", "May");
        addTranslation("junho", "June");
        addTranslation("julho", "July");
        addTranslation("agosto", "August");
        addTranslation("setembro", "September");
        addTranslation("outubro", "October");
        addTranslation("novembro", "November");
        addTranslation("dezembro", "December");
        addTranslation("JANEIRO", "JANUARY");
        addTranslation("FEVEREIRO", "FEBRUARY");
        addTranslation("MARÇO", "MARCH");
        addTranslation("ABRIL", "APRIL");
        // Same for "MAIO": exact-only, whereas "MARÇO" and "ABRIL", with 5 characters, are
        // replaced inside longer texts too.
        addTranslation("MAIO", "MAY");
        addTranslation("JUNHO", "JUNE");
        addTranslation("JULHO", "JULY");
        addTranslation("AGOSTO", "AUGUST");
        addTranslation("SETEMBRO", "SEPTEMBER");
        addTranslation("OUTUBRO", "OCTOBER");
        addTranslation("NOVEMBRO", "NOVEMBER");
        addTranslation("DEZEMBRO", "DECEMBER");
        // The 4-space key sorts before the 3-space one. On a text with 4 spaces either match gives
        // the same result, since each value keeps the spaces it replaced.
        addTranslation("    corrida ", "    ride ");
        addTranslation("   corrida ", "   ride ");
        addTranslation("   nota ", "   rating ");
        addTranslation("   ·   nota ", "   ·   rating ");
        addTranslation("   ⏺ GRAVANDO DIAGNÓSTICO", "   ⏺ RECORDING DIAGNOSTICS");
        // The two leading spaces and the "=" limit this key to that label in a key=value line,
        // leaving the value after it unchanged.
        addTranslation("  pacote=", "  package=");
        addTranslation("  ·  ATÉ HOJE", "  ·  UNTIL TODAY");
        addTranslation("  ·  AVISOS 30 E 10", "  ·  ALERTS 30 AND 10");
        addTranslation("  ·  toque para ", "  ·  tap to ");
        addTranslation("  ← mais barato", "  ← cheapest");
        addTranslation("  →  saldo ", "  →  balance ");
        addTranslation("  −comb ", "  −fuel ");
        addTranslation("  −desp ", "  −exp. ");
        // Keys that contain "R$" in parentheses keep it in the value too, so the later symbol swap
        // still changes it.
        addTranslation(" (R$) — em branco volta ao valor padrão", " (R$) — leave blank to return to the default value");
        addTranslation(" (\"demais cidades\": até 10 anos de fabricação; página da 99 de 2022, confirme no app)", " (\"other cities\": up to 10 years old; 99 page from 2022, confirm in the app)");
        addTranslation(" (a Uber retira o ", " (Uber removes the ");
        addTranslation(" (aguardando)", " (waiting)");
        addTranslation(" (bloqueada)", " (blocked)");
        addTranslation(" (estimativa de 10 anos de fabricação; o limite de Campo Grande não é publicado, confirme no app)", " (estimated 10 years since manufacture; the Campo Grande limit is not published, confirm in the app)");
        addTranslation(" (liberada pelo valor)", " (released by value)");
        addTranslation(" (o dia aberto na lista)", " (the day open in the list)");
        addTranslation(" (rodou ", " (drove ");
        addTranslation(" (sem cobrança)", " (no charge)");
        addTranslation(" (só aviso)", " (warning only)");
        addTranslation(" (tipo ", " (type ");
        addTranslation(" (valor ajustado neste mês)", " (value adjusted this month)");
        // Two keys that differ only in gender both map to the same English fragment.
        addTranslation(" (última há ", " (last one ");
        addTranslation(" (último há ", " (last one ");
        addTranslation(" ATÉ HOJE", " UNTIL TODAY");
        addTranslation(" L · preço médio R$ ", " L · average price R$ ");
        addTranslation(" PARADA", " STOP");
        addTranslation(" [IMAGEM · INCONSISTENTE]", " [IMAGE · INCONSISTENT]");
        addTranslation(" [IMAGEM · NÃO LEU]", " [IMAGE · COULD NOT READ]");
        addTranslation(" [IMAGEM]", " [IMAGE]");
        addTranslation(" abaixo de ", " below ");
        addTranslation(" abaixo do mínimo R$ ", " below the minimum R$ ");
        // The leading space keeps this key from matching in the middle of a word; at 7 characters
        // it is replaced in any text where it follows a space.
        addTranslation(" abast.", " fill-ups");
        addTranslation(" abastecimento(s) · ", " fill-up(s) · ");
        addTranslation(" abastecimento(s) · R$ ", " fill-up(s) · R$ ");
        addTranslation(" aeroportos)", " airports)");
        addTranslation(" arquivo(s) apagado(s)", " file(s) deleted");
        addTranslation(" campo(s). Confira.", " field(s). Please check.");
        addTranslation(" capturas", " captures");
        addTranslation(" caracteres). O texto pode ter endereços e nomes: apague o que não quiser enviar.", " characters). The text may contain addresses and names: delete what you don't want to send.");
        addTranslation(" configurações importadas.", " settings imported.");
        addTranslation(" corrida(s) deste dia serão apagadas. Os outros dias não são mexidos. Dá para desfazer logo depois.", " ride(s) of this day will be deleted. The other days are not touched. You can undo right after.");
        addTranslation(" corrida(s) recuperada(s) (data, hora, app e valor).", " ride(s) recovered (date, time, app and amount).");
        addTranslation(" corridas · R$ ", " rides · R$ ");
        addTranslation(" corridas · média R$ ", " rides · average R$ ");
        addTranslation(" corridas, R$ ", " rides, R$ ");
        addTranslation(" days)", " days)");
        // " dia" (4) is exact-only, but " dias" (5) and " dias)" (6) are substring keys. In " 3
        // dias)" the 6-character key runs first and gives " 3 days)", after which " dias" is no
        // longer present.
        addTranslation(" dia", " day");
        addTranslation(" dias", " days");
        addTranslation(" dias)", " days)");
        addTranslation(" do Comfort nessa data, qualquer ano)", " of Comfort on that date, any year)");
        addTranslation(" elementos): o app pode estar escondendo o conteúdo", " elements): the app may be hiding the content");
        // The key ends with a line break, so it matches only where a line ends right after the
        // word.
        addTranslation(" elementos\n", " elements\n");
        addTranslation(" em Campo Grande); sem data de saída publicada", " in Campo Grande); no departure date published");
        addTranslation(" em vez de ", " instead of ");
        addTranslation(" imagens da pasta CalriDor. Não dá para desfazer.", " images in the CalriDor folder. This cannot be undone.");
        addTranslation(" item(ns) NOVO(S) desde a última consulta!", " NEW item(s) since the last check!");
        addTranslation(" km medidos pelo painel)", " km measured by the dashboard)");
        addTranslation(" km medidos)", " km measured)");
        addTranslation(" km no painel", " km on the dashboard");
        addTranslation(" km, máximo ", " km, maximum ");
        addTranslation(" km/l · custo de combustível R$ ", " km/l · fuel cost R$ ");
        addTranslation(" linhas · ", " lines · ");
        addTranslation(" linhas) ", " lines) ");
        // " min" is 4 characters and maps to itself, so it only ever matches an exact text, where
        // nothing changes.
        addTranslation(" min", " min");
        addTranslation(" min · R$ ", " min · R$ ");
        addTranslation(" min · distância total: ", " min · total distance: ");
        addTranslation(" min)", " min)");
        addTranslation(" min): ignorado", " min): ignored");
        addTranslation(" min, máximo ", " min, maximum ");
        addTranslation(" minutos. ", " minutes. ");
        addTranslation(" nesta corrida (o app não conseguiu ler).", " in this ride (the app could not read it).");
        addTranslation(" no R$/km, só na próxima corrida)", " on R$/km, next ride only)");
        addTranslation(" no total · último: ", " in total · last: ");
        addTranslation(" no total): ", " in total): ");
        addTranslation(" não aparece nas listas públicas do Comfort; confirme no app", " does not appear in the public Comfort lists; confirm in the app");
        addTranslation(" não está na lista de modelos da 99Plus que encontrei", " is not in the list of 99Plus models I found");
        addTranslation(" ou mais", " or more");
        addTranslation(" para o saldo voltar ao positivo.", " for the balance to turn positive again.");
        addTranslation(" parcelas desde ", " installments since ");
        addTranslation(" por km (", " per km (");
        addTranslation(" por km rodado (", " per km driven (");
        addTranslation(" por km\nR$ ", " per km\nR$ ");
        addTranslation(" por minuto parado\nBandeirada: R$ ", " per minute stopped\nBase fare: R$ ");
        addTranslation(" print(s) antigo(s) apagado(s) da pasta CalriDor", " old screenshot(s) deleted from the CalriDor folder");
        addTranslation(" reais por quilômetro", " reais per kilometer");
        addTranslation(" rebaixa um nível", " lowers one level");
        addTranslation(" requisições):\n", " requests):\n");
        addTranslation(" s antes de verificar de novo (evita excesso de requisições).", " s before checking again (avoids too many requests).");
        addTranslation(" s na tela", " s on screen");
        addTranslation(" saiu do Comfort em ", " left Comfort in ");
        addTranslation(" textos · ", " texts · ");
        addTranslation(" vale em algumas cidades (2019 em outras); confirme no app", " valid in some cities (2019 in others); confirm in the app");
        addTranslation(" voos de hoje (fonte: ", " today's flights (source: ");
        addTranslation(" | desc=", " | desc=");
        addTranslation(" | text=", " | text=");
        addTranslation(" · aceita às ", " · accepted at ");
        addTranslation(" · ainda vai vencer", " · still to expire");
        addTranslation(" · avisa antes", " · warns before");
        addTranslation(" · aviso 10 min antes", " · warning 10 min before");
        addTranslation(" · chegada às ", " · arrival at ");
        addTranslation(" · dia ", " · day ");
        addTranslation(" · já descontada do saldo", " · already deducted from the balance");
        addTranslation(" · mínimo aplicado", " · minimum applied");
        addTranslation(" · oferta R$ ", " · offer R$ ");
        addTranslation(" · pago: R$ ", " · paid: R$ ");
        addTranslation(" · parado ", " · stopped ");
        addTranslation(" · parcela ", " · installment ");
        addTranslation(" · sem fim", " · no end");
        addTranslation(" · tempo total da corrida: ", " · total ride time: ");
        addTranslation(" · total ", " · total ");
        addTranslation(" · vence ", " · due ");
        addTranslation(" · vence dia ", " · due on day ");
        addTranslation(" é menor que R$ ", " is less than R$ ");
        addTranslation(" − combustível e despesas R$ ", " − fuel and expenses R$ ");
        addTranslation(" − contas do mês R$ ", " − monthly bills R$ ");
        // The "%" here is plain text: String.contains and String.replace take literal character
        // sequences, not patterns, so no escaping is needed.
        addTranslation("% da tela · app da frente: ", "% of the screen · front app: ");
        addTranslation("% da tela), app da frente: ", "% of the screen), front app: ");
        addTranslation("% do que as corridas renderam.", "% of what the rides earned.");
        // Mapped to itself. Its placeholders are literal characters, so it matches only a text
        // that still holds the unformatted pattern.
        addTranslation("%d:%02d min", "%d:%02d min");
        addTranslation("(nada ainda)", "(nothing yet)");
        addTranslation("(por imagem) ", "(by image) ");
        addTranslation("(por imagem, ", "(by image, ");
        addTranslation(") só para a próxima corrida.", ") next ride only.");
        addTranslation(") · parado ", ") · stopped ");
        addTranslation("). Avisos ativados.", "). Alerts enabled.");
        addTranslation("). Se o app de corrida mudar algo, confira nele.", "). If the ride app changes something, check it there.");
        addTranslation("); confirme o limite da cidade no app", "); confirm the city limit in the app");
        addTranslation("); sem data de saída publicada", "); no departure date published");
        addTranslation(". Destino ", ". Destination ");
        addTranslation(". Quem aprova o carro é sempre o app de corrida no cadastro. Itens com ❓ eu não consegui confirmar para Campo Grande.", ". The ride app always approves the car at registration. Items with ❓ I could not confirm for Campo Grande.");
        addTranslation("/h médio", "/h average");
        addTranslation("/h, mínimo ", "/h, minimum ");
        addTranslation("/km abaixo do mínimo de R$ ", "/km below the minimum of R$ ");
        addTranslation("/km médio", "/km average");
        addTranslation("/km ou mais", "/km or more");
        addTranslation("/km, mínimo R$ ", "/km, minimum R$ ");
        // The numbered steps form one key, and the double spaces between them must match exactly.
        addTranslation("1) Toque em PREENCHER.  2) Resolva o que o site pedir (código/captcha/login).  3) Quando aparecerem os débitos, toque em LER RESULTADO.", "1) Tap FILL IN.  2) Solve whatever the site asks (code/captcha/login).  3) When the debts appear, tap READ RESULT.");
        addTranslation("1) Toque em “Abrir acessibilidade”.\n", "1) Tap “Open accessibility”.\n");
        addTranslation("10 segundos", "10 seconds");
        addTranslation("15 segundos", "15 seconds");
        // The ordinal mark is part of the key; a text written with a degree sign or a plain "o"
        // would not match.
        addTranslation("1º  R$ por km mínimo  →  corrida VERDE (0 = desligado)", "1st  Minimum R$ per km  →  GREEN ride (0 = off)");
        addTranslation("2 segundos", "2 seconds");
        addTranslation("2) Procure “ORG · Leitor de corridas” (pode estar em “Apps baixados” ou “Serviços instalados”).\n", "2) Look for “ORG · Ride reader” (it may be under “Downloaded apps” or “Installed services”).\n");
        addTranslation("25 segundos (até a oferta sumir)", "25 seconds (until the offer disappears)");
        addTranslation("2º  R$ por hora mínimo (só vale se o R$/km mínimo estiver em 0; com R$/km definido, km abaixo é sempre VERMELHO)", "2nd  Minimum R$ per hour (only applies if the minimum R$/km is 0; with R$/km set, a lower km value is always RED)");
        addTranslation("3 segundos", "3 seconds");
        addTranslation("3) Ative o botão e confirme.\n\n", "3) Turn the switch on and confirm.\n\n");
        addTranslation("3º  Nota mínima do passageiro  →  rebaixa um nível (0 = desligado)", "3rd  Minimum passenger rating  →  lowers one level (0 = off)");
        // The sample figures are literal. The value also changes the decimal comma to a point, and
        // only this exact distance matches.
        addTranslation("4 minutos (1,3 km) de distância", "4 minutes (1.3 km) away");
        addTranslation("4 segundos", "4 seconds");
        addTranslation("5 segundos", "5 seconds");
        // ": DESLIGADO" (11) sorts before ": LIGADO" (8), and the two never overlap, because the
        // characters before "LIGADO" in this key are "DES", not a colon and a space.
        addTranslation(": DESLIGADO", ": OFF");
        // Example: a text "Diagnóstico: LIGADO" has no exact key, so "Diagnóstico" (11) first
        // gives "Diagnostics: LIGADO", and this key then finishes it as "Diagnostics: ON".
        addTranslation(": LIGADO", ": ON");
        addTranslation(": faixa no topo por 8 segundos. Toque de novo para o outro caso.", ": banner at the top for 8 seconds. Tap again for the other case.");
        addTranslation(": faz mais de uma semana desde a última consulta de multas/IPVA.", ": it has been more than a week since the last fines/IPVA check.");
        addTranslation(": não leio", ": I don't read");
        addTranslation(": o elemento não aceitou clique", ": the element did not accept a click");
        // The leading "; " is part of the key and is kept in the value, so the separator around
        // the replaced words stays the same.
        addTranslation("; BAIXA DEMANDA (meta R$/km ", "; LOW DEMAND (R$/km target ");
        addTranslation("; nota ", "; rating ");
        addTranslation("; parada liberada pelo valor (R$ ", "; stop released by value (R$ ");
        addTranslation("; sai em ", "; leaves in ");
        addTranslation("; tem parada (bloqueada nas regras)", "; has a stop (blocked in the rules)");
        addTranslation("; tem parada e o valor R$ ", "; has a stop and the value R$ ");
        addTranslation("A permissão já está dada, mas o Android não conectou o leitor (acontece depois de instalar uma versão nova).\n\n", "The permission is already granted, but Android did not connect the reader (this happens after installing a new version).\n\n");
        addTranslation("A tela está vazia. Espere o resultado carregar e toque de novo.", "The screen is empty. Wait for the result to load and tap again.");
        addTranslation("ACEITAR · dentro da regra", "ACCEPT · within the rule");
        addTranslation("AGUARDANDO VERIFICAÇÃO", "WAITING FOR CHECK");
        addTranslation("APLICATIVOS CONFIGURADOS", "CONFIGURED APPS");
        addTranslation("ATENÇÃO · confira", "ATTENTION · check");
        addTranslation("AVISO DE CARRO PARADO (precisa da localização do aparelho)", "PARKED-CAR ALERT (needs the phone's location)");
        addTranslation("AVISOS DA SEMANA", "WEEK ALERTS");
        addTranslation("AVISOS DE VOO: PERMISSÕES · TESTAR · EDITAR", "FLIGHT ALERTS: PERMISSIONS · TEST · EDIT");
        addTranslation("Abastecimento salvo: R$ ", "Fill-up saved: R$ ");
        addTranslation("Abastecimentos lançados no dia: R$ ", "Fill-ups logged for the day: R$ ");
        addTranslation("Abrir acessibilidade", "Open accessibility");
        addTranslation("Aceita às ", "Accepted at ");
        addTranslation("Aceitar por R$...", "Accept for R$...");
        addTranslation("Aceite automático LIGADO", "Auto-accept ON");
        addTranslation("Aceite automático desligado", "Auto-accept off");
        addTranslation("Aeroporto ", "Airport ");
        addTranslation("Agora não", "Not now");
        addTranslation("Aguarde ", "Wait ");
        addTranslation("Ainda não consultei. Toque em CONSULTAR (precisa de placa e RENAVAM).", "Not checked yet. Tap CHECK (needs plate and RENAVAM).");
        addTranslation("Ajustes salvos. Valem na próxima oferta.", "Settings saved. They apply from the next offer.");
        addTranslation("Alimentação", "Food");
        addTranslation("Alteração de valor (cota)", "Fare change (quota)");
        // Names that are the same in both languages map to themselves; they still count as
        // matches, like any entry whose value equals its key.
        addTranslation("Amapá", "Amapá");
        addTranslation("Android abaixo de 11: sem captura de tela", "Android below 11: no screen capture");
        addTranslation("Ano de fabricação (ex.: 2023)", "Year of manufacture (e.g. 2023)");
        addTranslation("Apaga as ", "Deletes the ");
        addTranslation("Apagar ", "Delete ");
        addTranslation("Apagar as corridas de ", "Delete the rides of ");
        addTranslation("Apagar o dia", "Delete the day");
        addTranslation("Apagar prints?", "Delete screenshots?");
        addTranslation("App (opcional)", "App (optional)");
        addTranslation("App desligado: não lê, não toca, não fala. A permissão de acessibilidade continua dada.", "App off: it does not read, tap or speak. The accessibility permission remains granted.");
        addTranslation("App ligado", "App on");
        addTranslation("Aqui está fraco de corrida. Dirija mais perto do centro.", "Rides are slow here. Drive closer to downtown.");
        addTranslation("As categorias seguem as regras públicas que encontrei até ", "The categories follow the public rules I found up to ");
        addTranslation("As corridas do taxímetro entram nos ganhos do dia no saldo da aba DESPESAS.", "Taximeter rides count toward the day's earnings in the EXPENSES tab balance.");
        addTranslation("Atenção. Carro parado há ", "Attention. Car stopped for ");
        addTranslation("Ativar o leitor de corridas", "Turn on the ride reader");
        addTranslation("Ative o leitor primeiro para ver a faixa na tela.\n\n", "Turn on the reader first to see the banner on screen.\n\n");
        addTranslation("Ative “Exibir sobre outros apps” para o cartão aparecer na tela", "Turn on “Display over other apps” so the card appears on screen");
        addTranslation("Até o destino: ", "To the destination: ");
        addTranslation("Até o embarque: ", "To the pickup: ");
        addTranslation("Av. Afonso Pena, 1500", "Afonso Pena Ave., 1500");
        addTranslation("Avisa se o carro ficar parado no mesmo lugar", "Warns if the car stays in the same place");
        addTranslation("Avisar 3 dias antes, 1 dia antes e no dia", "Warn 3 days before, 1 day before and on the day");
        addTranslation("Avisar se o carro ficar parado mais de (minutos)", "Warn if the car stays stopped for more than (minutes)");
        addTranslation("Aviso de carro parado (", "Parked-car alert (");
        addTranslation("Aviso de carro parado (ligado)", "Parked-car alert (on)");
        addTranslation("Aviso de carro parado desligado", "Parked-car alert off");
        addTranslation("Aviso de carro parado ligado", "Parked-car alert on");
        addTranslation("Aviso de teste enviado", "Test alert sent");
        addTranslation("Avisos de chegada", "Arrival alerts");
        addTranslation("BATERIA LIVRE", "BATTERY FREE");
        addTranslation("ALARME NA HORA CERTA", "ON-TIME ALARM");
        addTranslation("EXIBIR SOBRE OUTROS APPS", "DISPLAY OVER OTHER APPS");
        addTranslation("BLOQUEIA sempre", "ALWAYS blocks");
        addTranslation("BOTÃO PRINCIPAL (texto novo) | ", "MAIN BUTTON (new text) | ");
        addTranslation("Baixa demanda LIGADA (−R$ ", "Low demand ON (−R$ ");
        addTranslation("Baixa demanda LIGADA: meta de R$/km menor (−R$ ", "Low demand ON: lower R$/km target (−R$ ");
        addTranslation("Baixa demanda desligada.", "Low demand off.");
        addTranslation("Bandeira / marca (opcional)", "Brand / make (optional)");
        addTranslation("Bandeirada — valor inicial (R$, 0 = nenhuma)", "Base fare — starting amount (R$, 0 = none)");
        addTranslation("Busca e corrida (km e minutos)", "Pickup and ride (km and minutes)");
        addTranslation("CARTÃO NA TELA", "CARD ON SCREEN");
        addTranslation("COMBUSTÍVEL E RESULTADO ESTIMADO", "FUEL AND ESTIMATED RESULT");
        addTranslation("CORES DO SEMÁFORO", "TRAFFIC LIGHT COLORS");
        addTranslation("CORRIDAS ACEITAS", "ACCEPTED RIDES");
        addTranslation("CORRIDAS DO TAXÍMETRO", "TAXIMETER RIDES");
        addTranslation("Campo Grande", "Campo Grande");
        addTranslation("Campo Grande não está na tabela oficial do Black; exige sedan/SUV de 4 portas, ar, cores escuras/prata/branco, nota 4,85 e mais de 100 viagens", "Campo Grande is not in Black's official table; it requires a 4-door sedan/SUV, A/C, dark/silver/white colors, rating 4.85 and more than 100 trips");
        addTranslation("Ceará", "Ceará");
        addTranslation("Cidade dos voos", "Flights city");
        addTranslation("Cidade — ", "City — ");
        addTranslation("Cole aqui o texto exportado (começa com SCB-CONFIG v1)", "Paste the exported text here (starts with SCB-CONFIG v1)");
        addTranslation("Com todas as contas do mês (R$ ", "With all the month's bills (R$ ");
        addTranslation("Combustível = ", "Fuel = ");
        addTranslation("Configurações do ORG", "ORG settings");
        addTranslation("Conserto do carro", "Car repair");
        addTranslation("Consumo médio: ", "Average consumption: ");
        addTranslation("Conta como “mesmo lugar” até (metros)", "Counts as “same place” within (meters)");
        addTranslation("Contas a vencer", "Bills due");
        addTranslation("Copiado (", "Copied (");
        addTranslation("Cor dos botões e destaques", "Button and highlight color");
        addTranslation("Corrida com PARADA: bloquear (vermelha e sem aceite, exceto se o valor passar o mínimo acima). Desmarcado: só avisa na faixa", "Ride with a STOP: block (red and no accept, unless the value exceeds the minimum above). Unchecked: only warns on the banner");
        addTranslation("Corrida manual", "Manual ride");
        addTranslation("Corrida manual salva: R$ ", "Manual ride saved: R$ ");
        addTranslation("Corridas aceitas · ", "Accepted rides · ");
        addTranslation("Custo do combustível: consumo do carro (km por litro)", "Fuel cost: car consumption (km per liter)");
        addTranslation("Custo do combustível: preço do litro (R$)", "Fuel cost: price per liter (R$)");
        addTranslation("Código da cor (#RRGGBB)", "Color code (#RRGGBB)");
        addTranslation("Código do aeroporto (3 letras, ex.: CGR)", "Airport code (3 letters, e.g. CGR)");
        addTranslation("Código inválido. Exemplo: #E53935", "Invalid code. Example: #E53935");
        addTranslation("DEFINIR VENCIMENTO DA CNH", "SET DRIVER'S LICENSE (CNH) EXPIRY");
        addTranslation("DESPESAS DO DIA (alimentação, conserto etc.)", "DAILY EXPENSES (food, repairs, etc.)");
        addTranslation("DESPESAS FIXAS (parcela, seguro, luz, água...)", "FIXED EXPENSES (installment, insurance, electricity, water...)");
        addTranslation("Dados do posto", "Station details");
        addTranslation("Data (dd/mm/aaaa)", "Date (dd/mm/yyyy)");
        addTranslation("Data inválida em \"", "Invalid date in \"");
        addTranslation("Data inválida. Use dd/mm/aaaa.", "Invalid date. Use dd/mm/yyyy.");
        addTranslation("Descrição (opcional)", "Description (optional)");
        addTranslation("Desfazer exclusão", "Undo deletion");
        addTranslation("Despesa do dia", "Daily expense");
        addTranslation("Despesa fixa salva", "Fixed expense saved");
        addTranslation("Despesa salva: R$ ", "Expense saved: R$ ");
        addTranslation("Destino: ", "Destination: ");
        addTranslation("Destinos recusados", "Rejected destinations");
        addTranslation("Dia (dd/mm/aaaa)", "Day (dd/mm/yyyy)");
        addTranslation("Dia do vencimento (1 a 31)", "Due day (1 to 31)");
        addTranslation("Dia: ", "Day: ");
        addTranslation("Diagnóstico: GRAVANDO", "Diagnostics: RECORDING");
        addTranslation("Diagnóstico: desligado", "Diagnostics: off");
        addTranslation("Diferença: ", "Difference: ");
        addTranslation("Distrito Federal", "Distrito Federal");
        addTranslation("Distância máxima da corrida (km)", "Maximum ride distance (km)");
        addTranslation("Distância máxima de embarque (km)", "Maximum pickup distance (km)");
        addTranslation("Distância: ", "Distance: ");
        addTranslation("EM ACEITAR", "ON ACCEPT");
        addTranslation("ERRO: ", "ERROR: ");
        addTranslation("Editar carro", "Edit car");
        addTranslation("Editar despesa fixa", "Edit fixed expense");
        addTranslation("Editar esta despesa", "Edit this expense");
        addTranslation("Embarque: ", "Pickup: ");
        addTranslation("Embarques recusados (status do endereço: Recusar)", "Rejected pickups (address status: Reject)");
        addTranslation("Endereço", "Address");
        addTranslation("Endereço (preenche sozinho pela localização)", "Address (filled in automatically from location)");
        addTranslation("Entra na lista e nos ganhos do dia, sem km, tempo nem R$/km.", "Goes into the list and the day's earnings, without km, time or R$/km.");
        addTranslation("Enviar as configurações", "Send the settings");
        addTranslation("Enviar diagnóstico", "Send diagnostics");
        addTranslation("Erro ao salvar: ", "Error saving: ");
        addTranslation("Erro na aba combustível: ", "Error in the fuel tab: ");
        addTranslation("Erro na aba despesas: ", "Error in the expenses tab: ");
        addTranslation("Erro na aba taxímetro: ", "Error in the taximeter tab: ");
        addTranslation("Erro na aba veículo: ", "Error in the vehicle tab: ");
        addTranslation("Escolha o estado", "Choose the state");
        addTranslation("Escolha o posto ao lançar o abastecimento. Com dois ou mais postos, aqui aparece qual é o mais barato de cada combustível.", "Choose the station when logging a fill-up. With two or more stations, this shows which one is cheapest for each fuel.");
        addTranslation("Escuro (melhor para dirigir)", "Dark (better for driving)");
        // "Est. de" (7) also catches the start of any estimate line. The full sample "Est. de R$
        // 1,36/km" is longer, so it runs first and rewrites the comma too.
        addTranslation("Est. de", "Est. of");
        addTranslation("Est. de R$ 1,36/km", "Est. of R$ 1.36/km");
        addTranslation("Este valor substitui a soma das corridas aceitas daquele dia no saldo (use o total do extrato do app de corrida).", "This value replaces the sum of that day's accepted rides in the balance (use the total from the ride app's statement).");
        addTranslation("Excluir ", "Delete ");
        addTranslation("Excluir esta corrida?", "Delete this ride?");
        addTranslation("Excluir esta despesa?", "Delete this expense?");
        addTranslation("Excluir este abastecimento?", "Delete this fill-up?");
        addTranslation("Exemplo deste teste:\n", "Example from this test:\n");
        addTranslation("Exportar configurações", "Export settings");
        addTranslation("Exportar o dia em PDF", "Export the day as PDF");
        addTranslation("FILTROS (0 = desligado; passou do limite, a corrida fica vermelha)", "FILTERS (0 = off; past the limit, the ride turns red)");
        addTranslation("Falar a mensagem em voz alta", "Speak the message aloud");
        addTranslation("Falar quando for ACEITAR (verde)", "Speak when ACCEPT (green)");
        addTranslation("Falar quando for ANALISAR (laranja)", "Speak when REVIEW (orange)");
        addTranslation("Falar quando for RECUSAR (vermelha)", "Speak when REJECT (red)");
        addTranslation("Falha ao iniciar serviço: ", "Failed to start service: ");
        addTranslation("Faltam R$ ", "Missing R$ ");
        addTranslation("Finalizar a corrida?", "Finish the ride?");
        addTranslation("Galeria / Arquivos > Imagens > pasta CalriDor", "Gallery / Files > Pictures > CalriDor folder");
        addTranslation("Ganho do dia", "Day's earnings");
        addTranslation("Ganho do dia salvo: R$ ", "Day's earnings saved: R$ ");
        addTranslation("Ganho real do dia (R$) — deixe em branco para voltar a usar as corridas da lista", "Actual earnings of the day (R$) — leave blank to go back to using the rides in the list");
        // Worked example: for a text "Ganhos R$ 120" with symbol "US$", this 10-character key
        // gives "Earnings R$ 120", and the sign swap then yields "Earnings US$ 120".
        addTranslation("Ganhos R$ ", "Earnings R$ ");
        addTranslation("Ganhos por hora", "Earnings per hour");
        addTranslation("Ganhos por minuto", "Earnings per minute");
        addTranslation("Gasolina aditivada", "Premium gasoline");
        addTranslation("Gasolina comum", "Regular gasoline");
        addTranslation("Gerado pelo ORG em ", "Generated by ORG on ");
        addTranslation("Gerando o PDF...", "Generating the PDF...");
        addTranslation("Gravando. Abra o app de corrida do motorista e espere aparecerem ofertas.", "Recording. Open the ride app as the driver and wait for offers to appear.");
        addTranslation("Gravação apagada.", "Recording deleted.");
        addTranslation("Gravação desligada.", "Recording turned off.");
        addTranslation("Guardar a lista das corridas aceitas", "Keep the list of accepted rides");
        addTranslation("HOJE · ", "TODAY · ");
        addTranslation("Hoje: ", "Today: ");
        addTranslation("Hora (hh:mm)", "Time (hh:mm)");
        addTranslation("Hora inválida. Use hh:mm (ex.: 14:30).", "Invalid time. Use hh:mm (e.g. 14:30).");
        addTranslation("Hora mais rentável: ", "Most profitable hour: ");
        addTranslation("INFORMAÇÕES NO CARTÃO", "INFORMATION ON THE CARD");
        addTranslation("Igual ao oferecido.", "Same as offered.");
        addTranslation("Importar configurações", "Import settings");
        addTranslation("Inclusão de paradas", "Added stops");
        addTranslation("Info do app", "App info");
        addTranslation("Informe nome, valor e dia do vencimento (1 a 31).", "Enter name, amount and due day (1 to 31).");
        addTranslation("Informe o modelo e um ano válido.", "Enter the model and a valid year.");
        addTranslation("Informe o nome da cidade e o código de 3 letras do aeroporto.", "Enter the city name and the 3-letter airport code.");
        addTranslation("Informe o nome do novo posto (ou escolha “Sem posto”).", "Enter the name of the new station (or choose “No station”).");
        addTranslation("Informe o nome do posto.", "Enter the station name.");
        addTranslation("Informe o valor total da corrida.", "Enter the total amount of the ride.");
        addTranslation("Informe o valor.", "Enter the amount.");
        addTranslation("Ir para qual aeroporto?", "Which airport?");
        addTranslation("Isso ainda não foi testado em corrida real. Antes de ligar, confira se a faixa está mostrando os valores certos em algumas ofertas.\n\n", "This has not been tested on a real ride yet. Before turning it on, check that the banner shows the right values on a few offers.\n\n");
        addTranslation("KM TOTAL", "TOTAL KM");
        addTranslation("Km atual do carro", "Current car km");
        addTranslation("Km do painel (opcional)", "Dashboard km (optional)");
        addTranslation("LEITOR ATIVO", "READER ON");
        addTranslation("LEITOR DE CORRIDAS", "RIDE READER");
        addTranslation("LEITOR DESLIGADO", "READER OFF");
        addTranslation("LOCAIS RECUSADOS (nomes separados por |, ex.: EBS|Fort|Assaí)", "REJECTED PLACES (names separated by |, e.g.: EBS|Fort|Assaí)");
        addTranslation("Lançar abastecimento", "Log fill-up");
        addTranslation("Leitor desligado", "Reader off");
        addTranslation("Leitor travado", "Reader stuck");
        addTranslation("Liberar a localização", "Allow location");
        addTranslation("Ligar o aceite automático?", "Turn on auto-accept?");
        addTranslation("Ligue o GPS do celular para o taxímetro.", "Turn on the phone's GPS for the taximeter.");
        addTranslation("Lista restaurada.", "List restored.");
        addTranslation("Lucro líquido mínimo da corrida (R$, precisa do combustível)", "Minimum net profit of the ride (R$, needs fuel cost)");
        addTranslation("Lucro líquido, por hora e % (precisa do custo do combustível abaixo)", "Net profit, per hour and % (needs the fuel cost below)");
        addTranslation("MELHOR E PIOR CORRIDA (por R$/km)", "BEST AND WORST RIDE (by R$/km)");
        addTranslation("MULTAS · IPVA", "FINES · IPVA");
        addTranslation("Mais rodou pela ", "Drove the most on ");
        addTranslation("Manter na tela o resumo da última corrida de cada app. Fecha no ✕ e volta na próxima corrida", "Keep the summary of each app's last ride on screen. Close it with ✕; it returns on the next ride");
        addTranslation("Manutenção / óleo / pneu", "Maintenance / oil / tires");
        addTranslation("Mede os km pelo GPS e mostra o valor num pop-up no topo da tela. Em PARADA ele deixa de cobrar km e cobra só o tempo parado.", "Measures km by GPS and shows the amount in a pop-up at the top of the screen. On STOP it stops charging km and charges only stopped time.");
        addTranslation("Medindo a corrida pelo GPS", "Measuring the ride by GPS");
        addTranslation("Melhor: ", "Best: ");
        addTranslation("Mensagem do aviso", "Alert message");
        addTranslation("Modelo (ex.: Argo, Onix Plus, HB20)", "Model (e.g. Argo, Onix Plus, HB20)");
        addTranslation("Modo baixa demanda: quanto descontar do R$/km mínimo (R$, ex.: 0,10). Vale só para a próxima corrida", "Low-demand mode: how much to deduct from the minimum R$/km (R$, e.g. 0.10). Applies to the next ride only");
        addTranslation("Monitor ativo", "Monitor active");
        addTranslation("Mostrar um círculo na tela onde o app tocou (amarelo = enviado, verde = confirmado, vermelho = falhou)", "Show a circle on screen where the app tapped (yellow = sent, green = confirmed, red = failed)");
        addTranslation("Motivo da cor", "Reason for the color");
        addTranslation("Motivo da diferença", "Reason for the difference");
        addTranslation("Mover o cartão com o dedo (arraste pelo título)", "Move the card with your finger (drag by the title)");
        addTranslation("Mudar o valor só de ", "Change the amount only for ");
        addTranslation("MÉDIA POR CORRIDA", "AVERAGE PER RIDE");
        // "Média" (5) is replaced inside any text that still contains it after the longer keys
        // ran; the upper-case "MÉDIA POR CORRIDA" needs its own entry.
        addTranslation("Média", "Average");
        addTranslation("Mês inválido. Use mm/aaaa.", "Invalid month. Use mm/yyyy.");
        addTranslation("NO 3º VALOR (negocia)", "ON THE 3RD VALUE (negotiate)");
        addTranslation("NOTA MÉDIA", "AVERAGE RATING");
        addTranslation("NOTIFICAÇÃO DE VOZ", "VOICE NOTIFICATION");
        addTranslation("NOTIFICAÇÕES", "NOTIFICATIONS");
        addTranslation("Na tela que vai abrir, DESLIGUE e LIGUE de novo o “ORG”. Isso é só uma vez.", "On the screen that opens, turn “ORG” OFF and ON again. This is needed only once.");
        addTranslation("Nada gravado ainda.", "Nothing recorded yet.");
        addTranslation("Nada lançado neste mês ainda.", "Nothing logged this month yet.");
        addTranslation("Nada para importar nesse texto.", "Nothing to import in that text.");
        addTranslation("Nenhum abastecimento ainda", "No fill-ups yet");
        addTranslation("Nenhum abastecimento lançado ainda.", "No fill-ups logged yet.");
        addTranslation("Nenhum abastecimento lançado neste dia (aba ⛽ COMBUST.), então o lucro não foi calculado.", "No fill-ups logged on this day (⛽ FUEL tab), so the profit was not calculated.");
        addTranslation("Nenhum abastecimento lançado neste mês.", "No fill-ups logged this month.");
        addTranslation("Nenhum carro cadastrado ainda. Cadastre o seu para ver as categorias em que ele roda e consultar multas e IPVA.", "No car registered yet. Register yours to see the categories it qualifies for and check fines and IPVA.");
        addTranslation("Nenhum site respondeu (", "No site responded (");
        addTranslation("Nenhum voo carregado para hoje.", "No flights loaded for today.");
        addTranslation("Nenhum voo encontrado", "No flights found");
        addTranslation("Nenhuma corrida aceita ainda.", "No accepted rides yet.");
        addTranslation("Nenhuma corrida aceita guardada ainda.", "No accepted rides saved yet.");
        addTranslation("Nenhuma corrida aceita neste dia.", "No accepted rides on this day.");
        addTranslation("Nenhuma corrida registrada ainda.", "No rides recorded yet.");
        addTranslation("Nenhuma despesa fixa cadastrada.", "No fixed expenses registered.");
        addTranslation("Nenhuma oferta lida ainda.", "No offers read yet.");
        addTranslation("Nome (ex.: parcela do carro, seguro, energia, água)", "Name (e.g. car installment, insurance, electricity, water)");
        addTranslation("Nome da cidade", "City name");
        addTranslation("Nome do posto", "Station name");
        addTranslation("Nota do passageiro", "Passenger rating");
        addTranslation("Nova despesa fixa", "New fixed expense");
        addTranslation("Novo carro", "New car");
        addTranslation("NÃO VERIFICADO  ·  SEM AVISOS HOJE", "NOT CHECKED  ·  NO ALERTS TODAY");
        addTranslation("Não aceita quando a leitura é incerta (busca e corrida misturadas).", "Does not accept when the reading is uncertain (pickup and ride mixed up).");
        addTranslation("Não achei prints de corridas aceitas desse dia na galeria.", "I found no screenshots of accepted rides for that day in the gallery.");
        addTranslation("Não consegui abrir o Google Maps", "Could not open Google Maps");
        addTranslation("Não consegui abrir o compartilhamento", "Could not open sharing");
        addTranslation("Não consegui abrir o mapa", "Could not open the map");
        addTranslation("Não consegui buscar os voos", "Could not fetch the flights");
        addTranslation("Não consegui identificar débitos no texto lido. Toque em VER TEXTO LIDO para conferir.", "I could not identify any debts in the text read. Tap VIEW TEXT READ to check.");
        addTranslation("Não há corridas em ", "There are no rides on ");
        addTranslation("Não há corridas guardadas neste dia.", "There are no saved rides on this day.");
        addTranslation("Não há corridas neste dia.", "There are no rides on this day.");
        addTranslation("Não há exclusão para desfazer.", "There is no deletion to undo.");
        addTranslation("Não informar", "Do not specify");
        addTranslation("Não salvar prints", "Do not save screenshots");
        addTranslation("O app vai tocar em ACEITAR sozinho nas corridas VERDES (dentro das suas regras), depois de ler a mesma oferta duas vezes seguidas.\n\n", "The app will tap ACCEPT by itself on GREEN rides (within your rules), after reading the same offer twice in a row.\n\n");
        addTranslation("O leitor está ligado na acessibilidade mas não conectou. Use o botão do topo para reiniciar (desligar e ligar).\n\n", "The reader is on in accessibility but did not connect. Use the button at the top to restart (turn off and on).\n\n");
        addTranslation("O leitor só lê o texto da tela dos apps de corrida. Não clica em nada e não envia nada para fora do celular.", "The reader only reads the screen text of the ride apps. It clicks nothing and sends nothing outside the phone.");
        addTranslation("O melhor é o de menor custo por km: considera o preço pago e quanto o carro rende com ele.", "The best is the lowest cost per km: it considers the price paid and how far the car goes with it.");
        addTranslation("O saldo zera a cada mês. Despesa fixa só pesa a partir do dia do vencimento.", "The balance resets every month. A fixed expense only counts from its due day.");
        addTranslation("O site respondeu, mas não encontrei chegadas restantes para hoje (ou o formato da página mudou). Você pode digitar os voos em “Editar”.", "The site responded, but I found no remaining arrivals for today (or the page format changed). You can type the flights in “Edit”.");
        addTranslation("O valor é diferente do oferecido: escolha o motivo (gorjeta, alteração de valor ou paradas).", "The amount differs from the offer: choose the reason (tip, fare change or stops).");
        addTranslation("OPÇÕES", "OPTIONS");
        addTranslation("ORG está na frente: não leio a própria tela", "ORG is in front: I don't read its own screen");
        addTranslation("ORG · painel do dia (corridas aceitas)", "ORG · day panel (accepted rides)");
        addTranslation("ORG · versão ", "ORG · version ");
        addTranslation("Opacidade do cartão", "Card opacity");
        addTranslation("Os abastecimentos já lançados continuam, só perdem a ligação com este posto.", "Fill-ups already logged stay, they just lose the link to this station.");
        addTranslation("Os novos valores valem a partir da próxima corrida.", "The new values apply from the next ride.");
        addTranslation("Os prints ficam em: ", "The screenshots are in: ");
        addTranslation("Os valores vêm das ofertas lidas pelo app no momento do aceite; confira com o extrato do app de corrida.", "The values come from the offers the app read at the moment of acceptance; compare with the ride app's statement.");
        addTranslation("Outra cidade — ", "Another city — ");
        addTranslation("Outra cor (digitar o código)", "Another color (type the code)");
        addTranslation("PAGO (oferta ", "PAID (offer ");
        addTranslation("PDF das corridas (salvo em Downloads/CalriDor)", "Rides PDF (saved in Downloads/CalriDor)");
        addTranslation("PDF não gerado: ", "PDF not generated: ");
        addTranslation("PDF salvo em Downloads/CalriDor", "PDF saved in Downloads/CalriDor");
        addTranslation("PERMISSÕES", "PERMISSIONS");
        addTranslation("PERMITIR SOBRE OUTROS APPS", "ALLOW OVER OTHER APPS");
        addTranslation("POR APLICATIVO — onde você mais rodou", "BY APP — where you drove the most");
        addTranslation("POSIÇÃO E TAMANHO DO CARTÃO", "CARD POSITION AND SIZE");
        addTranslation("POSTOS E PREÇOS", "STATIONS AND PRICES");
        addTranslation("PRÓXIMA CHEGADA EM", "NEXT ARRIVAL IN");
        addTranslation("PRÓXIMO", "NEXT");
        // "Padrão" with a capital P is a substring key; the lower-case "padrão" in "Valor padrão
        // R$ " is left to that longer entry.
        addTranslation("Padrão", "Default");
        addTranslation("Para saber se o carro está parado, o app precisa da localização do aparelho (GPS). Ela fica só no aparelho: não é enviada para ninguém.\n\nNa próxima tela, toque em “Permitir” (de preferência “Durante o uso do app”).", "To know whether the car is stopped, the app needs the phone's location (GPS). It stays on the phone: it is not sent to anyone.\n\nOn the next screen, tap “Allow” (preferably “While using the app”).");
        addTranslation("Para ver o consumo (km/l) e o custo por km, informe o km do painel em pelo menos dois abastecimentos do mesmo carro.", "To see consumption (km/l) and cost per km, enter the dashboard km on at least two fill-ups of the same car.");
        addTranslation("Para ver qual combustível rende mais, informe o km do painel nos abastecimentos (mesmo carro).", "To see which fuel goes further, enter the dashboard km on the fill-ups (same car).");
        addTranslation("Parada: valor MÍNIMO da corrida (R$) para aceitar mesmo com parada (0 = parada sempre bloqueia)", "Stop: MINIMUM ride value (R$) to accept even with a stop (0 = a stop always blocks)");
        addTranslation("Pasta dos prints", "Screenshots folder");
        addTranslation("Pasta: ", "Folder: ");
        addTranslation("Pedágio / estacionamento", "Toll / parking");
        addTranslation("Permita a localização e toque em INICIAR de novo.", "Allow location and tap START again.");
        addTranslation("Permita a localização para marcar o posto automaticamente (o pedido aparece agora; depois toque em LANÇAR de novo).", "Allow location to mark the station automatically (the request appears now; then tap LOG again).");
        addTranslation("Pior:    ", "Worst:    ");
        addTranslation("Posição do cartão", "Card position");
        addTranslation("Preencha dois destes três: litros, total ou preço por litro. O terceiro é calculado.", "Fill in two of these three: liters, total or price per liter. The third is calculated.");
        addTranslation("Preencha dois entre litros, total e preço por litro.", "Fill in two of: liters, total and price per liter.");
        addTranslation("Preencha todos os valores (use 0 onde não quiser cobrar).", "Fill in all values (use 0 where you don't want to charge).");
        addTranslation("Preenchi ", "Filled in ");
        addTranslation("Preço por litro (R$) — pode deixar em branco", "Price per liter (R$) — may be left blank");
        addTranslation("Primeira parcela / começa em (mm/aaaa)", "First installment / starts in (mm/yyyy)");
        addTranslation("Próxima revisão (dd/mm/aaaa)", "Next service (dd/mm/yyyy)");
        addTranslation("Próxima: ", "Next: ");
        addTranslation("Quais prints guardar (Galeria > Imagens > CalriDor)", "Which screenshots to keep (Gallery > Pictures > CalriDor)");
        addTranslation("Quantas parcelas (0 = sem fim, como luz e água)", "How many installments (0 = no end, like electricity and water)");
        addTranslation("Quantidade (litros)", "Quantity (liters)");
        addTranslation("R$ / HORA", "R$ / HOUR");
        addTranslation("R$/HORA MÉDIO", "AVERAGE R$/HOUR");
        addTranslation("R$/KM MÉDIO", "AVERAGE R$/KM");
        addTranslation("RECUSAR · abaixo da regra", "REJECT · below the rule");
        addTranslation("RENDIMENTO POR COMBUSTÍVEL", "YIELD BY FUEL");
        addTranslation("RESUMO DO MÊS · ", "MONTH SUMMARY · ");
        addTranslation("Recusa automática ", "Auto-reject ");
        addTranslation("Recusar sozinho as corridas VERMELHAS (mesma chave da primeira tela)", "Reject RED rides automatically (same switch as the first screen)");
        addTranslation("Registrada: ", "Recorded: ");
        addTranslation("Registrar última oferta", "Record last offer");
        addTranslation("Regras da corrida", "Ride rules");
        addTranslation("Remover ", "Remove ");
        addTranslation("Repetir o aviso a cada (minutos, 0 = não repete)", "Repeat the alert every (minutes, 0 = no repeat)");
        addTranslation("Restaurar as cores padrão ao salvar", "Restore the default colors when saving");
        addTranslation("Resultado estimado (corridas − combustível do dia): R$ ", "Estimated result (rides − the day's fuel): R$ ");
        addTranslation("Resultado guardado.", "Result saved.");
        addTranslation("Resumo (app, valor, km, min, nota)", "Summary (app, amount, km, min, rating)");
        addTranslation("Resumo das corridas · ", "Ride summary · ");
        addTranslation("Revisão", "Service");
        addTranslation("Rua Rui Barbosa, 200", "Rui Barbosa St., 200");
        addTranslation("SALDO DIA A DIA", "DAY-BY-DAY BALANCE");
        addTranslation("SALDO DO MÊS", "MONTH BALANCE");
        addTranslation("SALVAR PRINT DAS SOLICITAÇÕES", "SAVE SCREENSHOT OF REQUESTS");
        addTranslation("SEM MAIS CHEGADAS HOJE", "NO MORE ARRIVALS TODAY");
        addTranslation("STATUS: ", "STATUS: ");
        addTranslation("Se o botão estiver cinza ou aparecer “configuração restrita” (Android 13 ou mais novo, app instalado fora da loja): ", "If the switch is gray or shows “restricted setting” (Android 13 or newer, app installed outside the store): ");
        addTranslation("Sem a localização o aviso de carro parado não funciona.", "Without location the parked-car alert does not work.");
        addTranslation("Sem carro", "No car");
        addTranslation("Sem mais chegadas hoje", "No more arrivals today");
        addTranslation("Sem o endereço de ", "Without the address of ");
        addTranslation("Sem posto", "No station");
        addTranslation("Some de todos os meses.", "Removed from all months.");
        addTranslation("Status com endereço de destino", "Status with destination address");
        addTranslation("Só as aceitas", "Accepted only");
        addTranslation("Só as vermelhas (recusadas)", "Red only (rejected)");
        addTranslation("Só o status", "Status only");
        addTranslation("TEMA DO APP (visual dos aplicativos de corrida)", "APP THEME (look of the ride apps)");
        addTranslation("TEMPO TOTAL", "TOTAL TIME");
        addTranslation("TOTAL DAS CORRIDAS", "RIDE TOTAL");
        addTranslation("Tamanho da fonte dos números", "Font size of the numbers");
        addTranslation("Taxímetro ligado", "Taximeter on");
        addTranslation("Tema do app", "App theme");
        addTranslation("Tempo máximo da corrida (min)", "Maximum ride time (min)");
        addTranslation("Tempo máximo de embarque (min)", "Maximum pickup time (min)");
        addTranslation("Tempo que o cartão fica na tela (depois some; o ✕ fecha antes)", "Time the card stays on screen (then disappears; ✕ closes it earlier)");
        addTranslation("Tempo total da corrida: ", "Total ride time: ");
        addTranslation("Teste ", "Test ");
        addTranslation("Texto lido do site", "Text read from the site");
        addTranslation("Tipo da despesa", "Expense type");
        addTranslation("Tipo de combustível", "Fuel type");
        addTranslation("Todas as corridas lidas", "All rides read");
        addTranslation("Toque num posto para abrir no mapa, editar os dados ou excluir.", "Tap a station to open it on the map, edit its data or delete it.");
        addTranslation("Toque numa despesa fixa para mudar o valor só deste mês, editar ou excluir.", "Tap a fixed expense to change its value for this month only, edit or delete it.");
        addTranslation("Trocar o óleo aos (km)", "Change the oil at (km)");
        addTranslation("Uber/99 não está na tela", "Uber/99 is not on screen");
        addTranslation("Um voo por linha: HH:MM VOO Origem", "One flight per line: HH:MM FLIGHT Origin");
        addTranslation("VALOR POR HORA DO DIA (hora em que a corrida foi aceita)", "VALUE PER HOUR OF THE DAY (hour the ride was accepted)");
        addTranslation("VALORES COBRADOS", "RATES CHARGED");
        addTranslation("VER ONDE O APP TOCA", "SEE WHERE THE APP TAPS");
        addTranslation("VERIFICADO ÀS ", "CHECKED AT ");
        addTranslation("VOOS DE HOJE", "TODAY'S FLIGHTS");
        addTranslation("Valem para a próxima corrida.", "They apply to the next ride.");
        addTranslation("Valor (R$)", "Amount (R$)");
        addTranslation("Valor de ", "Amount of ");
        addTranslation("Valor mínimo da corrida (R$)", "Minimum ride value (R$)");
        addTranslation("Valor mínimo da corrida (R$, 0 = sem mínimo)", "Minimum ride value (R$, 0 = no minimum)");
        addTranslation("Valor oferecido: R$ ", "Offered amount: R$ ");
        addTranslation("Valor padrão R$ ", "Default amount R$ ");
        addTranslation("Valor pago", "Paid amount");
        addTranslation("Valor pago da corrida", "Paid amount of the ride");
        addTranslation("Valor pago salvo: R$ ", "Paid amount saved: R$ ");
        addTranslation("Valor por km (R$)", "Price per km (R$)");
        addTranslation("Valor por minuto parado (R$)", "Price per stopped minute (R$)");
        addTranslation("Valor total da corrida (R$)", "Total ride amount (R$)");
        addTranslation("Valor total pago (R$)", "Total amount paid (R$)");
        addTranslation("Valores do taxímetro", "Taximeter rates");
        addTranslation("Vencimento da CNH (dd/mm/aaaa)", "Driver's license (CNH) expiry (dd/mm/yyyy)");
        addTranslation("Vencimento do licenciamento (dd/mm/aaaa)", "Vehicle registration (licensing) expiry (dd/mm/yyyy)");
        addTranslation("Vencimento do seguro (dd/mm/aaaa)", "Insurance expiry (dd/mm/yyyy)");
        addTranslation("Vencimentos do veículo", "Vehicle due dates");
        addTranslation("Verde fluorescente", "Fluorescent green");
        addTranslation("Viagem de 17 minutos (5,7 km)", "17-minute trip (5.7 km)");
        addTranslation("Vindo de ", "Coming from ");
        addTranslation("Voltar o cartão para o topo ao salvar", "Move the card back to the top when saving");
        addTranslation("Voltou a usar as corridas da lista nesse dia", "Went back to using the rides in the list on that day");
        addTranslation("Voos de hoje não verificados — abra o app e toque em Verificar", "Today's flights not checked — open the app and tap Check");
        // The escaped quote is part of the key, so the text must hold a double quote right before
        // the period.
        addTranslation("\". Nada foi salvo.", "\". Nothing was saved.");
        // Keys may start with a line break; this one matches only where the break comes directly
        // before the parenthesis.
        addTranslation("\n(ex.: o passageiro cancelou)", "\n(e.g.: the passenger cancelled)");
        addTranslation("\nAs fontes que falharam ficam em pausa por 30 min. Você pode digitar os voos em “Editar”.", "\nSources that failed are paused for 30 min. You can type the flights in “Edit”.");
        addTranslation("\nBandeirada: R$ ", "\nBase fare: R$ ");
        addTranslation("\nDuração total: ", "\nTotal duration: ");
        addTranslation("\nGanhos R$ ", "\nEarnings R$ ");
        addTranslation("\nMOTIVO: ", "\nREASON: ");
        addTranslation("\nPousa em: ", "\nLands at: ");
        addTranslation("\nTempo parado: ", "\nStopped time: ");
        addTranslation("\nTotal guardado: ", "\nTotal saved: ");
        addTranslation("\nValor mínimo aplicado: R$ ", "\nMinimum value applied: R$ ");
        addTranslation("\nValor mínimo da corrida: R$ ", "\nMinimum ride value: R$ ");
        addTranslation("\nValor oferecido: R$ ", "\nOffered amount: R$ ");
        addTranslation("\n\n⚠ O salvamento de prints está DESLIGADO. Em AJUSTES escolha quais prints salvar.", "\n\n⚠ Saving screenshots is OFF. In SETTINGS choose which screenshots to save.");
        addTranslation("\nbusca ", "\npickup ");
        addTranslation("\n− combustível R$ ", "\n− fuel R$ ");
        addTranslation("\n− despesas do dia R$ ", "\n− day's expenses R$ ");
        addTranslation("\n− despesas fixas vencidas R$ ", "\n− overdue fixed expenses R$ ");
        addTranslation("\n⏱ Cartão fica ", "\n⏱ Card stays ");
        addTranslation("\n★ Nota abaixo de ", "\n★ Rating below ");
        addTranslation("\n⛔ Parada: ", "\n⛔ Stop: ");
        addTranslation("\n✗ Recusa as vermelhas sozinho", "\n✗ Rejects the red ones by itself");
        addTranslation("\n📷 Prints: ", "\n📷 Screenshots: ");
        addTranslation("\n🔴 R$/km abaixo do mínimo: SEMPRE vermelho (R$/h não salva)", "\n🔴 R$/km below the minimum: ALWAYS red (R$/h doesn't save it)");
        addTranslation("\n🔴 VERMELHO: o resto", "\n🔴 RED: the rest");
        addTranslation("aceite automático desligado", "auto-accept off");
        addTranslation("aceito (a partir de 2010, segundo matéria de 2025; confirme no app)", "accepted (from 2010, according to a 2025 article; confirm in the app)");
        addTranslation("aceito (ano mínimo ", "accepted (minimum year ");
        addTranslation("ano limite: ", "year limit: ");
        addTranslation("ano mínimo citado: 2010", "minimum year cited: 2010");
        addTranslation("ano mínimo para ", "minimum year for ");
        addTranslation("apps vistos: ", "apps seen: ");
        // "até " (4) is exact-only; longer keys such as "Teste grátis até " and "Licença válida
        // até " handle it inside sentences.
        addTranslation("até ", "up to ");
        addTranslation("aviso de teste", "test alert");
        addTranslation("bloqueia, exceto corrida de R$ ", "blocks, except a ride of R$ ");
        addTranslation("busca ", "pickup ");
        addTranslation("buscando a localização...", "finding the location...");
        addTranslation("bônus", "bonus");
        addTranslation("categoria lançada em Campo Grande em nov/2025; a lista de carros fica no app do inDrive", "category launched in Campo Grande in Nov/2025; the car list is in the inDrive app");
        addTranslation("confirmando leitura...", "confirming reading...");
        addTranslation("confirmando para recusar...", "confirming to reject...");
        addTranslation("corrida aceita (", "ride accepted (");
        addTranslation("corrida de ", "ride of ");
        addTranslation("da viagem", "of the trip");
        addTranslation("data inválida", "invalid date");
        // Both spellings, with and without the accent, need entries because matching compares
        // characters exactly.
        addTranslation("de distancia", "away");
        addTranslation("de distância", "away");
        addTranslation("de viagem", "of trip");
        addTranslation("defina os mínimos em REGRAS", "set the minimums in RULES");
        addTranslation("destino em local recusado (", "destination in a rejected place (");
        addTranslation("dinâmic", "dynamic");
        addTranslation("do passageiro", "of the passenger");
        addTranslation("embarque a ", "pickup at ");
        addTranslation("embarque em local recusado (", "pickup in a rejected place (");
        addTranslation("est. de", "est. of");
        addTranslation("faltam ", "missing ");
        addTranslation("incluído", "included");
        addTranslation("já passou do km combinado", "already past the agreed km");
        addTranslation("ligado nos ajustes, mas NÃO conectado", "on in settings, but NOT connected");
        addTranslation("locais recusados", "rejected places");
        addTranslation("lucro líquido R$ ", "net profit R$ ");
        addTranslation("modelo não reconhecido; confira a lista da 99Plus no app", "model not recognized; check the 99Plus list in the app");
        addTranslation("modelo não reconhecido; confira na lista de veículos elegíveis da Uber", "model not recognized; check Uber's list of eligible vehicles");
        addTranslation("nenhuma (", "none (");
        addTranslation("não achei", "not found");
        addTranslation("não achei confirmação pública da categoria em Campo Grande; veja no app", "I found no public confirmation of the category in Campo Grande; check in the app");
        addTranslation("não afeta", "does not affect");
        addTranslation("não afeta a taxa de aceitação", "does not affect the acceptance rate");
        addTranslation("não cai neste mês", "does not fall in this month");
        addTranslation("não consegui criar o arquivo em Downloads", "could not create the file in Downloads");
        addTranslation("não consegui ler o exemplo", "could not read the example");
        addTranslation("não consegui tocar", "could not tap");
        addTranslation("oferta lida (", "offer read (");
        addTranslation("origem não informada", "origin not provided");
        addTranslation("para chegar", "to arrive");
        addTranslation("parcelas terminadas", "finished installments");
        addTranslation("passou de 10 anos de fabricação (", "older than 10 years since manufacture (");
        addTranslation("pedágio", "toll");
        addTranslation("pela linha do tipo de corrida", "by the ride type line");
        addTranslation("por hora", "per hour");
        addTranslation("por km", "per km");
        addTranslation("posição estimada", "estimated position");
        addTranslation("recusa automática bloqueada: leitura incerta", "auto-reject blocked: uncertain reading");
        addTranslation("recusa automática: procurando o X do cartão na imagem...", "auto-reject: looking for the card's X in the image...");
        addTranslation("sem data", "no date");
        addTranslation("sem distância (km)", "no distance (km)");
        addTranslation("sem km definido", "no km set");
        addTranslation("sem regra pública de veículo verificada; veja no app", "no public vehicle rule checked; check in the app");
        addTranslation("sem sinal de oferta (botão Aceitar, linha R$/km ou nota)", "no sign of an offer (Accept button, R$/km line or rating)");
        addTranslation("sem tempo na tela para o R$/h", "no time on screen for R$/h");
        addTranslation("sem valor em R$", "no value in R$");
        addTranslation("sem voos para hoje na página", "no flights for today on the page");
        addTranslation("só avisa", "warns only");
        addTranslation("teste: não toca em nada", "test: touches nothing");
        addTranslation("toque em verificar", "tap to check");
        addTranslation("toque em “Info do app”, depois no menu ⋮ (canto de cima) → “Permitir configurações restritas”, e repita os passos.\n\n", "tap “App info”, then the ⋮ menu (top corner) → “Allow restricted settings”, and repeat the steps.\n\n");
        addTranslation("troca aos ", "change at ");
        addTranslation("valor R$ ", "value R$ ");
        addTranslation("valor absurdo (R$ ", "absurd value (R$ ");
        addTranslation("valores absurdos (", "absurd values (");
        addTranslation("vence HOJE", "due TODAY");
        addTranslation("vence amanhã", "due tomorrow");
        addTranslation("vence em ", "due in ");
        addTranslation("vence em 3 dias", "due in 3 days");
        addTranslation("venceu há ", "overdue by ");
        addTranslation("viagem iniciada", "trip started");
        addTranslation("vindo de ", "coming from ");
        addTranslation("~  ANALISAR · SÓ PASSA NO R$/HORA", "~  REVIEW · ONLY PASSES ON R$/HOUR");
        addTranslation("~  ATENÇÃO · NOTA BAIXA", "~  ATTENTION · LOW RATING");
        addTranslation("ÚLTIMA CORRIDA ACEITA", "LAST ACCEPTED RIDE");
        addTranslation("ÚLTIMAS CORRIDAS", "LAST RIDES");
        addTranslation("ÚLTIMAS OFERTAS LIDAS", "LAST OFFERS READ");
        addTranslation("Última consulta: ", "Last check: ");
        addTranslation("Última corrida lida", "Last ride read");
        addTranslation("última leitura: há ", "last reading: ");
        addTranslation("último toque: ", "last tap: ");
        addTranslation("— dados móveis —\n", "— mobile data —\n");
        addTranslation("— escolha o motivo —", "— choose the reason —");
        addTranslation("“Só as aceitas” guarda quando o app aceita (ou você registra). “Só as vermelhas” guarda toda corrida que o app marcou para recusar, mesmo que você recuse na mão.", "“Accepted only” saves when the app accepts (or you record). “Red only” saves every ride the app marked for rejection, even if you reject by hand.");
        addTranslation("• Óleo: ", "• Oil: ");
        addTranslation("\u2139\ufe0f As regras das categorias vêm do app (base de ", "\u2139\ufe0f The category rules come from the app (base of ");
        addTranslation("↩  DESFAZER A ÚLTIMA EXCLUSÃO", "↩  UNDO THE LAST DELETION");
        addTranslation("⏳  BUSCANDO VOOS DE HOJE...", "⏳  FETCHING TODAY'S FLIGHTS...");
        addTranslation("⏸  PARADA / ▶ RETOMAR", "⏸  STOP / ▶ RESUME");
        addTranslation("⏸ PARADA", "⏸ STOP");
        // "⏸ PARADA" sorts after this longer key, and the two never contain each other, since
        // PARADO and PARADA differ in the last letter.
        addTranslation("⏸ PARADO — COBRANDO POR TEMPO", "⏸ STOPPED — CHARGING BY TIME");
        addTranslation("⏹  Desligar gravação", "⏹  Turn off recording");
        addTranslation("⏹  FINALIZAR", "⏹  FINISH");
        // "⏹  FINALIZAR" with two spaces and "⏹ FINALIZAR" with one are separate keys, and each
        // matches only its own spacing.
        addTranslation("⏹ FINALIZAR", "⏹ FINISH");
        addTranslation("⏺  Ligar gravação", "⏺  Turn on recording");
        addTranslation("▲  MINIMIZAR", "▲  MINIMIZE");
        // This label is longer than "▲  MINIMIZAR" and runs first, so it is translated whole
        // instead of only at its start.
        addTranslation("▲  MINIMIZAR O RESUMO DAS REGRAS", "▲  MINIMIZE THE RULES SUMMARY");
        addTranslation("▶  INICIAR TAXÍMETRO", "▶  START TAXIMETER");
        addTranslation("▶ RETOMAR", "▶ RESUME");
        addTranslation("▸  VER DETALHES DA LEITURA", "▸  SEE READING DETAILS");
        addTranslation("▼  MAXIMIZAR", "▼  MAXIMIZE");
        addTranslation("▼  MOSTRAR O RESUMO DAS REGRAS", "▼  SHOW THE RULES SUMMARY");
        addTranslation("▾  ESCONDER DETALHES DA LEITURA", "▾  HIDE READING DETAILS");
        addTranslation("● PRÓXIMA CHEGADA", "● NEXT ARRIVAL");
        addTranslation("♻  RECUPERAR O DIA PELOS PRINTS DA GALERIA", "♻  RECOVER THE DAY FROM GALLERY SCREENSHOTS");
        addTranslation("⚙  AJUSTES DE ACESSIBILIDADE", "⚙  ACCESSIBILITY SETTINGS");
        addTranslation("⚙  REGRAS", "⚙  RULES");
        addTranslation("⚙ CONFIG.", "⚙ SETTINGS");
        addTranslation("⚠ 99: não achei o X (tente fechar com o dedo)", "⚠ 99: couldn't find the X (try closing it with your finger)");
        addTranslation("⚠ CORRIDA COM ", "⚠ RIDE WITH ");
        addTranslation("⚠ NOVO desde a consulta anterior:", "⚠ NEW since the previous check:");
        addTranslation("⚠ Para o pop-up aparecer no topo, ligue o leitor (acessibilidade) ou permita \"aparecer sobre outros apps\".", "⚠ For the pop-up to appear at the top, turn on the reader (accessibility) or allow \"display over other apps\".");
        addTranslation("⚠ aceite automático bloqueado: leitura incerta (busca/corrida)", "⚠ auto-accept blocked: uncertain reading (pickup/ride)");
        addTranslation("⚠ aceite automático bloqueado: o valor lido não bate com o R$/km do app", "⚠ auto-accept blocked: the value read doesn't match the app's R$/km");
        addTranslation("⚠ aceite automático: não vi botão ACEITAR na tela", "⚠ auto-accept: I didn't see the ACCEPT button on screen");
        addTranslation("⚠ não achei o trecho até o passageiro: o R$/km considera só a corrida", "⚠ couldn't find the leg to the passenger: R$/km considers only the ride");
        addTranslation("⚠ não achei/consegui tocar em ACEITAR", "⚠ couldn't find/tap ACCEPT");
        addTranslation("⚠ não consegui fechar o cartão (toquei ", "⚠ couldn't close the card (tapped ");
        addTranslation("⚠ não consegui tocar em recusar", "⚠ couldn't tap reject");
        addTranslation("⚠ o valor lido não bate com o R$/km do app: conferir na tela (aceite e recusa automáticos bloqueados)", "⚠ the value read doesn't match the app's R$/km: check on screen (auto-accept and auto-reject blocked)");
        addTranslation("⚠ sem tempo na tela: R$/h e R$/min indisponíveis", "⚠ no time on screen: R$/h and R$/min unavailable");
        addTranslation("⚠ separei busca e corrida pela ordem da tela (sem palavra-chave)", "⚠ I split pickup and ride by screen order (no keyword)");
        addTranslation("⚡  ATIVAR LEITOR DE CORRIDAS", "⚡  TURN ON RIDE READER");
        addTranslation("⛽ COMBUST.", "⛽ FUEL");
        addTranslation("✅ CORRIDA FINALIZADA", "✅ RIDE FINISHED");
        addTranslation("✅ LER RESULTADO", "✅ READ RESULT");
        addTranslation("✅ O site informou que não há débitos.", "✅ The site reported there are no debts.");
        addTranslation("✈ AVISOS", "✈ ALERTS");
        addTranslation("\u2708\ufe0f Monitor de voos ativo", "\u2708\ufe0f Flight monitor active");
        addTranslation("\u2708\ufe0f Próximo voo chega em ", "\u2708\ufe0f Next flight arrives in ");
        addTranslation("✍ PREENCHER", "✍ FILL IN");
        addTranslation("✎  AJUSTAR O GANHO DE UM DIA (valor do extrato)", "✎  ADJUST A DAY'S EARNINGS (statement amount)");
        addTranslation("✎  CONFIGURAR VALORES", "✎  SET RATES");
        addTranslation("✎  Editar os dados do posto", "✎  Edit the station data");
        addTranslation("✎  Outra cidade (digitar o código do aeroporto)", "✎  Another city (type the airport code)");
        addTranslation("✏ EDITAR", "✏ EDIT");
        addTranslation("✓  ACEITAR · DENTRO DA SUA REGRA", "✓  ACCEPT · WITHIN YOUR RULE");
        addTranslation("✓ TOQUEI ", "✓ TAPPED ");
        addTranslation("✓ TOQUEI EM ACEITAR", "✓ TAPPED ACCEPT");
        addTranslation("✓ TOQUEI NO 3º VALOR (negocia)", "✓ TAPPED THE 3RD VALUE (negotiate)");
        addTranslation("✗  ABAIXO DA SUA REGRA · NOTA BAIXA", "✗  BELOW YOUR RULE · LOW RATING");
        addTranslation("✗  RECUSAR · ABAIXO DA SUA REGRA", "✗  REJECT · BELOW YOUR RULE");
        addTranslation("✗ TOQUEI EM FECHAR (99)", "✗ TAPPED CLOSE (99)");
        addTranslation("✗ TOQUEI EM RECUSAR (X: ", "✗ TAPPED REJECT (X: ");
        addTranslation("✗ cartão continua: ", "✗ card still there: ");
        addTranslation("✗ recusada", "✗ rejected");
        addTranslation("✚  LANÇAR CORRIDA MANUAL (só o valor total)", "✚  ADD MANUAL RIDE (total amount only)");
        addTranslation("➕  ADICIONAR CARRO", "➕  ADD CAR");
        addTranslation("➕  LANÇAR ABASTECIMENTO", "➕  LOG FILL-UP");
        addTranslation("➕  LANÇAR DESPESA DO DIA", "➕  LOG DAY EXPENSE");
        addTranslation("➕  NOVA DESPESA FIXA", "➕  NEW FIXED EXPENSE");
        addTranslation("＋  Novo posto (usar minha localização)", "＋  New station (use my location)");
        addTranslation("＋  REGISTRAR A ÚLTIMA OFERTA LIDA COMO ACEITA", "＋  RECORD THE LAST OFFER READ AS ACCEPTED");
        addTranslation("🎛  AJUSTES (cartão, filtros, locais, voz, apps)", "🎛  SETTINGS (card, filters, places, voice, apps)");
        addTranslation("🎨  TEMA: ", "🎨  THEME: ");
        addTranslation("🏁 IR AO DESTINO", "🏁 GO TO DESTINATION");
        addTranslation("💰  ADICIONAR VALOR PAGO DE UMA CORRIDA", "💰  ADD PAID AMOUNT OF A RIDE");
        addTranslation("💰  CORRIGIR O VALOR PAGO", "💰  CORRECT THE PAID AMOUNT");
        addTranslation("💰  INFORMAR O VALOR PAGO", "💰  ENTER THE PAID AMOUNT");
        addTranslation("💸 DESPESAS", "💸 EXPENSES");
        addTranslation("📂  ABRIR PASTA DOS PRINTS", "📂  OPEN SCREENSHOTS FOLDER");
        addTranslation("📄  EXPORTAR O DIA EM PDF", "📄  EXPORT THE DAY AS PDF");
        addTranslation("📄 VER TEXTO LIDO", "📄 VIEW TEXT READ");
        addTranslation("📋  Copiar texto gravado", "📋  Copy recorded text");
        addTranslation("📋 VOOS", "📋 FLIGHTS");
        addTranslation("📍  CIDADE DOS VOOS: ", "📍  FLIGHTS CITY: ");
        addTranslation("📍  USAR MINHA LOCALIZAÇÃO ATUAL", "📍  USE MY CURRENT LOCATION");
        addTranslation("📍  localização atualizada", "📍  location updated");
        addTranslation("📍  não consegui a localização (ligue o GPS)", "📍  couldn't get the location (turn on GPS)");
        addTranslation("📍 Aviso de carro parado ligado", "📍 Parked-car alert on");
        addTranslation("📍 Carro parado há ", "📍 Car stopped for ");
        addTranslation("📍 IR AO EMBARQUE", "📍 GO TO PICKUP");
        addTranslation("📍 buscando a sua localização...", "📍 finding your location...");
        addTranslation("📍 localização achada: posto novo (confira o nome)", "📍 location found: new station (check the name)");
        addTranslation("📍 sem localização (ligue o GPS). Você ainda pode escolher o posto na lista.", "📍 no location (turn on GPS). You can still pick the station from the list.");
        addTranslation("📍 você está no posto ", "📍 you are at the station ");
        addTranslation("📤  Compartilhar texto gravado", "📤  Share recorded text");
        addTranslation("📤  EXPORTAR MINHAS CONFIGURAÇÕES", "📤  EXPORT MY SETTINGS");
        addTranslation("📥  IMPORTAR CONFIGURAÇÕES", "📥  IMPORT SETTINGS");
        addTranslation("🔎  CONSULTAR MULTAS / IPVA", "🔎  CHECK FINES / IPVA");
        addTranslation("🔎  VERIFICAR VOOS DE HOJE", "🔎  CHECK TODAY'S FLIGHTS");
        addTranslation("🗑  APAGAR TODOS OS PRINTS SALVOS", "🗑  DELETE ALL SAVED SCREENSHOTS");
        addTranslation("🗑  Apagar gravação", "🗑  Delete recording");
        addTranslation("🗑  Excluir o posto", "🗑  Delete the station");
        addTranslation("🗺  Abrir no Google Maps", "🗺  Open in Google Maps");
        addTranslation("🗺  IR PARA O AEROPORTO", "🗺  GO TO THE AIRPORT");
        addTranslation("🗺  MAPS", "🗺  MAPS");
        addTranslation("🚕 CORRIDAS", "🚕 RIDES");
        addTranslation("🚕 TAXÍMETRO", "🚕 TAXIMETER");
        addTranslation("🚕 TAXÍMETRO — COBRANDO POR KM", "🚕 TAXIMETER — CHARGING BY KM");
        addTranslation("🚕 Taxímetro ligado", "🚕 Taximeter on");
        addTranslation("🚘 VEÍCULO", "🚘 VEHICLE");
        addTranslation("🛢 Troca de óleo perto", "🛢 Oil change soon");
        addTranslation("🟢 VERDE: R$ ", "🟢 GREEN: R$ ");
        addTranslation("🟢 VERDE: R$/km desligado", "🟢 GREEN: R$/km off");
        addTranslation("🪪 CNH · ", "🪪 CNH · ");
        addTranslation("Escolha a moeda mostrada nos valores do app (só troca o símbolo: R$, US$, €...). Use fora do Brasil, onde as corridas já vêm em outra moeda. No taxímetro, o total também aparece na moeda do cliente pela cotação do dia.", "Choose the currency shown in the app's amounts (it only swaps the symbol: R$, US$, €...). Use it outside Brazil, where rides already come in another currency. On the taximeter, the total also appears in the customer's currency at the day's exchange rate.");
        addTranslation("MOEDA DO CLIENTE", "CUSTOMER CURRENCY");
        // "MOEDA" (5) sorts after "MOEDA DO CLIENTE" (16), so the longer label is translated whole
        // before this key can touch it.
        addTranslation("MOEDA", "CURRENCY");
        addTranslation("Moeda em que o cliente paga", "Currency the customer pays in");
        addTranslation("Não mostrar conversão", "Don't show conversion");
        // Capital M only; the all-caps and phrase forms have their own entries.
        addTranslation("Moeda", "Currency");
        addTranslation("nenhuma", "none");
        addTranslation("O total da corrida aparece também nessa moeda, pela cotação do dia (a última cotação fica guardada se estiver sem internet).", "The ride total also appears in that currency at the day's exchange rate (the last rate is kept if you're offline).");
        addTranslation("(sem cotação: conecte à internet)", "(no rate: connect to the internet)");
        // "cotação" (7) is replaced inside longer sentences; the full sentences that mention it
        // are longer and run first.
        addTranslation("cotação", "rate");
        addTranslation("Digite sua chave", "Enter your key");
        addTranslation("Licença não liberada", "License not active");
        addTranslation("VERIFICAR AGORA", "CHECK NOW");
        addTranslation("ATIVAR", "ACTIVATE");
        addTranslation("PEDIR RENOVAÇÃO", "REQUEST RENEWAL");
        addTranslation("Digite a sua chave para usar o ORG.", "Enter your key to use ORG.");
        addTranslation("Digite a chave completa (ORG-XXXX-XXXX-XXXX-XXXX).", "Enter the complete key (ORG-XXXX-XXXX-XXXX-XXXX).");
        addTranslation("Licença vencida. Peça uma nova chave ou renovação ao administrador.", "License expired. Ask the administrator for a new key or a renewal.");
        addTranslation("Licença cancelada. Fale com o administrador.", "License cancelled. Contact the administrator.");
        addTranslation("Esta chave já está ativa em outro aparelho.", "This key is already active on another device.");
        addTranslation("Este aplicativo está desativado.", "This app is disabled.");
        addTranslation("Chave inválida. Confira e digite de novo.", "Invalid key. Check it and type again.");
        addTranslation("A data e a hora do celular parecem erradas. Ajuste e toque em VERIFICAR AGORA (precisa de internet).", "The phone's date and time look wrong. Fix them and tap CHECK NOW (needs internet).");
        addTranslation("Faz muito tempo que o app não confirma a licença. Conecte à internet e toque em VERIFICAR AGORA.", "The app hasn't confirmed the license for a long time. Connect to the internet and tap CHECK NOW.");
        addTranslation("Validando a chave...", "Validating the key...");
        addTranslation("Consultando o servidor...", "Checking the server...");
        addTranslation("Enviando o pedido...", "Sending the request...");
        addTranslation("Licença válida até ", "License valid until ");
        // This key already appeared earlier with another value. put overwrites, so this value is
        // the one used, and the entry keeps its earlier place among the 7-character keys.
        addTranslation("faltam ", "left: ");
        // "dia(s)" has 6 characters, so it is replaced inside longer texts, unlike the 4-character
        // "dia ".
        addTranslation("dia(s)", "day(s)");
        addTranslation("Pedido enviado. Assim que o administrador renovar, o app libera na próxima consulta.", "Request sent. As soon as the administrator renews, the app unlocks at the next check.");
        addTranslation("Sem conexão com o servidor de licenças.", "No connection to the license server.");
        addTranslation("Muitas tentativas. Aguarde um pouco e tente de novo.", "Too many attempts. Wait a moment and try again.");
        addTranslation("TUTORIAIS E AJUDA", "TUTORIALS AND HELP");
        // Repeats an earlier key with the same value, so this second put changes nothing.
        addTranslation("Tutoriais", "Tutorials");
        // Last entry. Once the block ends EN is complete, and only a later call to init copies it
        // into mapa.
        addTranslation("Ajuda completa em linguagem simples: como ativar e usar cada função do app. Também dá para rever a boas-vindas.", "Full help in plain language: how to turn on and use each function of the app. You can also see the welcome again.");
    }

}
