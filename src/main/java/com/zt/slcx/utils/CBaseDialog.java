/*
 * Static helpers that build three kinds of dialog from an external dialog library and pass what
 * the user does back through BaseDialogResultCallBack. Each method configures its dialog fully
 * before calling show(). The input dialogs hand back the typed text, while the alert reports the
 * fixed string "ok" on confirm.
 */
package com.zt.slcx.utils;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.hb.dialog.myDialog.MyPwdInputDialog;

public class CBaseDialog {
    private BaseDialogResultCallBack baseDialogResultCallBack;

    /**
     * Callback used by all three helpers; a null callback is only dereferenced when the user
     * confirms, so it fails then rather than when the dialog is built.
     */
    public interface BaseDialogResultCallBack {
        void resultCallBack(String resultData);
    }

    /**
     * 功能：显示输入密码的对话框
     */
    public static void showPwdInputDialog(Context context, final BaseDialogResultCallBack callBack) {
        MyPwdInputDialog myPwdInputDialog = new MyPwdInputDialog(context).builder().setTitle("输入提现密码");
            myPwdInputDialog.setPasswordListener(new MyPwdInputDialog.OnPasswordResultListener() {
            @Override
            public void onPasswordResult(String result) {
                // The password is forwarded unchanged, and nothing in this method dismisses the
                // dialog.
                callBack.resultCallBack(result);
            }
        });
        myPwdInputDialog.show();
    }

    /**
     * 功能：显示输入文字的对话框
     */
    public static void showInputDialogWithTitle(Context context, String title, final BaseDialogResultCallBack callBack) {
        // The input starts empty and is a masked text field (the dialog asks for a password).
        final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(context).builder().setTitle(title).setEditType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD).setEditText("");
        myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The callback runs before dismiss, so if it throws, the stack trace is
                    // printed and the dialog stays open.
                    callBack.resultCallBack(myAlertInputDialog.getResult());
                    myAlertInputDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    myAlertInputDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myAlertInputDialog.show();
    }

    public static void showAlertDialogWithContent(Context context, String content, boolean isCancelable, final BaseDialogResultCallBack baseDialogResultCallBack) {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        myAlertDialog.builder();
        myAlertDialog.setTitle("提示");
        myAlertDialog.setMsg(content);
        myAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports "ok"; this handler makes no dismiss call of its own.
                baseDialogResultCallBack.resultCallBack("ok");
            }
        });
        // When isCancelable is false no cancel button is added, leaving confirm as the only
        // button.
        if (isCancelable) {
            myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        myAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        myAlertDialog.show();
    }
}
