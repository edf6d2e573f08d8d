/*
 * Builds a PDF report of one day's accepted rides and returns where it was saved. `gerar` loads
 * the day's records from `Aceitas` and sums value, km and minutes once. It passes those totals to
 * `desenharPainel`, which draws the cover page, then draws one block per ride on page 2 onward. It
 * writes the finished document to MediaStore or an app folder. `quebrar`, `numUS` and `orDash`
 * prepare text and numbers for both parts; `tile`, `secao` and `corApp` only serve the cover.
 */
package br.calridor;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Exporta o HISTÓRICO DE ACEITAS de um dia para PDF: uma capa com o painel do dia
 * e depois uma corrida por bloco, com endereços de embarque e destino. Gravado em
 * Downloads/CalriDor/ via MediaStore (Android 10+) ou arquivo (antigos).
 */
final class ExportarPdf {

    private ExportarPdf() {}

    /**
     * Page size and margin are shared by every page; the content width is 595 − 2·36 = 523 points,
     * which the cover tiles and the ride text widths are built from.
     */
    private static final int PAGE_W = 595, PAGE_H = 842, MARGIN = 36; // A4 pontos

    /**
     * Returns the saved file's Uri, or null with a reason appended to `erro`; nothing is thrown to
     * the caller. `dia` must have at least eight characters, since it is split by fixed positions.
     */
    static Uri gerar(Context c, String dia, StringBuilder erro) {
        PdfDocument doc = null;
        try {
            List<Aceitas.Reg> L = Aceitas.doDia(c, dia);
            if (L.isEmpty()) { erro.append("Não há corridas guardadas neste dia."); return null; }
            // Reverses the list in place, so rides print in the opposite order from how `doDia`
            // returned them; the cover's first-appearance app order follows this reversed order
            // too.
            Collections.reverse(L);
            // Rearranges the eight-character year-month-day key into day/month/year for display.
            String dataBr = dia.substring(6) + "/" + dia.substring(4, 6) + "/" + dia.substring(0, 4);
            double soma = 0, km = 0, min = 0;
            // Day totals are computed once and reused by the cover and the page-2 header; km and
            // minutes go through `numUS`, so unreadable values count as 0.
            for (Aceitas.Reg r : L) { soma += r.ganho(); km += numUS(r.km); min += numUS(r.min); }
            doc = new PdfDocument();
            Paint tit = new Paint(Paint.ANTI_ALIAS_FLAG); tit.setTextSize(18); tit.setTypeface(Typeface.DEFAULT_BOLD);
            Paint neg = new Paint(Paint.ANTI_ALIAS_FLAG); neg.setTextSize(11); neg.setTypeface(Typeface.DEFAULT_BOLD);
            Paint nor = new Paint(Paint.ANTI_ALIAS_FLAG); nor.setTextSize(10);
            Paint cin = new Paint(Paint.ANTI_ALIAS_FLAG); cin.setTextSize(9); cin.setColor(0xFF666666);
            Paint lin = new Paint();  lin.setColor(0xFFCCCCCC); lin.setStrokeWidth(.7f);
            // Capa: gráficos + resumo do dia (painel)
            desenharPainel(c, doc, L, dia, dataBr, soma, km, min);
            // Page numbering starts at 2 because the cover is always page 1, and it increments for
            // each overflow page.
            int pg = 2;
            PdfDocument.Page pagina = doc.startPage(new PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pg).create());
            Canvas cv = pagina.getCanvas();
            float y = 50;
            cv.drawText("Corridas aceitas · " + dataBr, MARGIN, y, tit); y += 20;
            // Averages appear only when their divisor is positive; minutes become hours via ×60,
            // e.g. R$ 120 over 90 min gives 120·60/90 = R$ 80/h.
            cv.drawText(L.size() + " corridas · R$ " + OfertaParser.num(soma, 2)
                    + " · " + OfertaParser.num(km, 1) + " km · " + Math.round(min) + " min"
                    + (km > 0 ? " · R$ " + OfertaParser.num(soma / km, 2) + "/km médio" : "")
                    + (min > 0 ? " · R$ " + Math.round(soma * 60 / min) + "/h médio" : ""), MARGIN, y, neg);
            y += 8;
            cv.drawLine(MARGIN, y, PAGE_W - MARGIN, y, lin); y += 16;
            SimpleDateFormat hh = new SimpleDateFormat("HH:mm", Locale.US);
            int n = 0;
            for (Aceitas.Reg r : L) {
                n++;
                // cada corrida = bloco fechado: se não couber inteiro, vai pra próxima página
                String l1 = n + ")  " + hh.format(new Date(r.t)) + "  " + r.app + "   R$ " + r.valor
                        + "   R$/km " + r.porKm + "   R$/h " + r.porHora
                        + "   nota " + (r.nota.equals("-") ? "—" : r.nota);
                String l2 = "Aceita às " + hh.format(new Date(r.t))
                        + " · tempo total da corrida: " + r.min + " min"
                        + " · distância total: " + r.km + " km"
                        + (r.paradas.isEmpty() || r.paradas.equals("0") ? "" : " · com parada");
                String l3 = "Até o embarque: " + orDash(r.kmB) + " km · " + orDash(r.minB) + " min";
                String l4 = "Embarque: " + orDash(r.endE);
                String l5 = "Até o destino: " + orDash(r.kmV) + " km · " + orDash(r.minV) + " min";
                String l6 = "Destino: " + orDash(r.endD);
                List<String> ls = new ArrayList<>();
                // The 513-point wrap width is the 523-point content width minus the 10-point
                // indent used for these lines.
                ls.addAll(quebrar(l2, nor, 513)); ls.addAll(quebrar(l3, nor, 513));
                ls.addAll(quebrar(l4, nor, 513)); ls.addAll(quebrar(l5, nor, 513)); ls.addAll(quebrar(l6, nor, 513));
                // Estimated block height: title line plus separator padding plus 13 points per
                // wrapped line, so a ride with 5 lines is taken as 16 + 12 + 65 = 93 points.
                float alt = 16 + 12 + ls.size() * 13;
                // The block moves to a new page when it would pass 806 points (36 above the
                // bottom); the new page starts at y = 46, without repeating the header.
                if (y + alt > PAGE_H - 36) {
                    doc.finishPage(pagina);
                    pagina = doc.startPage(new PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, ++pg).create());
                    cv = pagina.getCanvas(); y = 46;
                }
                cv.drawText(l1, MARGIN, y, neg); y += 15;
                for (String t : ls) { cv.drawText(t, MARGIN + 10, y, nor); y += 13; }
                y += 4; cv.drawLine(MARGIN, y, PAGE_W - MARGIN, y, lin); y += 12;
            }
            // The generation timestamp is drawn only on the last page, since it comes after the
            // loop on whatever page is current.
            cv.drawText("Gerado pelo ORG em " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()),
                    MARGIN, PAGE_H - 20, cin);
            doc.finishPage(pagina);
            // salva em Downloads/CalriDor/ (Android 10+) ou na pasta "pdf" do app
            String nome = "corridas_" + dia + ".pdf";
            Uri uri = null;
            // API 29+ uses the shared Downloads collection and needs no file path; older versions
            // write a real file instead.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.Downloads.DISPLAY_NAME, nome);
                v.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
                v.put(MediaStore.Downloads.RELATIVE_PATH, "Download/CalriDor");
                uri = c.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, v);
                // The document is closed here because this early return skips the normal close
                // below.
                if (uri == null) { erro.append("não consegui criar o arquivo em Downloads"); doc.close(); return null; }
                try (OutputStream os = c.getContentResolver().openOutputStream(uri)) { doc.writeTo(os); }
            } else {
                // Before API 29 the file goes to the app's own external files directory under
                // "pdf", not to the public Downloads folder; `mkdirs` failing is only noticed when
                // the stream opens.
                File dir = new File(c.getExternalFilesDir(null), "pdf");
                dir.mkdirs();
                File f = new File(dir, nome);
                try (FileOutputStream os = new FileOutputStream(f)) { doc.writeTo(os); }
                uri = Uri.fromFile(f);
            }
            // The document is closed only after `writeTo` has finished, because the written bytes
            // come from it.
            doc.close();
            return uri;
        } catch (Throwable t) {
            // Catches Throwable, including errors, so the caller always gets null plus a message
            // instead of an exception. A failed write leaves every page finished, so the document
            // closes here; with a page still open, close refuses and the finalizer releases it.
            try { if (doc != null) doc.close(); } catch (Throwable ig) {}
            erro.append(t.toString()); return null;
        }
    }

    /**
     * Accepts a comma as the decimal separator, e.g. "12,5" → 12.5. Any parse failure, including a
     * null string, yields 0, so bad fields quietly drop out of sums and comparisons.
     */
    private static double numUS(String s) {
        try { return Double.parseDouble(s.replace(',', '.')); } catch (Exception e) { return 0; }
    }

    /**
     * Shows a dash for missing or empty fields so each label still has a value.
     */
    private static String orDash(String s) { return (s == null || s.isEmpty()) ? "—" : s; }

    /**
     * Splits text into lines that fit `larg` using the paint's measurements, preferring to break
     * at a space.
     */
    private static List<String> quebrar(String t, Paint p, float larg) {
        List<String> out = new ArrayList<>();
        while (t.length() > 0) {
            // `breakText` returns how many leading characters fit within the width.
            int n = p.breakText(t, true, larg, null);
            if (n >= t.length()) { out.add(t); break; }
            int cut = t.lastIndexOf(' ', n);
            // A space is used only if it lies in the second half of the fitting run; otherwise,
            // including when there is no space (−1), the line is cut mid-word. E.g. with n = 40, a
            // space at 35 cuts at 35, but a space at 10 cuts at 40.
            if (cut < n / 2) cut = n;
            out.add(t.substring(0, cut).trim());
            // Trimming drops the space at the break, so the next line does not start with a blank.
            t = t.substring(cut).trim();
        }
        return out;
    }

    // ───────────────────────── PAINEL (capa do PDF) ─────────────────────────

    // cartão com barra colorida, rótulo cinza e valor grande
    private static void tile(Canvas cv, float x, float y, float w, float h, String rot, String val, int cor) {
        // A new set of paints is created per tile; colours and sizes are fixed here, and only the
        // accent bar colour comes from the caller.
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG); bg.setColor(0xFFF3F5F8);
        cv.drawRoundRect(new RectF(x, y, x + w, y + h), 8, 8, bg);
        Paint bar = new Paint(); bar.setColor(cor);
        cv.drawRect(x, y + 6, x + 4, y + h - 6, bar);
        Paint pr = new Paint(Paint.ANTI_ALIAS_FLAG); pr.setColor(0xFF666666); pr.setTextSize(8.5f);
        cv.drawText(rot, x + 12, y + 16, pr);
        // Values longer than 11 characters drop from 17 to 14 points, so large money strings stay
        // inside the 124.75-point tile.
        Paint pv = new Paint(Paint.ANTI_ALIAS_FLAG); pv.setColor(0xFF111111); pv.setTextSize(val.length() > 11 ? 14 : 17);
        pv.setTypeface(Typeface.DEFAULT_BOLD);
        cv.drawText(val, x + 12, y + h - 12, pv);
    }

    /**
     * Section heading: blue bold title with a thin rule 4 points below its baseline, spanning the
     * content width.
     */
    private static void secao(Canvas cv, float y, String t) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); p.setColor(0xFF1E4DB7); p.setTextSize(11);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        cv.drawText(t, MARGIN, y, p);
        Paint l = new Paint(); l.setColor(0xFFCCD3E0); l.setStrokeWidth(.8f);
        cv.drawLine(MARGIN, y + 4, PAGE_W - MARGIN, y + 4, l);
    }

    /**
     * Exact, case-sensitive match on the app key; any other name gets the neutral grey.
     */
    private static int corApp(String app) {
        return "UBER".equals(app) ? 0xFF222222 : "99".equals(app) ? 0xFFF2B600 : 0xFF7A8699;
    }

    /**
     * Draws and finishes page 1 by itself; it must run before page 2 is started, since
     * `PdfDocument` allows only one open page at a time.
     */
    private static void desenharPainel(Context c, PdfDocument doc, List<Aceitas.Reg> L,
                                       String dia, String dataBr, double soma, double km, double min) {
        PdfDocument.Page pg1 = doc.startPage(new PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, 1).create());
        Canvas cv = pg1.getCanvas();
        Paint tit = new Paint(Paint.ANTI_ALIAS_FLAG); tit.setTextSize(20); tit.setTypeface(Typeface.DEFAULT_BOLD);
        tit.setColor(0xFF111111);
        Paint sub = new Paint(Paint.ANTI_ALIAS_FLAG); sub.setTextSize(10); sub.setColor(0xFF666666);
        Paint nor = new Paint(Paint.ANTI_ALIAS_FLAG); nor.setTextSize(10); nor.setColor(0xFF222222);
        Paint neg = new Paint(Paint.ANTI_ALIAS_FLAG); neg.setTextSize(10); neg.setColor(0xFF222222); neg.setTypeface(Typeface.DEFAULT_BOLD);

        cv.drawText("Resumo das corridas · " + dataBr, MARGIN, 52, tit);
        cv.drawText("ORG · painel do dia (corridas aceitas)", MARGIN, 68, sub);

        int n = L.size();
        double somaNota = 0; int nNota = 0, nHora = 0, nKm = 0; double somaHora = 0, somaPorKm = 0;
        for (Aceitas.Reg r : L) {
            if (numUS(r.porHora) > 0) { somaHora += numUS(r.porHora); nHora++; }
            if (numUS(r.porKm) > 0)   { somaPorKm += numUS(r.porKm); nKm++; }
            // The rating average leaves out records marked "-" and ratings that are zero or
            // unreadable.
            if (!r.nota.equals("-") && numUS(r.nota) > 0) { somaNota += numUS(r.nota); nNota++; }
        }
        double rsKm = km > 0 ? soma / km : 0;
        double rsH = min > 0 ? soma * 60 / min : 0;
        // Fuel spend and litres for the same day key come from `Abastecimentos` and are used only
        // in the last section.
        double gasto = Abastecimentos.gastoDoDia(c, dia);
        double litros = Abastecimentos.litrosDoDia(c, dia);

        // Four tiles of 124.75 points plus three 8-point gaps fill exactly the 523-point content
        // width.
        float y0 = 82, tw = 124.75f, th = 46;
        String[][] t1 = {
            {"TOTAL DAS CORRIDAS", "R$ " + OfertaParser.num(soma, 2)},
            {"CORRIDAS", String.valueOf(n)},
            {"MÉDIA POR CORRIDA", "R$ " + OfertaParser.num(n > 0 ? soma / n : 0, 2)},
            {"TEMPO TOTAL", (Math.round(min / 60.0 * 10.0) / 10.0) + " h"},
        };
        String[][] t2 = {
            {"R$/KM MÉDIO", OfertaParser.num(rsKm, 2)},
            {"R$/HORA MÉDIO", String.valueOf(Math.round(rsH))},
            {"KM TOTAL", OfertaParser.num(km, 1)},
            {"NOTA MÉDIA", nNota > 0 ? OfertaParser.num(somaNota / nNota, 2) : "—"},
        };
        int[] cores = {0xFF1E9E55, 0xFF1E4DB7, 0xFF1E4DB7, 0xFF7A8699};
        for (int i = 0; i < 4; i++) {
            tile(cv, MARGIN + i * (tw + 8), y0, tw, th, t1[i][0], t1[i][1], cores[i]);
            tile(cv, MARGIN + i * (tw + 8), y0 + th + 8, tw, th, t2[i][0], t2[i][1], 0xFF7A8699);
        }
        // The next section starts below both tile rows: 82 + 2·46 + 8 + 30 = 212.
        float y = y0 + th * 2 + 8 + 30;

        // ── por aplicativo (barras) ──
        secao(cv, y, "POR APLICATIVO — onde você mais rodou"); y += 18;
        // `LinkedHashMap` keeps apps in order of first appearance, so bars follow the ride order.
        LinkedHashMap<String, double[]> por = new LinkedHashMap<>(); // qtd,valor,km,min
        for (Aceitas.Reg r : L) {
            double[] x = por.get(r.app); if (x == null) { x = new double[4]; por.put(r.app, x); }
            x[0]++; x[1] += r.ganho(); x[2] += numUS(r.km); x[3] += numUS(r.min);
        }
        double maxV = 0; for (double[] x : por.values()) maxV = Math.max(maxV, x[1]);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Map.Entry<String, double[]> e : por.entrySet()) {
            double[] x = e.getValue();
            cv.drawText(e.getKey(), MARGIN, y + 11, neg);
            // Bars scale to the top app's value over 283 points, e.g. R$ 100 against a top of R$
            // 200 gives 141.5; a minimum of 4 points keeps zero-value apps visible.
            float bx = MARGIN + 50, bw = (float) (283 * (maxV > 0 ? x[1] / maxV : 0));
            fill.setColor(corApp(e.getKey()));
            cv.drawRoundRect(new RectF(bx, y, bx + Math.max(4, bw), y + 15), 4, 4, fill);
            cv.drawText("R$ " + OfertaParser.num(x[1], 2) + " ("
                    + Math.round(soma > 0 ? x[1] * 100 / soma : 0) + "%)", bx + Math.max(4, bw) + 6, y + 11, nor);
            y += 18;
            cv.drawText((int) x[0] + " corridas · média R$ " + OfertaParser.num(x[0] > 0 ? x[1] / x[0] : 0, 2)
                    + " · " + OfertaParser.num(x[2], 1) + " km · R$/km "
                    + OfertaParser.num(x[2] > 0 ? x[1] / x[2] : 0, 2)
                    + " · R$/h " + Math.round(x[3] > 0 ? x[1] * 60 / x[3] : 0), bx, y + 6, sub);
            y += 16;
        }
        if (por.size() > 1) {
            String top = null; double mx = -1;
            // Strict > means that on a tie the app that appeared first wins.
            for (Map.Entry<String, double[]> e : por.entrySet()) if (e.getValue()[1] > mx) { mx = e.getValue()[1]; top = e.getKey(); }
            cv.drawText("Mais rodou pela " + top + " (" + (int) por.get(top)[0] + " corridas, R$ " + OfertaParser.num(mx, 2) + ").",
                    MARGIN, y + 8, neg);
            y += 14;
        }
        y += 12;

        // ── fatias do dia: valor por hora do dia ──
        secao(cv, y, "VALOR POR HORA DO DIA (hora em que a corrida foi aceita)"); y += 14;
        double[] hv = new double[24]; int hMin = 23, hMax = 0;
        Calendar cal = Calendar.getInstance();
        // Hours use the device's default time zone. `hMin` and `hMax` are always set because
        // `gerar` stops on an empty list.
        for (Aceitas.Reg r : L) { cal.setTimeInMillis(r.t); int h = cal.get(Calendar.HOUR_OF_DAY); hv[h] += r.ganho(); hMin = Math.min(hMin, h); hMax = Math.max(hMax, h); }
        double mh = 0; for (double v : hv) mh = Math.max(mh, v);
        float areaH = 90, baseY = y + areaH + 14;
        // Columns cover only the hours seen, but at least six slots are reserved, so hours 8–10
        // give 523/6 ≈ 87 points each and fill half the width.
        float cw = (PAGE_W - 2 * MARGIN) / (float) Math.max(hMax - hMin + 1, 6);
        Paint lbl = new Paint(Paint.ANTI_ALIAS_FLAG); lbl.setTextSize(8); lbl.setColor(0xFF444444);
        lbl.setTextAlign(Paint.Align.CENTER);
        for (int h = hMin; h <= hMax; h++) {
            float bh = (float) (mh > 0 ? hv[h] / mh * areaH : 0);
            float x = MARGIN + (h - hMin) * cw;
            // Every hour equal to the maximum turns green, so ties all get highlighted.
            fill.setColor(hv[h] == mh && mh > 0 ? 0xFF1E9E55 : 0xFF1E4DB7);
            if (bh > 0) cv.drawRoundRect(new RectF(x + 3, baseY - bh, x + cw - 3, baseY), 3, 3, fill);
            if (hv[h] > 0) cv.drawText(String.valueOf(Math.round(hv[h])), x + cw / 2, baseY - bh - 3, lbl);
            cv.drawText(h + "h", x + cw / 2, baseY + 10, lbl);
        }
        y = baseY + 18;
        // Strict > keeps the earliest hour when several share the top value.
        int melhorH = hMin; for (int h = hMin; h <= hMax; h++) if (hv[h] > hv[melhorH]) melhorH = h;
        cv.drawText("Hora mais rentável: " + melhorH + "h (R$ " + OfertaParser.num(hv[melhorH], 2) + ")", MARGIN, y + 8, neg);
        y += 14 + 12;

        // ── melhor e pior por R$/km ──
        secao(cv, y, "MELHOR E PIOR CORRIDA (por R$/km)"); y += 16;
        Aceitas.Reg mel = null, pio = null;
        for (Aceitas.Reg r : L) {
            // Rides without a positive R$/km are ignored. `pio` is set on the same first
            // qualifying ride as `mel`, so it is non-null whenever `mel` is.
            if (numUS(r.porKm) <= 0) continue;
            if (mel == null || numUS(r.porKm) > numUS(mel.porKm)) mel = r;
            if (pio == null || numUS(r.porKm) < numUS(pio.porKm)) pio = r;
        }
        SimpleDateFormat hf = new SimpleDateFormat("HH:mm", Locale.US);
        if (mel != null) {
            cv.drawText("Melhor: " + hf.format(new Date(mel.t)) + " " + mel.app + " · R$ " + mel.valor
                    + " · R$/km " + mel.porKm + " · R$/h " + mel.porHora + " · " + mel.km + " km", MARGIN, y, nor);
            y += 14;
            cv.drawText("Pior:    " + hf.format(new Date(pio.t)) + " " + pio.app + " · R$ " + pio.valor
                    + " · R$/km " + pio.porKm + " · R$/h " + pio.porHora + " · " + pio.km + " km", MARGIN, y, nor);
            y += 14;
        }
        y += 12;

        // ── combustível e lucro estimado ──
        secao(cv, y, "COMBUSTÍVEL E RESULTADO ESTIMADO"); y += 16;
        // Net result and the fuel share are shown only when fuel spend is positive; the share is
        // fuel as a percentage of the day's ride total.
        if (gasto > 0) {
            cv.drawText("Abastecimentos lançados no dia: R$ " + OfertaParser.num(gasto, 2)
                    + " · " + OfertaParser.num(litros, 1) + " L", MARGIN, y, nor); y += 14;
            cv.drawText("Resultado estimado (corridas − combustível do dia): R$ "
                    + OfertaParser.num(soma - gasto, 2), MARGIN, y, neg); y += 14;
            cv.drawText("Combustível = " + Math.round(soma > 0 ? 100 * gasto / soma : 0)
                    + "% do que as corridas renderam.", MARGIN, y, sub); y += 12;
        } else {
            cv.drawText("Nenhum abastecimento lançado neste dia (aba ⛽ COMBUST.), então o lucro não foi calculado.",
                    MARGIN, y, sub); y += 12;
        }

        // The footer sits 20 points above the bottom edge, the same spot as the ride pages'
        // timestamp.
        Paint rod = new Paint(Paint.ANTI_ALIAS_FLAG); rod.setTextSize(8); rod.setColor(Color.GRAY);
        cv.drawText("Os valores vêm das ofertas lidas pelo app no momento do aceite; confira com o extrato do app de corrida.",
                MARGIN, PAGE_H - 20, rod);
        doc.finishPage(pg1);
    }
}
