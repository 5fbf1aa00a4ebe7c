package com.valberia.marbleblast.pngpath;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The file holds a plain header followed by gzip-compressed data: fort x and y, the path count,
 * then each path's point count and points.
 */
public class PointPathSet {

	private static final int COMPRESSED_TEX_FILE_MAGIC_TAG = 98423523;
	/**
	 * The reader allocates length() bytes for this tag, so it must stay single-byte characters.
	 */
	private static final String COMPRESSED_TEX_FILE_TAG = "EZJOY_PATH_FILE_1.0.0.0";

	public static final int MAX_PATH_COUNT = 3;

	private static final Random mRandom = new Random();

	private PointPath[] mPathSet;

	private int mFortX = 0, mFortY = 0;

	public PointPathSet(int pathCount) {
		mPathSet = new PointPath[pathCount];

		for (int i = 0; i < mPathSet.length; i++) {
			mPathSet[i] = new PointPath();
		}
	}

	/**
	 * @param pathIndex path index
	 * @return the point path at the specific index.
	 */
	public final PointPath getPath(int pathIndex) {
		return mPathSet[pathIndex];
	}

	/**
	 * @return the number of the paths
	 */
	public final int getPathCount() {
		return mPathSet.length;
	}

	public final int getFortX() {
		return mFortX;
	}

	public final int getFortY() {
		return mFortY;
	}

	/**
	 * Write the path set to the specific file.
	 * @param filename The name of the file for storage.
	 */
	public final boolean write(String filename) {
		try {
			FileOutputStream out = new FileOutputStream(filename);
			// The GZIPOutputStream constructor writes the gzip header to out immediately. The
			// plain header below therefore follows it, and it must be written before anything goes
			// to os.
			OutputStream os = new BufferedOutputStream(new GZIPOutputStream(out));

			// Uncompressed header:
			// File tag
			// Magic tag (1 int)
			// Header bytes (4 bytes, low nibble of the third one is the random byte count)
			// Random garbage (0-9 bytes)
			// followed by the compressed path data

			// Compressed Texture File Tag
			out.write(COMPRESSED_TEX_FILE_TAG.getBytes());

			// Magic Tag
			out.write(COMPRESSED_TEX_FILE_MAGIC_TAG & 0xFF);
			out.write((COMPRESSED_TEX_FILE_MAGIC_TAG >> 8) & 0xFF);
			out.write((COMPRESSED_TEX_FILE_MAGIC_TAG >> 16) & 0xFF);
			out.write((COMPRESSED_TEX_FILE_MAGIC_TAG >> 24) & 0xFF);

			// At most 9, so it fits the low nibble that the reader masks with 0xF.
			int randomBytes = mRandom.nextInt(10);

			out.write(mRandom.nextInt(128));
			out.write(mRandom.nextInt(128));
			out.write((mRandom.nextInt(16) << 4) | randomBytes);
			out.write(mRandom.nextInt(128));

			for (int i = 0; i < randomBytes; i++) {
				// write(int) keeps only the low 8 bits.
				out.write(mRandom.nextInt());
			}

			writeInt(os, mFortX);
			writeInt(os, mFortY);
			writeInt(os, mPathSet.length); // write the count of the paths

			for (int i = 0; i < mPathSet.length; i++) {
				PointPath path = mPathSet[i];

				// Points count
				writeInt(os, path.getPointsCount());

				for (int j = 0; j < path.getPointsCount(); j++) {
					PointPath.Point p = path.getPoint(j);

					final int x = (int) p.x;
					final int y = (int) p.y;
					// x goes in the high 16 bits and y in the low 16, e.g. (100, 200) becomes
					// 0x006400C8. The reader masks both to 0..65535.
					writeInt(os, (x << 16) | y);
					// Stored as hundredths, e.g. 123.456 becomes 12345, which reads back as
					// 123.45.
					writeInt(os, (int)(p.rotation * 100));
				}
			}
			os.close();
			out.close();

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Little-endian, e.g. 0x12345678 is written as 78 56 34 12.
	 */
	private void writeInt(OutputStream os, final int out) throws IOException {
		// We always write small-endian
		os.write(out & 0xFF);
		os.write((out >> 8) & 0xFF);
		os.write((out >> 16) & 0xFF);
		os.write((out >> 24) & 0xFF);
	}

	/**
	 * At end of stream read() returns -1 and is added in, so a short file gives a wrong value
	 * rather than an exception.
	 */
	private int readInt(InputStream is) throws IOException {
		// We always read small-endian
		int in = is.read();
		in += is.read() << 8;
		in += is.read() << 16;
		in += is.read() << 24;
		return in;
	}

	/**
	 * Read the point arrays from the asset.
	 * @param context The user application context.
	 * @param filename The asset file name.
	 */
	public final boolean load(Context context, String filename) {
		try {
			final InputStream jarInputStream = context.getAssets().open(filename);

			InputStream is = getDecompressedStream(jarInputStream);
			if (is == null) {
				return false;
			}

			mFortX = readInt(is);
			mFortY = readInt(is);

			final int pathCount = readInt(is);
			// The path count comes from the file and replaces whatever the constructor made.
			mPathSet = new PointPath[pathCount];

			for (int i = 0; i < mPathSet.length; i++) {
				PointPath path = new PointPath();
				final int pointCount = readInt(is);

				for (int j = 0; j < pointCount; j++) {
					final int xy = readInt(is);
					final  int rotationHundredths = readInt(is);

					final int x = (xy >> 16) & 0xFFFF;
					final int y = xy & 0xFFFF;
					PointPath.Point point = new PointPath.Point(x, y);
					point.setRotation(rotationHundredths / 100.0f);

					path.addPoint(point);
				}

				mPathSet[i] = path;
			}

			is.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	private InputStream getDecompressedStream(InputStream jarInputStream) {

		try {
			// The GZIPInputStream constructor consumes the gzip header. The plain header is then
			// read straight from the raw stream before anything is read from is, which mirrors the
			// write order.
			InputStream is = new BufferedInputStream(new GZIPInputStream(jarInputStream));

			// Compressed Texture File Tag
			byte[] header = new byte[COMPRESSED_TEX_FILE_TAG.length()];

			jarInputStream.read(header);
			String fileTag = new String(header);

			// Magic Tag - must match
			int magicTag = jarInputStream.read();
			magicTag += (jarInputStream.read() << 8);
			magicTag += (jarInputStream.read() << 16);
			magicTag += (jarInputStream.read() << 24);

			// Header bytes - only the low nibble of the third one is used
			jarInputStream.read();
			jarInputStream.read();
			int randomCount = jarInputStream.read() & 0xF;
			jarInputStream.read();

			// Skip the random garbage
			for (int i = 0; i < randomCount; i++) {
				jarInputStream.read();
			}

			// Checked only after the whole plain header is consumed, so a returned stream starts
			// at the compressed data.
			if (!fileTag.equals(COMPRESSED_TEX_FILE_TAG) ||	magicTag != COMPRESSED_TEX_FILE_MAGIC_TAG) {
				return null;
			}
			return is;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
