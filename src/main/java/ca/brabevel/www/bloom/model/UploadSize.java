/*
 * Holds a byte count and a length in seconds, and derives whole megabytes rounded up.
 */
package ca.brabevel.www.bloom.model;

/**
 * This class holds information regarding the estimated upload size
 */
public class UploadSize {

    private long bytes;

    private int lengthInSeconds;

    /**
     * This is 2^20 bytes, held as a float so getMB divides fractionally instead of truncating.
     */
    private static float MB=1048576;

    public long getBytes() {
        return bytes;
    }

    public int getMB() {
        // For example, 1,500,000 bytes gives 1.43, which rounds up to 2, while 0 bytes gives 0.
        return (int)(Math.ceil(bytes/MB));
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public int getLengthInSeconds() {
        return lengthInSeconds;
    }

    public void setLengthInSeconds(int lengthInSeconds) {
        this.lengthInSeconds = lengthInSeconds;
    }

    @Override
    public String toString() {
        return getMB() + " MB, " + getLengthInSeconds() + " seconds";
    }
}
