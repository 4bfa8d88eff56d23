/*
 * Dialog kinds, listed in ordinal order 0 to 8.
 */
package ir.rentavik.khatoon;

enum DialogType {
    Readyusecrt,//0
    slctcrt,//1
    updatedialog, //2
    updatedcrt,//3
    boxdialog,//4
    ERROREDIALOG, //5
    jazire, //6
    MAGHAM,//7
    HELP
    //8
}
