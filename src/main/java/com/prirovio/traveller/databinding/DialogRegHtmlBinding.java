package com.prirovio.traveller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovio.traveller.R;

/** View binding for res/layout/dialog_reg_html.xml, in the form view binding generates. */
public final class DialogRegHtmlBinding {
    private final LinearLayout rootView;
    public final TextView dialogBtn1;
    public final TextView dialogBtn2;
    public final TextView dialogContent;
    public final TextView dialogTitle;

    private DialogRegHtmlBinding(LinearLayout rootView, TextView dialogBtn1, TextView dialogBtn2,
                                 TextView dialogContent, TextView dialogTitle) {
        this.rootView = rootView;
        this.dialogBtn1 = dialogBtn1;
        this.dialogBtn2 = dialogBtn2;
        this.dialogContent = dialogContent;
        this.dialogTitle = dialogTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogRegHtmlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_reg_html, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogRegHtmlBinding((LinearLayout) root,
                root.findViewById(R.id.dialog_btn1), root.findViewById(R.id.dialog_btn2),
                root.findViewById(R.id.dialog_content), root.findViewById(R.id.dialog_title));
    }
}
