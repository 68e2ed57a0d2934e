/*
 * Lookup tables that turn game values into drawable ids. Every table is indexed from 0, so callers
 * convert codes into positions: card code 14 becomes card[13], the first card of the second run.
 * The sixteen emoticon texts and the sixteen emoId images are parallel lists matched by index. The
 * two number tables share one layout: digits at 0 to 9 and the sign at 10.
 */
package vn.pellerio.bomgame.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vn.pellerio.ivip.R;

/**
 * Static image tables. A card code n (1..52) shows card[n - 1]; the codes come in four runs of 13,
 * one per suit.
 */
public class ImageId {

	/**
	 * Holds 52 entries, c1 to c52 in code order. A code of 0 or above 52 gives an index outside
	 * 0..51 and throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] card = {
			R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5,
			R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10,
			R.drawable.c11, R.drawable.c12, R.drawable.c13,
			R.drawable.c14, R.drawable.c15, R.drawable.c16, R.drawable.c17, R.drawable.c18,
			R.drawable.c19, R.drawable.c20, R.drawable.c21, R.drawable.c22, R.drawable.c23,
			R.drawable.c24, R.drawable.c25, R.drawable.c26,
			R.drawable.c27, R.drawable.c28, R.drawable.c29, R.drawable.c30, R.drawable.c31,
			R.drawable.c32, R.drawable.c33, R.drawable.c34, R.drawable.c35, R.drawable.c36,
			R.drawable.c37, R.drawable.c38, R.drawable.c39,
			R.drawable.c40, R.drawable.c41, R.drawable.c42, R.drawable.c43, R.drawable.c44,
			R.drawable.c45, R.drawable.c46, R.drawable.c47, R.drawable.c48, R.drawable.c49,
			R.drawable.c50, R.drawable.c51, R.drawable.c52 };

	/** Emoticon images, in the order of mEmoticonsTexts(). */
	public static final int[] emoId = {
			R.drawable.emo_1, R.drawable.emo_2, R.drawable.emo_3, R.drawable.emo_4,
			R.drawable.emo_5, R.drawable.emo_6, R.drawable.emo_7, R.drawable.emo_8,
			R.drawable.emo_9, R.drawable.emo_10, R.drawable.emo_11, R.drawable.emo_12,
			R.drawable.emo_13, R.drawable.emo_14, R.drawable.emo_15, R.drawable.emo_16 };

	/**
	 * Unmodifiable, so every caller shares it safely from changes; add or set throw
	 * UnsupportedOperationException. Adding a text needs an emoId image at the same index.
	 */
	private static final List<String> EMOTICON_TEXTS = Collections.unmodifiableList(Arrays.asList(
			":)", ":(", ":D", ";)", ":P", ":O", ":*", ":'(",
			">:(", "B)", ":|", "<3", ":3", "^^", "-_-", "@@"));

	/** Hand-type label images. */
	public static final int[] pokerId = {
			R.drawable.img_text_mauthau, R.drawable.img_text_doi, R.drawable.img_text_thu,
			R.drawable.img_text_samco, R.drawable.img_text_sanh, R.drawable.img_text_thung,
			R.drawable.img_text_culu, R.drawable.img_text_tuqui, R.drawable.img_text_thungphasanh };

	/** Digits 0..9, then the sign image. */
	public static final int[] numberWin = {
			R.drawable.gold_number_0, R.drawable.gold_number_1, R.drawable.gold_number_2,
			R.drawable.gold_number_3, R.drawable.gold_number_4, R.drawable.gold_number_5,
			R.drawable.gold_number_6, R.drawable.gold_number_7, R.drawable.gold_number_8,
			R.drawable.gold_number_9,
			R.drawable.gold_number_plus };

	/**
	 * Same layout as numberWin, with the minus sign at index 10. For example, a loss of 250 uses
	 * indices 2, 5 and 0 for the digits and 10 for the sign.
	 */
	public static final int[] numberLose = {
			R.drawable.red_number_0, R.drawable.red_number_1, R.drawable.red_number_2,
			R.drawable.red_number_3, R.drawable.red_number_4, R.drawable.red_number_5,
			R.drawable.red_number_6, R.drawable.red_number_7, R.drawable.red_number_8,
			R.drawable.red_number_9,
			R.drawable.red_number_minus };

	/** The chat texts that are shown as an emoticon: the text at index i shows emoId[i]. */
	public static List<String> mEmoticonsTexts() {
		// Returns the same list on every call. indexOf(text) gives the emoId position, or -1 for
		// text that is not an emoticon.
		return EMOTICON_TEXTS;
	}
}
