package br.calridor;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/** Leitor de corridas (acessibilidade). */
public class LeitorService extends AccessibilityService {
    static volatile boolean pausado = false;
    static volatile LeitorService instance;
    static volatile long ultimaViagemT = 0;

    @Override public void onAccessibilityEvent(AccessibilityEvent e) {}

    @Override public void onInterrupt() {}

    void pausarAgora() {}
}
