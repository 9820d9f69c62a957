// Stand-in for material-dialogs 0.9's MaterialDialog (served only as an AAR): a platform alert
// dialog built from the Builder's content and buttons; a button press runs its callback, then
// dismisses the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a platform AlertDialog with the content as its message; each button appears only when its
 * text is set. Only the positive button runs a callback, and the platform closes the dialog after
 * either button.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    MaterialDialog(Builder b) {
        super(b.context);
        setMessage(b.content);
        button(BUTTON_POSITIVE, b.positiveText, b.onPositive, DialogAction.POSITIVE);
        button(BUTTON_NEGATIVE, b.negativeText, null, DialogAction.NEGATIVE);
    }

    private void button(int which, CharSequence text, final SingleButtonCallback callback, final DialogAction action) {
        if (text == null) return;
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
            }
        });
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
