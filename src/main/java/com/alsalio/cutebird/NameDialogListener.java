/*
 * Commits the name typed into the high-score dialog. The text is cleaned and stored as playerName.
 * It is copied to topName when the active profile's game score equals the stored top score. Both
 * names are then saved and the game is resumed.
 */
package com.alsalio.cutebird;

import android.content.DialogInterface;
import android.widget.EditText;

final class NameDialogListener implements DialogInterface.OnClickListener {
    final GameMIDlet midlet;
    private final EditText nameField;

    NameDialogListener(GameMIDlet game, EditText field) {
        midlet = game;
        nameField = field;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String name = this.nameField.getText().toString().trim();
        // Pipes become spaces, and a blank result keeps the previous name: input "|" turns into "
        // ", trims to empty, and playerName stays unchanged.
        name = name.replace('|', ' ');
        if (name.trim().equals("")) {
            name = GameMIDlet.playerName;
        }

        GameMIDlet.playerName = name;
        if (GameMIDlet.deviceProfile == 2) {
            if (GameView.score == midlet.topScore) {
                GameMIDlet.topName = name;
            }
        } else if (GameMIDlet.deviceProfile == 1) {
            if (SmallScreenGame.score == midlet.topScore) {
                GameMIDlet.topName = name;
            }
        } else if (GameMIDlet.deviceProfile == 3 && LargeScreenGame.score == midlet.topScore) {
            GameMIDlet.topName = name;
        }

        midlet.saveString("inputName", GameMIDlet.playerName);
        midlet.saveString("topName", GameMIDlet.topName);
        midlet.onResume();
    }
}
