/*
 * A title-less dialog on a transparent window that shows one message and an OK button. OK closes
 * the dialog and tells the listener, which is held only weakly. setMessage must follow show(),
 * because the text view is looked up in onCreate, which runs during the first show.
 */
package jalrarex.jio.com.jiofeedbackaar.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jalrarex.jio.com.jiofeedbackaar.ResourceIds;
import jalrarex.jio.com.jiofeedbackaar.fonts.FontManager;

public class SubmitDialog extends Dialog {


    private TextView tvdialogText;
    /**
     * Held weakly, so the dialog does not by itself keep the listener alive.
     */
    WeakReference<DismissListener> listener;

    public interface DismissListener {
        void onDialogDismissed();
    }

    public SubmitDialog(Context context, DismissListener listener) {
        super(context);
        this.listener = new WeakReference<>(listener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(ResourceIds.layout.submit_dialog);
        tvdialogText = findViewById(ResourceIds.id.tvdialogText);
        tvdialogText.setTypeface(FontManager.getInstance().getRomanTypeface(getContext()));
        Button submitOk = findViewById(ResourceIds.id.submitOk);
        submitOk.setTypeface(FontManager.getInstance().getRomanTypeface(getContext()));
        submitOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses first, then notifies the listener, which in the fragment finishes the
                // activity.
                listener.get().onDialogDismissed();
            }
        });

    }


    public void setMessage(String message) {
        tvdialogText.setText(message);
        tvdialogText.setTypeface(FontManager.getInstance().getRomanTypeface(getContext()));
    }
}
