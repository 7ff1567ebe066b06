/*
 * A dialog fragment with OK and Cancel buttons that cannot be cancelled, showing a text message or
 * a view supplied by the caller. Content and listeners are kept in fields, and onCreateView
 * applies them when the dialog is built. Setters called after that change the live views directly.
 * A message and a custom view exclude each other: setting one nulls the other.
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

public class DialogOkCancel extends DialogFragment {

    View customView;
    CustomButton cbOk,cbCancel;
    RelativeLayout container;
    TextView tvDialogOk;
    String message;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the returned view is the layout itself and
        // is not attached to any container.
        View view = inflater.inflate(R.layout.dialog_ok_cancel_layout, null);
        tvDialogOk = view.findViewById(R.id.message);
        cbOk = view.findViewById(R.id.btn_ok);
        cbCancel = view.findViewById(R.id.btn_cancel);
        this.container = view.findViewById(R.id.container);

        cbOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and Cancel does the same with
                // its own listener, so either button closes it even when no listener is set.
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

        // A message hides the custom-view container. If neither field is set, both views keep
        // their visibility from the layout.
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

        // Outside touches and the back button cannot close the dialog, so closing it always goes
        // through one of the two buttons.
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
        if(tvDialogOk != null){
            container.setVisibility(View.GONE);
            tvDialogOk.setVisibility(View.VISIBLE);
            tvDialogOk.setText(this.message);
        }
    }

    public void setCustomView(View customView){
        this.customView = customView;
        this.message = null;
        // The container exists only after onCreateView; before that the view is just stored and is
        // added when the dialog is built.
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
