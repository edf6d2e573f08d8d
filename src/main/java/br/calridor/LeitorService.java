package br.calridor;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Leitor de corridas (acessibilidade): lê a oferta na tela do app de corrida, julga pelas regras e
 * filtros do motorista, mostra o cartão e, se ligado, aceita as verdes e recusa as vermelhas.
 */
public class LeitorService extends AccessibilityService {
    static volatile boolean pausado = false;
    static volatile LeitorService instance;
    /** Momento da última corrida aceita (o aviso de carro parado não conta tempo logo depois). */
    static volatile long ultimaViagemT = 0;
    /** Última oferta lida e o julgamento dela (botão "registrar" da aba CORRIDAS). */
    static volatile OfertaParser.Oferta ultima;
    static volatile Semaforo.Resultado ultimoRes;

    static final String[] VOZ_MODOS = {"Só o status", "Status com endereço de destino"};
    static final String[] VOZ_VELOCIDADES = {"Normal", "Rápida", "Lenta"};
    private static final float[] VELOCIDADES = {1f, 1.3f, 0.8f};
    /** Controle de recusar/fechar a oferta. */
    private static final Pattern RECUSAR = Pattern.compile(
            "(?i)^(recusar|rejeitar|pular|ignorar|fechar|dispensar|n[aã]o aceitar|decline|✕|×|x)$");
    /** O X que fecha a oferta da 99 e o "Pular" do inDrive. */
    private static final Pattern FECHAR_99 = Pattern.compile("(?i)^(fechar|✕|×|x)$");
    private static final Pattern PULAR = Pattern.compile("(?i)^pular$");
    /** Célula que é só um valor ("R$ 15,40"): a fileira de preços da negociação. */
    private static final Pattern SO_VALOR = Pattern.compile("^R\\$\\s*\\d{1,3}(?:\\.\\d{3})*,\\d{2}$");

    OfertaOverlay card;
    private TextToSpeech tts;
    private boolean ttsOk;
    /** chaveEstavel da leitura anterior: aceite e recusa só na segunda leitura igual seguida. */
    private String chaveAnterior = "";
    /** Oferta (chaveEstavel) em que o leitor já agiu ou já falou. */
    private String agiu = "", falou = "", printou = "";

    @Override protected void onServiceConnected() {
        instance = this;
        pausado = !Core.sp(this).getBoolean("app_on", true);
        card = new OfertaOverlay(this);
        tts = new TextToSpeech(getApplicationContext(), st -> {
            if (st == TextToSpeech.SUCCESS) try { tts.setLanguage(new Locale("pt", "BR")); ttsOk = true; } catch (Throwable ig) {}
        });
    }

    /** Nome do app de corrida pelo pacote (null = não é app de corrida). */
    static String appDe(String pkg) {
        String p = pkg.toLowerCase(Locale.ROOT);
        if (p.contains("ubercab")) return "UBER";
        if (p.contains("indriver")) return "INDRIVE";
        if (p.contains("99")) return "99";
        return null;
    }

    @Override public void onAccessibilityEvent(AccessibilityEvent e) {
        if (pausado || !Licenca.vigiar(this)) return;
        CharSequence pkg = e.getPackageName();
        if (pkg == null || getPackageName().contentEquals(pkg)) return;
        String app = appDe(pkg.toString());
        if (app == null || !Core.sp(this).getBoolean("app_" + app, true)) return;
        if ("INDRIVE".equals(app) && !OfertaParser.INDRIVE_ATIVO) return;
        if (e.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            clicado(app, e.getText().isEmpty() ? e.getContentDescription() : e.getText().get(0));
            return;
        }
        AccessibilityNodeInfo raiz = getRootInActiveWindow();
        if (raiz != null) processar(app, raiz);
    }

    /** Textos (texto e descrição) da árvore, na ordem da tela. */
    private static void juntar(AccessibilityNodeInfo n, List<String> out) {
        if (n == null) return;
        if (n.getText() != null && n.getText().length() > 0) out.add(n.getText().toString());
        if (n.getContentDescription() != null && n.getContentDescription().length() > 0)
            out.add(n.getContentDescription().toString());
        for (int i = 0; i < n.getChildCount(); i++) juntar(n.getChild(i), out);
    }

