package br.calridor;

/** Cartão da oferta lida, mostrado por cima do app de corrida. */
final class OfertaOverlay {
    /** Nomes dos apps lidos, como o leitor grava em Oferta.app. */
    static final String[] APPS = {"UBER", "99", "INDRIVE"};
}
