package br.calridor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BACKUP E RESTAURAÇÃO DOS DADOS ENTRE CELULARES.
 *
 * Gera um arquivo de texto legível com os dados que o usuário entrou à mão (despesas, ganhos, abastecimentos, veículos, CNH, corridas aceitas) e permite importá-lo de volta, somando ao que já existe.
 */
final class Backup {

    /** Cabeçalho do arquivo; a importação aceita qualquer conteúdo cuja primeira linha comece com "ORG-DADOS". */
    private static final String CAB = "ORG-DADOS v1";

    /** Chaves das preferências que entram no backup (só valores de texto). */
    private static final String[] CHAVES = { "desp_diarias", "desp_fixas", "ganhos_manuais", "abastecimentos", "veiculos", "cnh_venc", "aceitas" };

    /** Código do pedido ao seletor de arquivos do sistema. */
    static final int PEDIDO_ARQUIVO = 7731;

    private Backup() { }

    /** Valor de texto da chave, ou "" se não existir ou não for texto. */
    private static String txt(SharedPreferences sp, String k) {
        // Reads through getAll() so that a non-text value under the key gives "" and does not
        // throw, as getString would.
        Object v = sp.getAll().get(k);
        return v instanceof String ? (String) v : "";
    }

    /** Texto bilíngue conforme o idioma do app (via Guia). */
    private static String bilingual(String pt, String en) { return Guia.tx(pt, en); }

