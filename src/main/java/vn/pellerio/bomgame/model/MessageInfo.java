package vn.pellerio.bomgame.model;

/**
 * An entry of the shared message list (Save.listMessage).
 */
public class MessageInfo {
}
