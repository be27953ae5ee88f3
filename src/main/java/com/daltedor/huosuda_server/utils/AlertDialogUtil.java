/*
 * Builds and shows Android dialogs for one Context. Several showDialog overloads create message
 * dialogs with optional buttons, and showBottomDialog creates a full-width bottom dialog from a
 * layout resource. Button clicks are routed to three listener fields that callers set through the
 * setters. The click handlers read those fields when a button is pressed, not when the dialog is
 * built. A listener set after showDialog therefore still receives the click, and one listener
 * serves every dialog this instance has shown. A null listener leaves the click as a plain
 * dismiss.
 */
package com.daltedor.huosuda_server.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedor.huosuda_server.R;

public class AlertDialogUtil {
    public Context context;

    public AlertDialogUtil(Context context) {
        this.context = context;
    }

    /**
     * Each button is added only when its flag is true. Passing false for all three gives a
     * message-only dialog that can be closed only if cancelable is true.
     */
    public void showDialog(final String message, boolean showPositiveButton, String positiveButtonString, boolean showNeutralButton, String neutralButtonString, boolean showNegativeButton, String negativeButtonString, boolean cancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setMessage(message);
        dialog.setCancelable(cancelable);

        if (showPositiveButton) {
            dialog.setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null){
                        positiveListener.setDialogPositiveButtonListener();
                    }
                }
            });
        }
        if (showNeutralButton) {
            dialog.setNeutralButton(neutralButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralListener != null){
                        neutralListener.setDialogNeutralButtonListener();
                    }
                }
            });
        }
        if (showNegativeButton) {
            dialog.setNegativeButton(negativeButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.setDialogNegativeButtonListener();  //调用回调接口
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows fixed confirm and cancel buttons and is not cancelable, so back press and outside
     * touch do nothing and only the buttons close it.
     */
    public void showDialog(final String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.setDialogPositiveButtonListener();
                }
            }
        });

        // The cancel button has a null listener, so it just dismisses the dialog without notifying
        // negativeListener.
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Same as the single-argument form, except the caller decides whether back press and outside
     * touch can dismiss it.
     */
    public void showDialog(final String message, boolean cancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null){
                    positiveListener.setDialogPositiveButtonListener();
                }
            }
        });

        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Like the two-argument form, with the cancel button optional.
     */
    public void showDialog(final String message, boolean cancelable, boolean showNegativeButton) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null){
                    positiveListener.setDialogPositiveButtonListener();
                }
            }
        });
        if (showNegativeButton) {
            dialog.setNegativeButton("取消", null);
        }
        dialog.show();
    }


    /**
     * Inflates res into a dialog styled R.style.BottomDialog, pinned to the screen bottom,
     * stretched to the display width and dismissible by touching outside. Returns the inflated
     * root so the caller can find and wire its child views. The Dialog object itself is not
     * returned.
     */
    public View showBottomDialog(int res) {
        // 创建dialog
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        // dialog的布局
        View contentView = LayoutInflater.from(context).inflate(res, null);
        // 设置dialog布局
        dialog.setContentView(contentView);
        // Must come after setContentView. The view was inflated without a parent, so it has no
        // layout params until the dialog attaches it, and reading them earlier would give null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // 设置dialog宽度
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // Width is the raw display width in pixels, so on a 1080-pixel-wide screen the content is
        // 1080 pixels wide, edge to edge.
        contentView.setLayoutParams(layoutParams);
        // 设置dialog显示位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 设置dialog动画
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // 设置点击外部可取消
        dialog.setCanceledOnTouchOutside(true);
        // 打开dialog
        dialog.show();
        return contentView;
    }


    /**
     * Replaces any earlier positive listener; passing null stops forwarding positive clicks.
     */
    public void setDialogPositiveButtonListener(DialogPositiveButtonListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setDialogNegativeButtonListener(DialogNegativeButtonListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setDialogNeutralButtonListener(DialogNeutralButtonListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    /**
     * Shared by every dialog shown from this instance and read at click time.
     */
    private AlertDialogUtil.DialogPositiveButtonListener positiveListener;
    private AlertDialogUtil.DialogNegativeButtonListener negativeListener;
    private AlertDialogUtil.DialogNeutralButtonListener neutralListener;

    public interface DialogPositiveButtonListener {
        void setDialogPositiveButtonListener();
    }

    public interface DialogNegativeButtonListener {
        void setDialogNegativeButtonListener();
    }

    public interface DialogNeutralButtonListener {
        void setDialogNeutralButtonListener();
    }

}
