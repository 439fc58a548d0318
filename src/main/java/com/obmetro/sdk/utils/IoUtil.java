/*
 * Closes any Closeable, doing nothing for null and printing rather than rethrowing an IOException.
 */
package com.obmetro.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
