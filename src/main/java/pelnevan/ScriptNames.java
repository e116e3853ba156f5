/*
 * Builds resource bundle keys from a script language name and looks up the matching text, and
 * derives directory prefixes and formatted paths from strings.
 */
package pelnevan;

public final class ScriptNames {

	/**
	 * Keys follow "<language>.<key>.AFTER"; a missing key behaves as BundleStrings.getString
	 * does.
	 */
	public static final String afterScriptName(String language, String key, BundleStrings resources) {
		return resources.getString((new StringBuffer()).append(language).append(".").append(key).append(".").append("AFTER").toString());
	}

	public static final String startOfPageScriptName(String language, String key, BundleStrings resources) {
		// For example, language "PHP" and key "X" look up "PHP.X.STARTOFPAGE".
		return resources.getString((new StringBuffer()).append(language).append(".").append(key).append(".").append("STARTOFPAGE").toString());
	}

	public static final String adminPageName(String language, BundleStrings resources) {
		return resources.getString((new StringBuffer()).append(language).append(".").append("ADMINPAGE").toString());
	}

	public static final String onErrorName(String language, BundleStrings resources) {
		return resources.getString((new StringBuffer()).append(language).append(".").append("ONERROR").toString());
	}

	public static final String errorsName(String language, BundleStrings resources) {
		return resources.getString((new StringBuffer()).append(language).append(".").append("ERRORS").toString());
	}

	public static final String accessDeniedScriptName(String language, BundleStrings resources) {
		return resources.getString((new StringBuffer()).append(language).append(".").append("ACCESSDENIEDSCRIPT").toString());
	}

	public static final String directoryOf(String path) {
		// Keeps everything up to and including the last "./"; for example, "pages/./form.php"
		// gives "pages/./".
		return path.substring(0, path.lastIndexOf("./") + 2);
	}

	public static final String formatPath(String directory, String name) {
		// The name is the pattern; argument 0 is empty and argument 1 is the directory.
		return MessageFormatter.format(name, new Object[] {
			"", directory
		});
	}
}
