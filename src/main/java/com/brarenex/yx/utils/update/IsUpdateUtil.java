package com.brarenex.yx.utils.update;

/**
 * 检查软件版本更新
 */
public class IsUpdateUtil {

	public static void main(String[] args) {
		String newV="2.1.0";
		String oldV="2.1.1";
		System.out.println("是否升级："+isUpgrade(newV, oldV));
	}
	
	
	/**
	 * 判断是否需要升级
	 * @param newVersion
	 * @param oldVersion
	 * @return
	 */
	public static boolean isUpgrade(String newVersion, String oldVersion) {
		// A missing old version always means upgrade; a missing new version never does. Parts
		// compare as numbers, so 2.10.0 against 2.9.5 gives true.
		boolean changeResult = false;
		if (oldVersion == null || oldVersion.isEmpty()) {
			return true;
		}
		if (newVersion == null || newVersion.isEmpty()) {
			return false;
		}
		if (newVersion.trim().equals(oldVersion.trim())) {
			return false;
		}
		String[] newVersions = newVersion.split("\\.");
		String[] oldVersions = oldVersion.split("\\.");
		if (newVersions == null || oldVersions == null || newVersions.length == 0
				|| oldVersions.length == 0) {
			return false;
		}
		int minLen = (newVersions.length > oldVersions.length ? oldVersions.length
				: newVersions.length);
		// The shared leading parts are compared first; if they are equal, a non-zero extra part
		// in the new version means upgrade. A non-numeric part ends the check with false.
		for (int i = 0; i < minLen; i++) {
			try {
				int news = Integer.parseInt(newVersions[i].trim());
				int old = Integer.parseInt(oldVersions[i].trim());
				if (news > old) {
					changeResult = true;
					break;
				} else if (news < old) {
					return changeResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return changeResult;
			}
		}
		for (int i = minLen; !changeResult && i < newVersions.length; i++) {
			try {
				if (Integer.parseInt(newVersions[i].trim()) > 0) {
					changeResult = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return changeResult;
			}
		}

		return changeResult;

	}
}
