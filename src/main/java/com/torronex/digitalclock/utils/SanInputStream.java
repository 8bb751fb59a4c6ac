/*
 * skip() loops until n bytes are passed over, and falls back to a one-byte read() whenever the
 * wrapped stream skips none. It stops short only at the end of the stream.
 */
package com.torronex.digitalclock.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a network stream for BitmapFactory, whose decoder gives up when skip() returns 0 before
 * the end of the stream. Here skip() keeps going, reading a byte where the stream skips none.
 */
public class SanInputStream extends FilterInputStream
{
	public SanInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while (skipped < n)
		{
			long step = in.skip(n - skipped);
			if (step == 0)
			{
				// A -1 here ends the loop, so the result can be below n, and is 0 once the end is
				// reached.
				if (read() < 0)
				{
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
