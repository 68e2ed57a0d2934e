/*
 * Carries a card code and its screen coordinates through a Parcel. writeToParcel writes the card,
 * then the array, and the Parcel constructor reads them back in that same order. Any added field
 * must keep the two in step.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card of the player's hand (its card code) and where it sits on the screen.
 */
public class CardSelect implements Parcelable {

	private int card;
	private int[] location;

	/**
	 * The array is stored as given and getLocation returns that same array, so changes made by
	 * either side show through.
	 */
	public CardSelect(int card, int[] location) {
		this.card = card;
		this.location = location;
	}

	protected CardSelect(Parcel in) {
		card = in.readInt();
		location = in.createIntArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(card);
		dest.writeIntArray(location);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CardSelect> CREATOR = new Creator<CardSelect>() {
		@Override
		public CardSelect createFromParcel(Parcel in) {
			return new CardSelect(in);
		}

		@Override
		public CardSelect[] newArray(int size) {
			return new CardSelect[size];
		}
	};

	public int getCard() {
		return card;
	}

	public int[] getLocation() {
		return location;
	}
}
