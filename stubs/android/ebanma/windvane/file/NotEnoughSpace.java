/* Stand-in for the hybrid web container's out-of-space error (android.ebanma.windvane). */
package android.ebanma.windvane.file;

public class NotEnoughSpace extends Exception {
    public NotEnoughSpace(String message) {
        super(message);
    }
}
