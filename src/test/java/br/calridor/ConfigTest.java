/*
 * Robolectric tests for the settings tab (index 7): theme, font size, currency and language
 * choices; data and settings export and import; Pix renewal. Each test opens the activity after
 * Telas.servidoresLocais. Choices that save and recreate the activity are followed by recreating
 * it through the controller and taking the new instance, so later checks read the new screen and
 * not the old one.
 */
package br.calridor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Aba CONFIG. e a renovação por Pix. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private ActivityController<MainActivity> ctl;
    private MainActivity a;

    /**
     * The local servers are set up before the activity is built, so anything it loads at startup
     * finds them.
     */
    @Before public void abrir() {
        Telas.servidoresLocais();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        a.mostrarAba(7);
    }

    /**
     * Finds the last TextView whose text starts with the label and returns the view just after it
     * in the same parent. It relies on each spinner sitting directly below its label.
     */
    private static Spinner lista(android.view.View raiz, String rotulo) {
        android.widget.TextView r = null;
        for (android.widget.TextView t : Telas.comTexto(raiz, rotulo)) if (t.getText().toString().startsWith(rotulo)) r = t;
        android.view.ViewGroup pai = (android.view.ViewGroup) r.getParent();
        return (Spinner) pai.getChildAt(pai.indexOfChild(r) + 1);
    }

    /** A escolha grava e recria a tela; aqui a tela nova é a que o controlador recria. */
    private void escolher(String rotulo, int pos) {
        lista(a.root, rotulo).setSelection(pos);
        Telas.passar(10);
        a = ctl.recreate().get();
        Telas.passar(10);
    }

    @Test public void temaLetrasIdiomaEMoedaMudamATela() {
        Telas.tocar(a.root, "TEMA:");
        AlertDialog d = Telas.dialogo();
        ((Spinner) ((android.view.ViewGroup) Telas.um(Telas.raiz(d), "Cor dos botões").getParent()).getChildAt(1)).setSelection(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        a = ctl.recreate().get();
        // The recreated activity must come back on the same tab.
        assertEquals(7, a.aba);
        // Theme option 1 sets this accent colour. The saved "tema" value matches the option index.
        assertEquals(0xFFFFC800, Ui.ACC);
        assertEquals(1, Core.sp(a).getInt("tema", 0));
        escolher("Tamanho das letras", 1);
        // Font size option 1 gives a font scale of 1.2.
        assertEquals(1.2f, a.getResources().getConfiguration().fontScale, 0.01f);
        escolher("MOEDA", 1);
        a.mostrarAba(0);
        Telas.passar(10);
        // After choosing currency option 1, tab 0 shows amounts as "US$ 0,00".
        assertTrue(Telas.tem(a.root, "US$ 0,00"));
        a.mostrarAba(7);
        escolher("IDIOMA", 2);
        // Language option 2 turns the tab labels into English.
        assertTrue(Telas.tem(a.root, "🚕 RIDES"));
        assertTrue(Telas.tem(a.root, "⚙ SETTINGS"));
        // Texto com estilo: a frase com o símbolo se traduz, e um texto já traduzido não é regravado.
        android.widget.TextView tv = new android.widget.TextView(a);
        tv.setText(new android.text.SpannableString("Ganhos R$ 10 · InDrive"));
        Idioma.traduzir(tv);
        assertEquals("Earnings US$ 10 · InDrive", tv.getText().toString());
        CharSequence antes = tv.getText();
        Idioma.traduzir(tv);
        // The second call must leave the very same CharSequence object, which shows that text
        // already translated is not set again.
        assertSame(antes, tv.getText());
    }

    @Test public void corMalFormadaERecusada() {
        Telas.tocar(a.root, "TEMA:");
        AlertDialog d = Telas.dialogo();
        ((Spinner) ((android.view.ViewGroup) Telas.um(Telas.raiz(d), "Cor dos botões").getParent()).getChildAt(1)).setSelection(3);
        Telas.salvar("Código da cor", "#12345");
        assertEquals("Código inválido. Exemplo: #E53935", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Core.sp(a).getInt("tema", 0));
    }

    @Test public void exportarEImportarNumaInstalacaoLimpa() throws Exception {
        // One accepted ride and one daily expense, which makes the two records counted after
        // import.
        Aceitas.addManual(a, System.currentTimeMillis(), "", 25);
        Despesas.addDiaria(a, System.currentTimeMillis(), "Alimentação", "", 22);
        Telas.tocar(a.root, "EXPORTAR MEUS DADOS");
        // The export starts a chooser whose EXTRA_INTENT is the send intent. The file travels as a
        // content URI under the app's own authority.
        Intent escolha = shadowOf(a).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri u = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.calridor.arquivos", u.getAuthority());
        String texto;
        try (InputStream in = a.getContentResolver().openInputStream(u)) { texto = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        assertTrue(texto.startsWith("ORG-DADOS v1\n"));
        // Clearing the preferences stands in for a new install before the import.
        Core.sp(a).edit().clear().commit();
        Telas.tocar(a.root, "IMPORTAR MEUS DADOS");
        // Item 1 of the import menu opens a dialog with a text field for pasting the data.
        shadowOf(Telas.dialogo()).clickOnItem(1);
        AlertDialog d = Telas.dialogo();
        Telas.campo(Telas.raiz(d), "").setText(texto);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        assertEquals("2 registro(s) importado(s).", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Aceitas.todas(a).size());
        assertEquals(22.0, Despesas.diarias(a).get(0).valor, 1e-9);
        // Um texto que não é arquivo de dados (a importação recriou a tela).
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.mostrarAba(7);
        Telas.tocar(a.root, "IMPORTAR MEUS DADOS");
        shadowOf(Telas.dialogo()).clickOnItem(1);
        d = Telas.dialogo();
        Telas.campo(Telas.raiz(d), "").setText("lista de compras");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        assertEquals("Esse texto não é um arquivo de dados do ORG.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void cnhImportadaFicaComADataDoCelular() {
        // The date already on the phone must win over the one in the imported data.
        Core.sp(a).edit().putString("cnh_venc", "17/12/2026").commit();
        Backup.aplicar(a, "ORG-DADOS v1\n@@cnh_venc\n20/01/2027\n");
        Telas.passar(10);
        assertEquals("17/12/2026", Core.sp(a).getString("cnh_venc", ""));
    }

    /**
     * Picks a plan and returns the order id from the Pix dialog: the text after "pedido " (7
     * characters) up to the end of that line. For example, "pedido AB12\n..." gives "AB12".
     */
    private String pedidoDoPix(String plano) {
        Telas.tocar(a.root, "RENOVAR POR PIX");
        Telas.tocar(Telas.raiz(Telas.dialogo()), plano);
        String tela = Telas.textos(Telas.raiz(Telas.dialogo()));
        assertTrue(tela, tela.contains("000201"));
        return tela.substring(tela.indexOf("pedido ") + 7, tela.indexOf('\n', tela.indexOf("pedido ")));
    }

    @Test public void renovacaoPorPixAindaNaoPagoEPagoSegueSozinho() {
        assertTrue(Telas.tem(a.root, "Licença não liberada"));
        pedidoDoPix("Plano mensal");
        // Confirming before any payment leaves the order open and shows a "not yet confirmed"
        // dialog.
        Telas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        assertTrue(Telas.textos(Telas.raiz(Telas.dialogo())).contains("ainda não foi confirmado"));
        Telas.dialogo().dismiss();
        // Com o código aberto o app consulta a cobrança; só o teste marca o pedido como pago.
        String pedido = pedidoDoPix("Plano anual");
        AlertDialog pix = Telas.dialogo();
        // One polling interval with no payment leaves the dialog open.
        Telas.passar(RenovacaoTela.CONSULTA_MS);
        assertTrue(pix.isShowing());
        CobrancaPix.marcarPago(pedido);
        // After the test marks the order paid, the next poll closes the dialog without any tap.
        Telas.passar(RenovacaoTela.CONSULTA_MS);
        assertFalse(pix.isShowing());
        // O pedido vai sozinho ao servidor de licença, que recusa.
        Telas.esperar(() -> Telas.textos(Telas.raiz(Telas.dialogo())).contains("Sem conexão para enviar o pedido."));
        // The license server used in tests refuses the order, so the license stays blocked.
        assertFalse(Licenca.permitido(a));
    }

    @Test public void configuracoesExportadasEImportadasSemAsChavesAutomaticas() {
        a.abrirRegras();
        Telas.campo(Telas.raiz(Telas.dialogo()), "").setText("2,10");
        Telas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        a.abrirAjustes();
        lista(Telas.raiz(Telas.dialogo()), "Posição do cartão").setSelection(2);
        Telas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
        // r_auto is set directly, as the app would set it, to check that such keys stay out of the
        // export.
        Core.sp(a).edit().putBoolean("r_auto", true).commit();
        a.mostrarAba(7);
        Telas.tocar(a.root, "EXPORTAR MINHAS CONFIGURAÇÕES");
        String texto = ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The settings text is sent as plain text (EXTRA_TEXT), not as a file, and starts with its
        // own header.
        assertTrue(texto, texto.startsWith("SCB-CONFIG v1\n"));
        assertFalse(texto.contains("r_auto"));
        Core.sp(a).edit().clear().commit();
        // Text with no settings in it is rejected before the real import.
        importarConfig("lista de compras");
        assertEquals("Nada para importar nesse texto.", ShadowToast.getTextOfLatestToast());
        importarConfig(texto);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" configurações importadas."));
        a.abrirRegras();
        assertEquals("2,10", Telas.campo(Telas.raiz(Telas.dialogo()), "").getText().toString());
        Telas.dialogo().dismiss();
        a.abrirAjustes();
        assertEquals(2, lista(Telas.raiz(Telas.dialogo()), "Posição do cartão").getSelectedItemPosition());
        // After import, the restored rule and card position must match what was set before export,
        // and the left-out key stays at its default.
        assertFalse(Core.sp(a).getBoolean("r_auto", false));
    }

    /**
     * Opens the settings import dialog, pastes the text and confirms. The result is read from the
     * latest toast.
     */
    private void importarConfig(String texto) {
        Telas.tocar(a.root, "IMPORTAR CONFIGURAÇÕES");
        AlertDialog d = Telas.dialogo();
        Telas.campo(Telas.raiz(d), "").setText(texto);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Telas.passar(10);
    }
}