    /** Filtros dos AJUSTES (0 = desligado). */
    static Semaforo.Filtros filtros(Context c) {
        SharedPreferences sp = Core.sp(c);
        Semaforo.Filtros f = new Semaforo.Filtros();
        f.valorMin = sp.getFloat("f_valor", 0); f.embKm = sp.getFloat("f_emb_km", 0);
        f.viagKm = sp.getFloat("f_viag_km", 0); f.embMin = sp.getFloat("f_emb_min", 0);
        f.viagMin = sp.getFloat("f_viag_min", 0); f.kml = sp.getFloat("f_kml", 0);
        f.preco = sp.getFloat("f_preco", 0); f.lucroMin = sp.getFloat("f_lucro", 0);
        f.locEmb = sp.getString("f_loc_emb", ""); f.locDest = sp.getString("f_loc_dest", "");
        return f;
    }

    /** Julga a oferta pelas REGRAS (com a baixa demanda), os filtros e o bloqueio de parada. */
    static Semaforo.Resultado julgar(Context c, OfertaParser.Oferta o) {
        SharedPreferences sp = Core.sp(c);
        boolean baixa = sp.getBoolean("r_baixa_on", false);
        double refKm = sp.getFloat("r_km", ConfigInicial.PAD_KM) - (baixa ? sp.getFloat("r_baixa", 0.10f) : 0);
        Semaforo.Resultado r = Semaforo.avaliar(o, refKm, sp.getFloat("r_hora", ConfigInicial.PAD_HORA),
                sp.getFloat("r_nota", ConfigInicial.PAD_NOTA));
        if (baixa) r.motivo += "; BAIXA DEMANDA (meta R$/km " + OfertaParser.num(refKm, 2) + ")";
        String v = Semaforo.violacao(o, filtros(c));
        if (!v.isEmpty()) { r.nivel = Semaforo.Nivel.VERMELHO; r.motivo = v; }
        double min = sp.getFloat("r_parada_min", 0);
        if (Semaforo.paradaBloqueia(o.paradas, sp.getBoolean("r_parada", false), o.valor, min)) {
            r.nivel = Semaforo.Nivel.VERMELHO;
            r.motivo += "; tem parada (bloqueada nas regras)";
        } else if (o.paradas > 0 && sp.getBoolean("r_parada", false)) {
            r.motivo += "; parada liberada pelo valor (R$ " + OfertaParser.num(min, 2) + ")";
        } else if (o.paradas > 0) {
            r.motivo += "; ⚠ CORRIDA COM " + o.paradas + " PARADA" + (o.paradas > 1 ? "S" : "");
        }
        return r;
    }

