package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.utils.ResUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;
import java.io.IOException;

/**
 * Fails unless the file's MD5 is the one the server gave.
 */
public abstract class CheckMD5Interceptor extends Interceptor<Pair<File, UpdatePackage>, Pair<File, UpdatePackage>> {

    abstract String expectedMd5(UpdatePackage updatePackage);

    @Override
    protected Object intercept(Chain<Pair<File, UpdatePackage>> chain, Pair<File, UpdatePackage> input) throws Throwable {
        String expected = expectedMd5(input.second);
        String actual = ResUtils.md5(input.first);
        if (!actual.equalsIgnoreCase(expected)) {
            input.first.delete();
            throw new IOException("md5 mismatch, expected " + expected + " got " + actual);
        }
        return chain.proceed(input);
    }

    /** The downloaded full package. */
    public static class Full extends CheckMD5Interceptor {
        @Override
        String expectedMd5(UpdatePackage updatePackage) {
            return updatePackage.getFullPackage().getMd5();
        }
    }

    /** The downloaded patch. */
    public static class Patch extends CheckMD5Interceptor {
        @Override
        String expectedMd5(UpdatePackage updatePackage) {
            return updatePackage.getPatch().getMd5();
        }
    }

    /** The package the patch made: it must equal the full package. */
    public static class Merged extends CheckMD5Interceptor {
        @Override
        String expectedMd5(UpdatePackage updatePackage) {
            return updatePackage.getFullPackage().getMd5();
        }
    }
}
