/*
 * Dialog button handler that passes the typed nickname to changeNickname with leading and trailing
 * whitespace trimmed, so an all-blank entry arrives as an empty string.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;
import android.widget.EditText;

final class NameEntryDialogListener implements DialogInterface.OnClickListener
{
    final MPMainActivity activity;
    private final EditText input;

    NameEntryDialogListener(final MPMainActivity activity, final EditText input)
    {
        this.activity = activity;
        this.input = input;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        activity.changeNickname(input.getText().toString().trim());
    }
}
