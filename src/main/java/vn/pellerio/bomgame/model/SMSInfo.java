package vn.pellerio.bomgame.model;

/**
 * The shared SMS top-up information (Save.smsInfo).
 */
public class SMSInfo {
}
