/*
 * Shows short, centred toasts with a custom layout through one static BaseToast shared by all
 * calls, so repeated calls reuse one toast instead of queuing new ones. The first call builds and
 * shows it. Later calls either reshow it unchanged when the text matches the last changed message,
 * or first attach a new view carrying the new text.
 */
package com.zt.slcx.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.slcx.R;

/*复用同一个toast实例，即使多次调用方法*/
public class BaseToast extends Toast {
    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    private static BaseToast baseToast;
    private static String oldMsg;
    private static long oneTime;
    private static long twoTime;

    public BaseToast(Context context) {
        super(context);
    }

    /**
     * The layout is inflated on every call, but it is attached only when the toast is created or
     * the message changes. Both use the application context, so no finished activity is kept.
     */
    public static void showToast(Context context, String msg) {
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_item, null, false);
        TextView tvMsg = layout.findViewById(R.id.tv_toast_msg);
        if (baseToast == null) {
            baseToast = new BaseToast(context.getApplicationContext());
            tvMsg.setText(msg);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseToast.setView(layout);
            baseToast.setDuration(Toast.LENGTH_SHORT);
            baseToast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Once the toast exists, a null msg throws NullPointerException here.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    baseToast.show();
                }
            } else {
                oldMsg = msg;
                tvMsg.setText(msg);
                baseToast.setGravity(Gravity.CENTER, 0, 0);
                baseToast.setView(layout);
                baseToast.setDuration(Toast.LENGTH_SHORT);
                baseToast.show();
            }
        }
        oneTime = twoTime;
    }
}
