/*
 * Describes one chip on the table and can be saved and restored as a Parcelable. The constructor
 * sets every field except money, which stays 0 until setMoney is called, so set money before the
 * chip is parceled. writeToParcel and the Parcel constructor must keep the same order: uid, chip,
 * piece, location, deltaX, deltaY, typeLarge, money.
 */
package vn.pellerio.bomgame.response.xocdia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chip lying on a frame: whose it is (uid), its kind (chip), the frame (piece), where it was drawn
 * (location on screen, deltaX/deltaY inside the frame), whether it is a large chip, and the money it
 * stands for. Kept by FrameCallView across state saves.
 */
public class ChipInfo implements Parcelable {

    private long uid;
    private int chip;
    private int piece;
    private int[] location;
    private int deltaX;
    private int deltaY;
    private int typeLarge;
    private long money;

    public ChipInfo(long uid, int chip, int piece, int[] location, int deltaX, int deltaY, int typeLarge) {
        this.uid = uid;
        this.chip = chip;
        this.piece = piece;
        // Keeps the caller's array itself, not a copy, so later edits to that array show up here
        // and through getLocation.
        this.location = location;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.typeLarge = typeLarge;
    }

    protected ChipInfo(Parcel in) {
        uid = in.readLong();
        chip = in.readInt();
        piece = in.readInt();
        // createIntArray returns null when writeIntArray was given null, so a missing location
        // survives the round trip.
        location = in.createIntArray();
        deltaX = in.readInt();
        deltaY = in.readInt();
        typeLarge = in.readInt();
        money = in.readLong();
    }

    public long getUid() {
        return uid;
    }

    public int getChip() {
        return chip;
    }

    public int getPiece() {
        return piece;
    }

    /**
     * Returns the stored array, so a caller that writes into it changes this chip.
     */
    public int[] getLocation() {
        return location;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public int getTypeLarge() {
        return typeLarge;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeInt(chip);
        dest.writeInt(piece);
        dest.writeIntArray(location);
        dest.writeInt(deltaX);
        dest.writeInt(deltaY);
        dest.writeInt(typeLarge);
        dest.writeLong(money);
    }

    /**
     * The Parcelable contract looks up this public static field by name to rebuild chips.
     */
    public static final Creator<ChipInfo> CREATOR = new Creator<ChipInfo>() {
        @Override
        public ChipInfo createFromParcel(Parcel in) {
            return new ChipInfo(in);
        }

        @Override
        public ChipInfo[] newArray(int size) {
            return new ChipInfo[size];
        }
    };
}
