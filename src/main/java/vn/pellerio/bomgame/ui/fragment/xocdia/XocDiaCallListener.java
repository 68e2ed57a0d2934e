package vn.pellerio.bomgame.ui.fragment.xocdia;

/**
 * Receives the table-wide total of one Xóc Đĩa pot (piece is XocDiaActivity's FRAME_* 1..6).
 */
public interface XocDiaCallListener {
    /**
     * The implementing fragment stores potAll as the pot's new total, replacing the old one rather
     * than adding to it.
     */
    void onXocDiaCallListener(int piece, long potAll);
}
