// Stand-in for the HB dialog library (com.hb.dialog.myDialog), which no registry serves: only
// the members the app calls. A six-digit password field; the sixth digit hands the password on
// and closes the dialog.
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class MyPwdInputDialog {
    public interface OnPasswordResultListener {
        void onPasswordResult(String result);
    }

    private final Context context;
    private AlertDialog dialog;
    private OnPasswordResultListener listener;

    public MyPwdInputDialog(Context context) {
        this.context = context;
    }

    public MyPwdInputDialog builder() {
        EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6 && listener != null) {
                    listener.onPasswordResult(s.toString());
                    dialog.dismiss();
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setView(editText).create();
        return this;
    }

    public MyPwdInputDialog setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public void setPasswordListener(OnPasswordResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
