package vn.pellerio.bomgame.response.inviteplay;

/**
 * Invite 1101 received (room "id", "name", bet "28", "zone", "source_uid", "source_username", as
 * UtilityService.parserInvite reads it); AbsGameActivity parses it but reads nothing from it.
 */
public class InviteNewResponse {

}
