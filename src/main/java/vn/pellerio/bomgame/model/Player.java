/*
 * Holds one seat's state at a card table, from identity and money to the hand, the three chi
 * arrays and per-round flags, and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * Each hand array is preceded by its length, or by -1 for null. resetForResult clears only round
 * data, keeping identity, money, level and the chi arrays.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Vector;

public class Player implements Parcelable {

	private int winMoney;
	private long id;
	private boolean isReady, isFold;
	private String userName;
	private int level;
	private int numHand;
	private long money;
	private boolean isObserve;
	private String avatar;
	private boolean isOut;
	private int[] cards;
	private int[] chi1;
	private int[] chi2;
	private int[] chi3;
	/**
	 * Null until set; a player rebuilt from a parcel always gets non-null vectors here.
	 */
	private Vector<Integer> cardRemoveds;
	private int point;
	private Vector<Integer> downCard;
	private int cardType;
	private boolean downCarded = false;
	/**
	 * Six slots, recreated empty by both the constructor and resetForResult.
	 */
	private int[] betArr;
	private long potMoney;
	private int resourceId;

	public Player() {
		// A new player starts as an observer at level 1, with cardType -1, the same value
		// resetForResult restores.
		winMoney = 0;
		isFold = false;
		isOut = false;
		isReady = false;
		isObserve = true;
		id = 0;
		userName = "";
		avatar = "";
		level = 1;
		money = 0;
		numHand = 0;
		cards = null;
		cardType = -1;
		cardRemoveds = null;
		point = 0;
		downCard = null;
		betArr = new int[6];
	}

	/**
	 * Keeps id, userName, avatar, money, level, isObserve, potMoney, resourceId and chi1 to chi3;
	 * everything about the current hand goes back to constructor defaults.
	 */
	public void resetForResult() {
		isFold = false;
		isOut = false;
		isReady = false;
		numHand = 0;
		winMoney = 0;
		cards = null;
		cardType = -1;
		downCarded = false;
		cardRemoveds = null;
		point = 0;
		downCard = null;
		betArr = new int[6];
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/** Lưu trữ giá trị cho Player */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(winMoney);
		dest.writeLong(id);
		dest.writeInt(isReady?1:0);
		dest.writeInt(isFold?1:0);
		dest.writeString(userName);
		dest.writeInt(level);
		dest.writeInt(numHand);
		dest.writeLong(money);
		dest.writeInt(isObserve?1:0);
		dest.writeString(avatar);
		dest.writeInt(isOut?1:0);

		// The length is written before writeIntArray so the reader can allocate an array of that
		// size first; readIntArray fails if the sizes differ.
		if (cards == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(cards.length);
			dest.writeIntArray(cards);
		}
		if (chi1 == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(chi1 == null ? -1 : chi1.length);
			dest.writeIntArray(chi1);
		}

		if (chi2 == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(chi2 == null ? -1 : chi2.length);
			dest.writeIntArray(chi2);
		}

		if (chi3 == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(chi3 == null ? -1 : chi3.length);
			dest.writeIntArray(chi3);
		}

		// writeList and writeIntArray also accept null, so these fields need no separate sentinel.
		dest.writeList(cardRemoveds);
		dest.writeList(downCard);
		dest.writeInt(point);
		dest.writeInt(cardType);
		dest.writeInt(downCarded?1:0);
		dest.writeLong(potMoney);
		dest.writeInt(resourceId);
		dest.writeIntArray(betArr);
	}

	public long getPotMoney() {
		return potMoney;
	}

	public void setPotMoney(long potMoney) {
		this.potMoney = potMoney;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	/**
	 * Built from a fixed base address plus avatar and .png; an avatar of 12 gives a name ending in
	 * avatar_12.png.
	 */
	public String getImagePath() {
		return "http://avatars.example/media/newAvatars/f/avatar_" + avatar + ".png";
	}

	/** Lưu 3 chi */
	public void setMauBinhCard(int[] chi1, int[] chi2, int[] chi3) {
		// Each part is copied, so later changes to the caller's arrays don't reach this player;
		// all three arguments must be non-null.
		this.chi1 = new int[chi1.length];
		for (int i = 0; i < chi1.length; i++) {
			this.chi1[i] = chi1[i];
		}
		this.chi2 = new int[chi2.length];
		for (int i = 0; i < chi2.length; i++) {
			this.chi2[i] = chi2[i];
		}
		this.chi3 = new int[chi3.length];
		for (int i = 0; i < chi3.length; i++) {
			this.chi3[i] = chi3[i];
		}
	}

	/** Set giá trị cho chi 1 */
	public void setChi1(int[] chi1) {
		Log.v("setchi3: ", "" + (chi1 == null ? 0 : chi1.length));
		// Writes chi1[0..4] into cards[8..12], first creating a 13-slot array if cards is missing
		// or empty; chi1 must hold at least five values.
		if (chi1 != null) {
			if (cards == null || cards.length == 0) {
				cards = new int[13];
			}
			for (int i = 8; i < 13; i++) {
				cards[i] = chi1[i - 8];
				Log.v("setchi3: ", "" + i + ": " + cards[i]);
			}
		}
	}

	/** Set giá trị cho chi 2 */
	public void setChi2(int[] chi2) {
		if (chi2 != null) {
			if (cards == null || cards.length == 0) {
				cards = new int[13];
			}
			int len = chi2.length;
			// Writes chi2 into cards starting at index 3, so a five-card chi2 fills cards[3..7];
			// chi2 must hold at most 10 values to fit the 13 slots.
			for (int i = 3; i < len + 3; i++) {
				cards[i] = chi2[i - 3];
				Log.v("setchi2: ", "" + i + ": " + cards[i]);
			}
		}
	}

	/** Set giá trị cho chi 3 */
	public void setChi3(int[] chi3) {
		if (chi3 != null) {
			if (cards == null || cards.length == 0) {
				cards = new int[13];
			}
			// Fills cards[0..2] from the first three values of chi3. Unlike setCards, none of the
			// three chi setters changes numHand.
			for (int i = 0; i < 3; i++) {
				cards[i] = chi3[i];
				Log.v("setchi1: ", "" + i + ": " + cards[i]);
			}
		}
	}

	/** Set bài cho player */
	public void setCards(int[] newCards) {
		// A null argument leaves both cards and numHand unchanged; otherwise numHand becomes the
		// new length.
		if (newCards != null) {
			numHand = newCards.length;
			cards = new int[numHand];
			for (int i = 0; i < numHand; i++) {
				cards[i] = newCards[i];
			}
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public int getWinMoney() {
		return winMoney;
	}

	public void setWinMoney(int winMoney) {
		this.winMoney = winMoney;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}

	public boolean isFold() {
		return isFold;
	}

	public void setIsFold(boolean isFold) {
		this.isFold = isFold;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNumHand() {
		return numHand;
	}

	public void setNumHand(int numHand) {
		this.numHand = numHand;
	}

	public boolean isObserve() {
		return isObserve;
	}

	public void setIsObserve(boolean isObserve) {
		Log.e("setIsObserve", "setIsObserve :" + isObserve);
		this.isObserve = isObserve;
	}

	public boolean isOut() {
		return isOut;
	}

	public void setIsOut(boolean isOut) {
		this.isOut = isOut;
	}

	public int[] getCards() {
		return cards;
	}

	public int[] getChi1() {
		return chi1;
	}

	public int[] getChi2() {
		return chi2;
	}

	public int[] getChi3() {
		return chi3;
	}

	public Vector<Integer> getCardRemoveds() {
		return cardRemoveds;
	}

	public void setCardRemoveds(Vector<Integer> cardRemoveds) {
		this.cardRemoveds = cardRemoveds;
	}

	public Vector<Integer> getDownCard() {
		return downCard;
	}

	public void setDownCard(Vector<Integer> downCard) {
		this.downCard = downCard;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getCardType() {
		return cardType;
	}

	public boolean isDownCarded() {
		return downCarded;
	}

	public void setDownCarded(boolean downCarded) {
		this.downCarded = downCarded;
	}

	public int[] getBetArr() {
		return betArr;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show up here.
	 */
	public void setBetArr(int[] betArr) {
		this.betArr = betArr;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Để tạo ra các instance của class từ Parcel
	 * */
	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		@Override
		public Player createFromParcel(Parcel source) {
			return new Player(source);
		}

		@Override
		public Player[] newArray(int size) {
			return new Player[size];
		}
	};

	/**
	 * Tạo player từ parcel
	 * */
	public Player(Parcel parcel) {
		winMoney = parcel.readInt();
		id = parcel.readLong();
		isReady = (parcel.readInt() == 1 ? true : false);
		isFold = (parcel.readInt() == 1 ? true : false);
		userName = parcel.readString();
		level = parcel.readInt();
		numHand = parcel.readInt();
		money = parcel.readLong();
		isObserve = (parcel.readInt() == 1 ? true : false);
		avatar = parcel.readString();
		isOut = (parcel.readInt() == 1 ? true : false);
		// A value of -1 marks a null array; any other value is the length written ahead of the
		// data.
		int size = parcel.readInt();
		if (size != -1) {
			cards = new int[size];
			parcel.readIntArray(cards);
		}

		size = parcel.readInt();
		if (size != -1) {
			chi1 = new int[size];
			parcel.readIntArray(chi1);
		}

		size = parcel.readInt();
		if (size != -1) {
			chi2 = new int[size];
			parcel.readIntArray(chi2);
		}

		size = parcel.readInt();
		if (size != -1) {
			chi3 = new int[size];
			parcel.readIntArray(chi3);
		}

		// readList needs a target list to add the elements to
		cardRemoveds = new Vector<Integer>();
		parcel.readList(cardRemoveds, Integer.class.getClassLoader());
		downCard = new Vector<Integer>();
		parcel.readList(downCard, Integer.class.getClassLoader());
		point = parcel.readInt();
		cardType = parcel.readInt();
		downCarded = (parcel.readInt() == 1 ? true : false);
		potMoney = parcel.readLong();
		resourceId = parcel.readInt();
		// createIntArray reads writeIntArray's own length prefix, so betArr needs no separate
		// size.
		betArr = parcel.createIntArray();
	}
}