    /** Lê a tela do app, julga, mostra o cartão e faz o aceite ou a recusa automáticos. */
    void processar(String app, AccessibilityNodeInfo raiz) {
        List<String> textos = new ArrayList<>();
        juntar(raiz, textos);
        OfertaParser.Oferta o = OfertaParser.ler(textos, true, new StringBuilder());
        if (o == null) { chaveAnterior = ""; return; }
        o.app = app;
        SharedPreferences sp = Core.sp(this);
        if ("INDRIVE".equals(app)) o.descontarTaxa(sp.getFloat("r_taxa_indrive", 0));
        Semaforo.Resultado r = julgar(this, o);
        ultima = o;
        ultimoRes = r;
        String chave = o.chaveEstavel();
        boolean segunda = chave.equals(chaveAnterior);
        chaveAnterior = chave;
        boolean nova = !chave.equals(falou);
        boolean incerta = o.palpite || o.inconsistente;
        String status = "";
        if (r.nivel == Semaforo.Nivel.VERDE) {
            UltimaNotif.guardarBoa(this, app, OfertaParser.resumo(o));
            UltimaNotif.atualizar(this);
        }
        int modo = Aceitas.modoPrint(this);
        if (!chave.equals(printou) && (modo == 1 || modo == 3 && r.nivel == Semaforo.Nivel.VERMELHO)) {
            printou = chave;
            print(Aceitas.nomePrint(app, r.nivel == Semaforo.Nivel.VERMELHO ? "VERMELHA" : r.nivel.name(), o.valor));
        }
        if (chave.equals(agiu)) {
            status = null; // já agiu nesta oferta: mantém o estado mostrado
        } else if (sp.getBoolean("r_auto", false) && r.nivel == Semaforo.Nivel.VERDE) {
            // Negociação: na 99 ("Negocia") o 3º valor da fileira, no inDrive o maior de "Ofereça sua tarifa".
            List<AccessibilityNodeInfo> fileira = new ArrayList<>();
            boolean negocia = "99".equals(app) && textos.stream().anyMatch(x -> x.toLowerCase(Locale.ROOT).contains("negocia"));
            if (negocia || "INDRIVE".equals(app)) fileira(raiz, negocia ? "negocia" : "sua tarifa", new boolean[1], fileira);
            AccessibilityNodeInfo alvo = negocia ? (fileira.size() >= 3 ? fileira.get(2) : null) : maior(fileira);
            if (o.inconsistente) status = "⚠ aceite automático bloqueado: o valor lido não bate com o R$/km do app";
            else if (o.palpite) status = "⚠ aceite automático bloqueado: leitura incerta (busca/corrida)";
            else if (!o.temAceitar && alvo == null) status = "⚠ aceite automático: não vi botão ACEITAR na tela";
            else if (!segunda) status = "confirmando leitura...";
            else if (alvo != null ? tocar(alvo) : clicar(raiz, o.botao)) {
                agiu = chave;
                status = alvo == null ? "✓ TOQUEI EM ACEITAR"
                        : negocia ? "✓ TOQUEI NO 3º VALOR (negocia)" : "✓ TOQUEI NO MAIOR VALOR (negocia)";
                registrarAceita(this, o, r, "auto");
            } else status = "⚠ não achei/consegui tocar em ACEITAR";
        } else if (sp.getBoolean("r_recusa_todas", false) && r.nivel == Semaforo.Nivel.VERMELHO) {
            boolean indrive = "INDRIVE".equals(app), n99 = "99".equals(app);
            if (incerta) status = "recusa automática bloqueada: leitura incerta";
            else if (!segunda) status = indrive ? "confirmando para pular..." : "confirmando para recusar...";
            else {
                String rot = recusar(raiz, indrive ? PULAR : n99 ? FECHAR_99 : RECUSAR);
                agiu = chave;
                if (indrive) status = rot != null ? "✗ TOQUEI EM PULAR (inDrive)" : "⚠ inDrive: não achei o botão Pular";
                else if (n99) status = rot != null ? "✗ TOQUEI EM FECHAR (99)" : "⚠ 99: não achei o X (tente fechar com o dedo)";
                else status = rot != null ? "✗ TOQUEI EM RECUSAR (X: " + rot + ")" : "⚠ não consegui tocar em recusar";
            }
        }
        if (status != null) card.mostrar(o, r, filtros(this), status);
        if (nova) { falou = chave; falar(o, r); }
    }

    /** Toque do motorista no app: no botão de aceitar da oferta mostrada, registra a corrida uma vez. */
    void clicado(String app, CharSequence texto) {
        OfertaParser.Oferta o = ultima;
        if (o == null || texto == null || !app.equals(o.app)) return;
        String t = OfertaParser.limpar(texto.toString());
        if (!t.equals(OfertaParser.limpar(o.botao)) && !OfertaParser.ehBotaoAceitar(t)) return;
        String chave = o.chaveEstavel();
        if (!chave.equals(chaveAnterior) || chave.equals(agiu)) return; // a oferta saiu da tela ou já foi registrada
        agiu = chave;
        registrarAceita(this, o, ultimoRes, "dedo");
    }

    /** Células só de valor que vêm depois do texto marca (a fileira de preços), na ordem da tela. */
    private static void fileira(AccessibilityNodeInfo n, String marca, boolean[] viu, List<AccessibilityNodeInfo> out) {
        if (n == null) return;
        String s = n.getText() == null ? "" : OfertaParser.limpar(n.getText().toString());
        if (s.toLowerCase(Locale.ROOT).contains(marca)) { viu[0] = true; out.clear(); }
        else if (viu[0] && SO_VALOR.matcher(s).matches()) out.add(n);
        for (int i = 0; i < n.getChildCount(); i++) fileira(n.getChild(i), marca, viu, out);
    }

    private static AccessibilityNodeInfo maior(List<AccessibilityNodeInfo> l) {
        AccessibilityNodeInfo m = null;
        double vm = -1;
        for (AccessibilityNodeInfo n : l) {
            double v = Double.parseDouble(n.getText().toString().replaceAll("[^\\d,]", "").replace(',', '.'));
            if (v > vm) { vm = v; m = n; }
        }
        return m;
    }

