/*
 * Checks whether a path can be read and records the reasons in a static bit set: 0x1 for no path,
 * 0x10 for a security exception, 0x4 when the file is not readable.
 */
import java.io.File;

/**ファイルエントリ読込み結果：ステータスを記録するクラス
 */
final class FileAccessChecker {

	private static int flags = 0;
	
	/** Check file permission capability.
	 */
	static boolean isReadable(String path) {
		if(StringUtils.isNullOrEmpty(path) == true) {
			// Plain assignment wipes earlier bits; the other cases OR into flags, and nothing
			// clears them.
			flags = 0x1;	// パス未指定
			return false;
		}
		
		boolean accessAllowed = false;
		File seekFile = null;

		seekFile = new File(path);
		try {
			accessAllowed = seekFile.canRead();
		} catch (SecurityException se) {
			flags |= 0x10;	// セキュリティ例外
			se.printStackTrace();
		}
		finally {
			/* Nothing */
		}
		
		if(accessAllowed == false)
			flags |= 0x4;	// 読込み不可
		
		return accessAllowed;
	}
}
