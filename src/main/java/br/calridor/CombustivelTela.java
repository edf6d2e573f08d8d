/*
 * Fuel tab: lists fill-ups, shows average consumption overall and per fuel type, and lists
 * stations with their totals and a cheapest marker. `montar` clears `box` and rebuilds all three
 * cards, and every save, edit or delete calls it again. A fill-up form needs two of litres, total
 * and price per litre. Its station comes from the list or, by location, from `Postos.maisPerto`
 * within `RAIO_POSTO`. A new station first gets a location, then an address lookup on a worker
 * thread, then the edit dialog back on the UI thread.
 */
package br.calridor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Aba COMBUST.: abastecimentos, consumo e postos. */
final class CombustivelTela {
    /** Raio em que a localização atual conta como "estou no posto". */
    static final double RAIO_POSTO = 300;

    private final Activity activity;
    private final LinearLayout box;

    CombustivelTela(Activity activity, LinearLayout box) {
        this.activity = activity;
        this.box = box;
    }

    private void toast(String m) { Idioma.toast(activity, m, Toast.LENGTH_LONG); }

    void montar() {
        box.removeAllViews();
        // The fill-ups are loaded once and reused for the list, the consumption figures and the
        // per-station sums.
        List<Abastecimentos.Ab> todos = Abastecimentos.todos(activity);
        LinearLayout c = MainActivity.cartao(activity);
        c.addView(MainActivity.texto(activity, "COMBUSTÍVEL E RESULTADO ESTIMADO", 12, Ui.ACCT, true));
        MainActivity.botao(c, "➕  LANÇAR ABASTECIMENTO", 0, v -> lancar());
        if (todos.isEmpty()) MainActivity.add(c, MainActivity.texto(activity, "Nenhum abastecimento lançado ainda.", 13, Ui.MUTED, false), 8, 0);
        // Each row gets a delete confirmation. Confirming removes the fill-up by id and rebuilds
        // the tab.
        for (Abastecimentos.Ab a : todos) {
            MainActivity.item(c, Abastecimentos.dataBr(a.t) + " · " + a.tipo + " · "
                    + OfertaParser.num(a.litros, 2) + " L · R$ " + MainActivity.fmt(a.total) + " · R$ " + OfertaParser.num(a.preco, 3) + "/L"
                    + (a.odo > 0 ? " · " + a.odo + " km no painel" : "") + (a.carro.isEmpty() ? "" : " · " + a.carro)
                    + (a.postoNome.isEmpty() ? "" : " · " + a.postoNome), "Excluir este abastecimento?",
                    () -> { Abastecimentos.remover(activity, a.id); montar(); });
        }
        MainActivity.add(box, c, 8, 0);

        LinearLayout k = MainActivity.cartao(activity);
        k.addView(MainActivity.texto(activity, "RENDIMENTO POR COMBUSTÍVEL", 12, Ui.ACCT, true));
        // `cm` holds {km/l, cost per km, km measured}. `cm[0] > 0` is the test for enough odometer
        // data, and the same test sets the bold flag of the text.
        double[] cm = Abastecimentos.consumo(todos);
        k.addView(MainActivity.texto(activity, cm[0] > 0
                ? "Consumo médio: " + OfertaParser.num(cm[0], 1) + " km/l · custo de combustível R$ " + MainActivity.fmt(cm[1])
                        + " por km (" + OfertaParser.num(cm[2], 0) + " km medidos)"
                : "Para ver o consumo (km/l) e o custo por km, informe o km do painel em pelo menos dois abastecimentos do mesmo carro.",
                13, Ui.TXT, cm[0] > 0));
        // Same triple per fuel type, keyed by type name. An empty map leaves `sb` empty and the
        // hint text is shown instead.
        Map<String, double[]> pt = Abastecimentos.consumoPorTipo(todos);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, double[]> e : pt.entrySet())
            sb.append(sb.length() > 0 ? "\n" : "").append(e.getKey()).append(": ").append(OfertaParser.num(e.getValue()[0], 1))
                    .append(" km/l · R$ ").append(MainActivity.fmt(e.getValue()[1])).append(" por km (")
                    .append(OfertaParser.num(e.getValue()[2], 0)).append(" km medidos)");
        MainActivity.add(k, MainActivity.texto(activity, sb.length() > 0 ? sb.toString()
                : "Para ver qual combustível rende mais, informe o km do painel nos abastecimentos (mesmo carro).", 12, Ui.MUTED, false), 6, 0);
        MainActivity.add(box, k, 12, 0);

