/*
 * Keeps one process-wide color and corner-radius palette in mutable static fields, and builds
 * views and drawables that read it. aplicar loads the theme index, the light/dark flag and the
 * custom color through Core.sp. It resets the base palette, picks the accent colors, then tints
 * the surfaces with the accent. Every helper below reads whatever values the last aplicar call
 * left, so aplicar must run before a screen is built for new settings to show. Drawables and
 * buttons capture colors when they are created, while SkyView and RingView read them again on each
 * draw.
 */
package br.calridor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** Temas e componentes visuais compartilhados pela interface e pelo popup. */
final class Ui {
    /**
     * These defaults match the dark blue theme; aplicar overwrites each of these non-final fields
     * on every call.
     */
    static int BG0 = 0xFF000000, BG1 = 0xFF000000, BG2 = 0xFF000000, ACC = 0xFF276EF1, ACCT = 0xFF5B9BFF,
            ACC_ON = 0xFFFFFFFF, ACCD = 0xFF5B9BFF, CYAN = ACCT, VIOLET = ACCT, TXT = 0xFFFFFFFF,
            MUTED = 0xFF9A9A9A, SURF = 0xFF1A1A1A, SURF2 = 0xFF2B2B2B, EDGE = 0xFF2E2E2E, TRACK = 0xFF262626;
    static float RAD = 10f, RAD_BTN = 8f;
    static final float GLOW = 0f;
    static final int GREEN = 0xFF2ECC71;
    static final int LIME  = 0xFF39FF14;
    static final int ORANGE = 0xFFFF8A1F;
    static final int RED   = 0xFFFF3B3B;
    static final int AMBER = 0xFFFFD23F;

    /**
     * tema is kept within 0..3 in TEMAS order (0 blue, 1 yellow, 2 green, 3 custom), and claro
     * selects the light base palette.
     */
    static int tema = 0;
    static boolean claro = false;
    static int corPers = 0xFFE53935;

    static final String[] TEMAS = {"Azul", "Amarelo", "Verde", "Personalizado"};

    static void aplicar(Context c) {
        int t = 0;
        // If reading preferences throws, theme 0 with the light palette is used.
        boolean cl = true;
        try {
            SharedPreferences sp = Core.sp(c);
            t = sp.getInt("tema", 0);
            cl = sp.getBoolean("tema_claro", true);
        } catch (Throwable ignored) {}
        // A stored 7 becomes 3 and a stored -1 becomes 0, so the switch below never sees an index
        // outside the four themes.
        tema = Math.max(0, Math.min(3, t));
        claro = cl;
        // The stored alpha is discarded, so a stored 0x00123456 becomes the opaque 0xFF123456.
        try { corPers = 0xFF000000 | (Core.sp(c).getInt("tema_cor", 0xFFE53935) & 0x00FFFFFF); }
        catch (Throwable ignored) {}

        // The base values are reset on every call before the tinting at the end, so calling
        // aplicar repeatedly never compounds the accent mix.
        if (claro) {
            BG0 = BG1 = BG2 = 0xFFFFFFFF;
            TXT = 0xFF111111; MUTED = 0xFF6B6B6B; SURF = 0xFFF3F3F3; SURF2 = 0xFFE8E8E8;
            EDGE = 0xFFDADADA; TRACK = 0xFFE5E5E5;
        } else {
            BG0 = BG1 = BG2 = 0xFF000000;
            TXT = 0xFFFFFFFF; MUTED = 0xFF9A9A9A; SURF = 0xFF1A1A1A; SURF2 = 0xFF2B2B2B;
            EDGE = 0xFF2E2E2E; TRACK = 0xFF262626;
        }
        switch (tema) {
            case 1: // Amarelo
                ACC = ACCD = 0xFFFFC800;
                ACCT = claro ? 0xFF8A6A00 : 0xFFFFC800;
                ACC_ON = 0xFF111111; RAD = 20f; RAD_BTN = 28f; break;
            case 2: // Verde
                ACC = ACCD = 0xFFC1F11D;
                ACCT = claro ? 0xFF4C7A00 : 0xFFC1F11D;
                ACC_ON = 0xFF111111; RAD = 16f; RAD_BTN = 14f; break;
            case 3: { // Personalizado — paleta derivada da cor escolhida
                // Relative luminance from 0 to 1 with Rec. 709 weights; the default 0xFFE53935
                // gives (229·.2126 + 57·.7152 + 53·.0722)/255 ≈ 0.37, so text on the accent is
                // white and dark-mode accent text moves only 5% toward white.
                double L = (((corPers >> 16) & 0xFF) * .2126 + ((corPers >> 8) & 0xFF) * .7152
                        + (corPers & 0xFF) * .0722) / 255;
                ACC = corPers;
                ACCD = mistura(corPers, 0xFFFFFFFF, 0.25f);
                ACCT = claro
                        ? mistura(corPers, 0xFF000000, L > .6 ? 0.45f : 0.10f)
                        : mistura(corPers, 0xFFFFFFFF, L < .35 ? 0.35f : 0.05f);
                ACC_ON = L > .6 ? 0xFF111111 : 0xFFFFFFFF;
                RAD = 14f; RAD_BTN = 20f; break; }
            default: // Azul
                ACC = 0xFF276EF1; ACCD = 0xFF5B9BFF;
                ACCT = claro ? 0xFF276EF1 : 0xFF5B9BFF;
                ACC_ON = 0xFFFFFFFF; RAD = 10f; RAD_BTN = 8f;
        }
        // CYAN and VIOLET alias ACCT, so callers that use them follow the theme, and destaque
        // recognizes them as palette colors.
        CYAN = ACCT; VIOLET = ACCT;
        // Superfície e bordas vivas: levemente tingidas pela cor de destaque
        SURF = mistura(SURF, ACC, claro ? 0.07f : 0.10f);
        SURF2 = mistura(SURF2, ACC, claro ? 0.12f : 0.16f);
        EDGE = mistura(EDGE, ACC, 0.35f);
    }

