/*
 * Builds the flight alerts tab with two cards. The first shows the next arrival and a ring with
 * the minutes left. The second shows today's check status, the flight monitor switch, the chosen
 * city and a button that opens the airport in a map. `montar` clears the container and rebuilds
 * everything from `Core` and `Cidades`. It then reposts itself every 30 seconds through a
 * `Runnable` kept in a field, so the pending post can be cancelled before each rebuild.
 */
package br.calridor;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

/** Aba AVISOS: a próxima chegada com a contagem regressiva, o estado do dia e do monitor. */
final class AvisosTela {
    private final Activity activity;
    private final LinearLayout box;
    private final Runnable atualizar;

    AvisosTela(Activity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
        // The `Runnable` is created once so that `removeCallbacks` in `montar` matches the same
        // instance. It only rebuilds while `box` is shown, so a hidden tab lets the 30 s cycle
        // stop.
        atualizar = () -> { if (box.isShown()) montar(); };
    }

    void montar() {
        // Drops any pending refresh before rebuilding, so calling `montar` directly never leaves
        // two refresh loops running.
        box.removeCallbacks(atualizar);
        box.removeAllViews();
        long agora = System.currentTimeMillis();
        Core.Next n = Core.nextArrival(activity, agora);
        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, n == null ? "SEM MAIS CHEGADAS HOJE" : "PRÓXIMA CHEGADA EM", 12, Ui.ACCT, true));
        Ui.RingView anel = new Ui.RingView(activity);
        if (n != null) {
            // Rounds up to whole minutes and never goes below zero. For example, 61 s left gives
            // (61000 + 59999) / 60000 = 2 min, and a time already past gives 0.
            long min = Math.max(0, (n.t - agora + 59_999) / 60_000);
            // Anel cheio quando o pouso está a 60 min ou mais; esquenta nos últimos 10 min.
            anel.set(Math.min(60, min) / 60f, min <= Core.AVISO_MIN);
            c.addView(MainActivity.texto(activity, min + " min", 30, min <= Core.AVISO_MIN ? Ui.ORANGE : Ui.TXT, true));
            c.addView(MainActivity.texto(activity, n.f.voo + " · chegada às " + n.f.hhmm() + "\nVindo de " + n.f.orig
                    + (n.f.aero.isEmpty() ? "" : "\nPousa em: " + Cidades.descricao(activity, n.f.aero)), 14, Ui.TXT, false));
        }
        MainActivity.add(c, anel, 8, 200);
        MainActivity.add(box, c, 8, 0);

        LinearLayout e = MainActivity.cartao(activity);
        e.addView(MainActivity.texto(activity, Core.verificadoHoje(activity)
                ? Ui.chip("VERIFICADO ÀS " + Core.checkedAt(activity) + "  ·  AVISOS 30 E 10", true)
                : Ui.chip("NÃO VERIFICADO  ·  SEM AVISOS HOJE", false), 13, Ui.TXT, true));
        e.addView(MainActivity.texto(activity, Ui.chip(Core.monitor(activity) ? "Monitorar voos: LIGADO" : "Monitorar voos: DESLIGADO",
                Core.monitor(activity)), 13, Ui.TXT, true));
        e.addView(MainActivity.texto(activity, "Cidade dos voos: " + Cidades.rotulo(activity), 12, Ui.MUTED, false));
        MainActivity.botao(e, "🗺  IR PARA O AEROPORTO", 0, v -> irAoAeroporto());
        MainActivity.add(box, e, 12, 0);
        // Contagem regressiva: remonta a cada 30 s enquanto a aba aparece.
        box.postDelayed(atualizar, 30_000);
    }

    private void irAoAeroporto() {
        List<Cidades.Aero> l = Cidades.atual(activity).aeros;
        try {
            // With one airport the map opens directly. With more, a dialog lists "IATA –
            // description" entries and the tapped index picks the airport. Any failure while
            // building the list or opening the map ends in a toast.
            if (l.size() == 1) { UiCard.abrirMaps(activity); return; }
            String[] nomes = new String[l.size()];
            for (int i = 0; i < nomes.length; i++) nomes[i] = l.get(i).iata + " – " + l.get(i).desc;
            new AlertDialog.Builder(activity).setTitle("Ir para qual aeroporto?")
                    .setItems(nomes, (d, w) -> UiCard.abrirMaps(activity, l.get(w))).show();
        } catch (Throwable t) {
            Idioma.toast(activity, "Não consegui abrir o mapa", Toast.LENGTH_LONG);
        }
    }
}
