/*
 * Queues dialogs and shows them one at a time. showDialogs takes the head and shows it, and that
 * dialog's dismiss listener calls showDialogs again, so the chain runs until the queue is empty.
 * Once a real-name dialog has been queued, later dialogs are refused.
 */
package com.obmetro.sdk.handler;

import android.app.Dialog;
import android.content.DialogInterface;

import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.utils.OkLogger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Dialog显示优先级管理类
 */
public class DialogManager {

    private static DialogManager SINGLETON = null;

    //需要显示的Dialog队列，按顺序依次显示
    private Queue<Dialog> dialogQueue = new LinkedList<>();

    /**
     * Public flag that is set when an OkRealNameDialog is queued. This class only ever sets it to
     * true.
     */
    public boolean isOkRealNameDialogShowing = false;

    private DialogManager(){}

    public static DialogManager getInstance() {
        if (SINGLETON == null) {
            synchronized (DialogManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new DialogManager();
                }
            }
        }
        return SINGLETON;
    }

    public boolean addDialog(Dialog dialog){
        OkLogger.d("addDialog: " + dialog.getClass().getCanonicalName());
        // After a real-name dialog is queued, any later dialog, including another real-name one,
        // gets false and is not queued.
        if(isOkRealNameDialogShowing){
            OkLogger.d("addDialog: return false");
            isOkRealNameDialogShowing = true;
            return false;
        }
        if(dialog instanceof OkRealNameDialog){
            isOkRealNameDialogShowing = true;
        }
        // offer on a LinkedList always succeeds, so an accepted dialog reports true.
        return dialogQueue.offer(dialog);
    }

    public void showDialogs(){

        Dialog dialog = dialogQueue.poll();
        if (dialog != null) {
            dialog.show();
            // Setting a dismiss listener replaces any listener the dialog already had. Dismissing
            // it polls the next dialog, and an empty queue ends the chain.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showDialogs();
                }
            });
        }

    }

}
