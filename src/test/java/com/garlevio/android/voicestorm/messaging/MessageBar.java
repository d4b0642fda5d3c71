package com.garlevio.android.voicestorm.messaging;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlevio.android.voicestorm.AppDriver;

/** The message bar (MessageBarFragment) of the conversation and new message screens, as a user writes in it. */
final class MessageBar {

    private MessageBar() {
    }

    /** Writes the text in the current screen's message bar and taps its send button once it is enabled. */
    static void send(AppDriver app, String text) {
        View bar = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag(MessageBarFragment.TAG).getView();
        EditText field = AppDriver.find(bar, EditText.class);
        field.requestFocus();
        field.setText(text);
        app.waitFor(500);
        Button sendButton = AppDriver.find(bar, Button.class);
        assertTrue(app.describe(), sendButton.isEnabled());
        sendButton.performClick();
        app.settle();
        app.waitFor(1000);
    }
}
