/*
 * Sign-extends 16-bit values and packs two of them into one int.
 */
package video.player.util;

public class ShortUtils {

    /**
     * For example, 0x18000 keeps 0x8000, whose sign bit fills the top half, giving -32768.
     */
    public static int toSignedShort(int value) {
        int ret = value & 0xffff;
        if ((ret & 0x8000) != 0) {
            ret = ret | 0xffff0000;
        }
        return ret;
    }

    public static int packShorts(int high, int low) {
        return ((~0xffff) & (high << 16)) | ((low & 0xffff));
    }
}