    /** Guarda a oferta como corrida aceita (com print) e desliga a baixa demanda. */
    static void registrarAceita(Context c, OfertaParser.Oferta o, Semaforo.Resultado r, String origem) {
        int modo = Aceitas.modoPrint(c);
        String print = null;
        LeitorService s = instance;
        if ((modo == 1 || modo == 2) && s != null) {
            print = Aceitas.nomePrint(o.app, "ACEITA", o.valor);
            s.print(print);
        }
        if (Core.sp(c).getBoolean("a_guardar", true)) Aceitas.add(c, o, r, origem, print);
        ultimaViagemT = System.currentTimeMillis();
        Core.sp(c).edit().putBoolean("r_baixa_on", false).apply();
    }

    private static AccessibilityNodeInfo achar(AccessibilityNodeInfo n, Pattern p, String igual) {
        if (n == null) return null;
        for (CharSequence cs : new CharSequence[]{n.getText(), n.getContentDescription()}) {
            String s = cs == null ? "" : OfertaParser.limpar(cs.toString());
            if (!s.isEmpty() && (igual != null ? s.equals(OfertaParser.limpar(igual)) : p.matcher(s).matches())) return n;
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            AccessibilityNodeInfo a = achar(n.getChild(i), p, igual);
            if (a != null) return a;
        }
        return null;
    }

    /** Toca no nó (ou no primeiro pai clicável dele). */
    private static boolean tocar(AccessibilityNodeInfo n) {
        while (n != null && !n.isClickable()) n = n.getParent();
        return n != null && n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    static boolean clicar(AccessibilityNodeInfo raiz, String texto) {
        return texto != null && !texto.isEmpty() && tocar(achar(raiz, null, texto));
    }

    /** Toca no controle de recusar/fechar (do padrão do app); devolve o rótulo tocado ou null. */
    static String recusar(AccessibilityNodeInfo raiz, Pattern p) {
        AccessibilityNodeInfo n = achar(raiz, p, null);
        if (n == null || !tocar(n)) return null;
        CharSequence t = n.getText() != null && n.getText().length() > 0 ? n.getText() : n.getContentDescription();
        return t.toString();
    }

    /** Salva o print da tela (Android 11+) com o nome dado. */
    void print(String nome) {
        if (Build.VERSION.SDK_INT < 30) return;
        try {
            takeScreenshot(Display.DEFAULT_DISPLAY, getMainExecutor(), new TakeScreenshotCallback() {
                @Override public void onSuccess(ScreenshotResult s) {
                    try {
                        Bitmap b = Bitmap.wrapHardwareBuffer(s.getHardwareBuffer(), s.getColorSpace());
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        b.copy(Bitmap.Config.ARGB_8888, false).compress(Bitmap.CompressFormat.JPEG, 80, bo);
                        s.getHardwareBuffer().close();
                        Aceitas.salvarPrint(LeitorService.this, nome, bo.toByteArray());
                    } catch (Throwable ignored) {}
                }
                @Override public void onFailure(int erro) {}
            });
        } catch (Throwable ignored) {}
    }

    /** Fala o veredito da oferta nova, se a voz estiver ligada para o nível dela. */
    private void falar(OfertaParser.Oferta o, Semaforo.Resultado r) {
        SharedPreferences sp = Core.sp(this);
        String[] k = {"v_verde", "v_laranja", "v_vermelho"};
        String[] fala = {"Aceitar", "Atenção, confira", "Recusar"};
        int i = r.nivel.ordinal();
        if (!ttsOk || !sp.getBoolean(k[i], false)) return;
        String txt = fala[i] + ". " + OfertaParser.reais(o.valor);
        if (sp.getInt("v_modo", 0) == 1 && !o.endDestino.isEmpty()) txt += ". Destino: " + o.endDestino;
        try {
            tts.setSpeechRate(VELOCIDADES[Math.max(0, Math.min(2, sp.getInt("v_vel", 0)))]);
            tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null, "oferta");
        } catch (Throwable ignored) {}
    }

    /** Esconde o cartão e cala a voz (licença bloqueada ou leitor desligado). */
    void pausarAgora() {
        if (card != null) card.esconder();
        try { if (tts != null) tts.stop(); } catch (Throwable ignored) {}
    }

    @Override public void onInterrupt() { pausarAgora(); }

    @Override public void onDestroy() {
        pausarAgora();
        try { if (tts != null) tts.shutdown(); } catch (Throwable ignored) {}
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
