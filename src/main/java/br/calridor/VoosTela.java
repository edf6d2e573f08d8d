/*
 * Fetches today's arrivals for the chosen city, shows and edits the day's flight list, and reports
 * the permissions the flight alerts need. verificar runs on a background thread and calls chegadas
 * once for each airport of the city. chegadas tries the sources in FONTES order, builds each
 * address with url and downloads it with baixar. A source that fails gets a pause time stored in
 * preferences, and chegadas skips it until that time has passed. The buscando flag and montar keep
 * the button disabled while a search runs. When the search ends, the result goes to Core, which
 * saves it and schedules the alerts.
 */
package br.calridor;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Aba VOOS: cidade dos voos (escolhida em CONFIG.), busca das chegadas de hoje, edição da lista e permissões dos avisos. */
final class VoosTela {
    /** Fontes das chegadas, na ordem em que são tentadas. */
    static final String[] FONTES = {"planemapper", "avionio", "fr24"};
    /**
     * Pause for a source that failed: 30 × 60,000 = 1,800,000 ms.
     */
    static final long PAUSA = 30 * 60_000L;

    private final Activity activity;
    private final LinearLayout box;
    /**
     * True from the start of verificar until its result has been handled on the UI thread. It
     * blocks a second search and disables the button.
     */
    private boolean buscando;

