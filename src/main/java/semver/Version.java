package semver;

import semver.internal.Preconditions;

/**
 * A simple semantic versioning class.
 */
public final class Version implements Comparable<Version> {

    public static final Version DEFAULT = DefaultVersions.create();

    private final int major;
    private final int minor;
    private final int patch;

    /**
     * Single int holding all three components, so compareTo, equals and hashCode work on one
     * value.
     */
    private final int packed;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        this.packed  = encode(major, minor, patch);
    }

    /**
     * Combine 3 version components into an integer, laid out as
     * {@code (major << 16) + (minor << 8) + patch} to support
     * easily comparing versions.
     *
     * @return an integer representing the version.
     * @exception IllegalArgumentException Thrown if any of the version numbers
     * is negative or greater than 255.
     */
    private final int encode(int major, int minor, int patch) {
        // Out-of-range components would spill into the neighbouring byte and break the ordering,
        // so they are rejected.
        if (major < 0 || major > 255 || minor < 0 || minor > 255 || patch < 0 || patch > 255) {
            throw new IllegalArgumentException("Version components are out of range: " + major + '.' + minor + '.' + patch);
        }

        // Each component takes 8 bits, so ordering by major, then minor, then patch matches
        // integer ordering; 1.5.10 packs to 65536 + 1280 + 10 = 66826.
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public int compareTo(Version other) {
        Preconditions.checkParameterNotNull(other, "other");
        // Packed values lie in 0 to 16777215, so the subtraction cannot overflow.
        return packed - other.packed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        Version other = obj instanceof Version ? (Version) obj : null;
        if (other != null) {
            // Equal packed values mean equal components, because encode keeps each component in
            // its own byte.
            return packed == other.packed ? true : false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return packed;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
    
}
