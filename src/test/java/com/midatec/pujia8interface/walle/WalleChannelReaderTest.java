/*
 * Checks that WalleChannelReader.getChannel takes the channel from an APK Signing Block. Each case
 * builds a small zip in memory and may splice a one-pair signing block in front of its central
 * directory. It writes the result to a temporary file and gives the reader a context whose
 * application info points at that file.
 */
package com.midatec.pujia8interface.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A one-entry zip; with a pair, an APK Signing Block holding it stands before the central directory. */
    private String channelOf(Integer pairId, String pairValue) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        ByteBuffer apk = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 bytes because ZipOutputStream wrote no zip
        // comment. Its offset 16 holds the start of the central directory.
        int eocd = apk.capacity() - 22;
        int centralDirectory = apk.getInt(eocd + 16);
        byte[] block = new byte[0];
        if (pairId != null) {
            byte[] value = pairValue.getBytes(StandardCharsets.UTF_8);
            // The size counts every byte after its own field: the pair (8-byte length, 4-byte id,
            // value), the repeated size and the 16-byte magic. For the 20-byte taptap JSON this is
            // 12 + 20 + 24 = 56, and the buffer adds 8 for the leading size field.
            long size = 12 + value.length + 24;
            ByteBuffer b = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            b.putLong(size).putLong(4 + value.length).putInt(pairId).put(value).putLong(size);
            b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            block = b.array();
        }
        ByteBuffer signed = ByteBuffer.allocate(apk.capacity() + block.length).order(ByteOrder.LITTLE_ENDIAN);
        signed.put(apk.array(), 0, centralDirectory).put(block).put(apk.array(), centralDirectory, apk.capacity() - centralDirectory);
        // The central directory moves by block.length, so its offset in the EOCD must move too;
        // the reader then finds the block ending where the directory starts.
        signed.putInt(eocd + block.length + 16, centralDirectory + block.length);
        final File file = folder.newFile();
        Files.write(file.toPath(), signed.array());
        // Overriding getApplicationInfo makes sourceDir name the temporary file.
        return WalleChannelReader.getChannel(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo();
                info.sourceDir = file.getPath();
                return info;
            }
        });
    }

    @Test
    public void channelComesFromTheSigningBlockPair() throws Exception {
        assertEquals("taptap", channelOf(0x71777777, "{\"channel\":\"taptap\"}"));
    }

    @Test
    public void noBlockOrNoChannelPairAnswersNull() throws Exception {
        assertNull(channelOf(null, null));
        // An id other than 0x71777777 is not taken as the channel, so a block holding only that
        // pair still gives null.
        assertNull(channelOf(0x7109871a, "{\"channel\":\"taptap\"}"));
    }
}
