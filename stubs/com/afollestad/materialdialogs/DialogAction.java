// Stand-in for material-dialogs' DialogAction (served only as an AAR): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
