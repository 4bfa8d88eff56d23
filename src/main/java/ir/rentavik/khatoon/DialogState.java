/*
 * Enumerates three dialog states: Running, dialogstate and boxdialog.
 */
package ir.rentavik.khatoon;

enum DialogState {
    Running, dialogstate, boxdialog
}
