/*
 * Keeps the accepted rides as one preference string, with one pipe-separated line per ride and the
 * newest line first, and manages the screenshots saved for rides. add, addManual and
 * recuperarDosPrints insert lines, definirPago edits the paid-value columns, and remover, limpar
 * and limparDia delete lines; todas, doDia, total and texto read the same string back. Most edits
 * first copy the previous string to a single backup key so desfazer can undo one step. The print
 * helpers build file names that recuperarDosPrints later parses back, and save, count or delete
 * the images in the gallery subfolder or the app's external files folder, depending on the Android
 * version.
 */
package br.calridor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registro local das corridas aceitas: 1 linha por corrida em SharedPreferences ("aceitas"),
 *  as últimas MAX. Dedup ~3 min por app+valor. */
final class Aceitas {

    private Aceitas() {}

    /**
     * Preference key holding the whole list; the undo copy lives under the separate key
     * "aceitas_bkp".
     */
    private static final String CHAVE = "aceitas";
    /**
     * Cap on stored lines, enforced by add and addManual when they write.
     */
    private static final int MAX = 300;

    /**
     * Builds columns 0–17: time, app, offered value, total km, total minutes, value per km, value
     * per hour, rating, level, origin, print path, stops, pickup km, pickup minutes, pickup
     * address, trip km, trip minutes and destination address. Columns 18 and 19 (paid value and
     * reason) are only added later by definirPago. No undo backup is written here.
     */
    static void add(Context c, OfertaParser.Oferta o, Semaforo.Resultado r, String origem, String printPath) {
        SharedPreferences sp = Core.sp(c);
        long t = System.currentTimeMillis();
        // A rating of zero or less is stored as "-", which texto uses to hide the star.
        String nota = o.nota > 0 ? OfertaParser.num(o.nota, 2) : "-";
        String nivel = (r != null) ? r.nivel.name() : "?";
        // Per-km is rounded to cents before formatting: 2.345 becomes round(234.5)=235, giving
        // 2.35. Negative pickup and trip figures are clamped to zero, and addresses go through
        // limpo so no value can add a column or a line.
        String linha = t + "|" + o.app + "|" + OfertaParser.num(o.valor, 2) + "|" + OfertaParser.num(o.kmTotal(), 1)
                + "|" + Math.round(o.minTotal()) + "|" + OfertaParser.num(Math.round(o.porKm() * 100.0) / 100.0, 2)
                + "|" + Math.round(o.porHora()) + "|" + nota + "|" + nivel + "|" + origem + "|"
                + (printPath == null ? "" : printPath) + "|" + o.paradas
                + "|" + OfertaParser.num(Math.max(0, o.kmBusca), 1) + "|" + Math.round(Math.max(0, o.minBusca))
                + "|" + limpo(o.endEmbarque) + "|" + OfertaParser.num(Math.max(0, o.kmViagem), 1)
                + "|" + Math.round(Math.max(0, o.minViagem)) + "|" + limpo(o.endDestino);

        // dedup: mesma app+valor nos últimos ~3 min
        String ant = sp.getString(CHAVE, "");
        if (!ant.isEmpty()) {
            // Only the newest stored line is compared, so a duplicate that sits behind another
            // ride is still added.
            String primeira = ant.split("\n", 2)[0];
            String[] f = primeira.split("\\|", -1);
            try {
                // App and value are compared as formatted text, so they must be formatted exactly
                // as when stored. For example, the same app with 14,50 arriving 120 s after the
                // previous line is dropped because 120000 < 180000. A malformed first line just
                // lets the add go through.
                if (f.length > 2 && f[1].equals(o.app) && f[2].equals(OfertaParser.num(o.valor, 2))
                        && Math.abs(System.currentTimeMillis() - Long.parseLong(f[0])) < 180_000) return;
            } catch (Exception ignore) {}
        }
        StringBuilder sb = new StringBuilder(linha);
        // n already counts the new line, so at most MAX-1 old lines follow and the list never
        // exceeds MAX; older lines beyond that are dropped.
        int n = 1;
        for (String l : sp.getString(CHAVE, "").split("\n")) {
            if (l.isEmpty() || n >= MAX) continue;
            sb.append('\n').append(l); n++;
        }
        sp.edit().putString(CHAVE, sb.toString()).apply();
    }