    /**
     * Blends each channel linearly from a (t=0) to b (t=1), truncating toward zero; input alpha is
     * ignored and the result is always opaque. For example, black to white at 0.25 gives 255·0.25
     * = 63.75 → 63, so 0xFF3F3F3F.
     */
    static int mistura(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    static class SkyView extends View {
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        SkyView(Context c) { super(c); }
        /**
         * BG0 is read at draw time, so invalidating this view after aplicar picks up a theme
         * change.
         */
        @Override protected void onDraw(Canvas cv) {
            p.setColor(BG0); cv.drawRect(0, 0, getWidth(), getHeight(), p);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 9 dp → 24.75 + 0.5 → 25 px.
     */
    static int dp(Context c, float v) {
        return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    static GradientDrawable metal(Context c, float r) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(SURF);
        // r only chooses between RAD and RAD+4, so metal(c, 20) in the blue theme gives 14 dp
        // corners.
        g.setCornerRadius(dp(c, r <= 14 ? RAD : RAD + 4));
        g.setStroke(dp(c, 1), EDGE);
        return g;
    }

    static GradientDrawable fill(Context c, int color, float r) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(dp(c, r));
        return g;
    }

    static GradientDrawable ghost(Context c, int color, float r) {
        GradientDrawable g = new GradientDrawable();
        // Palette colors collapse to ACC so outlines follow the accent. The fill is that color at
        // alpha 0x22 (about 13%) with a 1.5 dp full-color stroke, and the corner radius always
        // comes from RAD.
        int cc = destaque(color) ? ACC : color;
        g.setColor((cc & 0x00FFFFFF) | 0x22000000);
        g.setCornerRadius(dp(c, RAD));
        g.setStroke(dp(c, 1.5f), cc);
        return g;
    }

    /**
     * Exact int comparison against the current palette, so the result changes after aplicar and a
     * merely similar shade does not match.
     */
    static boolean destaque(int c) {
        return c == LIME || c == GREEN || c == AMBER || c == CYAN || c == VIOLET || c == ACC || c == ACCT;
    }

    static void text(TextView t, float sp, int color, boolean bold, float track) {
        t.setTextSize(sp); t.setTextColor(color);
        // Tracking is capped at 0.06 em: track 0.2 → 0.06 and track 0.04 → 0.012.
        t.setLetterSpacing(Math.min(0.06f, 0.3f * track));
        // The yellow theme uses plain sans-serif for both weights, while the others use the medium
        // family for bold.
        t.setTypeface(tema == 1
                ? Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL)
                : Typeface.create(bold ? "sans-serif-medium" : "sans-serif",
                bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * kind 0 gives a filled accent button and any other kind a tinted one via recolor. The
     * transparent text color is only a placeholder that recolor replaces. Zero minimum sizes and
     * the null animator let layout params alone set the size and remove the pressed-elevation
     * animation.
     */
    static Button button(Context c, String txt, int kind, int color, float sp) {
        Button b = new Button(c);
        b.setText(Idioma.t(txt));
        b.setAllCaps(false); b.setMinHeight(0); b.setMinimumHeight(0);
        b.setMinWidth(0); b.setMinimumWidth(0); b.setStateListAnimator(null);
        text(b, sp, 0x00000000, true, 0.04f);
        recolor(c, b, kind, color);
        b.setPadding(dp(c, 10), 0, dp(c, 10), 0);
        return b;
    }

    /**
     * For kind other than 0, a palette color gives ACCT text on ACC at alpha 0x24, while any other
     * color becomes the text color on SURF2; it can be called again to restyle an existing button.
     */
    static void recolor(Context c, Button b, int kind, int color) {
        if (kind == 0) {
            b.setTextColor(ACC_ON); b.setBackground(fill(c, ACC, RAD_BTN));
        } else {
            boolean accent = !destaque(color);
            b.setTextColor(accent ? color : ACCT);
            b.setBackground(fill(c, accent ? SURF2 : ((ACC & 0x00FFFFFF) | 0x24000000), RAD_BTN));
        }
    }

    /**
     * Green background when on, red when off, both with white text.
     */
    static void estado(Context c, Button b, boolean on) {
        estadoCor(c, b, on ? 0xFF1E9E55 : 0xFFD32F2F);
    }

    /**
     * The span 0..1 covers only the bullet, green when ok and orange otherwise; the label uses
     * TXT.
     */
    static CharSequence chip(String label, boolean ok) {
        SpannableStringBuilder s = new SpannableStringBuilder("● " + label);
        s.setSpan(new ForegroundColorSpan(ok ? GREEN : ORANGE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(TXT), 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    static class RingView extends View {
        private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tick = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private float progress = 0f;
        private boolean hot = false;
        RingView(Context c) {
            super(c);
            float s = dp(c, 9);
            track.setStyle(Paint.Style.STROKE); track.setStrokeWidth(s);
            arc.setStyle(Paint.Style.STROKE); arc.setStrokeWidth(s);
            arc.setStrokeCap(Paint.Cap.ROUND);
            tick.setStrokeWidth(dp(c, 1.2f));
        }
        /**
         * Progress is clamped so that 1.4 → 1 and -0.2 → 0 before redrawing.
         */
        void set(float p, boolean isHot) { progress = Math.max(0, Math.min(1, p)); hot = isHot; invalidate(); }
        @Override protected void onDraw(Canvas cv) {
            float pad = dp(getContext(), 22), w = getWidth(), h = getHeight();
            // The ring radius leaves 22 dp of padding, and ticks run from 13 dp outside the ring
            // to 7 or 3.5 dp beyond that; 13 + 7 = 20 dp, so they stay inside the padding.
            float cx = w / 2f, cy = h / 2f, rad = Math.min(w, h) / 2f - pad;
            // Escala à volta do anel
            for (int i = 0; i < 60; i++) {
                // Tick i sits at i·6° − 90°, putting tick 0 at the top; every fifth tick is longer
                // and more opaque (alpha 0xAA instead of 0x44).
                double a = Math.toRadians(i * 6 - 90);
                float len = dp(getContext(), i % 5 == 0 ? 7 : 3.5f);
                float r0 = rad + dp(getContext(), 13);
                float r1 = r0 + len;
                tick.setColor((MUTED & 0x00FFFFFF) | (i % 5 == 0 ? 0xAA000000 : 0x44000000));
                cv.drawLine(cx + (float) Math.cos(a) * r0, cy + (float) Math.sin(a) * r0,
                        cx + (float) Math.cos(a) * r1, cy + (float) Math.sin(a) * r1, tick);
            }
            track.setColor(TRACK);
            cv.drawCircle(cx, cy, rad, track);
            // With zero progress only the ticks and the track show.
            if (progress <= 0) return;
            rect.set(cx - rad, cy - rad, cx + rad, cy + rad);
            // hot switches the arc from the accent to orange.
            arc.setColor(hot ? ORANGE : ACC);
            // Rotating −90° about the center starts the sweep at 12 o'clock, going clockwise, so
            // progress 0.25 ends at 3 o'clock. save/restore keeps the rotation from affecting
            // later draws.
            cv.save(); cv.rotate(-90f, cx, cy);
            cv.drawArc(rect, 0, 360f * progress, false, arc);
            cv.restore();
        }
    }
    static void estadoCor(Context c, Button b, int fundo) { b.setTextColor(0xFFFFFFFF); b.setBackground(fill(c, fundo, RAD_BTN)); }
}
