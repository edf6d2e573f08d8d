/*
 * Wraps the platform AlertDialog.Builder so every title, message, button label and list item
 * passes through Idioma.t before it is set, while custom views and listeners pass through
 * unchanged. Calls chain like the platform builder. show additionally registers the dialog's view
 * tree with Idioma.observar, which create does not do.
 */
package br.calridor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class AlertDialog {

    private AlertDialog() {}

    static final class Builder {

        private final android.app.AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /**
         * Null stays null, so the platform sees the same "no text" it would without translation.
         */
        private static CharSequence translate(CharSequence text) {
            return text == null ? null : Idioma.t(text.toString());
        }

        private static CharSequence[] translateAll(CharSequence[] texts) {
            if (texts == null) {
                return null;
            }
            // Builds a new array, so the caller's array is left untouched.
            CharSequence[] result = new CharSequence[texts.length];
            for (int i = 0; i < texts.length; i++) {
                result[i] = translate(texts[i]);
            }
            return result;
        }

        Builder setTitle(CharSequence title) {
            builder.setTitle(translate(title));
            return this;
        }

        Builder setMessage(CharSequence message) {
            builder.setMessage(translate(message));
            return this;
        }

        Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(translate(text), listener);
            return this;
        }

        Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(translate(text), listener);
            return this;
        }

        Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(translate(text), listener);
            return this;
        }

        Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(translateAll(items), listener);
            return this;
        }

        Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(translateAll(items), checkedItem, listener);
            return this;
        }

        android.app.AlertDialog create() {
            return builder.create();
        }

        android.app.AlertDialog show() {
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            // Runs after show(), so the dialog is already visible. Any failure getting the window
            // or observing it is swallowed, and the dialog is still returned.
            try {
                Idioma.observar(dialog.getWindow().getDecorView());
            } catch (Throwable ignored) {
            }
            return dialog;
        }
    }
}