    /** Empacota os dados com a “Folha de Compartilhar”. O usuário escolhe o destino (WhatsApp, e-mail, Drive, outro celular). */
    static void exportar(Activity a) {
        try {
            StringBuilder sb = new StringBuilder(CAB).append('\n');
            int itens = 0;
            SharedPreferences sp = Core.sp(a);
            for (String k : CHAVES) {
                String v = txt(sp, k);
                // Empty values and bare "[]" or "{}" are skipped, so a phone holding only empty
                // lists exports nothing and gets the "no data" message.
                if (v == null || v.trim().isEmpty() || v.trim().equals("[]") || v.trim().equals("{}")) continue;
                // Each section is a "@@key" line followed by the value, which may span several
                // lines. aplicar collects lines until the next "@@" line.
                sb.append("@@").append(k).append('\n').append(v).append('\n');
                itens++;
            }
            if (itens == 0) {
                Toast.makeText(a, bilingual("Ainda não há dados para exportar.", "There is no data to export yet."), Toast.LENGTH_LONG).show();
                return;
            }
            File dir = new File(a.getCacheDir(), "exportar");
            if (!dir.exists()) dir.mkdirs();
            // Earlier exports are removed so the cache folder holds only the file being shared
            // now.
            for (File velho : dir.listFiles() != null ? dir.listFiles() : new File[0]) velho.delete();
            // Locale.US keeps the digits ASCII whatever the device language is.
            String data = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File f = new File(dir, "ORG-dados-" + data + ".txt");
            try (FileOutputStream fos = new FileOutputStream(f)) { fos.write(sb.toString().getBytes(StandardCharsets.UTF_8)); }
            // The authority must match the FileProvider declared for this package, which is the
            // package name plus ".arquivos".
            Uri uri = FileProvider.getUriForFile(a, a.getPackageName() + ".arquivos", f);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "ORG · meus dados")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send.setClipData(ClipData.newRawUri("ORG", uri)); // leva a permissão de leitura junto com o Uri
            a.startActivity(Intent.createChooser(send, bilingual("Enviar meus dados", "Send my data")));
        } catch (Throwable t) {
            Toast.makeText(a, bilingual("Não consegui gerar o arquivo: ", "I couldn't create the file: ") + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Importa: abre o seletor de arquivos do sistema, ou deixa colar o texto. NUNCA apaga o que existe aqui: só soma o que está lá. */
    static void importar(Activity a) {
        new AlertDialog.Builder(a)
            .setTitle(bilingual("Importar meus dados", "Import my data"))
            .setMessage(bilingual(
                "Junta os dados do arquivo com os deste celular (sem duplicar).",
                "Merges the file's data with this phone's data (no duplicates)."))
            .setItems(new CharSequence[] { bilingual("📁  Escolher o arquivo", "📁  Choose the file"), bilingual("📋  Colar o texto", "📋  Paste the text") }, (d, w) -> {
                if (w == 0) {
                    // Seletor de arquivos do sistema, aceitando qualquer tipo ("*/*").
                    try {
                        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*");
                        // The picked Uri comes back through the Activity's result callback under
                        // PEDIDO_ARQUIVO.
                        a.startActivityForResult(pick, PEDIDO_ARQUIVO);
                    } catch (Throwable t) {
                        Toast.makeText(a, bilingual("Não consegui abrir o seletor de arquivos.", "I couldn't open the file picker."), Toast.LENGTH_LONG).show();
                    }
                } else {
                    colar(a);
                }
            })
            .setNegativeButton(bilingual("Cancelar", "Cancel"), null).show();
    }

    /** Importação colando o texto do arquivo num campo. */
    private static void colar(Activity a) {
        EditText e = new EditText(a);
        e.setHint(bilingual("Cole aqui o conteúdo do arquivo (começa com ORG-DADOS v1)", "Paste the file content here (starts with ORG-DADOS v1)"));
        e.setMinLines(5); e.setGravity(Gravity.TOP);
        new AlertDialog.Builder(a)
            .setTitle(bilingual("Importar meus dados", "Import my data"))
            .setView(e)
            .setPositiveButton(bilingual("IMPORTAR", "IMPORT"), (d, w) -> concluir(a, e.getText().toString()))
            .setNegativeButton(bilingual("Cancelar", "Cancel"), null).show();
    }

    /** Lê o arquivo escolhido (até cerca de 20 milhões de caracteres) e importa. Olhamos o CONTEÚDO, não o nome: o cabeçalho dentro dele é que vale. */
    static void arquivoEscolhido(Activity a, Uri uri) {
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(); String ln;
            // readLine drops line endings, so '\n' is put back. The size check runs after a whole
            // line is appended, so the text can exceed 20,000,000 by one line. What was read up to
            // the limit is still imported.
            while ((ln = r.readLine()) != null) { sb.append(ln).append('\n'); if (sb.length() > 20_000_000) break; }
            concluir(a, sb.toString());
        } catch (Throwable t) {
            Toast.makeText(a, bilingual("Não consegui ler o arquivo.", "I couldn't read the file."), Toast.LENGTH_LONG).show();
        }
    }

    /** Aplica e conta, em UMA lógica só, pros dois caminhos (colar e arquivo). */
    private static void concluir(Activity a, String texto) {
        int n = aplicar(a, texto);
        Toast.makeText(a,
            n < 0 ? bilingual("Esse texto não é um arquivo de dados do ORG.", "This text isn't an ORG data file.")
            : n == 0 ? bilingual("Nada novo para importar: os dados já estavam neste celular.", "Nothing new to import: the data was already on this phone.")
            : n + " " + bilingual("registro(s) importado(s).", "record(s) imported."),
            Toast.LENGTH_LONG).show();
        // Recreates only when something was added, so the screens reload the merged preferences.
        if (n > 0) a.recreate();
    }

    /** Aplica o texto nas preferências. Retorna quantos itens NOVOS entraram e -1 se não era um arquivo válido. Política conservadora: listas se somam (dedup), mapas se completam (chaves que já existem ficam), texto por linhas ganha só as linhas novas; tipos misturados são ignorados. */
    static int aplicar(Context c, String texto) {
        if (texto == null) return -1;
        // Removing '\r' lets files with CRLF endings parse. Only the "ORG-DADOS" prefix is
        // checked, so any version suffix and leading spaces are accepted.
        String[] li = texto.replace("\r", "").split("\n");
        if (li.length == 0 || !li[0].trim().startsWith("ORG-DADOS")) return -1;
        LinkedHashMap<String, StringBuilder> secoes = new LinkedHashMap<>();
        StringBuilder atual = null;
        for (int i = 1; i < li.length; i++) {
            if (li[i].startsWith("@@")) {
                String k = li[i].substring(2).trim();
                // If a key repeats, the first section wins. Lines of the repeated section are
                // dropped until the next "@@" line.
                atual = secoes.containsKey(k) ? null : new StringBuilder();
                if (atual != null) secoes.put(k, atual);
            } else if (atual != null) {
                // Lines are joined with '\n' and no trailing newline. Blank lines inside a section
                // are kept.
                if (atual.length() > 0) atual.append('\n');
                atual.append(li[i]);
            }
        }
        Set<String> permitidas = new HashSet<>();
        for (String k : CHAVES) permitidas.add(k);
        SharedPreferences sp = Core.sp(c);
        SharedPreferences.Editor ed = sp.edit();
        int novos = 0;
        for (Map.Entry<String, StringBuilder> en : secoes.entrySet()) {
            String k = en.getKey();
            // Unknown section names are ignored, so the file can only write the keys listed in
            // CHAVES.
            if (!permitidas.contains(k)) continue;                  // só o que sabemos o que é
            String novo = en.getValue().toString().trim();
            String atualV = txt(sp, k); if (atualV == null) atualV = "";
            // A key already stored with another type (number, boolean) is left as it is.
            if (sp.contains(k) && !(sp.getAll().get(k) instanceof String)) continue; // tipo inesperado: não encosta
            // A single value (the CNH date) keeps the local one when there is one, as maps do.
            if (k.equals(Veiculos.K_CNH) && !atualV.trim().isEmpty()) continue;
            String[] res = mesclar(atualV.trim(), novo);
            if (res == null) continue;
            ed.putString(k, res[0]);
            // res[1] is always the decimal count built by mesclar.
            novos += Integer.parseInt(res[1]);
        }
        // One editor for all sections: everything is applied together, and apply writes
        // asynchronously.
        ed.apply();
        return novos;
    }

    /** Junta o que estava aqui com o que veio. Retorna {valor final, quantos itens novos}. */
    private static String[] mesclar(String atual, String novo) {
        if (novo.isEmpty()) return null;
        // With nothing stored locally, the incoming value is taken whole. It counts as array
        // length, object key count or line count, never less than 1: "[1,2,3]" counts 3.
        if (atual.isEmpty() || atual.equals("[]") || atual.equals("{}")) {
            int n = novo.startsWith("[") ? tam(novo) : novo.startsWith("{") ? tamObj(novo) : novo.split("\n").length;
            return new String[] { novo, String.valueOf(Math.max(n, 1)) };
        }
        try {
            if (atual.startsWith("[") && novo.startsWith("[")) {       // listas de cadastros
                JSONArray A = new JSONArray(atual), B = new JSONArray(novo);
                Set<String> vistos = new HashSet<>();
                // Elements compare by their string form. Duplicates inside the incoming list are
                // also collapsed, because they go into the same set.
                for (int i = 0; i < A.length(); i++) vistos.add(String.valueOf(A.get(i)));
                int n = 0;
                for (int i = 0; i < B.length(); i++) if (vistos.add(String.valueOf(B.get(i)))) { A.put(B.get(i)); n++; }
                return n == 0 ? null : new String[] { A.toString(), String.valueOf(n) };
            }
            if (atual.startsWith("{") && novo.startsWith("{")) {      // mapas: o que já existe GANHA
                JSONObject A = new JSONObject(atual), B = new JSONObject(novo);
                int n = 0;
                Iterator<String> it = B.keys();
                // Existing keys keep the local value even when the file holds a different one.
                while (it.hasNext()) { String k = it.next(); if (!A.has(k)) { A.put(k, B.get(k)); n++; } }
                return n == 0 ? null : new String[] { A.toString(), String.valueOf(n) };
            }
        } catch (Throwable ignored) { return null; }
        // When one side is JSON and the other is plain text, the key is left unchanged.
        if (atual.startsWith("[") || atual.startsWith("{") || novo.startsWith("[") || novo.startsWith("{")) return null; // tipos misturados: não chuta
        Set<String> vistos = new HashSet<>();          // texto por linhas
        List<String> out = new ArrayList<>();
        // Local lines come first in their order, then new lines in file order; empty lines are
        // dropped. Local "a\nb" plus incoming "b\nc" gives "a\nb\nc" with a count of 1.
        for (String l : atual.split("\n")) { if (!l.isEmpty()) { vistos.add(l); out.add(l); } }
        int n = 0;
        for (String l : novo.split("\n")) if (!l.isEmpty() && vistos.add(l)) { out.add(l); n++; }
        return n == 0 ? null : new String[] { String.join("\n", out), String.valueOf(n) };
    }

    /**
     * Unparsable JSON still counts as one item, so a non-empty import never reports zero.
     */
    private static int tam(String j) { try { return new JSONArray(j).length(); } catch (Throwable t) { return 1; } }
    private static int tamObj(String j) { try { return new JSONObject(j).length(); } catch (Throwable t) { return 1; } }
}
