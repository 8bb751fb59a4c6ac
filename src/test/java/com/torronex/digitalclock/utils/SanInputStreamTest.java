/*
 * Wraps a four-byte stream whose skip always returns 0, so every skipped byte must come from
 * SanInputStream's one-byte read fallback.
 */
package com.torronex.digitalclock.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class SanInputStreamTest
{
	/** A network stream that skips nothing, as some do before their data has arrived. */
	private static InputStream skippingNothing(byte[] data)
	{
		return new FilterInputStream(new ByteArrayInputStream(data))
		{
			@Override
			public long skip(long n)
			{
				return 0;
			}
		};
	}

	@Test
	public void skipGoesOnWhereTheStreamSkipsNothingAndStopsAtItsEnd() throws IOException
	{
		InputStream in = new SanInputStream(skippingNothing(new byte[] { 1, 2, 3, 4 }));
		// Bytes 1, 2 and 3 are read one at a time, which leaves 4 next.
		assertEquals(3, in.skip(3));
		assertEquals(4, in.read());
		// After the last byte, read returns -1 at once, so the skip gives 0, not 2.
		assertEquals(0, in.skip(2));
	}
}
