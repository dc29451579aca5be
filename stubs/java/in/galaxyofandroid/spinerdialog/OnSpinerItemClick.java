// Stand-in for the SpinnerDialog library (in.galaxyofandroid.spinerdialog), which no registry serves.
package in.galaxyofandroid.spinerdialog;

/** Told the item picked in a SpinnerDialog and its position in the list the dialog was given. */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
