/*
 * Checks FileReader.getFromAssets on the test application's assets: the two-line tip.txt comes
 * back with its line breaks dropped, and an asset that does not exist gives "" instead of an
 * exception.
 */
package com.Quasator.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileReaderTest {
    @Test
    public void readsAnAssetWithoutLineBreaksAndAMissingOneAsEmpty() {
        assertEquals("first linesecond line", FileReader.getFromAssets(RuntimeEnvironment.getApplication(), "tip.txt"));
        assertEquals("", FileReader.getFromAssets(RuntimeEnvironment.getApplication(), "missing.txt"));
    }
}
