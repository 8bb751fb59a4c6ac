/*
 * Runs under Robolectric. The first test serves a drawable from a local HTTP server and checks
 * that getBitmapForImageAtURL decodes it and returns null for a path the server has no handler
 * for. The second checks that getScaledAndRotatedBitmap rotates before it scales.
 */
package com.torronex.digitalclock.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest
{
	@Test
	public void downloadsAndDecodesAnImageAndGivesNullForAMissingOne() throws Exception
	{
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/sun1.png"));
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sun.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream body = exchange.getResponseBody())
			{
				body.write(png);
			}
		});
		server.start();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Bitmap bitmap = ImageUtils.getBitmapForImageAtURL(base + "/sun.png");
			assertEquals(32, bitmap.getWidth());
			assertEquals(32, bitmap.getHeight());
			// No context is registered for this path, so the server answers 404.
			assertNull(ImageUtils.getBitmapForImageAtURL(base + "/missing.png"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void rotatesBeforeScaling()
	{
		Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// 100x50 turned 90 degrees is 50x100, and doubling x gives 100x100; scaling first would
		// give 200x50 and then 50x200.
		Bitmap result = ImageUtils.getScaledAndRotatedBitmap(source, 2f, 1f, 90f);
		assertEquals(100, result.getWidth());
		assertEquals(100, result.getHeight());
	}
}
