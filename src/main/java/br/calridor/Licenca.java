package br.calridor;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

final class Licenca {

    // Configuração do servidor. Se o endereço mudar, troque HOST/BASE/IMPRESSAO_CERT juntos.
    // O app valida o CERTIFICADO pela impressão digital abaixo (no lugar da cadeia pública),
    // de modo que SSLException aqui = certificado trocado ou intercepção → sem acesso.
    // -Dorg.licenca.host=127.0.0.1:PORTA aponta o app para um servidor desta máquina (testes e o exemplo do README).
    private static final String HOST = System.getProperty("org.licenca.host", "203.0.113.10");
    private static final String BASE = "https://" + HOST + "/api/v1";
    private static final String PRODUTO = "org";
    // SHA-256 do certificado do servidor e a chave pública EC (X.509, Base64 de 1 linha).
    private static final String IMPRESSAO_CERT =
            "7E:55:2E:36:3A:EC:3E:66:59:83:B4:04:B3:4E:B8:E0:EA:4C:0F:0F:E1:AC:C8:4C:AD:76:ED:2D:73:42:B6:CF";
    private static final String CHAVE_PUBLICA_B64 =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEfYmISNuLfuCjXSJJTmbXJT2u/47q5WYVxSd+vXxLQlTuchnQKY0QU4rH2YtDrhj7MgBSv6ybd7kuCkoQKGSqxQ==";

    /**
     * 86,400,000 ms.
     */
    private static final long DIA = 24L * 60L * 60L * 1000L;
    /**
     * 300,000 ms.
     */
    private static final long FOLGA_RELOGIO = 5L * 60L * 1000L; // relógio pode voltar até 5min

    private Licenca() {}

    // Estado em memória (espelho das prefs cifradas).
    private static final Object LK = new Object();
    private static boolean carregado = false;
    private static String chave = "";   // normalizada (UPPER, trim)
    private static String idAp = "";
    private static String pk = "";
    private static String sg = "";
    private static long tOk = 0L;       // última confirmação válida (ms)
    private static long maxVisto = 0L;  // maior agora_servidor confirmado (anti-volta-relógio)
    private static long ultTent = 0L;   // última tentativa de rede (ms)
    private static org.json.JSONObject payloadOk = null; // cache do payload EXATO que já verificou a
    private static String payloadOkPk = "";              // assinatura ECDSA (re-verifica só se pk mudar)
    private static boolean bloqueioAplicado = false;     // evita reaplicar o bloqueio a cada evento

