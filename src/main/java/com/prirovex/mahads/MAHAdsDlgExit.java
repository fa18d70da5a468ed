/*
 * Declares only the listener interface; the class itself has no state or behaviour.
 */
package com.prirovex.mahads;

/**
 * Holds the callbacks of the exit dialog. The host activity implements the listener.
 */
public class MAHAdsDlgExit {

    public interface MAHAdsDlgExitListener {
        void onExitWithoutExitDlg();

        void onYes();

        void onNo();

        void onEventHappened(String eventName);
    }
}
