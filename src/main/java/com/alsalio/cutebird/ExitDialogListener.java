/*
 * Handles the exit dialog's buttons. With sound on, both the negative (-2) and positive (-1)
 * buttons play the select sound. Only the positive button then calls finish on the game; any other
 * button does nothing.
 */
package com.alsalio.cutebird;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final GameMIDlet midlet;

    ExitDialogListener(GameMIDlet game) {
        midlet = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -2:
                if (GameMIDlet.musicEnabled != 0) {
                    midlet.soundPool.play(midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }
            default:
                break;
            case -1:
                if (GameMIDlet.musicEnabled != 0) {
                    midlet.soundPool.play(midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                }
                midlet.finish();
        }

    }
}
