// STAND-IN (stubs/): the licence server this machine cannot reach. It listens on this machine and
// refuses every request (HTTP 403, {"status":"recusado"}), so the licence check stays in force.
// Point the app at it with -Dorg.licenca.host=127.0.0.1:PORTA (tests and the README's start example).
// It answers plain HTTP, while Licenca speaks HTTPS and pins the real server's certificate: every
// call ends at the TLS handshake ("Não consegui confirmar a identidade do servidor de licenças", or
// the "sem conexão" message of the call) before the 403 is read. Either way the answer is a refusal.
package br.calridor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ServidorLicencaRecusa implements AutoCloseable {
    private final ServerSocket socket;

    private ServidorLicencaRecusa(ServerSocket s) { socket = s; }

    /** Sobe o servidor no loopback (porta 0 = uma porta livre) e já atende em segundo plano. */
    public static ServidorLicencaRecusa iniciar(int porta) throws IOException {
        ServidorLicencaRecusa srv = new ServidorLicencaRecusa(new ServerSocket(porta, 50, InetAddress.getLoopbackAddress()));
        Thread t = new Thread(srv::atender, "licenca-recusa");
        t.setDaemon(true);
        t.start();
        return srv;
    }

    /** Valor para -Dorg.licenca.host. */
    public String endereco() { return "127.0.0.1:" + socket.getLocalPort(); }

    private void atender() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(2000);
                InputStream in = s.getInputStream();
                byte[] b = new byte[4096];
                try { in.read(b); } catch (IOException ignored) {}
                byte[] corpo = "{\"status\":\"recusado\",\"mensagem\":\"Licença não liberada.\"}".getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + corpo.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(corpo);
                out.flush();
            } catch (IOException ignored) {}
        }
    }

    @Override public void close() throws IOException { socket.close(); }
}
