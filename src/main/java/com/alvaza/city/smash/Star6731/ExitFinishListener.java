/*
 * Dialog button handler that calls finish on the MyMIDlet it was built with, whichever dialog or
 * button fired.
 */
package com.alvaza.city.smash.Star6731;

import android.content.DialogInterface;

class ExitFinishListener implements DialogInterface.OnClickListener {

    final MyMIDlet midlet;

    ExitFinishListener(MyMIDlet midlet) {
        this.midlet=midlet;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        midlet.finish();

    }
}
