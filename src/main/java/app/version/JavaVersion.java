/*
 * Maps a version string to a fixed set of constants by its leading characters. Each constant
 * carries its text and that text's float value, parsed once at class load. null gives UNKNOWN.
 * Strings that match no prefix return INVALID after that constant's fields are overwritten with
 * the input, and toString returns the stored text.
 */
package app.version;

/**
 * A version value parsed from a version string such as "4.5".
 */
public enum JavaVersion {

	UNKNOWN("-1"),
	INVALID("0.0"),
	V10("1.0"),
	V20("2.0"),
	V30("3.0"),
	V40("4.0"),
	V41("4.1"),
	V42("4.2"),
	V43("4.3"),
	V44("4.4"),
	V45("4.5"),
	V46("4.6"),
	V47("4.7"),
	V48("4.8"),
	V49("4.9"),
	V50("5.0"),
	V51("5.1"),
	V52("5.2"),
	V53("5.3"),
	V54("5.4"),
	V55("5.5"),
	V56("5.6"),
	V57("5.7");

	public String versionString;
	public float numericValue = 0;

	JavaVersion(String version) {
		versionString = version;
		// Every constant's text parses as a float, e.g. "-1" gives -1.0 and "4.5" gives 4.5, so
		// initialising the constants cannot throw here.
		numericValue = Float.parseFloat(version);
	}

	/**
	 * Gets the JavaVersion detected from given string.
	 */
	public static JavaVersion fromVersionString(String version) {
		if (version == null)
			return UNKNOWN;
		// Matching is by prefix only, so "4.10" returns V41 and "5.05" returns V50. No prefix in
		// the list is a prefix of another, so the order of the checks does not change the result.
		if (version.startsWith("1.0"))
			return JavaVersion.V10;
		if (version.startsWith("2.0"))
			return JavaVersion.V20;
		if (version.startsWith("3.0"))
			return JavaVersion.V30;
		if (version.startsWith("4.0"))
			return JavaVersion.V40;
		if (version.startsWith("4.1"))
			return JavaVersion.V41;
		if (version.startsWith("4.2"))
			return JavaVersion.V42;
		if (version.startsWith("4.3"))
			return JavaVersion.V43;
		if (version.startsWith("4.4"))
			return JavaVersion.V44;
		if (version.startsWith("4.5"))
			return JavaVersion.V45;
		if (version.startsWith("4.6"))
			return JavaVersion.V46;
		if (version.startsWith("4.7"))
			return JavaVersion.V47;
		if (version.startsWith("4.8"))
			return JavaVersion.V48;
		if (version.startsWith("4.9"))
			return JavaVersion.V49;
		if (version.startsWith("5.0"))
			return JavaVersion.V50;
		if (version.startsWith("5.1"))
			return JavaVersion.V51;
		if (version.startsWith("5.2"))
			return JavaVersion.V52;
		if (version.startsWith("5.3"))
			return JavaVersion.V53;
		if (version.startsWith("5.4"))
			return JavaVersion.V54;
		if (version.startsWith("5.5"))
			return JavaVersion.V55;
		if (version.startsWith("5.6"))
			return JavaVersion.V56;
		if (version.startsWith("5.7"))
			return JavaVersion.V57;
		// Unrecognised versions are stored on the shared INVALID constant.
		JavaVersion v = INVALID;
		v.versionString = version;
		try {
			// If the text is not a number, numericValue keeps whatever INVALID held before, while
			// versionString already holds the new text.
			v.numericValue = Float.parseFloat(version);
		} catch (Exception e) {
			// Ignore
		}
		return INVALID;
	}

	/**
	 * @return JavaVersion as String.
	 */
	@Override
	public final String toString() {
		return versionString;
	}

}
