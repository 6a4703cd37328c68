/*
 * Pulls the preview JPEG out of a RAF raw file without decoding the raw data. readEmbeddedJpeg
 * reads the fixed header fields in order and prints each one. It then takes the big-endian offset
 * and length of the embedded JPEG and checks them against the file size. It skips forward to that
 * offset and hands those bytes to ImageIO. One shared instance is exposed through getInstance, and
 * the method keeps no state between calls.
 */
package ca.brabevel.www.bloom.imaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class ReadRAFEmbeddedJPEG
{
    private static final ReadRAFEmbeddedJPEG INSTANCE = new ReadRAFEmbeddedJPEG();

    public static final ReadRAFEmbeddedJPEG getInstance()
    {
        return INSTANCE;
    }

    public BufferedImage readEmbeddedJpeg(File file) throws IOException
    {
        // The buffer sizes fix the header layout: 16+4+8+32+4+20 bytes come before the offset
        // field, so the offset is read at byte 84 and the length at byte 88.
        byte[] magicBuffer = new byte[16];
        byte[] versionBuffer = new byte[4];
        byte[] cameraIDBuffer = new byte[8];
        byte[] cameraStringBuffer = new byte[32];
        byte[] versionDirectoryBuffer = new byte[4];
        byte[] unknownBuffer = new byte[20];
        byte[] jpegImageOffsetBuffer = new byte[4];
        byte[] jpegImageLengthBuffer = new byte[4];
        int jpegImageLength = 0;
        int jpegImageOffset = 0;
        // Counts the bytes consumed so far, so the gap up to the JPEG offset can be skipped; after
        // the eight reads it is 92 when each read fills its buffer.
        int totalRead = 0;
        try (FileInputStream is = new FileInputStream(file))
        {
            int magicRead = is.read(magicBuffer);
            System.out.println("magic= " + magicRead);
            String magic = new String(magicBuffer, StandardCharsets.UTF_8);
            System.out.println("magic= " + magic);
            totalRead += magicRead;

            int versionBufferRead = is.read(versionBuffer);
            String version = new String(versionBuffer, StandardCharsets.UTF_8);
            System.out.println("version= " + version);
            totalRead += versionBufferRead;

            int c = is.read(cameraIDBuffer);
            totalRead += c;
            String cameraID = new String(cameraIDBuffer, StandardCharsets.UTF_8);
            System.out.println("cameraID= " + cameraID);

            c = is.read(cameraStringBuffer);
            totalRead += c;
            String cameraString = new String(cameraStringBuffer, StandardCharsets.UTF_8);
            System.out.println("cameraString= " + cameraString);

            c = is.read(versionDirectoryBuffer);
            totalRead += c;
            String versionDirectory = new String(versionDirectoryBuffer, StandardCharsets.UTF_8);
            System.out.println("versionDirectory= " + versionDirectory);

            c = is.read(unknownBuffer);
            totalRead += c;
            String unknown = new String(unknownBuffer, StandardCharsets.UTF_8);
            System.out.println("unknown= " + unknown);

            c = is.read(jpegImageOffsetBuffer);
            totalRead += c;
            ByteBuffer wrapped = ByteBuffer.wrap(jpegImageOffsetBuffer); // big-endian by default
            jpegImageOffset = wrapped.getInt();
            System.out.println("jpegImageOffset= " + jpegImageOffset);

            c = is.read(jpegImageLengthBuffer);
            totalRead += c;
            wrapped = ByteBuffer.wrap(jpegImageLengthBuffer); // big-endian by default
            jpegImageLength = wrapped.getInt();
            System.out.println("jpegImageLength= " + jpegImageLength);

            System.out.println("Total read= " + totalRead);
            // Casting to long keeps the sum from overflowing int; for example, offset 1000 and
            // length 500 in a 1400-byte file give 1500 > 1400 and throw.
            if (jpegImageLength < 0 || jpegImageOffset < 0
                    || (long) jpegImageOffset + (long) jpegImageLength > file.length())
            {
                throw new IOException("Invalid embedded JPEG offset or length in " + file.getName());
            }
            // The offset counts from the start of the file, so only the gap past the header
            // already read is skipped; for example, offset 148 minus 92 bytes read skips 56 bytes.
            int remaining = jpegImageOffset - totalRead;
            is.skip(remaining);
            byte[] imageData = new byte[jpegImageLength];
            int readBytes = is.read(imageData, 0, jpegImageLength);
            System.out.println("readBytes= " + readBytes);
            InputStream bis = new ByteArrayInputStream(imageData);
            // ImageIO.read returns null when no registered reader recognizes the bytes, so callers
            // can get null rather than an exception.
            BufferedImage newBi = ImageIO.read(bis);
            System.out.println("newBi= " + newBi);
            return newBi;
        }
    }
}
