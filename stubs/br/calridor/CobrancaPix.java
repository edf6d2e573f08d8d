// STAND-IN (stubs/): the Pix billing service RenovacaoTela pays through, which this machine cannot
// reach. It creates a charge (order id and a Pix "copia e cola" code) and answers UNPAID for every
// order; only a test's own call to marcarPago sets an order paid.
package br.calridor;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

final class CobrancaPix {
    private CobrancaPix() {}

    static final class Cobranca {
        final String pedido, plano, pix;
        Cobranca(String pedido, String plano, String pix) { this.pedido = pedido; this.plano = plano; this.pix = pix; }
    }

    private static final Set<String> PAGOS = new HashSet<>();

    /** Cria a cobrança do plano ("mensal" ou "anual"). */
    static synchronized Cobranca criar(String plano) {
        String pedido = "ORG" + UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase(Locale.ROOT);
        return new Cobranca(pedido, plano, codigoPix(pedido));
    }

    /** O pedido foi pago? Sempre não, a menos que um teste o tenha marcado. */
    static synchronized boolean pago(String pedido) { return PAGOS.contains(pedido); }

    /** Só para testes. */
    static synchronized void marcarPago(String pedido) { PAGOS.add(pedido); }

    /** BR Code (EMV) com o identificador do pedido e o CRC16 no fim. */
    private static String codigoPix(String pedido) {
        String conta = campo("00", "br.gov.bcb.pix") + campo("25", "pix.org/cobranca/" + pedido);
        String s = campo("00", "01") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("58", "BR") + campo("59", "ORG") + campo("60", "BRASIL")
                + campo("62", campo("05", pedido)) + "6304";
        return s + String.format(Locale.ROOT, "%04X", crc16(s));
    }

    private static String campo(String id, String v) { return id + String.format(Locale.ROOT, "%02d", v.length()) + v; }

    private static int crc16(String s) {
        int crc = 0xFFFF;
        for (byte b : s.getBytes(java.nio.charset.StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }
}
