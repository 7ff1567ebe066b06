/*
 * A dialog fragment with OK and Cancel buttons that cannot be cancelled, showing either a text
 * message or a view supplied by the caller. The setters store the content and listeners in fields,
 * and onCreateView applies whichever content is set when the dialog is built. Once the views
 * exist, the setters update them in place, so content may be set before or after showing. Setting
 * a message clears the custom view, and setting a view clears the message.
 */
package id.mainno.snakeadventure;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogBottomOkCancel extends DialogFragment {

    View customView;
    CustomButton cbOk,cbCancel;
    RelativeLayout container;
    TextView tvDialogOk;
    String message;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ok_cancel_layout, null);
        tvDialogOk = view.findViewById(R.id.message);
        cbOk = view.findViewById(R.id.btn_ok);
        cbCancel = view.findViewById(R.id.btn_cancel);
        this.container = view.findViewById(R.id.container);

        cbOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog before calling their listener, so a button with
                // no listener still closes it.
                dismiss();
                if(positiveListener != null){
                    positiveListener.onClick(v);
                }
            }
        });

        cbCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(negativeListener != null){
                    negativeListener.onClick(v);
                }
            }
        });

        // If neither a message nor a custom view is set, the text and the container keep the
        // visibility the layout gives them.
        if(message != null){
            this.container.setVisibility(View.GONE);
            tvDialogOk.setText(message);
        }
        if(customView != null){
            tvDialogOk.setVisibility(View.GONE);
            // A view shown before still sits in the container of the last showing.
            if(customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
            this.container.addView(customView);
        }

        // With outside-touch and back-button cancelling turned off, the two buttons are the only
        // way to close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setDimAmount(0.5f);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        return view;
    }

    public void setMessage(String message){
        this.message = message;
        this.customView = null;
        // tvDialogOk is null until onCreateView has run; until then the message only waits in the
        // field and is applied when the dialog is built.
        if(tvDialogOk != null){
            container.setVisibility(View.GONE);
            tvDialogOk.setVisibility(View.VISIBLE);
            tvDialogOk.setText(this.message);
        }
    }

    public void setCustomView(View customView){
        this.customView = customView;
        this.message = null;
        // Adding a view that already has a parent elsewhere throws.
        if(container != null){
            tvDialogOk.setVisibility(View.GONE);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(this.customView);
        }
    }

    public void setPositiveListener(View.OnClickListener listener){
        positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener){
        negativeListener = listener;
    }
}
