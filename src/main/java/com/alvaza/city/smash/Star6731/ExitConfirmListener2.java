/*
 * Dialog button handler that resumes the running game through the static MyMIDlet instance when
 * any button is clicked.
 */
package com.alvaza.city.smash.Star6731;

import android.content.DialogInterface;

class ExitConfirmListener2 implements DialogInterface.OnClickListener {

    final MyMIDlet midlet;

    ExitConfirmListener2(MyMIDlet midlet) {
        this.midlet=midlet;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
       MyMIDlet.instance.game.resume();

    }
}
