package vn.pellerio.bomgame.object;

/**
 * A screen kept in Save's list of open screens.
 */
public interface ActivityInterface {
}
