// Stand-in for the HB dialog library (com.hb.dialog.myDialog), which no registry serves: only
// the members the app calls. A title, a message and up to two buttons; a button runs its
// listener, then closes the dialog.
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyAlertDialog {
    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        builder = new AlertDialog.Builder(context).setCancelable(false);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, clicks(listener));
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, clicks(listener));
        return this;
    }

    static DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(((AlertDialog) d).getButton(which));
                d.dismiss();
            }
        };
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
