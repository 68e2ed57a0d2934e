package vn.pellerio.bomgame.ui.activity;

/**
 * Receives the bet chosen in LiengCallDialogFragment; viewId is R.id.btnDialogCall or
 * R.id.btnDialogCallAll.
 */
public interface LiengCallListener {
    /**
     * Compare viewId with the two R.id values to tell a call from a call-all.
     */
    void onLiengCallListener(int viewId, long money);
}
