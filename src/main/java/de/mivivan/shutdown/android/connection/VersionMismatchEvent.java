package de.mivivan.shutdown.android.connection;

/**
 * The computer runs another version of the computer-side application than the one this app needs.
 */
public final class VersionMismatchEvent {

    private final String pcVersion;
    private final String requiredVersion;
    private final String pcId;

    VersionMismatchEvent(String pcVersion, String requiredVersion, String pcId) {
        this.pcVersion = pcVersion;
        this.requiredVersion = requiredVersion;
        this.pcId = pcId;
    }

    /** The version to install on the computer. */
    public String getVersion() {
        return requiredVersion;
    }

    public String getPcId() {
        return pcId;
    }

}