    /**
     * Replaces the column and line separators with spaces so free text cannot shift columns or
     * split a record.
     */
    private static String limpo(String s) {
        return s == null ? "" : s.replace('|', ' ').replace('\n', ' ').trim();
    }

    /** Entrada manual. Nível = MANUAL, origem = manual, sem print. */
    static void addManual(Context c, long tempo, String app, double valor) {
        SharedPreferences sp = Core.sp(c);
        // Fills all 12 base columns with zeros or placeholders so todas accepts the line (it needs
        // at least 11). Level MANUAL gets the red marker in texto.
        String linha = tempo + "|" + limpo(app) + "|" + OfertaParser.num(valor, 2) + "|0,0|0|0,00|0|-|MANUAL|manual||0";
        List<String> all = new ArrayList<>();
        all.add(linha);
        for (String l : sp.getString(CHAVE, "").split("\n")) if (!l.isEmpty()) all.add(l);
        // Sorting places the manual entry by its own time, which may be older than existing rides.
        // Lines with unreadable times compare as equal and keep their relative order, because the
        // sort is stable.
        Collections.sort(all, (a, b) -> { // mais recente primeiro
            try {
                return Long.compare(Long.parseLong(b.split("\\|", 2)[0]), Long.parseLong(a.split("\\|", 2)[0]));
            } catch (Exception e) { return 0; }
        });
        while (all.size() > MAX) all.remove(all.size() - 1);
        // The backup is the list from before the insert; the sorted, trimmed list then replaces
        // it.
        sp.edit().putString("aceitas_bkp", sp.getString(CHAVE, "")).putString(CHAVE, String.join("\n", all)).apply();
    }

    /** Motivos fixos do app. */
    static final String[] MOTIVOS = {"Gorjeta", "Alteração de valor (cota)", "Inclusão de paradas"};

    /** Grava/atualiza o valor REALMENTE pago na corrida cuja linha começa com "tempo|".
     *  @param pago negativo = remove o registro de pagamento. */
    static boolean definirPago(Context c, long tempo, double pago, String motivo) {
        SharedPreferences sp = Core.sp(c);
        String ant = sp.getString(CHAVE, "");
        StringBuilder sb = new StringBuilder();
        boolean achou = false;
        // Only the first line starting with the exact time followed by a pipe is changed; the pipe
        // stops a time from matching a longer one that shares its prefix.
        for (String l : ant.split("\n")) {
            if (l.isEmpty()) continue;
            if (!achou && l.startsWith(tempo + "|")) {
                achou = true;
                String[] f = l.split("\\|", -1);
                // Pads to at least 20 columns so indexes 18 and 19 exist even for short lines. For
                // example, a 12-column manual entry gets empty columns 12–17, then the paid value
                // and reason.
                String[] q = new String[Math.max(20, f.length)];
                Arrays.fill(q, "");
                System.arraycopy(f, 0, q, 0, f.length);
                if (f.length < 18) Arrays.fill(q, f.length, 18, ""); // garante colunas 18/19
                // A negative pago empties both columns, which makes Reg.temPago false again.
                q[18] = pago < 0 ? "" : OfertaParser.num(pago, 2);
                q[19] = pago < 0 ? "" : limpo(motivo);
                l = String.join("|", q);
            }
            if (sb.length() > 0) sb.append('\n');
            sb.append(l);
        }
        // When no line matched, nothing is written, not even the backup; the returned boolean
        // tells the caller.
        if (achou) {
            // guarda o anterior p/ Desfazer (um passo)
            sp.edit().putString("aceitas_bkp", ant).putString(CHAVE, sb.toString()).apply();
        }
        return achou;
    }

