package vn.pellerio.bomgame.object;

/**
 * A screen's handler slot (RegisterActivity.handler).
 */
public class HandlerObject {
}
