package semver;

/**
 * Builds the 1.5.10 version that Version.DEFAULT is initialized from.
 */
final class DefaultVersions {

    public static final Version create() {
        return new Version(1, 5, 10);
    }

}
