/*
 * Loading dialog built from the view_loading layout with the mdialog_loading theme; its text view
 * shows the message.
 */
package cn.gardelin.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvovik.ysx.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends CommonDialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, LayoutInflater.from(context).inflate(R.layout.view_loading, null));
    }

    private LoadingDialog(Context context, View view) {
        super(context, R.style.mdialog_loading, view);
        // The layout has to contain mTvLoadMessage, or the message setters fail.
        messageView = view.findViewById(R.id.mTvLoadMessage);
        // Touching outside does not dismiss it; the back key is not affected here.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        show();
    }
}
