package com.midatec.pujia8interface.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel that was written into the app's own APK: the ID-value pair 0x71777777 of the
 * APK Signing Block, which stands just before the ZIP central directory, holds JSON with a
 * "channel" key.
 */
public class WalleChannelReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CHANNEL_ID = 0x71777777;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * Answers null when the APK has no signing block, no channel pair, or cannot be read.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long centralDirectory = -1;
            // The End of Central Directory record is 22 bytes plus a comment of up to 65535.
            for (long at = apk.length() - 22; at >= 0 && at >= apk.length() - 22 - 0xffff; at--) {
                if (read(apk, at, 4).getInt() == EOCD_SIGNATURE) {
                    centralDirectory = read(apk, at + 16, 4).getInt() & 0xffffffffL;
                    break;
                }
            }
            if (centralDirectory < 24) {
                return null;
            }
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            long size = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || size < 24 || size + 8 > centralDirectory) {
                return null;
            }
            // The block opens with the same size field; the pairs lie between it and the footer.
            ByteBuffer pairs = read(apk, centralDirectory - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    return json.has("channel") ? json.getString("channel") : null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
