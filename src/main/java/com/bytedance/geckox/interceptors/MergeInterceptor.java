package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Applies the downloaded patch (bsdiff format) to the package on the device, giving the new full
 * package.
 */
public class MergeInterceptor extends Interceptor<Pair<File, UpdatePackage>, Pair<File, UpdatePackage>> {
    private final File mRootDir;
    private final File mTmpDir;

    public MergeInterceptor(File rootDir, File tmpDir) {
        mRootDir = rootDir;
        mTmpDir = tmpDir;
    }

    @Override
    protected Object intercept(Chain<Pair<File, UpdatePackage>> chain, Pair<File, UpdatePackage> input) throws Throwable {
        File merged = new File(mTmpDir, input.first.getName() + ".merged");
        byte[] old = Files.readAllBytes(ResUtils.activePackage(mRootDir, input.second).toPath());
        try (FileOutputStream out = new FileOutputStream(merged)) {
            out.write(bspatch(old, Files.readAllBytes(input.first.toPath())));
        }
        input.first.delete();
        return chain.proceed(new Pair<>(merged, input.second));
    }

    /**
     * BSDIFF40: a 32-byte header (magic, control and diff block lengths, new size), then three
     * bzip2 blocks: control triples (add length, copy length, old seek), bytes added to the old
     * file, and new bytes copied as they are.
     */
    static byte[] bspatch(byte[] old, byte[] patch) throws IOException {
        if (patch.length < 32 || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("not a bsdiff patch");
        }
        long ctrlLength = offtin(patch, 8);
        long diffLength = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || 32 + ctrlLength + diffLength > patch.length) {
            throw new IOException("corrupt bsdiff patch");
        }
        DataInputStream ctrl = new DataInputStream(block(patch, 32, ctrlLength));
        DataInputStream diff = new DataInputStream(block(patch, 32 + ctrlLength, diffLength));
        DataInputStream extra = new DataInputStream(block(patch, 32 + ctrlLength + diffLength, patch.length - 32 - ctrlLength - diffLength));
        byte[] result = new byte[(int) newSize];
        byte[] triple = new byte[24];
        int newPos = 0;
        int oldPos = 0;
        while (newPos < newSize) {
            ctrl.readFully(triple);
            long add = offtin(triple, 0);
            long copy = offtin(triple, 8);
            long seek = offtin(triple, 16);
            if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                throw new IOException("corrupt bsdiff patch");
            }
            diff.readFully(result, newPos, (int) add);
            for (int i = 0; i < add; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    result[newPos + i] += old[oldPos + i];
                }
            }
            newPos += add;
            oldPos += add;
            extra.readFully(result, newPos, (int) copy);
            newPos += copy;
            oldPos += seek;
        }
        return result;
    }

    private static InputStream block(byte[] patch, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(patch, (int) offset, (int) length));
    }

    /** A little-endian 64-bit number whose top bit is the sign. */
    private static long offtin(byte[] buf, int offset) {
        long value = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = value * 256 + (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -value : value;
    }
}
