/*
 * Robolectric tests for the rides tab, which opens first: the license line, manual rides with paid
 * value and tips, deleting the day and undoing it, upcoming bills, the PDF export with no rides
 * and the flight monitor while the license is blocked. Each test builds a new activity after
 * Telas.servidoresLocais. The manual helper makes the ride data the other tests check.
 */
package br.calridor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Aba CORRIDAS: corridas aceitas do dia, valor pago, apagar e desfazer, PDF, saldo e chaves. */
@RunWith(RobolectricTestRunner.class)
public class CorridasTest {
    private MainActivity a;

    @Before public void abrir() {
        Telas.servidoresLocais();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the manual ride dialog, types the value into its field and saves it. An empty value
     * lets the test check the refusal.
     */
    private void manual(String valor) {
        Telas.tocar(a.root, "LANÇAR CORRIDA MANUAL");
        AlertDialog d = Telas.dialogo();
        Telas.campo(d.getWindow().getDecorView(), "").setText(valor);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
    }

    @Test public void linhaDaLicencaAbreOsPlanos() {
        // The screen text starts with one line per tab label, so the line at index ABAS.length is
        // the license status.
        assertEquals("Licença não liberada", Telas.textos(a.root).split("\n")[MainActivity.ABAS.length]);
        Telas.tocar(a.root, "Renovar  ›");
        assertTrue(Telas.tem(Telas.raiz(Telas.dialogo()), "Plano mensal"));
    }

    @Test public void corridasManuaisPagoApagarEDesfazer() {
        manual("25,00");
        manual("31,50");
        // 25.00 + 31.50 = 56.50 for the two rides.
        assertTrue(Telas.tem(a.root, "2 corridas · R$ 56,50"));
        assertTrue(Telas.tem(a.root, "Ganhos R$ 56,50"));
        // Valor pago com gorjeta na primeira (a de R$ 25,00).
        Telas.tocar(a.root, "ADICIONAR VALOR PAGO");
        AlertDialog lista = Telas.dialogo();
        int i = 0;
        while (!lista.getListView().getAdapter().getItem(i).toString().contains("25,00")) i++;
        shadowOf(lista).clickOnItem(i);
        AlertDialog d = Telas.dialogo();
        Telas.campo(d.getWindow().getDecorView(), "").setText("30");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        // Paying 30 on a 25 offer is refused until a reason is chosen, and the dialog stays open.
        assertEquals("O valor é diferente do oferecido: escolha o motivo (gorjeta, alteração de valor ou paradas).", ShadowToast.getTextOfLatestToast());
        Spinner motivo = achaSpinner(d.getWindow().getDecorView());
        motivo.setSelection(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        assertTrue(Telas.tem(a.root, "pago: R$ 30,00 (Gorjeta)"));
        // The day's total now uses the paid value: 30.00 + 31.50 = 61.50.
        assertTrue(Telas.tem(a.root, "2 corridas · R$ 61,50"));
        // Apagar o dia (confirmando) e desfazer.
        Telas.tocar(a.root, "APAGAR SÓ O DIA SELECIONADO");
        Telas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        assertTrue(Telas.tem(a.root, "Nenhuma corrida aceita neste dia."));
        Telas.tocar(a.root, "DESFAZER A ÚLTIMA EXCLUSÃO");
        // Undo restores both rides with the paid value still applied.
        assertTrue(Telas.tem(a.root, "2 corridas · R$ 61,50"));
        Telas.tocar(a.root, "DESFAZER A ÚLTIMA EXCLUSÃO");
        Telas.passar(10);
        // Only one deletion is kept. A second undo finds nothing.
        assertEquals("Não há exclusão para desfazer.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void valorVazioERecusadoEIgualNaoPedeMotivo() {
        manual("");
        Telas.passar(10);
        assertEquals("Informe o valor total da corrida.", ShadowToast.getTextOfLatestToast());
        assertTrue(Aceitas.todas(a).isEmpty());
        manual("20");
        Aceitas.Reg r = Aceitas.todas(a).get(0);
        a.valorPago(r);
        AlertDialog d = Telas.dialogo();
        Telas.campo(d.getWindow().getDecorView(), "").setText("20,00");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        // A paid value equal to the offer needs no reason, and it is stored as typed.
        assertEquals("Igual ao oferecido.", ShadowToast.getTextOfLatestToast());
        assertEquals("20,00", Aceitas.todas(a).get(0).pago);
    }

    @Test public void proximasContasDizemQuantosDiasFaltam() {
        a.mostrarAba(5);
        Telas.tocar(a.root, "NOVA DESPESA FIXA");
        Telas.salvar("Nome", "Seguro", "Valor (R$)", "180", "Dia do vencimento", "10");
        a.mostrarAba(0);
        java.util.Set<String> dias = new java.util.HashSet<>();
        // Gathers every "in N days" count shown for the bill due on day 10.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Seguro · R\\$ 180,00 · dia 10 \\(em (\\d+) dias\\)")
                .matcher(Telas.textos(a.root));
        while (m.find()) dias.add(m.group(1));
        // At least two different counts must appear, so the bill is listed more than once with
        // different days to go.
        assertTrue(dias.toString(), dias.size() >= 2);
    }

    @Test public void pdfDeDiaSemCorridasNaoEGerado() {
        // O PdfDocument não tem backend nativo sob o Robolectric: aqui só o caminho sem corridas.
        Telas.tocar(a.root, "EXPORTAR O DIA EM PDF");
        Telas.passar(10);
        assertEquals("PDF não gerado: Não há corridas guardadas neste dia.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void monitorDeVoosSegueOCoreSobATrava() {
        // Saves a flight late in the day so the monitor has an arrival to schedule.
        Core.salvarDia(a, "23:59 XY123 Recife");
        Telas.tocar(a.root, "Monitorar voos: DESLIGADO");
        assertTrue(Core.monitor(a));
        assertTrue(Telas.tem(a.root, "Monitorar voos: LIGADO"));
        // Licença bloqueada: o Core não agenda alarme e o serviço não sobe.
        assertNull(a.getSystemService(AlarmManager.class).getNextAlarmClock());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
        Telas.tocar(a.root, "Monitorar voos: LIGADO");
        assertFalse(Core.monitor(a));
    }

    /**
     * Searches the view tree depth-first and returns the first Spinner it finds, or null if there
     * is none.
     */
    private static Spinner achaSpinner(android.view.View v) {
        if (v instanceof Spinner) return (Spinner) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                Spinner s = achaSpinner(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }
}
