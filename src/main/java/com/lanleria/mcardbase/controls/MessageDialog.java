/*
 * Shows a modal message with OK and Cancel buttons in the app's custom font. OK ends it through
 * dismiss and Cancel through cancel. The back key ends it through dismiss when dismissOnBack is
 * set and through cancel otherwise, so callers tell the outcomes apart by the listeners they
 * attach.
 */
package com.lanleria.mcardbase.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleria.mcardbase.StyleIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;

public final class MessageDialog extends Dialog implements View.OnClickListener {

    private String message;
    /**
     * Chooses whether the back key calls dismiss or cancel.
     */
    private boolean dismissOnBack;

    public MessageDialog(Context context, String message, boolean dismissOnBack) {
        super(context, StyleIds.messageDialogTheme);
        this.message = message;
        this.dismissOnBack = dismissOnBack;
    }

    @Override
    public final void onBackPressed() {
        if (dismissOnBack)
            dismiss();
        else
            cancel();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ResIds.okButton)
            dismiss();
        else if (view.getId() == ResIds.cancelButton)
            cancel();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutMessageDialog);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "el.ttf");
        TextView messageText = (TextView) findViewById(ResIds.messageText);
        messageText.setTypeface(typeface);
        // A null message leaves the text the layout already holds, as when GameActivity opens its
        // quit dialog.
        if (message != null)
            messageText.setText(message);
        Button button = (Button) findViewById(ResIds.okButton);
        button.setTypeface(typeface);
        button.setOnClickListener(this);
        button = (Button) findViewById(ResIds.cancelButton);
        button.setTypeface(typeface);
        button.setOnClickListener(this);
        // The framework's own cancel paths are turned off, so the two buttons and the overridden
        // back handler remain the ways out.
        setCancelable(false);
    }
}
