/*
 * Partner-specific static values: a public key string, currency label, referral code, partner
 * identifiers, version string and invite link. It also holds the level table, stored as raw JSON
 * text. Every field except KEY_PUBLIC is non-final and can be reassigned at runtime.
 */
package vn.pellerio.bomgame.config;

public class PartnerConfig{
	public static final String KEY_PUBLIC = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * A JSON object whose "levels" array holds 14 entries, one per level from 1 to 14. Each entry
	 * has exp, level, name and cash fields, and exp and cash both rise with each level; for
	 * example, level 2 lists exp 600 and cash 500000. The value stays a plain string, so readers
	 * must parse it themselves.
	 */
	public static String LEVELS = "{\"levels\":[{\"exp\":50,\"level\":1,\"name\":\"Lính mới\",\"cash\":0},{\"exp\":600,\"level\":2,\"name\":\"Binh nhất\",\"cash\":500000},{\"exp\":1200,\"level\":3,\"name\":\"Hạ sĩ\",\"cash\":2000000},{\"exp\":2400,\"level\":4,\"name\":\"Trung sĩ\",\"cash\":5000000},{\"exp\":4800,\"level\":5,\"name\":\"Thượng sĩ\",\"cash\":15000000},{\"exp\":9600,\"level\":6,\"name\":\"Thiếu úy\",\"cash\":20000000},{\"exp\":19200,\"level\":7,\"name\":\"Trung úy\",\"cash\":50000000},{\"exp\":28400,\"level\":8,\"name\":\"Đại úy\",\"cash\":70000000},{\"exp\":46800,\"level\":9,\"name\":\"Thiếu tá\",\"cash\":100000000},{\"exp\":93600,\"level\":10,\"name\":\"Trung tá\",\"cash\":150000000},{\"exp\":187200,\"level\":11,\"name\":\"Đại tá\",\"cash\":250000000},{\"exp\":374400,\"level\":12,\"name\":\"Thiếu tướng\",\"cash\":500000000},{\"exp\":748800,\"level\":13,\"name\":\"Trung tướng\",\"cash\":1000000000},{\"exp\":1497600,\"level\":14,\"name\":\"Đại tướng\",\"cash\":2000000000}]}";
	public static String CURRENCY = "Xu";
	public static String Refcode="VMO12345678";
	public static String cp = "ivip";
	public static String partner = "1";
	public static String version = "1.0.0";
	public static String LINK_INVITE_FB = "https://fb.me/YOUR_APP_LINK_ID";
}
