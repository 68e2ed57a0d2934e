package vn.pellerio.bomgame.object;

/**
 * An avatar on sale: its picture (loaded as a thumb), description and price.
 */
public class AvatarObject extends ThumbObject {

	/**
	 * Public fields. imagePath and bitmap come from ThumbObject.
	 */
	public String description;

	public long cost;
}
