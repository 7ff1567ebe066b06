/*
 * A single-button dialog fragment that cannot be cancelled and shows either a text message or a
 * view supplied by the caller. Content passed to the setters waits in fields until onCreateView
 * applies it, or updates the live views directly once they exist. Setting one kind of content
 * clears the other.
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

public class DialogOk extends DialogFragment {

    View customView;
    CustomButton cbDialogOk;
    RelativeLayout container;
    TextView tvDialogOk;
    String message;
    View.OnClickListener positiveListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the two-button dialogs, which pass null, this layout is inflated with the given
        // container as its root.
        View view = inflater.inflate(R.layout.dialog_ok_layout, container);
        tvDialogOk = view.findViewById(R.id.message);
        cbDialogOk = view.findViewById(R.id.btn_ok);
        this.container = view.findViewById(R.id.container);
        cbDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK dismisses first and then calls the listener if one is set, so a null listener
                // just closes the dialog.
                dismiss();
                if(positiveListener != null){
                    positiveListener.onClick(v);
                }
            }
        });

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

        getDialog().setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the back button or by an outside touch, so OK is the
        // only way to close it.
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
        // Before onCreateView the container is null, so the view is only stored here and is added
        // when the dialog is built.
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
}