    /**
     * One parsed line. Fields are kept as stored (comma decimals) and only converted to numbers on
     * demand.
     */
    static final class Reg {
        long t;
        String app = "", valor = "", km = "", min = "", porKm = "", porHora = "",
                nota = "-", nivel = "", origem = "", print = "", paradas = "0";
        String kmB = "", minB = "", endE = "", kmV = "", minV = "", endD = "";
        String pago = "", motivo = ""; // valor REALMENTE pago + motivo
        double oferecido() { return num(valor); }
        boolean temPago() { return !pago.isEmpty(); }
        /**
         * Earnings use the paid value when one was recorded, otherwise the offered value.
         */
        double ganho() { return num(temPago() ? pago : valor); }
        /**
         * Swaps the comma decimal separator for a dot; null or unparseable text yields 0.
         */
        private static double num(String s) {
            try { return Double.parseDouble(s.replace(',', '.')); } catch (Exception e) { return 0; }
        }
    }

    /** Todas as corridas aceitas, na ordem guardada (mais recente primeiro). */
    static List<Reg> todas(Context c) {
        // Lines with fewer than 11 columns or an unreadable time are skipped. Optional groups are
        // read only when present: stops from 12 columns, pickup and trip data from 18, and paid
        // value and reason from 20.
        List<Reg> out = new ArrayList<>();
        String raw = Core.sp(c).getString(CHAVE, "");
        if (raw.isEmpty()) return out;
        for (String l : raw.split("\n")) {
            String[] f = l.split("\\|", -1);
            if (f.length < 11) continue;
            try {
                Reg r = new Reg();
                r.t = Long.parseLong(f[0]); r.app = f[1]; r.valor = f[2]; r.km = f[3];
                r.min = f[4]; r.porKm = f[5]; r.porHora = f[6]; r.nota = f[7]; r.nivel = f[8];
                r.origem = f[9]; r.print = f[10];
                if (f.length > 11) r.paradas = f[11];
                if (f.length > 17) { r.kmB = f[12]; r.minB = f[13]; r.endE = f[14]; r.kmV = f[15]; r.minV = f[16]; r.endD = f[17]; }
                if (f.length > 19) { r.pago = f[18]; r.motivo = f[19]; }
                out.add(r);
            } catch (Exception ignore) {}
        }
        return out;
    }

    /** Chave do dia: "yyyyMMdd". */
    static String diaDe(long tempo) {
        // Uses the device's default time zone, so the same stored time can map to a different day
        // key if the zone changes.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(tempo));
    }

    /** Só as corridas de uma chave de dia ("yyyyMMdd", mais recente primeiro: vem do todas()). */
    static List<Reg> doDia(Context c, String chaveDia) {
        List<Reg> out = new ArrayList<>();
        // Parses the whole list on every call and keeps its newest-first order.
        for (Reg r : todas(c)) if (diaDe(r.t).equals(chaveDia)) out.add(r);
        return out;
    }

    /** Remove a corrida pelo tempo (identificador). Guarda o estado anterior p/ Desfazer. */
    static void remover(Context c, long tempo) {
        SharedPreferences sp = Core.sp(c);
        // The backup is written before the removal, even when no line matches the time.
        sp.edit().putString("aceitas_bkp", sp.getString(CHAVE, "")).apply();
        StringBuilder sb = new StringBuilder();
        boolean tirou = false;
        for (String l : sp.getString(CHAVE, "").split("\n")) {
            if (l.isEmpty()) continue;
            // Only the first line with that time is removed.
            if (!tirou && l.startsWith(tempo + "|")) { tirou = true; continue; }
            if (sb.length() > 0) sb.append('\n');
            sb.append(l);
        }
        sp.edit().putString(CHAVE, sb.toString()).apply();
    }

    static int total(Context c) {
        String raw = Core.sp(c).getString(CHAVE, "");
        // String.split drops trailing empty pieces, so a trailing newline is not counted;
        // malformed lines are counted.
        return raw.isEmpty() ? 0 : raw.split("\n").length;
    }

    static void limpar(Context c) {
        // The full list goes into the backup, so desfazer can bring everything back.
        Core.sp(c).edit().putString("aceitas_bkp", Core.sp(c).getString(CHAVE, "")).remove(CHAVE).apply();
    }