        LinearLayout p = MainActivity.cartao(activity);
        p.addView(MainActivity.texto(activity, "POSTOS E PREÇOS", 12, Ui.ACCT, true));
        List<Postos.Posto> postos = Postos.todos(activity);
        // Abastecimentos de cada posto {quantos, total R$, litros}; com dois ou mais, o de menor preço médio é o mais barato.
        Map<Long, double[]> porPosto = new HashMap<>();
        // Sums are grouped by each fill-up's station id. Groups whose id matches no listed station
        // are never read below.
        for (Abastecimentos.Ab a : todos) {
            double[] s = porPosto.computeIfAbsent(a.posto, x -> new double[3]);
            s[0]++; s[1] += a.total; s[2] += a.litros;
        }
        // Picks the station with the lowest average price, total / litres, and on a tie keeps the
        // first in list order. `comPreco` counts stations that have any fill-up, and the marker
        // shows only when there are two or more. For example, A at 200/40 = 5.00 beats B at 180/35
        // ≈ 5.14, so A is marked.
        long barato = 0;
        double menor = Double.MAX_VALUE;
        int comPreco = 0;
        for (Postos.Posto po : postos) {
            double[] s = porPosto.get(po.id);
            if (s == null) continue;
            comPreco++;
            if (s[1] / s[2] < menor) { menor = s[1] / s[2]; barato = po.id; }
        }
        for (Postos.Posto po : postos) {
            double[] s = porPosto.get(po.id);
            TextView t = MainActivity.texto(activity, "⛽ " + po.nome + (po.marca.isEmpty() ? "" : " · " + po.marca)
                    + (po.end.isEmpty() ? "" : "\n" + po.end)
                    + (s == null ? "" : "\n" + (int) s[0] + " abastecimento(s) · R$ " + MainActivity.fmt(s[1]) + " · "
                    + OfertaParser.num(s[2], 2) + " L · preço médio R$ " + MainActivity.fmt(s[1] / s[2])
                    + (comPreco >= 2 && po.id == barato ? "  ← mais barato" : "")), 13, Ui.TXT, false);
            t.setPadding(0, Ui.dp(activity, 6), 0, Ui.dp(activity, 6));
            // Tapping a station opens its menu: map, edit or delete.
            t.setOnClickListener(v -> opcoesPosto(po));
            p.addView(t);
        }
        if (!postos.isEmpty()) p.addView(MainActivity.texto(activity, "Toque num posto para abrir no mapa, editar os dados ou excluir.", 11, Ui.MUTED, false));
        MainActivity.botao(p, "＋  Novo posto (usar minha localização)", 1, v -> novoPosto());
        MainActivity.add(box, p, 12, 0);
    }

    private void lancar() {
        LinearLayout f = MainActivity.form(activity);
        f.addView(MainActivity.texto(activity, "Preencha dois destes três: litros, total ou preço por litro. O terceiro é calculado.", 12, Ui.MUTED, false));
        EditText litros = MainActivity.campo(f, "Quantidade (litros)", "", true);
        EditText total = MainActivity.campo(f, "Valor total pago (R$)", "", true);
        EditText preco = MainActivity.campo(f, "Preço por litro (R$) — pode deixar em branco", "", true);
        EditText odo = MainActivity.campo(f, "Km do painel (opcional)", "", true);
        Spinner tipo = MainActivity.lista(f, "Tipo de combustível", Abastecimentos.TIPOS, 0);
        JSONArray vs = Veiculos.todos(activity);
        // Index 0 is "Sem carro", so vehicle i sits at spinner position i+1. The default selection
        // is the first vehicle when any exists.
        String[] carros = new String[vs.length() + 1];
        carros[0] = "Sem carro";
        // A missing JSON entry is named from an empty object instead of passing null to
        // `Veiculos.nome`.
        for (int i = 0; i < vs.length(); i++) carros[i + 1] = Veiculos.nome(vs.optJSONObject(i) == null ? new JSONObject() : vs.optJSONObject(i));
        Spinner carro = MainActivity.lista(f, "Carro", carros, vs.length() > 0 ? 1 : 0);
        List<Postos.Posto> postos = Postos.todos(activity);
        // The station list is offset by two. Index 0 is "use location", 1 is "no station", and
        // station i is at i+2. The save handler subtracts 2 to get the station back.
        String[] nomes = new String[postos.size() + 2];
        nomes[0] = "📍  USAR MINHA LOCALIZAÇÃO ATUAL";
        nomes[1] = "Sem posto";
        for (int i = 0; i < postos.size(); i++) nomes[i + 2] = postos.get(i).nome;
        Spinner posto = MainActivity.lista(f, "Posto", nomes, 0);
        new AlertDialog.Builder(activity).setTitle("Lançar abastecimento").setView(MainActivity.rolar(f))
                .setPositiveButton("Salvar", (d, w) -> {
                    // A blank odometer reads as NaN and becomes 0 km, which the list later hides.
                    // A null result from `Abastecimentos.montar` means the fill-up could not be
                    // formed, and nothing is saved.
                    double km = MainActivity.numero(odo);
                    Abastecimentos.Ab a = Abastecimentos.montar(System.currentTimeMillis(), num(litros), num(total), num(preco),
                            Double.isNaN(km) ? 0 : (int) km, Abastecimentos.TIPOS[tipo.getSelectedItemPosition()],
                            carro.getSelectedItemPosition() == 0 ? "" : carros[carro.getSelectedItemPosition()]);
                    if (a == null) { toast("Preencha dois entre litros, total e preço por litro."); return; }
                    int ps = posto.getSelectedItemPosition();
                    if (ps >= 2) { salvar(a, postos.get(ps - 2)); return; }
                    if (ps == 1) { salvar(a, null); return; }
                    // Without location permission the fill-up is saved at once with no station.
                    // The permission request gets an empty follow-up, so automatic station
                    // matching only happens on a later launch.
                    if (!ParadoService.temPermissao(activity)) {
                        salvar(a, null);
                        toast("Permita a localização para marcar o posto automaticamente (o pedido aparece agora; depois toque em LANÇAR de novo).");
                        ((MainActivity) activity).comLocalizacao("📍 sem localização (ligue o GPS). Você ainda pode escolher o posto na lista.", () -> {});
                        return;
                    }
                    toast("📍 buscando a sua localização...");
                    // The location arrives asynchronously, and the callback saves in every case.
                    // `perto` is null when there is no location or no station within `RAIO_POSTO`.
                    Localizacao.obter(activity, loc -> {
                        Postos.Posto perto = loc == null ? null : Postos.maisPerto(activity, loc.getLatitude(), loc.getLongitude(), RAIO_POSTO);
                        if (loc == null) toast("📍 sem localização (ligue o GPS). Você ainda pode escolher o posto na lista.");
                        else if (perto != null) toast("📍 você está no posto " + perto.nome);
                        salvar(a, perto);
                    });
                }).setNegativeButton("Cancelar", null).show();
    }

    /**
     * Blank or unreadable fields become 0 instead of NaN, so `Abastecimentos.montar` sees them as
     * not filled.
     */
    private static double num(EditText e) {
        double v = MainActivity.numero(e);
        return Double.isNaN(v) ? 0 : v;
    }

    private void salvar(Abastecimentos.Ab a, Postos.Posto p) {
        // The station link is copied onto the fill-up just before saving. A null station leaves
        // the fields as `montar` built them.
        if (p != null) { a.posto = p.id; a.postoNome = p.nome; }
        Abastecimentos.add(activity, a);
        toast("Abastecimento salvo: R$ " + MainActivity.fmt(a.total));
        montar();
    }

    private void novoPosto() {
        // The permission request gets `novoPosto` itself as the follow-up.
        if (!ParadoService.temPermissao(activity)) {
            ((MainActivity) activity).comLocalizacao("📍  não consegui a localização (ligue o GPS)", this::novoPosto);
            return;
        }
        toast("📍 buscando a localização...");
        Localizacao.obter(activity, loc -> {
            if (loc == null) { toast("📍  não consegui a localização (ligue o GPS)"); return; }
            // The address lookup runs on a separate thread. Its result is posted back with
            // `runOnUiThread` because the dialog must be built on the main thread.
            new Thread(() -> {
                String end = Localizacao.endereco(activity, loc.getLatitude(), loc.getLongitude());
                activity.runOnUiThread(() -> {
                    Postos.Posto p = new Postos.Posto();
                    p.lat = loc.getLatitude();
                    p.lon = loc.getLongitude();
                    p.end = end;
                    editarPosto(p, true);
                });
            }).start();
        });
    }

    /**
     * The same dialog serves new and existing stations. `novo` decides between `Postos.add` and
     * `Postos.atualizar`, and adds the "location found" hint.
     */
    private void editarPosto(Postos.Posto p, boolean novo) {
        LinearLayout f = MainActivity.form(activity);
        if (novo) f.addView(MainActivity.texto(activity, "📍 localização achada: posto novo (confira o nome)", 12, Ui.MUTED, false));
        EditText nome = MainActivity.campo(f, "Nome do posto", p.nome, false);
        EditText marca = MainActivity.campo(f, "Bandeira / marca (opcional)", p.marca, false);
        EditText end = MainActivity.campo(f, "Endereço (preenche sozinho pela localização)", p.end, false);
        new AlertDialog.Builder(activity).setTitle("Dados do posto").setView(f)
                .setPositiveButton("Salvar", (d, w) -> {
                    // A blank name shows a toast and skips saving. The other fields are saved
                    // trimmed and may be empty.
                    if (nome.getText().toString().trim().isEmpty()) { toast("Informe o nome do posto."); return; }
                    p.nome = nome.getText().toString().trim();
                    p.marca = marca.getText().toString().trim();
                    p.end = end.getText().toString().trim();
                    if (novo) Postos.add(activity, p); else Postos.atualizar(activity, p);
                    montar();
                }).setNegativeButton("Cancelar", null).show();
    }

    private void opcoesPosto(Postos.Posto p) {
        new AlertDialog.Builder(activity).setTitle(p.nome)
                .setItems(new CharSequence[]{"🗺  Abrir no Google Maps", "✎  Editar os dados do posto", "🗑  Excluir o posto"}, (d, w) -> {
                    if (w == 0) abrirNoMapa(p);
                    else if (w == 1) editarPosto(p, false);
                    else new AlertDialog.Builder(activity).setTitle("Excluir " + p.nome + "?")
                            .setMessage("Os abastecimentos já lançados continuam, só perdem a ligação com este posto.")
                            .setPositiveButton("Excluir", (d2, w2) -> { Postos.remover(activity, p.id); montar(); })
                            .setNegativeButton("Cancelar", null).show();
                }).show();
    }

    private void abrirNoMapa(Postos.Posto p) {
        // With coordinates the query is "lat,lon(name)", so the map shows that point with a label.
        // Without them, name and address are sent as search text. The query is URI-encoded after
        // `geo:0,0?q=`, and any failure ends in a toast.
        String q = p.temLocal() ? p.lat + "," + p.lon + "(" + p.nome + ")" : p.nome + " " + p.end;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(q))));
        } catch (Throwable t) { toast("Não consegui abrir o mapa"); }
    }
}