    private static android.content.SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences("licenca_v1", Context.MODE_PRIVATE);
    }

    // ---------- armazenamento cifrado (AES-GCM + AndroidKeyStore) ----------

    private static void carregar(Context c) {
        synchronized (LK) {
            // State is loaded once per process. Afterwards, memory and prefs are updated together
            // under LK.
            if (carregado) return;
            android.content.SharedPreferences p = sp(c);
            chave = ler(p, "k");
            idAp = ler(p, "id");
            pk = ler(p, "pk");
            sg = ler(p, "sg");
            tOk = num(ler(p, "tok"));
            maxVisto = num(ler(p, "max"));
            ultTent = num(ler(p, "tent"));
            // The install id is created once and persisted encrypted. If the keystore key is lost,
            // ler returns "" and a new id is made, which invalidates the stored package.
            if (idAp.isEmpty()) {
                idAp = java.util.UUID.randomUUID().toString();
                gravar(p, "id", idAp);
            }
            carregado = true;
        }
    }

    private static long num(String s) {
        try { return Long.parseLong(s); } catch (Exception e) { return 0L; }
    }

    private static javax.crypto.SecretKey chaveAes() throws Exception {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        // The AES key is created in the AndroidKeyStore on first use under alias "org_lic" and
        // reused afterwards.
        if (!ks.containsAlias("org_lic")) {
            javax.crypto.KeyGenerator g = javax.crypto.KeyGenerator.getInstance(
                    android.security.keystore.KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            g.init(new android.security.keystore.KeyGenParameterSpec.Builder("org_lic",
                    android.security.keystore.KeyProperties.PURPOSE_ENCRYPT | android.security.keystore.KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256).build());
            return g.generateKey();
        }
        return (javax.crypto.SecretKey) ks.getKey("org_lic", null);
    }

    private static void gravar(android.content.SharedPreferences p, String k, String v) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed. GCM encryption picks a fresh IV per call, which is why it must be
            // stored next to the ciphertext.
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, chaveAes());
            byte[] ct = c.doFinal(v.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Stored format is "IV:ciphertext", both Base64 without wrapping. Base64 has no ':',
            // so ler can split on the first colon.
            p.edit().putString(k, Base64.encodeToString(c.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(ct, Base64.NO_WRAP)).apply();
        } catch (Throwable ignored) {}
    }

    private static String ler(android.content.SharedPreferences p, String k) {
        try {
            String s = p.getString(k, "");
            if (s == null || !s.contains(":")) return "";
            String[] a = s.split(":", 2);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, chaveAes(),
                    new javax.crypto.spec.GCMParameterSpec(128, Base64.decode(a[0], Base64.NO_WRAP)));
            return new String(c.doFinal(Base64.decode(a[1], Base64.NO_WRAP)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Throwable e) { return ""; }
    }

    // ---------- verificação de assinatura (chave pública no APK) ----------

    /** Verifica a assinatura ECDSA-SHA256 sobre o payloadB64. Retorna os bytes do payload
     *  SOMENTE se a assinatura for válida; null em qualquer outro caso. */
    static byte[] verificar(String payloadB64, String assinaturaB64) {
        try {
            // Base64.DEFAULT also accepts input with line breaks.
            byte[] dados = Base64.decode(payloadB64, Base64.DEFAULT);
            java.security.PublicKey pub = java.security.KeyFactory.getInstance("EC")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.decode(
                            CHAVE_PUBLICA_B64, Base64.DEFAULT)));
            java.security.Signature s = java.security.Signature.getInstance("SHA256withECDSA");
            s.initVerify(pub);
            s.update(dados);
            // The bytes returned are exactly the signed bytes, so the parsed JSON is what the
            // server signed.
            return s.verify(Base64.decode(assinaturaB64, Base64.DEFAULT)) ? dados : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String hashAparelho(String id) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(id.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Lowercase hex, 64 characters. It must match the server's "aparelho" value character
            // for character.
            for (byte b : d) sb.append(String.format(java.util.Locale.US, "%02x", b));
            return sb.toString();
        } catch (Exception e) { return ""; }
    }

    private static long iso(String s) {
        try {
            // ISO8601 → ms. Normaliza (tira fração, Z→+0000, +00:00→+0000) e usa SimpleDateFormat.
            String x = s.trim().replaceAll("\\.\\d+", "").replace("Z", "+0000")
                    .replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
            // An offset is added when none is present. "…T12:00:00.5Z" becomes "…T12:00:00+0000"
            // and "+03:00" becomes "+0300". Unparsable text gives 0.
            if (!x.matches(".*[+-]\\d{4}$")) x = x + "+0000";
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            java.util.Date d = f.parse(x);
            return d != null ? d.getTime() : 0L;
        } catch (Throwable e) { return 0L; }
    }

    // ---------- rede ----------

    private static javax.net.ssl.HttpsURLConnection abrir(String caminho) throws Exception {
        return abrir(caminho, "POST");
    }

    /** Abre conexão com certificado fixo (impressão digital) e host fixo (HostnameVerifier). */
    static javax.net.ssl.HttpsURLConnection abrir(String caminho, String metodo) throws Exception {
        javax.net.ssl.HttpsURLConnection h = (javax.net.ssl.HttpsURLConnection)
                new java.net.URL(BASE + caminho).openConnection();
        javax.net.ssl.TrustManager tm = new javax.net.ssl.X509TrustManager() {
            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                    throws java.security.cert.CertificateException {
                // This manager only checks servers; any client chain is refused.
                throw new java.security.cert.CertificateException("sem cliente");
            }
            @Override
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                    throws java.security.cert.CertificateException {
                try {
                    if (chain == null || chain.length == 0) throw new java.security.cert.CertificateException("sem certificado");
                    // Only the leaf certificate is checked. An expired one is rejected even if its
                    // fingerprint matches.
                    chain[0].checkValidity();
                    byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(chain[0].getEncoded());
                    StringBuilder sb = new StringBuilder();
                    // Uppercase hex separated by colons, matching the IMPRESSAO_CERT format: 32
                    // bytes give 95 characters.
                    for (int i = 0; i < d.length; i++) { if (i > 0) sb.append(':');
                        sb.append(String.format(java.util.Locale.US, "%02X", d[i])); }
                    if (!sb.toString().equals(IMPRESSAO_CERT))
                        throw new java.security.cert.CertificateException("certificado diferente do esperado");
                } catch (java.security.cert.CertificateException e) { throw e;
                } catch (Exception e) { throw new java.security.cert.CertificateException(e); }
            }
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
        };
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(null, new javax.net.ssl.TrustManager[]{tm}, new java.security.SecureRandom());
        h.setSSLSocketFactory(ctx.getSocketFactory());
        // The host must equal HOST exactly as written in BASE.
        h.setHostnameVerifier((host, session) -> HOST.equals(host));
        h.setConnectTimeout(10000);
        h.setReadTimeout(12000);
        h.setRequestMethod(metodo);
        // Only POST opens an output stream; other methods send no body.
        h.setDoOutput("POST".equals(metodo));
        h.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        return h;
    }

    /** POST JSON → [codigo, corpo]. */
    static Object[] postar(String caminho, org.json.JSONObject corpo) throws Exception {
        javax.net.ssl.HttpsURLConnection h = abrir(caminho);
        try (java.io.OutputStream o = h.getOutputStream()) {
            o.write(corpo.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        int cod = h.getResponseCode();
        // For 4xx/5xx the error stream is read so JSON error bodies still reach the caller. If it
        // is null, the body is "".
        java.io.InputStream in = cod >= 400 ? h.getErrorStream() : h.getInputStream();
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        // The whole body is buffered in memory before returning.
        if (in != null) { byte[] b = new byte[4096]; int n; while ((n = in.read(b)) > 0) bo.write(b, 0, n); in.close(); }
        return new Object[]{cod, bo.toString("UTF-8")};
    }

    static String nonce() {
        byte[] b = new byte[16];
        // 16 random bytes give a 24-character Base64 nonce.
        new java.security.SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    // ---------- validar (em thread própria; callback volta à main) ----------

    interface Retorno { void pronto(Resultado r); }

    static final class Resultado {
        final String status;       // ativa|vencida|... OU sem_rede|resposta_invalida
        final String mensagem;
        Resultado(String status, String mensagem) { this.status = status; this.mensagem = mensagem; }
        boolean ativa() { return "ativa".equals(status); }
    }

    /** Valida a chave digitada (ou a guardada, se chaveNova for null). */
    static void validar(Context ctx, String chaveNova, Retorno cb) {
        Context c = ctx.getApplicationContext();
        carregar(c);
        new Thread(() -> {
            // chaveNova null means revalidate the stored key. An empty stored key returns
            // "invalida" without a network call.
            Resultado r = validarSincrono(c, chaveNova == null ? chave : chaveNova, false);
            // Callbacks always run on the main thread. The worker thread never touches the UI.
            if (cb != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> cb.pronto(r));
        }).start();
    }

    /** Pede o acesso de TESTE: envia o id de hardware e adota a chave devolvida pelo servidor.
     *  Não pede chave nenhuma ao cliente. */
    static void iniciarTeste(Context ctx, Retorno cb) {
        Context c = ctx.getApplicationContext();
        carregar(c);
        new Thread(() -> {
            Resultado r = validarSincrono(c, "", true);
            if (cb != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> cb.pronto(r));
        }).start();
    }

    /** Identidade do aparelho para o teste: SHA-256 do ANDROID_ID com prefixo fixo. */
    private static String idHardware(Context c) {
        try {
            String ssaid = android.provider.Settings.Secure.getString(
                    c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Nunca manda o ANDROID_ID bruto: envia o SHA-256 com prefixo.
            return hashAparelho("org|hw|" + (ssaid == null ? "" : ssaid));
        } catch (Throwable e) { return ""; }
    }

    private static Resultado validarSincrono(Context c, String chaveUsar, boolean iniciar) {
        android.content.SharedPreferences p = sp(c);
        // The attempt time is recorded before any early return. This way every call, even one with
        // an empty key, restarts the 15 min backoff in consultarSeDevido.
        synchronized (LK) { ultTent = System.currentTimeMillis(); gravar(p, "tent", String.valueOf(ultTent)); }
        // A normal validation with a blank key returns at once without a network call.
        if (!iniciar && (chaveUsar == null || chaveUsar.trim().isEmpty()))
            return new Resultado("invalida", "");
        // Keys are compared and stored trimmed and upper-cased with Locale.ROOT, so locale rules
        // cannot change letters.
        String chaveUsar1 = chaveUsar == null ? "" : chaveUsar.trim().toUpperCase(java.util.Locale.ROOT);
        try {
            String nonce = nonce();
            org.json.JSONObject req = new org.json.JSONObject()
                    .put("produto", PRODUTO).put("id_aparelho", idAp)
                    .put("versao_app", versaoApp(c))
                    .put("modelo", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL)
                    .put("nonce", nonce);
            // Teste manda o id de hardware; validação normal manda a chave digitada.
            if (iniciar) req.put("id_hardware", idHardware(c));
            else req.put("chave", chaveUsar1);
            Object[] resp = postar(iniciar ? "/aparelho/iniciar" : "/licenca/validar", req);
            int cod = (int) resp[0];
            if (cod == 429) return new Resultado("limitado", "Muitas tentativas. Aguarde um pouco e tente de novo.");
            // 5xx is treated like no network and leaves the stored state unchanged.
            if (cod >= 500 || cod == 0) return new Resultado("sem_rede", "O servidor de licenças não respondeu.");
            org.json.JSONObject j = new org.json.JSONObject((String) resp[1]);
            String pay = j.optString("payload", ""), ass = j.optString("assinatura", "");
            // sem payload assinado = chave não aceita
            if (pay.isEmpty() || ass.isEmpty()) {
                // Any reply below 500 other than 429 that is JSON without payload or signature
                // ends here, including other 4xx. It removes access until the next successful
                // validation. A non-JSON body throws instead and is reported as sem_rede.
                limparPacote(c, false);
                return new Resultado("invalida", "A chave não foi aceita pelo servidor.");
            }
            byte[] b = verificar(pay, ass); // só aceita payload com assinatura válida
            // A bad signature leaves the stored package untouched, so an existing license keeps
            // working.
            if (b == null) return new Resultado("resposta_invalida", "Resposta do servidor com assinatura inválida.");
            org.json.JSONObject pl = new org.json.JSONObject(new String(b, java.nio.charset.StandardCharsets.UTF_8));
            // The echoed nonce ties the signed reply to this request, so an older signed reply
            // cannot be replayed. The device hash must equal the one computed locally in
            // hashAparelho.
            if (!nonce.equals(pl.optString("nonce")) || !PRODUTO.equals(pl.optString("produto"))
                    || !hashAparelho(idAp).equals(pl.optString("aparelho")))
                return new Resultado("resposta_invalida", "Resposta do servidor não confere.");
            // Teste: adota a chave enviada pelo servidor; sem chave, não libera.
            if (iniciar) {
                // For the trial, the key the server signed replaces the empty one sent, normalized
                // like typed keys.
                chaveUsar1 = pl.optString("chave", "").trim().toUpperCase(java.util.Locale.ROOT);
                if (chaveUsar1.isEmpty()) return new Resultado("invalida", "O servidor não liberou o teste agora. Tente de novo.");
            }
            String st = pl.optString("status", "invalida");
            long srv = iso(pl.optString("agora_servidor", ""));
            long agora = System.currentTimeMillis();
            synchronized (LK) {
                if ("invalida".equals(st)) {
                    // Only a verified "invalida" forgets the key. An unsigned reply at 281 drops
                    // the package but keeps the key.
                    limparPacote(c, true); // chave errada → esquece tudo
                    return new Resultado(st, mensagemDe(st, pl));
                }
                // Qualquer outro status verificado: guarda o pacote (licença ATIVA ou BLOQUEADA —
                // ambas vêm assinadas e validadas).
                chave = chaveUsar1; pk = pay; sg = ass; tOk = agora;
                // If agora_servidor is missing or unparsable, iso gives 0 and local time is used
                // as the rollback reference.
                maxVisto = srv > 0 ? srv : agora;
                gravar(p, "k", chave); gravar(p, "pk", pk); gravar(p, "sg", sg);
                gravar(p, "tok", String.valueOf(tOk)); gravar(p, "max", String.valueOf(maxVisto));
                // Clearing the cache forces payloadAtual to verify the new package once.
                payloadOk = null; payloadOkPk = ""; // força re-verificar o novo pacote
                // Re-arming lets aplicarBloqueio act again if the new status blocks.
                bloqueioAplicado = false; // rearma o bloqueio (se voltar a bloquear, aplica de novo)
            }
            return new Resultado(st, mensagemDe(st, pl));
        } catch (javax.net.ssl.SSLException e) {
            return new Resultado("sem_rede", "Não consegui confirmar a identidade do servidor de licenças.");
        } catch (Throwable e) {
            return new Resultado("sem_rede", "Sem conexão com o servidor de licenças.");
        }
    }

    private static String mensagemDe(String st, org.json.JSONObject pl) {
        switch (st) {
            case "ativa": return "";
            case "vencida": return "Licença vencida.";
            case "revogada": return "Licença cancelada. Fale com o administrador.";
            case "aparelho_excedido": return "Esta chave já está ativa em outro aparelho.";
            case "invalida": return "Chave inválida. Confira e digite de novo.";
            case "produto_inativo": return "Este aplicativo está desativado.";
            default: {
                String m = pl.optString("mensagem", "");
                return m.isEmpty() ? "Licença não liberada." : m;
            }
        }
    }

    private static void limparPacote(Context c, boolean apagarChave) {
        synchronized (LK) {
            android.content.SharedPreferences p = sp(c);
            pk = ""; sg = "";
            payloadOk = null; payloadOkPk = ""; // invalida o cache do payload verificado
            android.content.SharedPreferences.Editor e = p.edit().remove("pk").remove("sg");
            if (apagarChave) { chave = ""; e.remove("k"); }
            e.apply();
        }
    }

    // ---------- leitura de estado ----------

    static String versaoApp(Context c) {
        try { return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName; }
        catch (Throwable e) { return "?"; }
    }

    // ---------- pagamento: pedir renovação ----------

    /** Avisa o servidor que o pagamento foi confirmado (pedido e plano) e pede a renovação da chave
     *  guardada. A licença NÃO é liberada aqui — vem no fluxo normal de validação. status:
     *  "recebido" · "limitado" · "sem_rede". */
    static void pedirRenovacaoPago(Context ctx, String pedidoId, String plano, Retorno cb) {
        Context c = ctx.getApplicationContext();
        carregar(c);
        new Thread(() -> {
            Resultado r;
            try {
                org.json.JSONObject req = new org.json.JSONObject()
                        .put("produto", PRODUTO).put("chave", chave).put("nonce", nonce())
                        .put("versao_app", versaoApp(c))
                        .put("mensagem", "Pagamento confirmado · pedido " + pedidoId + " · plano " + plano)
                        .put("pedido_id", pedidoId).put("plano", plano);
                Object[] resp = postar("/licenca/solicitar-renovacao", req);
                String st;
                // 429 means limitado whatever the body says. Other codes are judged only by the
                // body's status.
                if ((int) resp[0] == 429) st = "limitado";
                else st = new org.json.JSONObject((String) resp[1]).optString("status", "");
                r = "recebido".equals(st) ? new Resultado(st, "")
                        : "limitado".equals(st) ? new Resultado(st, "Já existe um pedido de hoje para esta licença.")
                        : new Resultado("sem_rede", "Não consegui enviar o pedido agora. Tente de novo.");
            } catch (Throwable t) { r = new Resultado("sem_rede", "Sem conexão para enviar o pedido."); }
            Resultado fr = r;
            if (cb != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> cb.pronto(fr));
        }).start();
    }

    // ---------- pedir renovação (em thread própria) ----------

    /** Pede renovação ao servidor com a chave guardada e uma mensagem livre opcional (até 300
     *  caracteres). O app não libera nada aqui. status: recebido · limitado · revogada · invalida · sem_rede. */
    static void pedirRenovacao(Context ctx, String mensagem, Retorno cb) {
        Context c = ctx.getApplicationContext();
        carregar(c);
        new Thread(() -> {
            Resultado r;
            try {
                String m = mensagem == null ? "" : mensagem.trim();
                // Truncation counts UTF-16 chars: 300 chars max after trimming.
                if (m.length() > 300) m = m.substring(0, 300); // limita a 300 caracteres
                org.json.JSONObject req = new org.json.JSONObject()
                        .put("produto", PRODUTO).put("chave", chave).put("nonce", nonce())
                        .put("versao_app", versaoApp(c)).put("mensagem", m);
                Object[] resp = postar("/licenca/solicitar-renovacao", req);
                if ((int) resp[0] == 429) {
                    r = new Resultado("limitado", "Você já pediu hoje. O administrador já foi avisado.");
                } else {
                    org.json.JSONObject j = new org.json.JSONObject((String) resp[1]);
                    String st = j.optString("status", "");
                    r = "recebido".equals(st)
                            ? new Resultado(st, "Pedido enviado. Assim que o administrador renovar, o app libera na próxima consulta.")
                            : "revogada".equals(st)
                            ? new Resultado(st, "Licença cancelada. Fale com o administrador.")
                            : "invalida".equals(st) ? new Resultado(st, "Chave inválida.")
                            : new Resultado("sem_rede", "Não consegui enviar o pedido.");
                }
            } catch (Throwable t) {
                r = new Resultado("sem_rede", "Sem conexão para enviar o pedido.");
            }
            Resultado fr = r;
            if (cb != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> cb.pronto(fr));
        }).start();
    }

    /** Payload atual verificado, ou null.
     *  Cacheado: só re-verifica (ECDSA) quando o pacote guardado muda — assim
     *  motivoBloqueio/permitido podem ser chamados com frequência sem custar uma
     *  verificação criptográfica a cada chamada. */
    private static org.json.JSONObject payloadAtual() {
        synchronized (LK) {
            if (pk.isEmpty() || sg.isEmpty()) return null;
            // The cache is keyed on the exact pk string. Every path that changes pk
            // (validarSincrono, limparPacote) also clears payloadOk, so a stale payload is never
            // served.
            if (payloadOk != null && pk.equals(payloadOkPk)) return payloadOk;
            byte[] b = verificar(pk, sg); // SÓ binário verificado entra na decisão
            if (b == null) return null; // adulterado → sem acesso
            try {
                org.json.JSONObject pl = new org.json.JSONObject(new String(b, java.nio.charset.StandardCharsets.UTF_8));
                // The stored package is accepted only for this product and this install's id. If
                // idAp is regenerated, the old package stops verifying.
                if (PRODUTO.equals(pl.optString("produto")) && hashAparelho(idAp).equals(pl.optString("aparelho"))) {
                    payloadOk = pl; payloadOkPk = pk; // cacheia o payload verificado
                    return pl;
                }
            } catch (Throwable ignored) {}
            return null;
        }
    }

    /** Motivo de bloqueio atual, ou "" se liberado. */
    static String motivoBloqueio(Context c) {
        carregar(c);
        org.json.JSONObject pl = payloadAtual();
        // An empty key is reported before a missing package, so a fresh install always reads
        // SEM_CHAVE.
        if (chave.isEmpty() || pl == null) return chave.isEmpty() ? "SEM_CHAVE" : "SEM_PACOTE";
        String st = pl.optString("status", "");
        // Any verified status other than "ativa" is returned as is. textoBloqueio maps the known
        // ones and shows a generic text for the rest.
        if (!"ativa".equals(st)) return st; // vencida/revogada/etc.
        long agora = System.currentTimeMillis();
        synchronized (LK) {
            // Clock rollback check. The device clock may lag the highest confirmed time by at most
            // FOLGA_RELOGIO. With maxVisto at 10:00:00, a clock reading 09:54 returns RELOGIO and
            // 09:56 passes. Only a successful validation lowers maxVisto again.
            if (maxVisto > 0 && agora < maxVisto - FOLGA_RELOGIO) return "RELOGIO"; // volta do relógio
            // maxVisto only advances when the clock is more than 60 s past it, so prefs are not
            // rewritten on every call. The stored value can therefore trail real time by up to a
            // minute.
            if (agora > maxVisto + 60000L) { maxVisto = agora; gravar(sp(c), "max", String.valueOf(maxVisto)); }
        }
        long exp = iso(pl.optString("expira_em", ""));
        // A missing or unparsable expira_em gives 0 and counts as expired, not as unlimited.
        if (exp <= 0 || agora > exp) return "vencida"; // sem validade legível ou validade acabou
        long tol = pl.optLong("tolerancia_offline_dias", 3);
        // tOk is local time of the last successful validation. With the default 3 days the limit
        // is 3 × 86,400,000 = 259,200,000 ms. A tolerancia_offline_dias of 0 blocks as soon as any
        // time passes.
        if (agora - tOk > DIA * tol) return "OFFLINE"; // ficou sem confirmar por muito tempo
        return "";
    }

    /** Texto amigável do motivo de bloqueio. */
    static String textoBloqueio(String motivo) {
        switch (motivo) {
            case "SEM_CHAVE": case "SEM_PACOTE":
                return "Estamos liberando o seu teste grátis. Precisa de internet só nesta primeira vez.";
            case "vencida":
                return "Seu período terminou. Escolha um plano e pague pelo Pix: o app libera sozinho em poucos segundos.";
            case "revogada": return "Licença cancelada. Fale com o administrador.";
            case "aparelho_excedido": return "Esta chave já está ativa em outro aparelho.";
            case "produto_inativo": return "Este aplicativo está desativado.";
            case "RELOGIO": return "A data e a hora do celular parecem erradas. Ajuste e toque em VERIFICAR AGORA (precisa de internet).";
            case "OFFLINE": return "Faz muito tempo que o app não confirma a licença. Conecte à internet e toque em VERIFICAR AGORA.";
            default: return "Licença não liberada.";
        }
    }

    static boolean permitido(Context c) { return motivoBloqueio(c).isEmpty(); }

    static String chaveGuardada(Context c) { carregar(c); return chave; }

    static long expiraEm(Context c) {
        carregar(c); org.json.JSONObject pl = payloadAtual();
        return pl == null ? 0 : iso(pl.optString("expira_em", ""));
    }

    /** true se a licença atual é TESTE GRÁTIS. */
    static boolean eTeste(Context c) {
        carregar(c); org.json.JSONObject pl = payloadAtual();
        return pl != null && "teste".equals(pl.optString("tipo", ""));
    }

    /** Horas restantes até expira_em (arredondado p/ baixo), ou -1 se sem licença verificada. */
    static long horasRestantes(Context c) {
        long e = expiraEm(c);
        // Integer division floors: 90 minutes left gives 1. A past expiry gives 0, and a missing
        // one gives -1.
        return e <= 0 ? -1 : Math.max(0, (e - System.currentTimeMillis()) / 3600000L);
    }

    /** Dias restantes até expira_em (arredondado p/ baixo), ou -1 se sem licença verificada. */
    static int diasRestantes(Context c) {
        long e = expiraEm(c);
        // 36 hours left gives 1 day.
        return e <= 0 ? -1 : (int) Math.max(0, (e - System.currentTimeMillis()) / DIA);
    }

    // ---------- conveniências de vigilância ----------

    /** Consulta silenciosa 1×/dia (em background) para manter tOk fresco. */
    static void consultarSeDevido(Context ctx, Runnable aoTerminar) {
        carregar(ctx);
        if (chave.isEmpty()) return;
        long agora = System.currentTimeMillis();
        // Consulta se passou 1 dia, ou já se o motivo for RELOGIO/OFFLINE.
        String m = motivoBloqueio(ctx);
        // Even within the daily window, a RELOGIO or OFFLINE block triggers a check so the user
        // can recover.
        boolean devido = (agora - tOk) >= DIA || "RELOGIO".equals(m) || "OFFLINE".equals(m);
        if (!devido) return;
        // Backoff: tenta de novo só depois de 15min desde a última tentativa.
        if (agora - ultTent < 15L * 60L * 1000L) return; // 15min
        validar(ctx, null, r -> { if (aoTerminar != null) aoTerminar.run(); });
    }

    /** Aplica o bloqueio: desliga as opções do leitor, pausa o LeitorService e para os serviços. */
    static void aplicarBloqueio(Context ctx) {
        Context c;
        try {
            c = ctx.getApplicationContext();
            // Aplica uma vez só; as chamadas seguintes são no-op até liberado() rearmar.
            synchronized (LK) {
                // Only the first call after a release acts. Later calls return here until liberado
                // clears the flag.
                if (bloqueioAplicado) return;
                bloqueioAplicado = true;
            }
            android.content.SharedPreferences s = Core.sp(c);
            // Desliga monitor, leitor e as opções de recusa.
            s.edit()
                    .putBoolean("monitor", false).putBoolean("p_on", false)
                    .putBoolean("r_auto", false).putBoolean("r_baixa_on", false)
                    .putBoolean("r_recusa_todas", false).putBoolean("r_recusa", false)
                    .putBoolean("r_recusa_uber", false).putBoolean("r_recusa_99", false)
                    .apply();
            LeitorService.pausado = true;
            LeitorService li = LeitorService.instance;
            if (li != null) li.pausarAgora();
            ParadoService.parar(c);
            Core.cancelAlarm(c);
            Core.stopService(c);
        } catch (Throwable ignored) { return; }
        // para também o TaximetroService
        try { c.stopService(new Intent(c, TaximetroService.class)); } catch (Throwable ignored) {}
    }

    /** Chamado quando a licença volta a ser permitida: rearma o bloqueio e deixa
     *  LeitorService.pausado coerente com "app_on", sem religar nada sozinho. */
    static void liberado(Context ctx) {
        synchronized (LK) { bloqueioAplicado = false; }
        // With no "app_on" saved, the default true leaves the reader unpaused. Nothing is
        // restarted here.
        LeitorService.pausado = !Core.sp(ctx).getBoolean("app_on", true);
    }

    /** Bloqueia ou libera conforme a licença. */
    static boolean vigiar(Context c) {
        // liberado runs only when a block was applied, so normal allowed calls do not touch
        // LeitorService.
        if (permitido(c)) { synchronized (LK) { if (bloqueioAplicado) liberado(c); } return true; }
        aplicarBloqueio(c);
        return false;
    }
}