    /** Apaga só as corridas de uma chave de dia ("yyyyMMdd"), com Desfazer. */
    static int limparDia(Context c, String chaveDia) {
        SharedPreferences sp = Core.sp(c);
        String ant = sp.getString(CHAVE, "");
        StringBuilder sb = new StringBuilder();
        int apagadas = 0;
        for (String l : ant.split("\n")) {
            if (l.isEmpty()) continue;
            boolean dele = false;
            // A line whose time cannot be read is kept rather than deleted.
            try { dele = diaDe(Long.parseLong(l.split("\\|", 2)[0])).equals(chaveDia); } catch (Exception ignore) {}
            if (dele) { apagadas++; continue; }
            if (sb.length() > 0) sb.append('\n');
            sb.append(l);
        }
        // The backup and the write only happen when at least one line was deleted.
        if (apagadas > 0) sp.edit().putString("aceitas_bkp", ant).putString(CHAVE, sb.toString()).apply();
        return apagadas;
    }

    /** Volta ao estado anterior (antes da última exclusão/edição). Retorna false se não há backup. */
    static boolean desfazer(Context c) {
        SharedPreferences sp = Core.sp(c);
        String bkp = sp.getString("aceitas_bkp", "");
        // The backup key is removed after use, so only one step can be undone. The backup replaces
        // the whole list, so lines added by add or recuperarDosPrints after it was taken are not
        // kept.
        if (bkp.isEmpty()) return false;
        sp.edit().putString(CHAVE, bkp).remove("aceitas_bkp").apply();
        return true;
    }