    VoosTela(Activity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    /** Endereço da fonte para o aeroporto. -Dorg.voos.base=http://127.0.0.1:PORTA aponta para esta máquina
     *  (BASE/fonte/CÓDIGO, ex.: BASE/planemapper/GRU). */
    static String url(int fonte, String iata) {
        // When this system property is set it replaces every real address, so tests can serve
        // pages from a local server.
        String base = System.getProperty("org.voos.base");
        if (base != null) return base + "/" + FONTES[fonte] + "/" + iata;
        String low = iata.toLowerCase(Locale.ROOT);
        switch (fonte) {
            // Keeps Fetcher.URL_CHEGADAS up to and including its last '/' and adds the airport
            // code. A base ending in "/XYZ" therefore becomes ".../GRU" for GRU.
            case 0: return Fetcher.URL_CHEGADAS.substring(0, Fetcher.URL_CHEGADAS.lastIndexOf('/') + 1) + iata;
            case 1: return "https://www.avionio.com/en/airport/" + low + "/arrivals";
            default: return "https://api.flightradar24.com/common/v1/airport.json?code=" + low
                    + "&plugin[]=schedule&plugin-setting[schedule][mode]=arrivals&page=1&limit=100";
        }
    }

    /**
     * Downloads the whole body as UTF-8 text. Any status other than 200 throws before the body is
     * read, and chegadas counts that as a failure of the source.
     */
    static String baixar(String url) throws Exception {
        HttpURLConnection cn = (HttpURLConnection) new URL(url).openConnection();
        cn.setConnectTimeout(10000);
        cn.setReadTimeout(15000);
        cn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android)");
        if (cn.getResponseCode() != 200) throw new IOException("HTTP " + cn.getResponseCode());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = cn.getInputStream()) {
            byte[] b = new byte[8192]; int n;
            while ((n = in.read(b)) > 0) bo.write(b, 0, n);
        }
        return bo.toString("UTF-8");
    }

    /** Chegadas de hoje de um aeroporto: a primeira fonte que responde com voos. Uma fonte que falha
     *  fica 30 min em pausa. respondeu[0] diz se alguma fonte respondeu. */
    static List<String> chegadas(Activity a, String iata, boolean[] respondeu, List<String> falharam) {
        // One timestamp is used for all sources. It is used both to check pauses and to set a new
        // pause end.
        long agora = System.currentTimeMillis();
        for (int i = 0; i < FONTES.length; i++) {
            String k = "fonte_pausa_" + FONTES[i];
            // A paused source is listed as failed. The contains check stops the same name being
            // added twice, because verificar shares this list across all of a city's airports.
            if (Core.sp(a).getLong(k, 0) > agora) { if (!falharam.contains(FONTES[i])) falharam.add(FONTES[i]); continue; }
            try {
                String corpo = baixar(url(i, iata));
                Calendar hoje = Calendar.getInstance();
                // Index 0 is parsed without a date. The other two sources get today's calendar so
                // that only today's arrivals are kept.
                List<String> l = i == 0 ? Fetcher.parse(corpo) : i == 1 ? Fetcher.parseAvionio(corpo, hoje) : Fetcher.parseFr24(corpo, hoje);
                // The flag is set even when the page gives no flights. verificar uses it to tell
                // "the site answered with nothing" from "no site answered".
                respondeu[0] = true;
                // An empty result moves on to the next source instead of returning.
                if (!l.isEmpty()) return l;
            } catch (Throwable t) {
                // Any failure, in the download or in parsing, pauses this source. For example, a
                // failure at 10:00 skips the source until 10:30.
                Core.sp(a).edit().putLong(k, agora + PAUSA).apply();
                if (!falharam.contains(FONTES[i])) falharam.add(FONTES[i]);
            }
        }
        // Reached when every source was paused, failed or had no flights.
        return new ArrayList<>();
    }

    /** Busca os voos de hoje de cada aeroporto da cidade (em thread) e salva a lista do dia. */
    void verificar() {
        if (buscando) return;
        buscando = true;
        // Redraws right away so the button shows the searching label and is disabled.
        montar();
        // The city is read once on the calling thread, and the worker uses that copy.
        Cidades.Cidade cid = Cidades.atual(activity);
        new Thread(() -> {
            boolean[] respondeu = {false};
            List<String> falharam = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (Cidades.Aero ae : cid.aeros) {
                for (String l : chegadas(activity, ae.iata, respondeu, falharam)) {
                    if (sb.length() > 0) sb.append('\n');
                    // With more than one airport, each line gets a tab and the airport code, for
                    // example "...\tGRU", so the list shows where each flight lands. With one
                    // airport, nothing is added.
                    sb.append(l).append(cid.aeros.size() > 1 ? "\t" + ae.iata : "");
                }
            }
            activity.runOnUiThread(() -> {
                // The flag is cleared on the UI thread, the same thread that reads it in montar.
                buscando = false;
                if (sb.length() > 0) {
                    // Only a non-empty result replaces the saved day. A failed search leaves the
                    // earlier list in place.
                    Core.salvarDia(activity, sb.toString());
                    // Core.run is called after saving so it works from the new list.
                    Core.run(activity);
                    // If flights were found but none is still to come today, the user is told so.
                    if (Core.nextArrival(activity, System.currentTimeMillis()) == null) toast("Sem mais chegadas hoje");
                } else if (respondeu[0]) {
                    toast("O site respondeu, mas não encontrei chegadas restantes para hoje (ou o formato da página mudou). Você pode digitar os voos em “Editar”.");
                } else {
                    toast("Nenhum site respondeu (" + String.join(", ", falharam) + ")."
                            + "\nAs fontes que falharam ficam em pausa por 30 min. Você pode digitar os voos em “Editar”.");
                }
                montar();
            });
        }).start();
    }

    private void toast(String m) { Idioma.toast(activity, m, Toast.LENGTH_LONG); }

    /**
     * Clears and rebuilds three cards: the city, today's flights with the search and edit buttons,
     * and the alert permissions.
     */
    void montar() {
        box.removeAllViews();
        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, "CIDADE DOS VOOS", 12, Ui.ACCT, true));
        c.addView(MainActivity.texto(activity, Cidades.rotulo(activity), 14, Ui.TXT, true));
        c.addView(MainActivity.texto(activity, "Aeroportos: " + Cidades.codigos(activity), 12, Ui.MUTED, false));
        MainActivity.add(box, c, 8, 0);

        LinearLayout l = MainActivity.cartao(activity);
        l.addView(MainActivity.texto(activity, "VOOS DE HOJE", 12, Ui.ACCT, true));
        l.addView(MainActivity.texto(activity, Core.verificadoHoje(activity) ? "VERIFICADO ÀS " + Core.checkedAt(activity)
                : "AGUARDANDO VERIFICAÇÃO", 13, Ui.TXT, true));
        StringBuilder sb = new StringBuilder();
        for (Core.Flight f : Core.flights(activity)) {
            sb.append(sb.length() > 0 ? "\n" : "").append(f.hhmm()).append("  ").append(f.voo).append(" · vindo de ").append(f.orig);
            // An empty aero field leaves out the landing line, as happens for one-airport lists
            // where no code was added.
            if (!f.aero.isEmpty()) sb.append("\nPousa em: ").append(Cidades.descricao(activity, f.aero));
        }
        MainActivity.add(l, MainActivity.texto(activity, sb.length() == 0 ? "Nenhum voo carregado para hoje." : sb.toString(), 13, Ui.TXT, false), 6, 0);
        Button b = MainActivity.botao(l, buscando ? "⏳  BUSCANDO VOOS DE HOJE..." : "🔎  VERIFICAR VOOS DE HOJE", 0, v -> verificar());
        b.setEnabled(!buscando);
        MainActivity.botao(l, "✏  EDITAR LISTA DE VOOS", 1, v -> editar());
        MainActivity.add(box, l, 12, 0);

        LinearLayout p = MainActivity.cartao(activity);
        p.addView(MainActivity.texto(activity, "AVISOS DE VOO: PERMISSÕES · TESTAR · EDITAR", 12, Ui.ACCT, true));
        // The notification permission exists only from API 33, so older versions count it as
        // granted.
        boolean notif = Build.VERSION.SDK_INT < 33
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // Exact-alarm permission exists only from API 31. Older versions count it as granted.
        boolean alarme = Build.VERSION.SDK_INT < 31 || activity.getSystemService(AlarmManager.class).canScheduleExactAlarms();
        boolean sobre = Settings.canDrawOverlays(activity);
        boolean bateria = activity.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(activity.getPackageName());
        p.addView(MainActivity.texto(activity, Ui.chip("NOTIFICAÇÕES", notif), 13, Ui.TXT, false));
        p.addView(MainActivity.texto(activity, Ui.chip("ALARME NA HORA CERTA", alarme), 13, Ui.TXT, false));
        p.addView(MainActivity.texto(activity, Ui.chip("EXIBIR SOBRE OUTROS APPS", sobre), 13, Ui.TXT, false));
        p.addView(MainActivity.texto(activity, Ui.chip("BATERIA LIVRE", bateria), 13, Ui.TXT, false));
        // The four states are read when the tab is drawn and passed in, so the button acts on what
        // the chips show.
        MainActivity.botao(p, "🔐  PERMISSÕES DOS AVISOS", 1, v -> permissoes(notif, alarme, sobre, bateria));
        MainActivity.botao(p, "🔔  TESTAR AVISO", 1, v -> {
            Core.notifyTest(activity);
            toast("Aviso de teste enviado");
        });
        MainActivity.add(box, p, 12, 0);
    }

    /**
     * Opens only the first missing item, in a fixed order: notifications, then exact alarms, then
     * drawing over other apps, then battery. Each tap fixes one item. The info toast shows only
     * when all four are granted.
     */
    private void permissoes(boolean notif, boolean alarme, boolean sobre, boolean bateria) {
        try {
            if (!notif) activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
            else if (!alarme) activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + activity.getPackageName())));
            else if (!sobre) activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            else if (!bateria) activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
            else toast("Libera o que o celular precisa para os avisos de chegada de voo tocarem na hora certa (notificações, alarme e bateria).");
        } catch (Throwable t) { toast("Não consegui abrir a tela de permissões"); }
    }

    /**
     * Lets the user type the day's list by hand. On save the text is trimmed, stored as the day's
     * list, handed to Core.run and the tab is redrawn, the same steps verificar takes after a
     * search.
     */
    private void editar() {
        LinearLayout f = MainActivity.form(activity);
        EditText e = MainActivity.campo(f, "Um voo por linha: HH:MM VOO Origem", Core.text(activity), false);
        e.setMinLines(6);
        new AlertDialog.Builder(activity).setTitle("Editar lista de voos").setView(MainActivity.rolar(f))
                .setPositiveButton("Salvar", (d, w) -> {
                    Core.salvarDia(activity, e.getText().toString().trim());
                    Core.run(activity);
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }
}
