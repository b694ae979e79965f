// Stand-in for the HB dialog library (com.hb.dialog.myDialog), which no registry serves: only
// the members the app calls. A title, one text field and up to two buttons; the buttons do not
// close it, their listeners do.
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class MyAlertInputDialog {
    private final Context context;
    private AlertDialog dialog;
    private EditText editText;
    private View.OnClickListener positive;
    private View.OnClickListener negative;

    public MyAlertInputDialog(Context context) {
        this.context = context;
    }

    public MyAlertInputDialog builder() {
        editText = new EditText(context);
        dialog = new AlertDialog.Builder(context).setView(editText).setCancelable(false).create();
        return this;
    }

    public MyAlertInputDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    /** The field's input variation, on top of plain text. */
    public MyAlertInputDialog setEditType(int type) {
        editText.setInputType(type);
        return this;
    }

    public MyAlertInputDialog setEditText(String text) {
        editText.setText(text);
        return this;
    }

    public MyAlertInputDialog setPositiveButton(String text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        positive = listener;
        return this;
    }

    public MyAlertInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        negative = listener;
        return this;
    }

    public String getResult() {
        return editText.getText().toString();
    }

    public void show() {
        dialog.show();
        // set once shown, in place of the buttons' own closing of the dialog
        if (positive != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positive);
        if (negative != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negative);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