    /** Recupera as corridas ACEITAS de um dia (chave "yyyyMMdd") que existem como print
     *  na galeria mas estão sem linha. Reconstrói a linha pelo nome do print
     *  (valor/app/tempo). km/min/notas ficam zerados (o print não traz isso). Retorna quantas voltaram. */
    static int recuperarDosPrints(Context c, String chaveDia) {
        try {
            // Filtering by relative_path needs that MediaStore column, which exists from API 29.
            if (Build.VERSION.SDK_INT < 29) return 0; // busca por nome no MediaStore
            List<Long> jaTem = new ArrayList<>();
            // Times already recorded for that day. Recovered prints are added here too, so two
            // prints of one ride do not both come back.
            for (Reg r : doDia(c, chaveDia)) jaTem.add(r.t);
            List<String> novas = new ArrayList<>();
            ContentResolver cr = c.getContentResolver();
            Uri col = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cur = cr.query(col, new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                    "relative_path LIKE ? AND " + MediaStore.Images.Media.DISPLAY_NAME + " LIKE ?",
                    new String[]{"Pictures/CalriDor%", "corrida_" + chaveDia + "%_ACEITA%"}, null)) {
                while (cur != null && cur.moveToNext()) {
                    String nome = cur.getString(0);
                    Matcher m = Pattern
                            .compile("^corrida_(\\d{8})_(\\d{6})_(.+?)_ACEITA(?:_R([0-9]+,[0-9]{2}))?").matcher(nome);
                    if (!m.find()) continue;
                    // The time comes from the file name, to the second, in the device's time zone.
                    long tempo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                            .parse(m.group(1) + m.group(2)).getTime();
                    boolean perto = false; // já tem corrida registrada ±~1,5 min? então não duplica
                    // Within 90 s of any known ride counts as the same ride. For example, a print
                    // at 10:00:30 next to a ride recorded at 10:01:40 (70 s apart) is skipped.
                    for (long t : jaTem) if (Math.abs(t - tempo) < 90_000) { perto = true; break; }
                    if (perto) continue;
                    jaTem.add(tempo);
                    // Prints named without a value are recorded with 0,00.
                    String valor = m.group(4) != null ? m.group(4) : "0,00";
                    // linha mínima: app|valor, demais vazios/0; ORIGEM=recuperado; PRINT=nome do arquivo
                    novas.add(tempo + "|" + m.group(3) + "|" + valor + "|0,0|0|0,00|0|-|?|recuperado|" + nome + "|0");
                }
            } catch (Throwable ignore) { return 0; } // galeria indisponível → não recupera
            if (novas.isEmpty()) return 0;
            SharedPreferences sp = Core.sp(c);
            // Recovered lines are merged and then sorted into place by time. Unlike the other
            // edits, this write saves no backup.
            List<String> all = new ArrayList<>(novas); // recuperadas entram no topo
            for (String l : sp.getString(CHAVE, "").split("\n")) if (!l.isEmpty()) all.add(l);
            Collections.sort(all, (a, b) -> { // mais recente primeiro
                try { return Long.compare(Long.parseLong(b.split("\\|", 2)[0]), Long.parseLong(a.split("\\|", 2)[0])); }
                catch (Exception e) { return 0; }
            });
            sp.edit().putString(CHAVE, String.join("\n", all)).apply();
            return novas.size();
        } catch (Throwable t) { return 0; }
    }

    /** Texto do Histórico: um resumo no topo + uma linha por corrida (mais recente primeiro). */
    static String texto(Context c, int maxLinhas) {
        // The header sums value and km over all lines and counts today's rides; only the first
        // maxLinhas lines are rendered below it.
        String raw = Core.sp(c).getString(CHAVE, "");
        if (raw.isEmpty()) return "Nenhuma corrida aceita guardada ainda.";
        String[] lin = raw.split("\n");
        StringBuilder sb = new StringBuilder();
        double somaTotal = 0, kmTotal = 0, somaDia = 0;
        int doDia = 0;
        // Today's key in the device's default time zone, compared with each line's day key.
        String dia = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SimpleDateFormat fd = new SimpleDateFormat("yyyyMMdd", Locale.US);
        int i = 0;
        for (String l : lin) {
            String[] f = l.split("\\|", -1);
            // Malformed lines still advance i, so each uses up one of the maxLinhas slots without
            // printing anything.
            if (f.length < 11) { i++; continue; }
            try {
                long t = Long.parseLong(f[0]);
                // If the value or km cannot be parsed, the rest of that line is skipped; the value
                // is already summed before km is parsed.
                double v = Double.parseDouble(f[2].replace(',', '.'));
                somaTotal += v;
                kmTotal += Double.parseDouble(f[3].replace(',', '.'));
                if (fd.format(new Date(t)).equals(dia)) { doDia++; somaDia += v; }
                if (i < maxLinhas) {
                    if (sb.length() > 0) sb.append('\n');
                    // VERDE shows green and LARANJA orange; any other level, including MANUAL and
                    // ?, shows red.
                    sb.append(new SimpleDateFormat("dd/MM HH:mm", Locale.US).format(new Date(t))).append(' ')
                      .append(f[8].equals("VERDE") ? "🟢" : f[8].equals("LARANJA") ? "🟠" : "🔴").append(' ')
                      .append(f[1]).append(" · R$ ").append(f[2]).append(" · ").append(f[3]).append(" km · ")
                      .append(f[4]).append(" min · R$ ").append(f[5]).append("/km");
                    if (!f[7].equals("-")) sb.append(" · ★").append(f[7]);
                    // The stop mark appears only when the column exists and is neither empty nor
                    // 0.
                    if (f.length > 11 && !f[11].isEmpty() && !f[11].equals("0")) sb.append(" · parada");
                    // Anything not entered manually is labelled auto, including recovered lines.
                    sb.append(f[9].equals("manual") ? " · manual" : " · auto");
                    if (!f[10].isEmpty()) sb.append(" 📷");
                }
            } catch (Exception ignore) {}
            i++;
        }
        // The total counts every stored line, including ones skipped above, while the sums only
        // include lines that parsed.
        String head = "Hoje: " + doDia + " corridas · R$ " + OfertaParser.num(somaDia, 2) + "\n"
                + "Total guardado: " + lin.length + " corridas · R$ " + OfertaParser.num(somaTotal, 2)
                + " · " + OfertaParser.num(kmTotal, 0) + " km\n\n";
        return head + sb.toString();
    }

    // ===== Configuração de prints por corrida ============================================

    /** Modo: 0 = nunca salva prints; 1 = todas as lidas (padrão); 2 = só as ACEITAS;
     *  3 = só as vermelhas (recusadas). */
    static final String[] MODOS_PRINT = {
            "Não salvar prints",
            "Todas as corridas lidas",
            "Só as aceitas",
            "Só as vermelhas (recusadas)",
    };

    /**
     * Reads the "cfg" preferences directly rather than Core.sp. Mode 1 is used when the value is
     * unset or reading fails; the number indexes MODOS_PRINT.
     */
    static int modoPrint(Context c) {
        // seguramente: se o SharedPreferences falhar e isso estourar, o app não fecha (cai no padrão)
        try { return c.getSharedPreferences("cfg", Context.MODE_PRIVATE).getInt("print_modo", 1); }
        catch (Throwable t) { return 1; }
    }

    /** Nome do print com app, status (tag) e VALOR oferecido.
     *  Ex.: corrida_yyyyMMdd_HHmmss_app_ACEITA_R14,50.jpg */
    static String nomePrint(String app, String tag, double valor) {
        // Formatting with Locale.US and then swapping the dot gives a comma decimal, e.g. 14.5
        // becomes _R14,50. A value of zero or less omits the suffix, and recovery then records
        // 0,00.
        String v = valor > 0 ? "_R" + String.format(Locale.US, "%.2f", valor).replace('.', ',') : "";
        // The timestamp is the moment of the call, which recuperarDosPrints later reads as the
        // ride's time.
        return "corrida_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + "_" + app + "_" + tag + v + ".jpg";
    }

    /**
     * Deletes gallery entries under the app's subfolder on API 29+ and every file in the private
     * prints folder, returning the combined count. A failure in either part just adds nothing to
     * the count.
     */
    static int apagarPrints(Context c) {
        int n = 0;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                n += c.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "relative_path LIKE ?", new String[]{"Pictures/CalriDor%"});
            }
        } catch (Throwable ignore) {}
        try {
            File pasta = new File(c.getExternalFilesDir(null), "prints");
            File[] fs = pasta.listFiles();
            if (fs != null) for (File f : fs) if (f.delete()) n++;
        } catch (Throwable ignore) {}
        return n;
    }

    /** Quantos prints existem (para confirmar no botão "Apagar todos"). 0 = nada. */
    static int contarPrints(Context c) {
        // Unlike apagarPrints, counts only one source: the gallery on API 29+, the private folder
        // otherwise.
        int n = 0;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                try (Cursor cur = c.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        "relative_path LIKE ?", new String[]{"Pictures/CalriDor%"}, null)) {
                    if (cur != null) n = cur.getCount();
                }
            } else {
                File[] fs = new File(c.getExternalFilesDir(null), "prints").listFiles();
                if (fs != null) n = fs.length;
            }
        } catch (Throwable ignore) {}
        return n;
    }

    /** Nome simples do print, só com data e hora. */
    static String nomePrint() {
        // This name carries no app, tag or value, so recuperarDosPrints never matches it.
        return "corrida_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** Salva o JPEG numa subpasta "CalriDor" da GALERIA (Pictures/CalriDor). Em Android 10+ usa o
     *  MediaStore, que NÃO pede permissão de armazenamento (uma app pode inserir no relative_path dela).
     *  Em versões antes, cai numa pasta do app externo. */
    static boolean salvarPrint(Context c, String nome, byte[] jpg) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.Images.Media.DISPLAY_NAME, nome);
                v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                v.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CalriDor");
                Uri u = c.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                // insert can return null, in which case nothing is written and false is returned.
                if (u == null) return false;
                try (OutputStream os = c.getContentResolver().openOutputStream(u)) {
                    os.write(jpg);
                }
                return true;
            } else {
                File pasta = new File(c.getExternalFilesDir(null), "prints");
                // The result of mkdirs is not checked; if the folder is missing, opening the
                // stream throws and the catch returns false.
                pasta.mkdirs();
                try (FileOutputStream os = new FileOutputStream(new File(pasta, nome))) {
                    os.write(jpg);
                }
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

}
