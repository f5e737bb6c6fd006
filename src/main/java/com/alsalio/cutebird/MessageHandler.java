/*
 * Runs commands posted as String message objects on the handler's thread. "showAd" calls showAd,
 * "setNameBox" calls showHiscoreDialog, and other strings are ignored.
 */
package com.alsalio.cutebird;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final GameMIDlet midlet;

    MessageHandler(GameMIDlet game) {
        midlet = game;
    }

    public final void handleMessage(Message msg) {
        String command = (String) msg.obj;
        if (command.equals("showAd")) {
            midlet.showAd();
        } else if (command.equals("setNameBox")) {
            midlet.showHiscoreDialog();
        }

    }
}
