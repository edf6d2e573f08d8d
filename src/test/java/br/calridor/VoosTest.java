/*
 * Robolectric tests of the flights tab (tab 2), the flight-city setting and the monitor service.
 * Before each test, abrir starts a local HTTP server that answers from the paginas map and puts
 * its address in the org.voos.base property, and only then builds MainActivity. Each test fills
 * paginas with fake source pages, triggers the check through verificar, and reads the result back
 * through Core. The server and the activity belong to one test, and fechar stops the server and
 * clears the property.
 */
package br.calridor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;

import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Abas VOOS e AVISOS, a busca das chegadas de hoje e o MonitorService. */
@RunWith(RobolectricTestRunner.class)
public class VoosTest {
    private MainActivity a;
    private HttpServer srv;
    private final Map<String, String> paginas = new HashMap<>();

    @Before public void abrir() {
        Telas.servidoresLocais();
        srv = Telas.servir(paginas);
        // The address is set before the activity is built at the next line, so it is already in
        // place when the activity starts.
        System.setProperty("org.voos.base", Telas.base(srv));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After public void fechar() {
        // A delay of 0 closes the server at once, without waiting for open exchanges to finish.
        srv.stop(0);
        System.clearProperty("org.voos.base");
    }

    /**
     * Each argument is "flight;time;origin", split on ';' into one table row: "LA
     * 3456;06:10;Recife" gives <td>LA 3456</td><td>06:10</td><td>Recife</td>. The rows sit between
     * the "Airport arrivals" and "Airport departures" headings. An argument with fewer than three
     * fields throws ArrayIndexOutOfBoundsException.
     */
    static String planemapper(String... linhas) {
        StringBuilder sb = new StringBuilder("<html><h2>Airport arrivals</h2><table>");
        for (String l : linhas) {
            String[] c = l.split(";");
            sb.append("<tr><td>").append(c[0]).append("</td><td>").append(c[1]).append("</td><td>").append(c[2]).append("</td></tr>");
        }
        return sb.append("</table><h2>Airport departures</h2></html>").toString();
    }

    private void verificar() {
        a.mostrarAba(2);
        Telas.tocar(a.root, "VERIFICAR VOOS DE HOJE");
        // The check runs in the background, so the helper waits until "BUSCANDO" is no longer on
        // screen before any assertion reads the result.
        Telas.esperar(() -> !Telas.tem(a.root, "BUSCANDO"));
        Telas.passar(10);
    }

    /** Estado e cidade escolhidos na aba CONFIG. */
    private AlertDialog cidadeNaConfig(String uf, int cidade) {
        a.mostrarAba(7);
        Telas.tocar(a.root, "CIDADE DOS VOOS:");
        // The scan has no upper bound, so a state code that is not in Cidades.UFS runs past the
        // end and throws. A negative city index picks the last item of the city list.
        int i = 0;
        while (!Cidades.UFS[i][0].equals(uf)) i++;
        shadowOf(Telas.dialogo()).clickOnItem(i);
        AlertDialog cid = Telas.dialogo();
        shadowOf(cid).clickOnItem(cidade < 0 ? cid.getListView().getAdapter().getCount() - 1 : cidade);
        return Telas.dialogo();
    }

    @Test public void chegadasServidasDeDoisAeroportosViramAListaDeHoje() {
        int sp = 0;
        while (!Cidades.doEstado("SP").get(sp).nome.equals("São Paulo")) sp++;
        cidadeNaConfig("SP", sp);
        Telas.passar(10);
        assertTrue(Telas.tem(a.root, "Aeroportos: GRU"));
        paginas.put("/planemapper/GRU", planemapper("LA 3456;06:10;Recife", "G3 1200;07:40;Salvador"));
        paginas.put("/planemapper/CGH", planemapper("AD 4000;08:05;Curitiba"));
        verificar();
        List<Core.Flight> f = Core.flights(a);
        // The three flights come out sorted by time (06:10, 07:40, 08:05), so the CGH flight is
        // third. The space in "LA 3456" is dropped, giving "LA3456".
        assertEquals(3, f.size());
        assertEquals("LA3456", f.get(0).voo);
        assertEquals("GRU", f.get(0).aero);
        assertEquals("CGH", f.get(2).aero);
        assertTrue(Telas.tem(a.root, "VERIFICADO ÀS"));
        assertTrue(Telas.tem(a.root, "Pousa em: CGH – Aeroporto de Congonhas"));
    }

    @Test public void fonteQueFalhaPausaEAProximaResponde() {
        Calendar hoje = Calendar.getInstance();
        // The date matches the day and month labels the avionio page uses. For example, day 5
        // becomes "5 " followed by that month's entry in Fetcher.MES_EN.
        String data = hoje.get(Calendar.DAY_OF_MONTH) + " " + Fetcher.MES_EN[hoje.get(Calendar.MONTH)];
        // No planemapper page is registered, so that source fails and the app falls back to
        // avionio.
        paginas.put("/avionio/CGR", "<table><tr><td>09:15</td><td>" + data + "</td><td>GRU</td><td>São Paulo</td><td>LA 3100</td></tr></table>");
        verificar();
        assertEquals("09:15 LA3100 São Paulo (GRU)", Core.text(a));
        // A failing source is paused until some time after now, while the source that answered
        // keeps a pause of 0.
        assertTrue(Core.sp(a).getLong("fonte_pausa_planemapper", 0) > System.currentTimeMillis());
        assertEquals(0, Core.sp(a).getLong("fonte_pausa_avionio", 0));
        // Sem nenhum site: avisa, e a fonte em pausa nem é tentada.
        srv.stop(0);
        verificar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nenhum site respondeu (planemapper, avionio, fr24)"));
        // When every source fails, the list saved before is kept as it was.
        assertEquals("09:15 LA3100 São Paulo (GRU)", Core.text(a));
    }

    @Test public void listaEditadaESalvaEOrdenada() {
        a.mostrarAba(2);
        Telas.tocar(a.root, "EDITAR LISTA DE VOOS");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The two lines are typed out of time order, to show that saving sorts them: 09:10 AB1
        // ends up before 14:05 XY123.
        Telas.campo(d.getWindow().getDecorView(), "").setText("14:05 XY123 Recife\n09:10 AB1 Natal");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        List<Core.Flight> f = Core.flights(a);
        assertEquals("AB1", f.get(0).voo);
        assertEquals("XY123", f.get(1).voo);
        assertTrue(Telas.tem(a.root, "14:05  XY123 · vindo de Recife"));
    }

    @Test public void codigoDeAeroportoDesconhecidoFicaComoDigitado() {
        AlertDialog d = cidadeNaConfig("MS", -1);   // Outra cidade
        List<android.widget.TextView> campos = Telas.comTexto(d.getWindow().getDecorView(), "");
        // Only the editable fields are kept. The first is the city name and the second the airport
        // code.
        campos.removeIf(t -> !(t instanceof android.widget.EditText));
        campos.get(0).setText("Bonito");
        campos.get(1).setText("byo");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        // The code was typed in lower case and is stored upper-cased as "BYO".
        assertEquals("BYO", Cidades.atual(a).aeros.get(0).iata);
        assertTrue(Telas.tem(a.root, "BONITO  ·  MS"));
    }

    @Test public void permissoesDosAvisosPedemABateriaEFalamIngles() throws Exception {
        String[] pedidas = a.getPackageManager().getPackageInfo(a.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(java.util.Arrays.asList(pedidas).containsAll(java.util.Arrays.asList(
                "android.permission.USE_FULL_SCREEN_INTENT", "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")));
        shadowOf((android.app.Application) a.getApplicationContext()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Notifications, exact alarms and overlay are granted here, which leaves the battery
        // exemption as the chip shown in Ui.ORANGE.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        a.mostrarAba(2);
        android.text.Spanned chip = (android.text.Spanned) Telas.um(a.root, "BATERIA LIVRE").getText();
        assertEquals(Ui.ORANGE, chip.getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
        Telas.tocar(a.root, "PERMISSÕES DOS AVISOS");
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, i.getAction());
        assertEquals("package:br.calridor", i.getDataString());
        Core.sp(a).edit().putString("lang", "en").commit();
        // After the language switches to "en", the tab is rebuilt and every label checked below
        // must appear in English.
        Idioma.init(a);
        a.mostrarAba(2);
        for (String t : new String[]{"● NOTIFICATIONS", "● ON-TIME ALARM", "● DISPLAY OVER OTHER APPS", "● BATTERY FREE", "✏  EDIT FLIGHT LIST"})
            assertTrue(t, Telas.tem(a.root, t));
    }

    @Test public void avisoDeTesteEMonitorSobATrava() {
        a.mostrarAba(2);
        Telas.tocar(a.root, "TESTAR AVISO");
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(Core.ID_TEST);
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains("Próximo voo chega em 10 min"));
        // O monitor roda o Core e, com a licença bloqueada, para sozinho sem avisar voo nenhum.
        Core.setMonitor(a, true);
        Calendar daqui = Calendar.getInstance();
        daqui.add(Calendar.MINUTE, 10);
        // The flight is set 10 minutes from now, for example 13:07 gives "13:07 XY999 Recife".
        // Within 10 minutes of midnight the time wraps around, so 23:55 gives "00:05".
        Core.salvarDia(a, String.format("%02d:%02d XY999 Recife", daqui.get(Calendar.HOUR_OF_DAY), daqui.get(Calendar.MINUTE)));
        // The service gets one start command (flags 0, startId 1) and is expected to stop itself
        // before this line returns.
        ServiceController<MonitorService> m = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(m.get()).isStoppedBySelf());
        int alertas = 0;
        for (Notification x : shadowOf(nm).getAllNotifications())
            if (String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Próximo voo chega em")) alertas++;
        assertEquals(1, alertas);   // só o de teste
    }
}
